package com.lanrelio.frame.core.model;

import com.lanrelio.frame.core.service.MultiCrudService;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of an IMultiModel: MAIN for its main object, CHILD or PARENT for a list of related
 * objects (models or IMultiModels). fk names the fields of a related object that take the main
 * object's id; when none of them exists there, a relation row links the two instead.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MultiModelNode {

    /**
     * The field's role: MAIN, CHILD or PARENT.
     */
    MultiCrudService.RelateType value();

    /**
     * Empty by default. With no fk field present, the two objects are linked by a relation row.
     */
    String[] fk() default {};
}
