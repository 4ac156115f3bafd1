/*
 * Maps the wsaf_resource table as a JPA entity with a generated identity id, a name, a path and a
 * removed flag that starts at 0 for live records. path is stored as given, without any checks.
 * ResourceServiceImpl copies it into Permission.resourcePath during login, where the permission's
 * resourceId equals this id.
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
 * 资源: path is the request path it covers; a trailing * covers a prefix.
 */
@Entity
@Table(name = "wsaf_resource")
public class Resource implements IDefaultModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name")
    private String name;

    @Column(name = "path")
    private String path;

    @Column(name = "removed")
    private Integer removed = 0;

    public Resource() {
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getRemoved() {
        return removed;
    }

    public void setRemoved(Integer removed) {
        this.removed = removed;
    }
}
