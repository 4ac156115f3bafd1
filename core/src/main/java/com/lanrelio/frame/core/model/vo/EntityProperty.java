package com.lanrelio.frame.core.model.vo;

import java.util.LinkedHashMap;

/**
 * 实体属性: the entity name and each property name with its simple type name.
 */
public class EntityProperty {

    private String entityName;

    /**
     * Insertion order is kept, so properties come back in the order they were put.
     */
    private LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();

    public EntityProperty(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public LinkedHashMap<String, String> getProperties() {
        return properties;
    }
}
