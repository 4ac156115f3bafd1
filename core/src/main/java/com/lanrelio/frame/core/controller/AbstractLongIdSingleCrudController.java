/*
 * Binds the generic controller to Long ids, using the Long-id CRUD service and Long.valueOf as the
 * id parser.
 */
package com.lanrelio.frame.core.controller;

import com.lanrelio.frame.core.model.ILongIdModel;
import com.lanrelio.frame.core.service.SingleCrudService;

import javax.annotation.Resource;

/**
 * rest/single类接口 of an entity with Long ids.
 * 具体实体类时继承并加上 @RequestMapping注解并注册为spring bean
 */
public abstract class AbstractLongIdSingleCrudController<T> extends AbstractGenericCrudController<T, Long> {

    @Resource
    private SingleCrudService<ILongIdModel, Long> longIdCrudService;

    @Override
    protected SingleCrudService<?, Long> getCrudService() {
        return longIdCrudService;
    }

    @Override
    protected Long parseId(String id) {
        // Throws NumberFormatException for a non-numeric id.
        return Long.valueOf(id);
    }
}
