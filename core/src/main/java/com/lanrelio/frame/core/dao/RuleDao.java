/*
 * Rule repository whose derived finders select rules of one rule type, optionally narrowed by
 * pobjId or pobjType.
 */
package com.lanrelio.frame.core.dao;

import com.lanrelio.frame.core.model.bo.Rule;

import java.util.List;

public interface RuleDao extends GenericRepository<Rule, Integer> {

    List<Rule> findByRuleTypeId(Integer ruleTypeId);

    List<Rule> findByRuleTypeIdAndPobjId(Integer ruleTypeId, Integer pobjId);

    List<Rule> findByRuleTypeIdAndPobjType(Integer ruleTypeId, String pobjType);
}
