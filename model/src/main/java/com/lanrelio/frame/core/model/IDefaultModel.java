/*
 * Contract for serializable models keyed by an Integer id that also carry a removed flag.
 */
package com.lanrelio.frame.core.model;

/**
 * 框架里默认的Model,主键是Integer类型的主键
 */
public interface IDefaultModel extends IRemovedModel {
    Integer getId();

    void setId(Integer id);
}
