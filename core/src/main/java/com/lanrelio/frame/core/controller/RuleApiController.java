/*
 * Serves the CRUD endpoints for Rule under /api/rule, taking every handler from
 * AbstractSingleCrudController.
 */
package com.lanrelio.frame.core.controller;

import com.lanrelio.frame.core.model.bo.Rule;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/rule")
public class RuleApiController extends AbstractSingleCrudController<Rule>{

}
