/*
 * Contract for enums that expose a numeric code and a text description.
 */
package com.lanrelio.frame.core.model.vo;

/**
 * 泛型枚举接口
 */
public interface GenericEnum {
    int code();
    String description();
}
