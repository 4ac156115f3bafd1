/*
 * Serves the CRUD endpoints for Codes under /api/codes, taking every handler from
 * AbstractSingleCrudController.
 */
package com.lanrelio.frame.core.controller;

import com.lanrelio.frame.core.model.bo.Codes;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/codes")
public class CodesApiController extends AbstractSingleCrudController<Codes>{

}
