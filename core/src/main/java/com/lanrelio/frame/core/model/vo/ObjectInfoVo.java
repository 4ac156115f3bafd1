/*
 * Holds what reflection found about one class: the class, its entity name, its table annotation
 * and its non-static fields, with the same fields also indexed by name so callers can look one up
 * without scanning the list.
 */
package com.lanrelio.frame.core.model.vo;

import java.util.HashMap;
import java.util.List;

import javax.persistence.Table;

/**
 * 对象信息: a class, its entity name, its table (null when it has none) and its fields.
 */
public class ObjectInfoVo {

    private Class<?> clazz;

    private String entityName;

    private Table table;

    private List<ObjectAttributeVo> attributeList;

    /**
     * Filled once in the constructor, in list order; when two fields share a name, the later list
     * entry replaces the earlier one, so with ObjInfoCache's order (own fields first, then
     * superclasses) the superclass field wins.
     */
    private HashMap<String, ObjectAttributeVo> attributeMap = new HashMap<String, ObjectAttributeVo>();

    public ObjectInfoVo(Class<?> clazz, String entityName, Table table, List<ObjectAttributeVo> attributeList) {
        this.clazz = clazz;
        this.entityName = entityName;
        this.table = table;
        this.attributeList = attributeList;
        for (ObjectAttributeVo attribute : attributeList) {
            attributeMap.put(attribute.getName(), attribute);
        }
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public String getEntityName() {
        return entityName;
    }

    public Table getTable() {
        return table;
    }

    public List<ObjectAttributeVo> getAttributeList() {
        return attributeList;
    }

    public HashMap<String, ObjectAttributeVo> getAttributeMap() {
        return attributeMap;
    }
}
