package com.lanrelio.frame.console.model.vo;

import java.util.Date;

/**
 * 令牌信息: the token value, until when it is valid and how often it may still be used (null
 * for no limit).
 */
public class TokenInfo {

    private String token;

    private Date validTime;

    private Integer limitTimes;

    /**
     * limitTimes stays null, meaning the token has no use limit.
     */
    public TokenInfo(String token, Date validTime) {
        this.token = token;
        this.validTime = validTime;
    }

    public TokenInfo(String token, Date validTime, Integer limitTimes) {
        this(token, validTime);
        this.limitTimes = limitTimes;
    }

    public String getToken() {
        return token;
    }

    public Date getValidTime() {
        return validTime;
    }

    public Integer getLimitTimes() {
        return limitTimes;
    }
}
