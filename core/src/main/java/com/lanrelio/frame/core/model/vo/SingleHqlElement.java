package com.lanrelio.frame.core.model.vo;

import java.util.List;

/**
 * 单表HQL: the statement from "from" on, and the values of its "?" marks in order.
 */
public class SingleHqlElement {

    /**
     * Begins at the from part; any select clause goes in front of it.
     */
    private String hql;

    private List<PlaceholderParam> paramList;

    public SingleHqlElement(String hql, List<PlaceholderParam> paramList) {
        this.hql = hql;
        this.paramList = paramList;
    }

    public String getHql() {
        return hql;
    }

    public List<PlaceholderParam> getParamList() {
        return paramList;
    }
}
