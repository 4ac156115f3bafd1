/*
 * Generic console operations over relation rows and over repositories invoked by method name. The
 * three bind methods replace one user's links to organs, resources or roles under the default rule
 * type: they find the existing relation rows, delete them, then save one new row per given id. The
 * save, find and delete methods call repository methods through ReflectUtil and wrap either the
 * result or the caught exception in a ReturnObj. The deletes remove an entity's relation rows
 * before the entity itself, and login hands off to UserService.
 */
package com.lanrelio.frame.console.service.impl;

import com.lanrelio.frame.console.model.vo.LoginInfo;
import com.lanrelio.frame.console.service.SimpleConsoleService;
import com.lanrelio.frame.console.service.UserService;
import com.lanrelio.frame.core.dao.RelationDao;
import com.lanrelio.frame.core.model.bo.Relation;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.utils.ReflectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service("simpleConsoleService")
public class SimpleConsoleServiceImpl<T, ID extends Serializable>
    implements SimpleConsoleService<T, ID>{

  private final Logger logger = LoggerFactory.getLogger(this.getClass());
  @Resource
  private RelationDao relationDao;
  @Resource
  private UserService userService;
  
  @Override
  public void bindOrgan(Integer id, Integer[] orgIdArr) throws Exception {

    // 先删除原有的用户机构
    HashMap<String, String> hm = new HashMap<String, String>();
    // Filter keys name relation columns and every value is a string; the organ is the parent side
    // and the user the child.
    hm.put("ntype", "user");
    hm.put("nid", id.toString());
    hm.put("ptype", "organ");
    hm.put("ruleTypeId", String.valueOf(default_rule_type_id));
    List<Relation> rs = relationDao.findAll(hm, null);
    // 先删除所有的关联对象
    relationDao.deleteInBatch(rs);

    // A null or empty array still deletes the old links, leaving the user with none.
    if (orgIdArr != null && orgIdArr.length > 0) {
      for (Integer orgid : orgIdArr) {
        Relation r = new Relation("organ", orgid, "user", id,
            default_rule_type_id);
        relationDao.save(r);
      }
    }

  }

  @Override
  public void bindResource(Integer id, Integer[] resourceIdArr) throws Exception {
    // 先删除原有的用户资源
    HashMap<String, String> hm = new HashMap<String, String>();
    // Here the user is the parent and the resource the child, the reverse of the organ and role
    // links.
    hm.put("ptype", "user");
    hm.put("pid", id.toString());
    hm.put("ntype", "resource");
    hm.put("ruleTypeId", String.valueOf(default_rule_type_id));
    List<Relation> rs = relationDao.findAll(hm, null);
    // 先删除所有的关联对象
    relationDao.deleteInBatch(rs);

    if (resourceIdArr != null && resourceIdArr.length > 0) {
      for (Integer resourceId : resourceIdArr) {
        Relation r = new Relation("user", id, "resource", resourceId,
            default_rule_type_id);
        relationDao.save(r);
      }
    }
  }
  
  @Override
  public void bindRole(Integer id, Integer[] roleIdArr) throws Exception {
    // 先删除原有的用户角色
    HashMap<String, String> hm = new HashMap<String, String>();
    // Same replace pattern as bindOrgan, with role as the parent type.
    hm.put("ntype", "user");
    hm.put("nid", id.toString());
    hm.put("ptype", "role");
    hm.put("ruleTypeId", String.valueOf(default_rule_type_id));
    List<Relation> rs = relationDao.findAll(hm, null);
    // 先删除所有的关联对象
    relationDao.deleteInBatch(rs);

    if (roleIdArr != null && roleIdArr.length > 0) {
      for (Integer roleid : roleIdArr) {
        Relation r = new Relation("role", roleid, "user", id,
            default_rule_type_id);
        relationDao.save(r);
      }
    }
  }

  @Override
  public ReturnObj<T> saveObj(T clazz) {

    Object saveObj;
    try {
      // Invokes save(Object) on the runtime class of the argument, passing the argument itself;
      // the result is cast unchecked to T, and any exception is returned inside the ReturnObj.
      saveObj = ReflectUtil.executeMethod(clazz.getClass(), "save",
          new Class<?>[]{Object.class}, new Object[]{clazz});

      return new ReturnObj<T>((T) saveObj);
    } catch (Exception e) {
      return new ReturnObj<T>(e);
    }


  }

  @Override
  public ReturnObj<List<T>> saveObjs(List<T> list, T  clazz) {
    Object saveObjs;
    try {
      // The class comes from the sample object clazz, and the whole list is passed to
      // save(Iterable).
      saveObjs = ReflectUtil.executeMethod(clazz.getClass(), "save",
          new Class<?>[]{Iterable.class}, new Object[]{list});
      return new ReturnObj<List<T>>((List<T>) saveObjs);
    } catch (Exception e) {
      return new ReturnObj<List<T>>(e);
    }

  }

  @Override
  public ReturnObj<List<T>> findByIds(Class<?> clazz, List<ID> idArr){

    try {
      List<T> obj = 
          (List<T>) ReflectUtil.executeMethod(clazz, "findByIds",
          new Class<?>[]{Iterable.class}, new Object[]{idArr});

      return new ReturnObj<List<T>>(obj);
    } catch (Exception e) {
      return new ReturnObj<List<T>>(e);
    }

  }


  @Override
  public ReturnObj<Integer> deleteById(Class<?> clazz,ID id, Integer ruleTypeId) {
    // Relation type names are derived from the class name, e.g. Role becomes role.
    String entityName = StringUtils.uncapitalize(clazz.getSimpleName());
    //先删除关联表中的信息，在删除本信息
    try {
      List<Integer> idList = new ArrayList<Integer>();
      // The id is cast to Integer, so any other ID type throws here and comes back as a ReturnObj
      // holding the exception.
      idList.add((Integer) id);
      List<Relation> nextRs = relationDao.findNext(ruleTypeId, entityName, idList);
      List<Relation> previousRs = relationDao.findPrevious(ruleTypeId, entityName, idList);
      // Rows from findNext and findPrevious are merged into nextRs and deleted in one batch before
      // the entity itself is deleted.
      nextRs.addAll(previousRs);
      relationDao.deleteInBatch(nextRs);
      
      ReflectUtil.executeMethod(clazz, "delete", new Class<?>[]{Serializable.class}, 
            new Object[]{id});
      
      return new ReturnObj<Integer>(true);
    }catch(Exception e){
      return new ReturnObj<Integer>(e);
    }
  }


  @Override
  public ReturnObj<Integer> deleteByIds(Class<?> clazz,List<ID> ids, Integer ruleTypeId) {
    String entityName = StringUtils.uncapitalize(clazz.getSimpleName());
    //先删除关联表中的信息，在删除本信息

    try{
      List<Relation> nextRs = relationDao.findNext(ruleTypeId, entityName, ids);
      List<Relation> previousRs = relationDao.findPrevious(ruleTypeId, entityName, ids);
      nextRs.addAll(previousRs);
      relationDao.deleteInBatch(nextRs);
      
      // Relation rows are already deleted when this lookup runs; if it returns no data, only its
      // info is passed back and no entity is deleted.
      ReturnObj<List<T>> rsObj = findByIds(clazz,ids);
      if (rsObj.getData() == null){
        ReturnObj<Integer> ro = new ReturnObj<Integer>();
        ro.setInfo(rsObj.getInfo());
        return ro;
      }else{
        ReflectUtil.executeMethod(clazz, "deleteInBatch", 
            new Class<?>[]{Iterable.class}, new Object[]{rsObj.getData()});
        return new ReturnObj<Integer>(true);
      }
      
    }catch(Exception e){
      return new ReturnObj<Integer>(e);
    }
  }

  @Override
  public ReturnObj<LoginInfo> login(String loginName, String password) {
    // Always uses the default rule type.
    return userService.login(loginName,password,default_rule_type_id);
  }

  

}
