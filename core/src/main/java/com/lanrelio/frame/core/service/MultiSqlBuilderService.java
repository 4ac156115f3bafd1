package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.vo.MultiQuerySqlElement;

/**
 * 说明:多表查询SQL生成组件
 */
public interface MultiSqlBuilderService {

    /**
     * Builds one native SQL statement from the query JSON; relation subqueries follow the
     * relations of the given rule type.
     */
    MultiQuerySqlElement buildMultiSql(Integer ruleTypeId, String jsonData) throws Exception;

    /**
     * The parts of a query, keyed in the JSON by their lower-cased names. They are built in this
     * order, so FROM comes first: the other parts resolve fields against the aliases it registers.
     */
    enum SqlComponent {
        /**
         * Each text carries its own spaces, so the parts can be joined as they are. SELECT has
         * only a trailing space because it opens the statement.
         */
        FROM(" from "), SELECT("select "), WHERE(" where "), GROUP(" group by "), HAVING(" having "), ORDER(" order by ");

        private String componentExpress;
        SqlComponent(String componentExpress) {
            this.componentExpress = componentExpress;
        }

        public String componentExpress() {
            return this.componentExpress;
        }
    }

    /**
     * The signs of the query JSON, lower-case so that keys are matched after toLowerCase. "?"
     * stands for the value, field, list or subquery put in its place.
     */
    enum SqlDefinedSign {
        //逻辑连接
        $or(" or "),
        $and(" and "),
        //null
        $null(" is null"),
        $notnull(" is not null"),
        //连接
        $on(" on "),
        $ij(" inner join "),
        $lj(" left join "),
        $rj(" right join "),
        //函数
        $cnt("count(?)"),
        $sum("sum(?)"),
        $avg("avg(?)"),
        $max("max(?)"),
        $min("min(?)"),
        /**
         * The only function with nothing around the "?". MultiQuerySelect strips the "?" to put
         * "distinct " before an expression.
         */
        $dis("distinct ?"),
        //比较
        $eq(" = ?"),
        $ne(" != ?"),
        $gt(" > ?"),
        $gte(" >= ?"),
        $lt(" < ?"),
        $lte(" <= ?"),
        /**
         * Here the "?" is replaced by a whole list or subquery, not by one value.
         */
        $in(" in (?)"),
        $nin(" not in (?)"),
        //模糊
        $l(" like '%'||?||'%'"),
        $sl(" like ?||'%'"),
        $el(" like '%'||?"),
        $nl(" not like '%'||?||'%'"),
        $nsl(" not like ?||'%'"),
        $nel(" not like '%'||?");

        private String signExpress;
        SqlDefinedSign(String signExpress) {
            this.signExpress = signExpress;
        }

        public String signExpress() {
            return this.signExpress;
        }
    }

    /**
     * Lower-case constants, so the sort text is matched after toLowerCase.
     */
    enum OrderSort {
        asc(" asc"), desc(" desc");

        private String sortExpress;
        OrderSort(String sortExpress) {
            this.sortExpress = sortExpress;
        }

        public String sortExpress() {
            return this.sortExpress;
        }
    }
}
