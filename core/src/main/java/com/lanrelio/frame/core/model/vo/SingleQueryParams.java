/*
 * Collects what one single-entity query needs: the entity class, the query type, two range numbers
 * whose meaning depends on that type, an ordered sort map, a condition expression and the field
 * filters as text. Only the class is fixed at construction. Everything else is set afterwards and
 * may stay null, except data, which starts as an empty map.
 */
package com.lanrelio.frame.core.model.vo;

import com.lanrelio.frame.core.service.SingleCrudService;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 单表查询参数: the filters, the sort, the condition expression and the range of one query.
 */
public class SingleQueryParams {

    private Class<?> objClazz;

    private SingleCrudService.QueryType queryType;

    /**
     * Page number and page size for PAGE, first row and row count for ROW.
     */
    private Integer range1;

    /**
     * Page size for PAGE or row count for ROW; SingleCrudServiceImpl hands both ranges to the DAO
     * unchanged.
     */
    private Integer range2;

    private LinkedHashMap<String, String> sort;

    private String conditionExpress;

    private HashMap<String, String> data = new HashMap<String, String>();

    public SingleQueryParams(Class<?> objClazz) {
        this.objClazz = objClazz;
    }

    public Class<?> getObjClazz() {
        return objClazz;
    }

    public SingleCrudService.QueryType getQueryType() {
        return queryType;
    }

    public void setQueryType(SingleCrudService.QueryType queryType) {
        this.queryType = queryType;
    }

    public Integer getRange1() {
        return range1;
    }

    public void setRange1(Integer range1) {
        this.range1 = range1;
    }

    public Integer getRange2() {
        return range2;
    }

    public void setRange2(Integer range2) {
        this.range2 = range2;
    }

    public LinkedHashMap<String, String> getSort() {
        return sort;
    }

    public void setSort(LinkedHashMap<String, String> sort) {
        this.sort = sort;
    }

    /**
     * Creates the map on first use. Adding a field again replaces its direction but keeps its
     * first position, as LinkedHashMap does; e.g. adding "a", "b", then "a" again iterates a
     * before b.
     */
    public void addSort(String fieldName, String sort) {
        if (this.sort == null) {
            this.sort = new LinkedHashMap<String, String>();
        }
        this.sort.put(fieldName, sort);
    }

    public String getConditionExpress() {
        return conditionExpress;
    }

    public void setConditionExpress(String conditionExpress) {
        this.conditionExpress = conditionExpress;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public void setData(HashMap<String, String> data) {
        this.data = data;
    }
}
