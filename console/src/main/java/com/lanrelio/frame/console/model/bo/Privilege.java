/*
 * Maps the wsaf_privilege table as a JPA entity with a generated identity id, a name, a type and a
 * removed flag that starts at 0 for live records. type is a plain string column, and nothing in
 * the entity limits it to particular values. PrivilegeServiceImpl copies it into
 * Permission.privilegeType during login.
 */
package com.lanrelio.frame.console.model.bo;

import com.lanrelio.frame.core.model.IDefaultModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 权限: type is one of the privilege types all, view, add, update, del.
 */
@Entity
@Table(name = "wsaf_privilege")
public class Privilege implements IDefaultModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name")
    private String name;

    @Column(name = "type")
    private String type;

    @Column(name = "removed")
    private Integer removed = 0;

    public Privilege() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getRemoved() {
        return removed;
    }

    public void setRemoved(Integer removed) {
        this.removed = removed;
    }
}
