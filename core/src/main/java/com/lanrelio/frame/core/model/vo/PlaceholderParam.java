package com.lanrelio.frame.core.model.vo;

/**
 * 占位参数: the value of one "?" and the type it is bound as.
 */
public class PlaceholderParam {

    /**
     * Held as text whatever its type; fieldType is the type it is bound as.
     */
    private String fieldValue;

    private Class<?> fieldType;

    public PlaceholderParam(String fieldValue, Class<?> fieldType) {
        this.fieldValue = fieldValue;
        this.fieldType = fieldType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public Class<?> getFieldType() {
        return fieldType;
    }
}
