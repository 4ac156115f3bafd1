package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.bo.RuleType;

/**
 * 说明:关系类型业务逻辑
 */
public interface RuleTypeService{
	/**
	 * 根据id查询关系显示类型
	 * @param id
	 * @return
	 */
	RuleType findById(Integer id);

	/**
	 * 根据name查询关系显示类型
	 * @param name
	 * @return
	 */
	RuleType findByName(String name);

	/**
	 * 核验是否是同一名称的规则
	 * @param key
	 * @return
	 */
	RuleType findExistOne(String key);
}
