/*
 * Serves the inherited relation, permission and delete endpoints for Group under /api/group,
 * adding nothing of its own.
 */
package com.lanrelio.frame.console.controller;

import com.lanrelio.frame.console.model.bo.Group;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/group")
public class GroupApiController extends AbstractGenericRelationObjController<Group> {


}
