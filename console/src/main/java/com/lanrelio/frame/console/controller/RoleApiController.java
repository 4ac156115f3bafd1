/*
 * Serves the inherited relation, permission and delete endpoints for Role under /api/role, adding
 * nothing else.
 */
package com.lanrelio.frame.console.controller;

import com.lanrelio.frame.console.model.bo.Role;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/role")
public class RoleApiController extends AbstractGenericRelationObjController<Role> {

}
