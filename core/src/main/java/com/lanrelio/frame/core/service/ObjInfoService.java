package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.bo.ObjInfo;

import java.util.List;

/**
 * Resolves entity names to classes and loads ObjInfo records by id.
 */
public interface ObjInfoService {
	/**
	 * 根据实体名返回实体类类型
	 * @param entityName
	 * @return
	 */
	Class<?> getEntityClassByType(String entityName);

	/**
	 * 根据ids返回实体类集合
	 * @param ids
	 * @return
	 */
	List<ObjInfo> findByIds(List<Integer> ids);
}
