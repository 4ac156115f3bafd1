/*
 * Checks that getRulePath chains the parent-to-child rules of one rule type into paths joined by
 * ">".
 */
package com.lanrelio.frame.core.service.impl;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.lanrelio.frame.core.dao.RuleDao;
import com.lanrelio.frame.core.model.bo.Rule;

import java.util.Arrays;

import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

public class RuleServiceImplTest {

    private Rule rule(String pobjType, String nobjType) {
        Rule rule = new Rule();
        rule.setPobjType(pobjType);
        rule.setNobjType(nobjType);
        return rule;
    }

    @Test
    public void rulePathsForkWhereARuleLeavesAnInnerObject() {
        RuleServiceImpl service = new RuleServiceImpl();
        RuleDao ruleDao = mock(RuleDao.class);
        // No Spring context runs here, so the mocked DAO is written straight into the private
        // ruleDao field.
        ReflectionTestUtils.setField(service, "ruleDao", ruleDao);
        // Both privilege and resource follow user, so the chain role>user forks into two full
        // paths, one per leaf.
        when(ruleDao.findByRuleTypeId(901)).thenReturn(Arrays.asList(rule("role", "user"), rule("user", "privilege"), rule("user", "resource")));
        assertEquals(Arrays.asList("role>user>privilege", "role>user>resource"), service.getRulePath(901));
    }
}
