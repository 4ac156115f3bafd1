/*
 * Declares a builder that turns single-entity query parameters into a query element, plus string
 * fragments for assembling such queries: clause keywords, operator suffixes with ? placeholders,
 * and sort directions.
 */
package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.vo.SingleHqlElement;
import com.lanrelio.frame.core.model.vo.SingleQueryParams;

/**
 * 说明:通用Hql生成组件
 */
public interface SingleHqlBuilderService {
    String logicDelField = "removed";
    /**
     * The leading space lets the alias follow an entity name directly, e.g. "User" + entityAlias
     * gives "User o".
     */
    String entityAlias = " o";
    String COUNT = "count(*)";

    /**
     * 根据参数生成查询语句
     * @param params
     * @return
     */
    SingleHqlElement buildSingleHql(SingleQueryParams params) throws Exception;

    enum SqlComponent {
        /**
         * Each keyword carries its own surrounding spaces, so fragments concatenate without extra
         * separators.
         */
        SELECT("select "), FROM(" from "), WHERE(" where "), ORDER(" order by ");

        private String componentExpress;
        SqlComponent(String componentExpress) {
            this.componentExpress = componentExpress;
        }

        public String componentExpress() {
            return this.componentExpress;
        }
    }

    /**
     * Suffixes for a field expression, where each ? is a positional parameter, e.g. "o.name" + ne
     * gives "o.name != ?".
     */
    enum SqlDefinedSign {
        //逻辑连接
        $or(" or "),
        $and(" and "),
        //null
        $null(" is null"),
        $notnull(" is not null"),
        //比较
        ne(" != ?"),
        in(" in (?)"),
        nin(" not in (?)"),
        //模糊
        l(" like '%'||?||'%'"),
        sl(" like ?||'%'"),
        el(" like '%'||?"),
        nl(" not like '%'||?||'%'"),
        nsl(" not like ?||'%'"),
        nel(" not like '%'||?"),
        //范围
        s(" >= ?"),
        e(" <= ?");

        private String signExpress;
        SqlDefinedSign(String signExpress) {
            this.signExpress = signExpress;
        }

        public String signExpress() {
            return this.signExpress;
        }
    }

    enum OrderSort {
        asc(" asc "), desc(" desc");

        private String sortExpress;
        OrderSort(String sortExpress) {
            this.sortExpress = sortExpress;
        }

        public String sortExpress() {
            return this.sortExpress;
        }
    }
}
