/*
 * JPA entity for one wsaf_relation row, a link between two objects; both ids are Integers, so only
 * objects with integer ids can be linked this way.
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
 * 关系: the parent object (ptype, pid) holds the child object (ntype, nid) under a rule type; types are entity names.
 */
@Entity
@Table(name = "wsaf_relation")
public class Relation implements IDefaultModel {

    /**
     * Null until the row is inserted; the database then assigns it under IDENTITY generation.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "ptype")
    private String ptype;

    /**
     * An Integer, so a linked object's id must fit an int; nid below is the same.
     */
    @Column(name = "pid")
    private Integer pid;

    @Column(name = "ntype")
    private String ntype;

    @Column(name = "nid")
    private Integer nid;

    /**
     * A plain Integer column, not a mapped association, so loading a Relation loads no related row
     * for it.
     */
    @Column(name = "rule_type_id")
    private Integer ruleTypeId;

    /**
     * Starts at 0, including for objects built with the five-argument constructor.
     */
    @Column(name = "removed")
    private Integer removed = 0;

    /**
     * No-argument constructor that JPA needs to create instances when it reads rows.
     */
    public Relation() {
    }

    /**
     * Sets every link column; id stays null for the database to fill and removed stays 0.
     */
    public Relation(String ptype, Integer pid, String ntype, Integer nid, Integer ruleTypeId) {
        this.ptype = ptype;
        this.pid = pid;
        this.ntype = ntype;
        this.nid = nid;
        this.ruleTypeId = ruleTypeId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getNtype() {
        return ntype;
    }

    public void setNtype(String ntype) {
        this.ntype = ntype;
    }

    public Integer getNid() {
        return nid;
    }

    public void setNid(Integer nid) {
        this.nid = nid;
    }

    public Integer getRuleTypeId() {
        return ruleTypeId;
    }

    public void setRuleTypeId(Integer ruleTypeId) {
        this.ruleTypeId = ruleTypeId;
    }

    public Integer getRemoved() {
        return removed;
    }

    public void setRemoved(Integer removed) {
        this.removed = removed;
    }
}
