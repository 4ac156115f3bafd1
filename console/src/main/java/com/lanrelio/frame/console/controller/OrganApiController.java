/*
 * Serves Organ under /api/organ, with every endpoint inherited from
 * AbstractGenericRelationTreeObjController and nothing added here.
 */
package com.lanrelio.frame.console.controller;

import com.lanrelio.frame.console.model.bo.Organ;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/organ")
public class OrganApiController extends AbstractGenericRelationTreeObjController<Organ> {
}
