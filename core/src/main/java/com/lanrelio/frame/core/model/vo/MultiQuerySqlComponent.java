/*
 * Collects the pieces of one statement through its setters and turns them into SQL text on
 * request. setWhere and setOn add each new condition with "and", while the other setters replace
 * what was there. getSql and getSqlWithNoAliaNameRepeat write select and from, then where, group,
 * having and order only when each is set and non-empty; getJoinSql writes the join form instead.
 * The "?" values are only stored here, in queryParams, for the caller to pass along with the text.
 */
package com.lanrelio.frame.core.model.vo;

import com.lanrelio.frame.core.service.MultiSqlBuilderService.SqlComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of one multi query (or of a join or condition in it) while it is built, and the
 * values of their "?" marks in the order the parts are written.
 */
public class MultiQuerySqlComponent {

    /**
     * Starts as an empty select, so getSql works before setSelect is called; setSelect replaces it
     * whole.
     */
    private MultiQuerySelect select = new MultiQuerySelect();

    /**
     * Must be set before any getSql call: buildSql writes it after the from keyword with no check,
     * unlike the parts after it.
     */
    private StringBuilder from;

    private StringBuilder where;

    private String group;

    private StringBuilder having;

    private StringBuilder order;

    private StringBuilder condition;

    private String joinType;

    private StringBuilder joinEntityA;

    private StringBuilder joinEntityB;

    private StringBuilder on;

    private List<PlaceholderParam> queryParams = new ArrayList<PlaceholderParam>();

    public MultiQuerySelect getSelect() {
        return select;
    }

    public void setSelect(MultiQuerySelect select) {
        this.select = select;
    }

    public StringBuilder getFrom() {
        return from;
    }

    public void setFrom(StringBuilder from) {
        this.from = from;
    }

    public StringBuilder getWhere() {
        return where;
    }

    /**
     * Adds a condition to the where part with "and".
     */
    public void setWhere(StringBuilder where) {
        // E.g. starting from none, "a=1" then "b=2" gives "a=1 and b=2"; the first is copied, so
        // later conditions never change the caller's builder.
        this.where = and(this.where, where);
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * Replaces any earlier value, as setGroup, setOrder and setCondition do.
     */
    public void setHaving(StringBuilder having) {
        this.having = having;
    }

    public void setOrder(StringBuilder order) {
        this.order = order;
    }

    public StringBuilder getCondition() {
        return condition;
    }

    public void setCondition(StringBuilder condition) {
        this.condition = condition;
    }

    public void setJoinType(String joinType) {
        this.joinType = joinType;
    }

    public StringBuilder getJoinEntityA() {
        return joinEntityA;
    }

    public void setJoinEntityA(StringBuilder joinEntityA) {
        this.joinEntityA = joinEntityA;
    }

    public StringBuilder getJoinEntityB() {
        return joinEntityB;
    }

    public void setJoinEntityB(StringBuilder joinEntityB) {
        this.joinEntityB = joinEntityB;
    }

    /**
     * Adds a condition to the join's on part with "and".
     */
    public void setOn(StringBuilder on) {
        this.on = and(this.on, on);
    }

    public List<PlaceholderParam> getQueryParams() {
        return queryParams;
    }

    /**
     * Null is ignored; the given values are added after those already held.
     */
    public void setQueryParams(List<PlaceholderParam> queryParams) {
        if (queryParams != null) {
            this.queryParams.addAll(queryParams);
        }
    }

    public void setQueryParam(PlaceholderParam queryParam) {
        this.queryParams.add(queryParam);
    }

    /**
     * "A join B on ...", the on part left out when there is none.
     */
    public StringBuilder getJoinSql() {
        // Writes the three parts with no spaces between them, so joinType must carry its own, e.g.
        // " left join ".
        StringBuilder sql = new StringBuilder().append(joinEntityA).append(joinType).append(joinEntityB);
        if (on != null && on.length() > 0) {
            sql.append(" on ").append(on);
        }
        return sql;
    }

    public String getSql() {
        return buildSql(select.getSql());
    }

    /**
     * The statement with each select label used once, as the outermost query needs it.
     */
    public StringBuilder getSqlWithNoAliaNameRepeat() {
        return new StringBuilder(buildSql(select.getSqlWithNoLabelRepeat()));
    }

    private String buildSql(String selectSql) {
        // Parts follow SQL clause order; moving one of these calls would put a clause in the wrong
        // place.
        StringBuilder sql = new StringBuilder(SqlComponent.SELECT.componentExpress()).append(selectSql);
        sql.append(SqlComponent.FROM.componentExpress()).append(from);
        append(sql, SqlComponent.WHERE, where);
        append(sql, SqlComponent.GROUP, group);
        append(sql, SqlComponent.HAVING, having);
        append(sql, SqlComponent.ORDER, order);
        return sql.toString();
    }

    private static void append(StringBuilder sql, SqlComponent component, CharSequence part) {
        // A null or empty part adds nothing, not even its keyword.
        if (part != null && part.length() > 0) {
            sql.append(component.componentExpress()).append(part);
        }
    }

    private static StringBuilder and(StringBuilder current, StringBuilder added) {
        if (added == null || added.length() == 0) {
            return current;
        }
        if (current == null || current.length() == 0) {
            return new StringBuilder(added);
        }
        // Appends to current in place and returns it; current is the field's own builder, first
        // copied from an added one.
        return current.append(" and ").append(added);
    }
}
