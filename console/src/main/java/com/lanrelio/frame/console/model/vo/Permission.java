/*
 * Carries one permission through the login steps. Its ids and level are set before the binding
 * services run. PrivilegeServiceImpl then appends types to privilegeType for a matching
 * privilegeId, and ResourceServiceImpl sets resourcePath for a matching resourceId.
 */
package com.lanrelio.frame.console.model.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限: a resource reached through a privilege (privilegeId 0 for none) at a level, with the
 * resource's path and the privilege's types.
 */
public class Permission {

    private Integer privilegeId;

    private Integer resourceId;

    private Integer level;

    private String resourcePath;

    /**
     * Starts empty and has no setter, so binders add through the returned list; a permission whose
     * privilege is not found keeps an empty list.
     */
    private List<String> privilegeType = new ArrayList<String>();

    public Integer getPrivilegeId() {
        return privilegeId;
    }

    public void setPrivilegeId(Integer privilegeId) {
        this.privilegeId = privilegeId;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public List<String> getPrivilegeType() {
        return privilegeType;
    }
}
