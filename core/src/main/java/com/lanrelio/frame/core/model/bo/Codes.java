/*
 * JPA entity for one wsaf_codes row that maps only a generated id and the removed column.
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
 * 代码
 */
@Entity
@Table(name = "wsaf_codes")
public class Codes implements IDefaultModel {

    /**
     * Null until the row is inserted, when the database assigns it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    /**
     * Starts at 0 for each new Codes, so it is null only if set to null.
     */
    @Column(name = "removed")
    private Integer removed = 0;

    public Codes() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRemoved() {
        return removed;
    }

    public void setRemoved(Integer removed) {
        this.removed = removed;
    }
}
