package com.lanrelio.frame.core.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Exposes the multi-table query and save endpoints under /api/multi.
 */
@Controller
@RequestMapping("/api/multi")
public class MultiCrudApiController extends AbstractMultiCrudController {

}
