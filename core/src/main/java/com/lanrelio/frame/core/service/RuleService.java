package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.bo.Rule;

import java.util.HashMap;
import java.util.List;

/**
 * Rule lookups are all scoped by a relation type id, optionally narrowed by the parent object id
 * or type.
 */
public interface RuleService {
	/**
	 * 返回规则列表
	 * @param ruleTypeId 关系类型ID
	 * @return
	 */
	List<Rule> findByRuleTypeId(Integer ruleTypeId);

	/**
	 * 返回规则列表
	 * @param ruleTypeId 关系类型ID
	 * @param pobjId 父对象objid
	 * @return
	 */
	List<Rule> findByRuleTypeIdAndPobjId(Integer ruleTypeId, Integer pobjId);

	/**
	 * 返回规则列表
	 * @param ruleTypeId 关系类型ID
	 * @param pobjType 父对象objtype
	 * @return
	 */
	List<Rule> findByRuleTypeIdAndPobjType(Integer ruleTypeId, String pobjType);

	/**
	 * 返回关系路径
	 * @param ruleTypeId 关系类型ID
	 * @return
	 */
	List<String> getRulePath(Integer ruleTypeId);

	/**
	 * 返回规则的数量
	 * @param params
	 * @return
	 */
	Long count(HashMap<String, String> params);
}
