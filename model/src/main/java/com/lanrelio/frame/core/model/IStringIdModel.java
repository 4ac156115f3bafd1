/*
 * Contract for removable, serializable models whose id is a String.
 */
package com.lanrelio.frame.core.model;

/**
 * 主键是String类型的Model
 *
 */
public interface IStringIdModel extends IRemovedModel {
    String getId();

    void setId(String id);
}
