package com.lanrelio.frame.core.model.vo;

import javax.persistence.Column;

/**
 * 对象属性: a field's name, its type, its column (null when it has none) and whether it is
 * declared protected.
 */
public class ObjectAttributeVo {

    private String name;

    private Class<?> clazz;

    /**
     * The field's javax.persistence Column annotation, or null when the field declares none.
     */
    private Column column;

    /**
     * True only for fields declared protected, as ObjInfoCache sets it from the modifiers.
     */
    private boolean protectedField;

    public ObjectAttributeVo(String name, Class<?> clazz, Column column, boolean protectedField) {
        this.name = name;
        this.clazz = clazz;
        this.column = column;
        this.protectedField = protectedField;
    }

    public String getName() {
        return name;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public Column getColumn() {
        return column;
    }

    public boolean isProtectedField() {
        return protectedField;
    }
}
