/*
 * Serves Resource under /api/resource, with every endpoint inherited from
 * AbstractGenericRelationTreeObjController and nothing added.
 */
package com.lanrelio.frame.console.controller;

import com.lanrelio.frame.console.model.bo.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/resource")
public class ResourceApiController extends AbstractGenericRelationTreeObjController<Resource> {

}
