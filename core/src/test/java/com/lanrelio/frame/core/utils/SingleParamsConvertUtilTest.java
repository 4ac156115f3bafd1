/*
 * Checks how getQueryParams turns request parameters into a SingleQueryParams: keywords set the
 * query type, range, sort and condition expression, and every other parameter stays as data.
 */
package com.lanrelio.frame.core.utils;

import static org.junit.Assert.assertEquals;

import com.lanrelio.frame.core.model.bo.Ccate;
import com.lanrelio.frame.core.model.vo.SingleQueryParams;
import com.lanrelio.frame.core.service.SingleCrudService.QueryType;

import java.util.Collections;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class SingleParamsConvertUtilTest {

    private SingleQueryParams convert(String... keyValues) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        for (int i = 0; i < keyValues.length; i += 2) {
            request.addParameter(keyValues[i], keyValues[i + 1]);
        }
        return SingleParamsConvertUtil.getQueryParams(Ccate.class, request);
    }

    @Test
    public void keywordsAreTakenOutOfTheData() {
        // "2,10" gives a PAGE query with ranges 2 and 10; "name desc,id" sorts name descending and
        // id by the default asc; only name is left in the data.
        SingleQueryParams sqp = convert("page", "2,10", "sort", "name desc,id", "conditionExpress", "$or(name,type)", "name", "a");
        assertEquals(QueryType.PAGE, sqp.getQueryType());
        assertEquals(Integer.valueOf(2), sqp.getRange1());
        assertEquals(Integer.valueOf(10), sqp.getRange2());
        LinkedHashMap<String, String> sort = new LinkedHashMap<String, String>();
        sort.put("name", "desc");
        sort.put("id", "asc");
        assertEquals(sort, sqp.getSort());
        assertEquals("$or(name,type)", sqp.getConditionExpress());
        assertEquals(Collections.singletonMap("name", "a"), sqp.getData());
    }

    @Test
    public void rowGivesItsRangeAndCountWinsOverIt() {
        // The second part of "5,x" is no number, so range2 is 0.
        SingleQueryParams row = convert("row", "5,x");
        assertEquals(QueryType.ROW, row.getQueryType());
        assertEquals(Integer.valueOf(5), row.getRange1());
        assertEquals(Integer.valueOf(0), row.getRange2());
        // count sets a COUNT query even with an empty value and with row also present, and with no
        // keyword at all the type is ALL.
        assertEquals(QueryType.COUNT, convert("row", "5,20", "count", "").getQueryType());
        assertEquals(QueryType.ALL, convert("name", "a").getQueryType());
    }
}
