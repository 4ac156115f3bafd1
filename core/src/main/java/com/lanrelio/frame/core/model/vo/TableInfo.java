package com.lanrelio.frame.core.model.vo;

/**
 * 表字段信息: a column of a table and its database type.
 */
public class TableInfo {

    private String columnName;

    /**
     * The database's own type name, not a Java type.
     */
    private String columnType;

    public TableInfo(String columnName, String columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }
}
