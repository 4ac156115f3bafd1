package com.lanrelio.frame.console.service;

import com.lanrelio.frame.console.model.vo.Permission;

import java.util.List;

/**
 * Builds Permission lists by walking the relation graph; every method appends to and returns the
 * passed-in privileges list.
 */
public interface PermissionService {

  /**
   * remark:获取所有下级的权限列表
   * @param pType 父对象类型
   * @param pId 父对象ID
   * @param lv 层级
   * @param privileges 权限列表
   * @param objFilter nextType字符列表，为指定需要的对象类型
   * @return List<Permission> 权限列表
   */
  public List<Permission> findAllChildPermission(Integer ruleTypeId,String pType, Integer pId, 
      Integer lv,List<Permission> privileges,List<String> objFilter);

  /**
   * Same result shape as findAllChildPermission, but the type filter is passed to the relation
   * query itself rather than applied while walking.
   */
  public List<Permission> findAllChildPermissionByNextTypes(Integer ruleTypeId,String pType, 
      Integer pId, Integer lv,List<Permission> privileges,List<String> objFilter);
  
  /**
   * remark:获取所有上级的权限列表
   * @param nType
   * @param nId
   * @param lv
   * @param privileges
   * @param objFilter
   * @return List<Permission>
   */
  public List<Permission> findAllParentPermission(Integer ruleTypeId,String nType,Integer nId,
      Integer lv,List<Permission> privileges,List<String> objFilter);
  
  
}
