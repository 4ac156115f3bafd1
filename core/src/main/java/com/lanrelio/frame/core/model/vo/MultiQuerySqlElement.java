/*
 * Holds one stored multi-table query: its SQL text, the ordered placeholder parameters and a map
 * from table alias to entity class. The list and map can be set whole or grown one entry at a
 * time, and the single-entry setters create them when null. getFieldList reads the output column
 * aliases back out of the SQL text.
 */
package com.lanrelio.frame.core.model.vo;

import com.lanrelio.frame.core.service.MultiSqlBuilderService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多表查询SQL在Service中的存储元素
 */
public class MultiQuerySqlElement {
    private String sql;
    private List<PlaceholderParam> paramList;
    private HashMap<String, Class<?>> entityAliasMap;

    public MultiQuerySqlElement(String sql, List<PlaceholderParam> paramList, HashMap<String, Class<?>> entityAliasMap) {
        this.sql = sql;
        this.paramList = paramList;
        this.entityAliasMap = entityAliasMap;
    }

    public MultiQuerySqlElement(String sql, List<PlaceholderParam> paramList) {
        this.sql = sql;
        this.paramList = paramList;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * 获取SQL语句的字段列表
     */
    public List<String> getFieldList() {
        List<String> fl = new ArrayList<>();
        // The select list is taken to start at the length of the SELECT expression, so the SQL
        // must begin with it, and to end at the first FROM expression, which must be present or
        // substring throws.
        int idx1 = MultiSqlBuilderService.SqlComponent.SELECT.componentExpress().length();
        int idx2 = sql.indexOf(MultiSqlBuilderService.SqlComponent.FROM.componentExpress());
        String sqlSelectField = sql.substring(idx1, idx2)
                .replace(MultiSqlBuilderService.SqlDefinedSign.$dis.signExpress().replace("?", ""), "");
        String[] selectFields = sqlSelectField.split(",");
        for (String selectField : selectFields) {
            // Each item must be expression, one space, alias; the second token is kept, so "t.name
            // userName" yields "userName", while an item without a space throws
            // ArrayIndexOutOfBoundsException.
            String[] fields = selectField.trim().split(" ");
            fl.add(fields[1].trim());
        }
        return fl;
    }

    public List<PlaceholderParam> getParamList() {
        return paramList;
    }

    public void setParamList(List<PlaceholderParam> paramList) {
        this.paramList = paramList;
    }

    public void setParamList(PlaceholderParam param) {
        if (paramList == null) {
            paramList = new ArrayList<>();
        }
        paramList.add(param);
    }

    public HashMap<String, Class<?>> getEntityAliasMap() {
        return entityAliasMap;
    }

    /**
     * Needs the map to exist; after the two-argument constructor it stays null until a setter
     * fills it.
     */
    public Class<?> getEntityAliasMap(String alias) {
        return entityAliasMap.get(alias);
    }

    public void setEntityAliasMap(HashMap<String, Class<?>> entityAliasMap) {
        this.entityAliasMap = entityAliasMap;
    }

    public void setEntityAliasMap(String alias, Class<?> entityClass) {
        if (entityAliasMap == null) {
            entityAliasMap = new HashMap<>();
        }
        entityAliasMap.put(alias, entityClass);
    }

}
