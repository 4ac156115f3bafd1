/*
 * Serves the CRUD endpoints for ObjInfo under /api/objInfo, taking every handler from
 * AbstractSingleCrudController.
 */
package com.lanrelio.frame.core.controller;

import com.lanrelio.frame.core.model.bo.ObjInfo;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/objInfo")
public class ObjInfoApiController extends AbstractSingleCrudController<ObjInfo>{

}
