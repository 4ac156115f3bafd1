/*
 * Maps the wsaf_user table as a JPA entity. loginName is @NotNull, so saving a user without one
 * fails validation; the multi put test expects that refusal as code 003 with an error naming
 * loginName. The UserDao lookups compare loginName and password exactly as stored, together with
 * removed 0, and a new instance starts with removed 0.
 */
package com.lanrelio.frame.console.model.bo;

import com.lanrelio.frame.core.model.IDefaultModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

/**
 * 用户; password is protected, so the property endpoint shows it only on request.
 */
@Entity
@Table(name = "wsaf_user")
public class User implements IDefaultModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @NotNull
    @Column(name = "login_name")
    private String loginName;

    @Column(name = "password")
    protected String password;

    @Column(name = "name")
    private String name;

    @Column(name = "removed")
    private Integer removed = 0;

    public User() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
