package com.lanrelio.frame.core.model.vo;

/**
 * One field of a multi query's select: entityAlias.colName (or colName alone, for a function)
 * under its label. A field named by the query (setFieldName) is labelled with that name, any
 * other one "alias_attribute", so that its value goes back into that alias's entity.
 */
public class MultiQuerySelectField {

    private String entityAlias;

    private String fieldName;

    private String colName;

    private Class<?> fieldType;

    private boolean distinct;

    private boolean named;

    public MultiQuerySelectField() {
    }

    public MultiQuerySelectField(String entityAlias, String fieldName) {
        this.entityAlias = entityAlias;
        this.fieldName = fieldName;
    }

    /**
     * colName may be null. Such a field is left out of the select text and out of a subquery's
     * fields.
     */
    public MultiQuerySelectField(String entityAlias, String colName, String fieldName, Class<?> fieldType) {
        this.entityAlias = entityAlias;
        this.colName = colName;
        this.fieldName = fieldName;
        this.fieldType = fieldType;
    }

    public String getEntityAlias() {
        return entityAlias;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
        // Marks the field as named, so getLabel returns the name itself instead of alias_name.
        this.named = true;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public Class<?> getFieldType() {
        return fieldType;
    }

    public void setFieldType(Class<?> fieldType) {
        this.fieldType = fieldType;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public String getLabel() {
        // Example: alias "t" and field "name" give the label "t_name" until setFieldName is
        // called. Without an alias, the field name is the label.
        if (!named && entityAlias != null) {
            return entityAlias + "_" + fieldName;
        }
        return fieldName;
    }

    /**
     * The column expression, without the label.
     */
    public String getExpression() {
        // Example: alias "t" and column "id" give "t.id". With no alias, the column text is used
        // as is.
        return entityAlias == null ? colName : entityAlias + "." + colName;
    }
}
