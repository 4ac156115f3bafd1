package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.model.IStringIdModel;

import org.springframework.stereotype.Service;

/**
 * The single CRUD service of the models with String ids.
 */
@Service("stringIdCrudService")
public class StringIdCrudServiceImpl extends SingleCrudServiceImpl<IStringIdModel, String> {

}
