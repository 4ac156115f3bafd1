/*
 * Serves only the inherited CRUD endpoints of AbstractLongIdSingleCrudController for Token under
 * /api/token, so it has none of the relation or permission endpoints.
 */
package com.lanrelio.frame.console.controller;

import com.lanrelio.frame.console.model.bo.Token;
import com.lanrelio.frame.core.controller.AbstractLongIdSingleCrudController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/api/token")
public class TokenApiController extends AbstractLongIdSingleCrudController<Token>{
    
}
