/*
 * JPA entity for one wsaf_rule row, with each column a plain field and an accessor pair.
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
 * 规则: under a rule type, objects of pobjType may hold objects of nobjType.
 */
@Entity
@Table(name = "wsaf_rule")
public class Rule implements IDefaultModel {

    /**
     * Null until insert, when the database assigns it under IDENTITY generation.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    /**
     * A plain Integer column, not a mapped association, so reading a Rule loads no related row for
     * it.
     */
    @Column(name = "rule_type_id")
    private Integer ruleTypeId;

    /**
     * A nullable Integer like the other ids; the mapping declares no constraint, so leaving it
     * unset is allowed here.
     */
    @Column(name = "pobj_id")
    private Integer pobjId;

    @Column(name = "pobj_type")
    private String pobjType;

    @Column(name = "nobj_type")
    private String nobjType;

    /**
     * Starts at 0 on every new Rule, so an insert that never sets it stores 0, not null.
     */
    @Column(name = "removed")
    private Integer removed = 0;

    public Rule() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRuleTypeId() {
        return ruleTypeId;
    }

    public void setRuleTypeId(Integer ruleTypeId) {
        this.ruleTypeId = ruleTypeId;
    }

    public Integer getPobjId() {
        return pobjId;
    }

    public void setPobjId(Integer pobjId) {
        this.pobjId = pobjId;
    }

    public String getPobjType() {
        return pobjType;
    }

    public void setPobjType(String pobjType) {
        this.pobjType = pobjType;
    }

    public String getNobjType() {
        return nobjType;
    }

    public void setNobjType(String nobjType) {
        this.nobjType = nobjType;
    }

    public Integer getRemoved() {
        return removed;
    }

    public void setRemoved(Integer removed) {
        this.removed = removed;
    }
}
