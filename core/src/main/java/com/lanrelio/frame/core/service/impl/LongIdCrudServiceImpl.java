package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.model.ILongIdModel;

import org.springframework.stereotype.Service;

/**
 * The single CRUD service of the models with Long ids.
 */
@Service("longIdCrudService")
public class LongIdCrudServiceImpl extends SingleCrudServiceImpl<ILongIdModel, Long> {

}
