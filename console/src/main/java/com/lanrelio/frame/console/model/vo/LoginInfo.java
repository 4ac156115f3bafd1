/*
 * Answer of UserServiceImpl.login. It holds the encoded ticket string and the permission list
 * after privilege types and resource paths are bound, has no setters, and keeps the list it is
 * given.
 */
package com.lanrelio.frame.console.model.vo;

import java.util.List;

/**
 * 登录信息: the login's ticket and the user's permissions.
 */
public class LoginInfo {

    private String ticket;

    private List<Permission> permission;

    public LoginInfo(String ticket, List<Permission> permission) {
        this.ticket = ticket;
        this.permission = permission;
    }

    public String getTicket() {
        return ticket;
    }

    public List<Permission> getPermission() {
        return permission;
    }
}
