/*
 * Hands out one HQL builder for single-entity queries, created at class load and shared by all
 * callers. The multi-table SQL builder is looked up from Spring by bean name on every call, and a
 * bean of another type fails the cast.
 */
package com.lanrelio.frame.core.utils;

import com.lanrelio.frame.core.service.MultiSqlBuilderService;
import com.lanrelio.frame.core.service.SingleHqlBuilderService;
import com.lanrelio.frame.core.service.impl.SingleHqlBuilderServiceImpl;

import org.springframework.stereotype.Component;

@Component
public class SqlBuilderUtil {

    private static SingleHqlBuilderService hqlBuilderService = new SingleHqlBuilderServiceImpl();

    public static SingleHqlBuilderService getSingleHqlBuilder(){
        return hqlBuilderService;
    }

    public static MultiSqlBuilderService getMultiSqlBuilder(){
        return (MultiSqlBuilderService) SpringBeanUtil.getBean("multiSqlBuilderService");
    }
}
