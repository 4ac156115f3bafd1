package com.lanrelio.frame.console.service;

import com.lanrelio.frame.console.model.vo.LoginInfo;
import com.lanrelio.frame.core.model.vo.ReturnObj;

import java.io.Serializable;
import java.util.List;

/**
 * Reflection-driven CRUD and relation binding shared across entity types.
 */
public interface SimpleConsoleService<T,ID extends Serializable>{
  
  /**
   * Rule type used by every bind method and by login when none is given.
   */
  public final static int default_rule_type_id = 1;
  
  /**
   * Replaces all of the user's organ links under the default rule type; a null or empty array
   * leaves the user with none.
   */
  public void bindOrgan(Integer id,Integer[] orgIdArr) throws Exception;
  
  /**
   * Replaces all user-to-resource links; the user is the parent here, unlike organ and role links.
   */
  public void bindResource(Integer id,Integer[] resourceIdArr) throws Exception;

  /**
   * remark:为用户绑定角色
   * @param id
   * @param roleIdArr
   * @throws Exception
   */
  public void bindRole(Integer id,Integer[] roleIdArr) throws Exception;
  
  /**
   * remark:保存对象 
   * @param clazz
   * @return ReturnObj<T>
   */
  public ReturnObj<T> saveObj(T  clazz);

  /**
   * remark: 批量保存对象
   * @param list
   * @return ReturnObj<List<T>>
   */
  public ReturnObj<List<T>> saveObjs(List<T> list,T  clazz);

  /**
   * remark:根据id列表，获取对象列表
   * @param clazz
   * @return ReturnObj<List<T>>
   */
  public ReturnObj<List<T>> findByIds(Class<?> clazz,List<ID> idArr);


  /**
   * remark:单个删除
   * @param id
   * @return ReturnObj<Integer>
   */
  public ReturnObj<Integer> deleteById(Class<?> clazz,ID id,Integer ruleTypeId);


  /**
   * remark:批量删除
   * @param ids
   * @return ReturnObj<Integer>
   */
  public ReturnObj<Integer> deleteByIds(Class<?> clazz,List<ID> ids,Integer ruleTypeId);

  /**
   * Delegates with the default rule type id.
   */
  public ReturnObj<LoginInfo> login(String loginName,String password);



}
