package com.lanrelio.frame.core.model.vo;

/**
 * A field of a queried entity or subquery: its column name there and its type.
 */
public class MultiQueryField {

    /**
     * For a subquery this is the select label, not the underlying column.
     */
    private String colName;

    private Class<?> fieldType;

    public MultiQueryField(String colName, Class<?> fieldType) {
        this.colName = colName;
        this.fieldType = fieldType;
    }

    public String getColName() {
        return colName;
    }

    public Class<?> getFieldType() {
        return fieldType;
    }
}
