/*
 * JPA entity for one wsaf_obj_info row, pairing an entity name with a class name as plain strings.
 */
package com.lanrelio.frame.core.model.bo;

import com.lanrelio.frame.core.model.IDefaultModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 实体信息: type is the entity name, className the entity class.
 */
@Entity
@Table(name = "wsaf_obj_info")
public class ObjInfo implements IDefaultModel {

    /**
     * Null until insert; the database generates it under IDENTITY.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "type")
    private String type;

    /**
     * Only a string; nothing here checks that it names a loadable class.
     */
    @Column(name = "class_name")
    private String className;

    /**
     * Initialized to 0, so a new ObjInfo saved without setting it stores 0.
     */
    @Column(name = "removed")
    private Integer removed = 0;

    public ObjInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Integer getRemoved() {
        return removed;
    }

    public void setRemoved(Integer removed) {
        this.removed = removed;
    }
}
