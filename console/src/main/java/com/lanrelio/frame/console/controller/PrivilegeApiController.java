/*
 * Serves the inherited relation, permission and delete endpoints for Privilege under
 * /api/privilege, adding nothing of its own.
 */
package com.lanrelio.frame.console.controller;

import com.lanrelio.frame.console.model.bo.Privilege;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/privilege")
public class PrivilegeApiController extends AbstractGenericRelationObjController<Privilege> {

}
