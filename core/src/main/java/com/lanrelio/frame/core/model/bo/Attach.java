/*
 * JPA entity for one wsaf_attach row; each field maps to one column through a plain getter and
 * setter.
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
 * 附件: bound to the object modelName/modelId within a group.
 */
@Entity
@Table(name = "wsaf_attach")
public class Attach implements IDefaultModel {

    /**
     * Null on a new Attach; under IDENTITY generation the database assigns it when the row is
     * inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "model_name")
    private String modelName;

    /**
     * Held as text, unlike the Integer ids in Relation, so a numeric id such as 12 is stored as
     * "12".
     */
    @Column(name = "model_id")
    private String modelId;

    @Column(name = "group_name")
    private String groupName;

    /**
     * Starts at 0, so an Attach saved without a setRemoved call stores 0, not null.
     */
    @Column(name = "removed")
    private Integer removed = 0;

    public Attach() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getRemoved() {
        return removed;
    }

    public void setRemoved(Integer removed) {
        this.removed = removed;
    }
}
