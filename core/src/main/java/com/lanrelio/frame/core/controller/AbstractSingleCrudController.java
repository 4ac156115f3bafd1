/*
 * Binds the generic controller to Integer ids, using the injected BasicCrudService and
 * Integer.valueOf.
 */
package com.lanrelio.frame.core.controller;

import com.lanrelio.frame.core.service.BasicCrudService;
import com.lanrelio.frame.core.service.SingleCrudService;

import javax.annotation.Resource;

/**
 * rest/single类接口 of an entity with Integer ids.
 * 具体实体类时继承并加上 @RequestMapping注解并注册为spring bean
 */
public abstract class AbstractSingleCrudController<T> extends AbstractGenericCrudController<T, Integer> {

    @Resource
    private BasicCrudService basicCrudService;

    /**
     * The same service getCrudService returns, open to subclasses for calls beyond the generic
     * endpoints.
     */
    public BasicCrudService getBasicCrudService() {
        return basicCrudService;
    }

    @Override
    protected SingleCrudService<?, Integer> getCrudService() {
        return basicCrudService;
    }

    @Override
    protected Integer parseId(String id) {
        // Throws NumberFormatException for a non-numeric id.
        return Integer.valueOf(id);
    }
}
