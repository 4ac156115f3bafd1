package com.lanrelio.frame.core.model.vo;

import com.lanrelio.frame.core.service.MultiSqlBuilderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The select part of a multi query: its fields in order and the values of the "?" marks in them.
 */
public class MultiQuerySelect {

    private List<MultiQuerySelectField> selectFields = new ArrayList<MultiQuerySelectField>();

    private List<PlaceholderParam> queryParams = new ArrayList<PlaceholderParam>();

    public List<MultiQuerySelectField> getSelectFields() {
        return selectFields;
    }

    public void setSelectFields(List<MultiQuerySelectField> selectFields) {
        // Appends to the existing list. A null list throws, while setQueryParams ignores null.
        this.selectFields.addAll(selectFields);
    }

    public void setSelectField(MultiQuerySelectField selectField) {
        this.selectFields.add(selectField);
    }

    public List<PlaceholderParam> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(List<PlaceholderParam> queryParams) {
        if (queryParams != null) {
            this.queryParams.addAll(queryParams);
        }
    }

    public void setQueryParam(PlaceholderParam queryParam) {
        this.queryParams.add(queryParam);
    }

    /**
     * "expression label" items joined by commas; fields without a column are left out.
     */
    public String getSql() {
        return buildSql(false);
    }

    /**
     * As getSql, leaving out every later field whose label was used already.
     */
    public String getSqlWithNoLabelRepeat() {
        return buildSql(true);
    }

    private String buildSql(boolean noRepeat) {
        StringBuilder sql = new StringBuilder();
        Set<String> labels = new HashSet<String>();
        for (MultiQuerySelectField field : selectFields) {
            // Fields without a column are skipped. With noRepeat, labels.add returns false for a
            // label already seen, so only the first field under each label is written.
            if (field.getColName() == null || (noRepeat && !labels.add(field.getLabel()))) {
                continue;
            }
            // Commas go only between items. The result has no leading or trailing comma and is
            // empty when no field qualifies.
            if (sql.length() > 0) {
                sql.append(",");
            }
            if (field.isDistinct()) {
                // Removing the "?" from "distinct ?" leaves "distinct " in front of the
                // expression.
                sql.append(MultiSqlBuilderService.SqlDefinedSign.$dis.signExpress().replace("?", ""));
            }
            sql.append(field.getExpression());
            // A null or empty label writes the bare expression.
            if (field.getLabel() != null && !field.getLabel().equals("")) {
                sql.append(" ").append(field.getLabel());
            }
        }
        return sql.toString();
    }

    /**
     * The fields this select offers to an outer query when it is a subquery: each by its name,
     * with its label as the column.
     */
    public HashMap<String, MultiQueryField> getSubQueryEntityAttributeMap() {
        HashMap<String, MultiQueryField> attributeMap = new HashMap<String, MultiQueryField>();
        for (MultiQuerySelectField field : selectFields) {
            if (field.getColName() != null) {
                // Keyed by field name, so a later field with the same name replaces an earlier
                // one. The label becomes the column that the outer query refers to.
                attributeMap.put(field.getFieldName(), new MultiQueryField(field.getLabel(), field.getFieldType()));
            }
        }
        return attributeMap;
    }
}
