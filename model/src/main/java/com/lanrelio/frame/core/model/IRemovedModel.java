/*
 * Adds an Integer removed flag to every serializable model extending ISingleModel.
 */
package com.lanrelio.frame.core.model;

/**
 * 逻辑删除的Model
 */
public interface IRemovedModel extends ISingleModel {
    Integer getRemoved();

    void setRemoved(Integer removed);
}
