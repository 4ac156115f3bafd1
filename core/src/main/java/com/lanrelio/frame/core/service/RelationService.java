package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.bo.Relation;
import com.lanrelio.frame.core.model.vo.NodeObj;
import com.lanrelio.frame.core.model.vo.ReturnObj;

import java.util.HashMap;
import java.util.List;

/**
 * Parameters named oid or coid identify a child object and poid a parent, each paired with a type
 * string. The overloads with an int deep limit how far the walk goes; the ones without it are
 * documented as covering all depths.
 */
public interface RelationService {
	/**
	 * 校验子对象是否只有一个父对象
	 * @param oid 子对象oid
	 * @param cotype 子对象类型
	 * @param ruleTypeId 关系类型ID
	 * @return
	 */
	List<String> checkCircle(Integer oid, String cotype, Integer ruleTypeId);

	/**
	 * 绑定关系
	 * @param params 关系所需的参数
	 * @return
	 */
	Relation bind(HashMap<String, String> params);

	/**
	 * 重新绑定关系
	 * @param unbindParams 解绑关系所需的参数
	 * @param bindParams 绑定关系所需的参数
	 * @return
	 */
	Relation rebind(HashMap<String, String> unbindParams, HashMap<String, String> bindParams);

	/**
	 * 解除关系
	 * @param params 关系所需的参数
	 * @throws Exception
	 */
	void unbind(HashMap<String, String> params) throws Exception;

	/**
	 * 子对象的所有父对象的信息路径
	 * @param oid 子对象oid
	 * @param cotype 子对象type
	 * @return
	 */
	ReturnObj<List<String>> findRelationPaths(String oid, String cotype);

	/**
	 * 返回对象的关系树
	 * @param oid 子对象oid
	 * @param cotype 子对象type
	 * @return
	 */
	ReturnObj<HashMap<String, List<NodeObj>>> findRelationTree(String oid, String cotype);

	/**
	 * 查询父对象的所有子关系
	 * 深度：所有子
	 * @param poid 父对象oid
	 * @param potype 父对象类型
	 * @param ruleTypeId 关系类型ID
	 * @return
	 */
	List<Relation> findAllChildRelation(Integer poid, String potype, Integer ruleTypeId);

	/**
	 * 查询父对象的所有子关系
	 * 深度：所有子
	 * @param poid 父对象oid
	 * @param potype 父对象类型
	 * @param ruleTypeId 关系类型ID
	 * @param nextTypes 需要继续向下检测的类型集合
	 * @return
	 */
	List<Relation> findAllChildRelationByNextTypes(Integer poid, String potype, Integer ruleTypeId, List<String> nextTypes);

	/**
	 * 查询子对象的所有父关系
	 * 深度：所有父
	 * @param coid 子对象oid
	 * @param cotype 子对象类型
	 * @param ruleTypeId
	 * @return
	 */
	List<Relation> findAllParentRelation(Integer coid, String cotype, Integer ruleTypeId);

	/**
	 * 查询指定业务对象的所有关系
	 * @param bid 业务对象ID
	 * @param btype 业务类型
	 * @param relTypes
	 * @return
	 */
	List<Relation> findAllRelation(Integer bid, String btype, List<Integer> relTypes);

	/**
	 * 查询某对象的所有子级
	 * @param root 对象ID,可为null
	 * @param rootType 对象类型名
	 * @param relTypeLabel 包含关系标签
	 * @return
	 */
	List<Relation> findTree(Integer root, String rootType, Integer relTypeLabel);

	/**
	 * 查询某对象的所有父级
	 * @param leaf 子对象oid
	 * @param leafType 子对象类型名
	 * @param relTypeLabel 包含关系标签
	 * @return
	 */
	List<Relation> findReverseTree(Integer leaf, String leafType, Integer relTypeLabel);

	/**
	 * 查询父对象的所有子关系
	 * 深度：可控制
	 * @param poid 父对象oid
	 * @param potype 父对象类型
	 * @param ruleTypeId 关系类型ID
	 * @param deep 深度
	 * @return
	 */
	List<Relation> findAllChildRelation(Integer poid, String potype, Integer ruleTypeId, int deep);

	/**
	 * 查询父对象的所有子关系
	 * 深度：可控制
	 * @param poid 父对象oid
	 * @param potype 父对象类型
	 * @param ruleTypeId 关系类型ID
	 * @param nextTypes 需要继续向下检测的类型集合
	 * @param deep 深度
	 * @return
	 */
	List<Relation> findAllChildRelationByNextTypes(Integer poid, String potype, Integer ruleTypeId, List<String> nextTypes, int deep);

	/**
	 * 查询子对象的所有父关系
	 * 深度：可控制
	 * @param coid 子对象oid
	 * @param cotype 子对象类型
	 * @param ruleTypeId 关系类型ID
	 * @param deep 深度
	 * @return
	 */
	List<Relation> findAllParentRelation(Integer coid, String cotype, Integer ruleTypeId, int deep);

	/**
	 * 查询某对象的所有子级
	 * 深度：可控制
	 * @param root 对象ID
	 * @param rootType 对象类型名
	 * @param relTypeLabel 包含关系标签
	 * @param deep 深度
	 * @return
	 */
	List<Relation> findTree(Integer root, String rootType, Integer relTypeLabel, int deep);

	/**
	 * 查询某对象的所有父级
	 * 深度：可控制
	 * @param leaf 子对象oid
	 * @param leafType 子对象类型名
	 * @param relTypeLabel 包含关系标签
	 * @param deep 深度
	 * @return
	 */
	List<Relation> findReverseTree(Integer leaf, String leafType, Integer relTypeLabel, int deep);

	/**
	 * 返回关系的数量
	 * @param params
	 * @return
	 */
	Long count(HashMap<String, String> params);
}
