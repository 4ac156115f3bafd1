/*
 * Maps the wsaf_token table as a JPA entity with a Long identity id, since it implements
 * ILongIdModel rather than IDefaultModel. Each of the two filling constructors sets ticket and
 * permission plus exactly one of sessionId or validTime, leaving the other null; limitTimes is set
 * only through its setter. permission is a @Lob column, so it can hold text longer than an
 * ordinary string column allows.
 */
package com.lanrelio.frame.console.model.bo;

import com.lanrelio.frame.core.model.ILongIdModel;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 令牌: a session token carries its session id, a long-life one its valid time and optional use limit.
 */
@Entity
@Table(name = "wsaf_token")
public class Token implements ILongIdModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "ticket")
    private String ticket;

    @Lob
    @Column(name = "permission")
    private String permission;

    @Column(name = "session_id")
    private String sessionId;

    /**
     * Stored as a timestamp, keeping the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "valid_time")
    private Date validTime;

    /**
     * Null unless set through the setter; neither constructor fills it.
     */
    @Column(name = "limit_times")
    private Integer limitTimes;

    @Column(name = "removed")
    private Integer removed = 0;

    public Token() {
    }

    /**
     * A literal null third argument would be ambiguous between the two three-argument
     * constructors, so callers passing null must cast it to String or Date.
     */
    public Token(String ticket, String permission, String sessionId) {
        this.ticket = ticket;
        this.permission = permission;
        this.sessionId = sessionId;
    }

    /**
     * Leaves sessionId and limitTimes null.
     */
    public Token(String ticket, String permission, Date validTime) {
        this.ticket = ticket;
        this.permission = permission;
        this.validTime = validTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Date getValidTime() {
        return validTime;
    }

    public void setValidTime(Date validTime) {
        this.validTime = validTime;
    }

    public Integer getLimitTimes() {
        return limitTimes;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    public Integer getRemoved() {
        return removed;
    }

    public void setRemoved(Integer removed) {
        this.removed = removed;
    }
}
