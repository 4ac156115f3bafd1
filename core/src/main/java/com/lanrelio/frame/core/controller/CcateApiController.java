/*
 * Serves the CRUD endpoints for Ccate under /api/ccate, taking every handler from
 * AbstractSingleCrudController.
 */
package com.lanrelio.frame.core.controller;

import com.lanrelio.frame.core.model.bo.Ccate;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/ccate")
public class CcateApiController extends AbstractSingleCrudController<Ccate>{

}
