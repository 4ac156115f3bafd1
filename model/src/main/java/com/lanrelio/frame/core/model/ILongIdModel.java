/*
 * Same contract as the Integer-keyed model, but the id is a Long.
 */
package com.lanrelio.frame.core.model;

/**
 * 主键是long类型的Model
 */
public interface ILongIdModel extends IRemovedModel {
    Long getId();

    void setId(Long id);
}
