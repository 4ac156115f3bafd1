/*
 * Checks the HQL text that buildSingleHql makes from a SingleQueryParams and, where there are
 * placeholders, their values and Java types in binding order.
 */
package com.lanrelio.frame.core.service.impl;

import static org.junit.Assert.assertEquals;

import com.lanrelio.frame.core.model.bo.Ccate;
import com.lanrelio.frame.core.model.vo.PlaceholderParam;
import com.lanrelio.frame.core.model.vo.SingleHqlElement;
import com.lanrelio.frame.core.model.vo.SingleQueryParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SingleHqlBuilderServiceImplTest {

    private final SingleHqlBuilderServiceImpl builder = new SingleHqlBuilderServiceImpl();

    /**
     * Fills the data map from alternating key and value arguments, so "name", "a" gives name=a.
     */
    private SingleQueryParams params(Class<?> clazz, String... keyValues) {
        SingleQueryParams sqp = new SingleQueryParams(clazz);
        for (int i = 0; i < keyValues.length; i += 2) {
            sqp.getData().put(keyValues[i], keyValues[i + 1]);
        }
        return sqp;
    }

    /**
     * Each parameter becomes value:type, such as "1:Integer", showing whether the value was
     * converted to its field's type.
     */
    private List<Object> values(SingleHqlElement hql) {
        List<Object> values = new ArrayList<Object>();
        for (PlaceholderParam pp : hql.getParamList()) {
            values.add(pp.getFieldValue() + ":" + pp.getFieldType().getSimpleName());
        }
        return values;
    }

    @Test
    public void plainConditionIsBoundAfterTheRemovedFilter() throws Exception {
        // "unknown" is no field of Ccate and "type" is empty, so neither yields a condition; only
        // name binds, after the o.removed=0 filter.
        SingleHqlElement hql = builder.buildSingleHql(params(Ccate.class, "name", "a", "unknown", "x", "type", ""));
        assertEquals(" from Ccate o where  o.removed=0 and ( o.name =?)", hql.getHql());
        assertEquals(Arrays.asList("a:String"), values(hql));
    }

    @Test
    public void signsGiveTheirExpressions() throws Exception {
        // The _l suffix gives a like test with the value wrapped in % on both sides.
        assertEquals(" from Ccate o where  o.removed=0 and ( o.name like '%'||?||'%')",
                builder.buildSingleHql(params(Ccate.class, "name_l", "b")).getHql());
        // "$null" becomes an is null test with no parameter.
        assertEquals(" from Ccate o where  o.removed=0 and ( o.name is null)",
                builder.buildSingleHql(params(Ccate.class, "name", "$null")).getHql());
        // "$5" is no sign, so it stays a plain equality bound as the string "$5".
        SingleHqlElement dollar = builder.buildSingleHql(params(Ccate.class, "name", "$5"));
        assertEquals(" from Ccate o where  o.removed=0 and ( o.name =?)", dollar.getHql());
        assertEquals(Arrays.asList("$5:String"), values(dollar));
        // _in splits the value at commas into one placeholder each, converting every item to the
        // Integer type of id.
        SingleHqlElement in = builder.buildSingleHql(params(Ccate.class, "id_in", "1,2,3"));
        assertEquals(" from Ccate o where  o.removed=0 and ( o.id in (?,?,?))", in.getHql());
        assertEquals(Arrays.asList("1:Integer", "2:Integer", "3:Integer"), values(in));
    }

    @Test
    public void conditionExpressNestsGroupsAndKeepsParameterOrder() throws Exception {
        SingleQueryParams sqp = params(Ccate.class, "name", "a", "type", "t", "id_s", "1", "id_e", "9");
        // $or and $and each give a parenthesised group, parameters bind in the order fields appear
        // in the expression, and _s and _e give >= and <= bounds.
        sqp.setConditionExpress("$or(name,type,$and(id_s,id_e))");
        SingleHqlElement hql = builder.buildSingleHql(sqp);
        assertEquals(" from Ccate o where  o.removed=0 and ( o.name =? or  o.type =? or ( o.id >= ? and  o.id <= ?))", hql.getHql());
        assertEquals(Arrays.asList("a:String", "t:String", "1:Integer", "9:Integer"), values(hql));
        // An $or nested in an $and gets its own parentheses inside that group.
        sqp.setConditionExpress("$or(name,$and($or(type,id_s),id_e))");
        assertEquals(" from Ccate o where  o.removed=0 and ( o.name =? or (( o.type =? or  o.id >= ?) and  o.id <= ?))", builder.buildSingleHql(sqp).getHql());
    }

    @Test
    public void sortFollowsItsOrderAndSkipsUnknownFields() throws Exception {
        SingleQueryParams sqp = params(Ccate.class);
        // Sorts keep the order they were added in; "nothing" is no field of Ccate and is left out.
        sqp.addSort("name", "desc");
        sqp.addSort("nothing", "asc");
        sqp.addSort("id", "asc");
        assertEquals(" from Ccate o where  o.removed=0 order by o.name desc,o.id asc ", builder.buildSingleHql(sqp).getHql());
    }

    @Test
    public void classWithoutRemovedHasNoRemovedFilter() throws Exception {
        // Plain has no removed field, so the where clause holds only the condition.
        assertEquals(" from Plain o where ( o.name =?)", builder.buildSingleHql(params(Plain.class, "name", "a")).getHql());
    }

    static class Plain {
        private String name;
    }
}
