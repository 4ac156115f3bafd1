/*
 * JPA entity for one wsaf_rule_type row: a generated id, a name and the removed column.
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
 * 关系类型
 */
@Entity
@Table(name = "wsaf_rule_type")
public class RuleType implements IDefaultModel {

    /**
     * Null on a new object; the database fills it on insert under IDENTITY generation.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name")
    private String name;

    /**
     * Initialized to 0, so a row saved without setting it stores 0 rather than null.
     */
    @Column(name = "removed")
    private Integer removed = 0;

    public RuleType() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRemoved() {
        return removed;
    }

    public void setRemoved(Integer removed) {
        this.removed = removed;
    }
}
