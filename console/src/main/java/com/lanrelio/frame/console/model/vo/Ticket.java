package com.lanrelio.frame.console.model.vo;

import com.lanrelio.frame.core.utils.EncryptUtil;

/**
 * 登录票据: the rule type id and the user id of a login, carried as one encoded string. A string
 * that cannot be read leaves both ids null.
 */
public class Ticket {

    private String ticketNo;

    private Integer ruleTypeId;

    private Integer userId;

    public Ticket(String ticketNo) {
        this.ticketNo = ticketNo;
        // A null ticket is read as an empty string. Both ids are set only when the decoded text is
        // exactly two digit-only parts joined by ':', for example "2:15" gives rule type 2 and
        // user 15.
        String[] values = EncryptUtil.decode(ticketNo == null ? "" : ticketNo).split(":");
        if (values.length == 2 && values[0].matches("[0-9]+") && values[1].matches("[0-9]+")) {
            this.ruleTypeId = Integer.valueOf(values[0]);
            this.userId = Integer.valueOf(values[1]);
        }
    }

    public Ticket(Integer ruleTypeId, Integer userId) {
        this.ruleTypeId = ruleTypeId;
        this.userId = userId;
        // Encodes the "ruleTypeId:userId" form that the parsing constructor reads back.
        this.ticketNo = EncryptUtil.encode(ruleTypeId + ":" + userId);
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public Integer getRuleTypeId() {
        return ruleTypeId;
    }

    public Integer getUserId() {
        return userId;
    }
}
