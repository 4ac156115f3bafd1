/*
 * Builds permission entries (privilege id, resource id, level) by walking relation rows fetched
 * from RelationService. The child lookups rebuild, row by row, the path from the start node in a
 * stack-like list and emit a Permission for each row ending at a resource, levelled by its nearest
 * privilege ancestor. The parent lookup builds upward paths the same way and runs a child lookup
 * from each linked ancestor. Results are appended to the caller's list, which is also returned.
 */
package com.lanrelio.frame.console.service.impl;

import com.lanrelio.frame.console.model.vo.Permission;
import com.lanrelio.frame.console.service.PermissionService;
import com.lanrelio.frame.core.model.bo.Relation;
import com.lanrelio.frame.core.service.RelationService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("permissionService")
public class PermissionServiceImpl implements PermissionService {

  private final Logger logger = LoggerFactory.getLogger(this.getClass());
  @Resource
  private RelationService relationService;

  
  
  /**
   * 获取所有下级的权限列表
   */
  @Override
  public List<Permission> findAllChildPermission(Integer ruleTypeId,String type, Integer id, Integer lv,
      List<Permission> permissions,List<String> objFilter) {
    for (Permission pe: permissions){
      logger.debug("id:"+pe.getResourceId()+",peId:"+pe.getPrivilegeId()+",lv:"+pe.getLevel());
    }
    logger.debug("------------"+type+":"+id+":"+lv+"--------------");

    // The linking below expects these rows to reach past direct children, with each row coming
    // after its parent's row.
    List<Relation> nextRelations = 
        relationService.findAllChildRelation(id, type, ruleTypeId);
    if (nextRelations!=null && nextRelations.size()>0) {
      // Path from the start node to the current row, pushed and popped by
      // addRelation2ChildRelationList.
      List<Relation> childRelationList = new ArrayList<Relation>();
      // Set at each direct child of the start node and kept for the rows after it, so a child
      // whose ntype is not in objFilter hides its whole subtree; a null objFilter leaves it false.
      boolean isIgnore = false;
      for (Relation nr : nextRelations) {
        //加入过滤
        //逻辑如下：
        //判断当前rel的ptype+pid是否和输入参数type,id一致
        //然后判断ntype是否存在filterList之中
        //如果不存在，则跳过此nr及其下级
        //如果存在，则继续处理
        if (nr.getPtype().equals(type) &&nr.getPid().equals(id)
            && objFilter!=null){
          if (objFilter.indexOf(nr.getNtype())<0){
            isIgnore = true;
          }else{
            isIgnore = false;
          }
        }
        // Ignored rows skip the path update too; other linked rows are pushed whatever their type,
        // but only those ending at a resource yield a Permission.
        if (!isIgnore &&  
            (addRelation2ChildRelationList(type, id, nr, childRelationList)
            && nr.getNtype().equals("resource"))){
          //计算对应的层级，resource默认是上一层级的权限级别一致
          Integer peId = 0;
          Integer currentLv = 0;
          // The nearest privilege ancestor gives the privilege id and offset i: path [role 5 →
          // privilege 3, privilege 3 → resource 9] stops at i = 1, so privilegeId is 3 and level
          // is lv + 1.
          for (int i = childRelationList.size()-1;i>=0;i--){
            Relation linkedRelation =  childRelationList.get(i);
            if (linkedRelation.getPtype().equals("privilege")){
              peId = linkedRelation.getPid();
              currentLv = i;
              break;
            }
          }
          // Without a privilege ancestor, privilegeId stays 0 and the level is i + 1 from the
          // nearest row whose parent is not a resource: path [user 2 → resource 9] gives lv + 1,
          // and a path whose parents are all resources gives lv.
          if (peId == 0){
            //如果上级不存在privilege，则按最近的非resource上级计算层级
            for (int i = childRelationList.size()-1;i>=0;i--){
              Relation linkedRelation =  childRelationList.get(i);
              if (!linkedRelation.getPtype().equals("resource")){
                peId = 0;
                currentLv = i + 1;
                break;
              }
            }
            
          }
          Permission pe = new Permission();
          pe.setPrivilegeId(peId);
          pe.setResourceId(nr.getNid());
          pe.setLevel(currentLv + lv);
          permissions.add(pe);
        }
      }
    }
    return permissions;
  }

  /**
   * Same walk and level rule as findAllChildPermission, but objFilter goes to the relation query
   * and nothing is skipped here.
   */
  @Override
  public List<Permission> findAllChildPermissionByNextTypes(Integer ruleTypeId, String type,
      Integer id, Integer lv, List<Permission> permissions, List<String> objFilter) {
    for (Permission pe: permissions){
      logger.debug("id"+pe.getResourceId()+",peId:"+pe.getPrivilegeId()+",lv:"+pe.getLevel());
    }
    logger.debug("------------"+type+":"+id+":"+lv+"--------------");

    List<Relation> nextRelations = 
        relationService.findAllChildRelationByNextTypes(id, type, ruleTypeId, objFilter);
    if (nextRelations!=null && nextRelations.size()>0) {
      List<Relation> childRelationList = new ArrayList<Relation>();
      for (Relation nr : nextRelations) {
        if ( (addRelation2ChildRelationList(type, id, nr, childRelationList)
            && nr.getNtype().equals("resource"))){
          //计算对应的层级，resource默认是上一层级的权限级别一致
          Integer peId = 0;
          Integer currentLv = 0;
          for (int i = childRelationList.size()-1;i>=0;i--){
            Relation linkedRelation =  childRelationList.get(i);
            if (linkedRelation.getPtype().equals("privilege")){
              peId = linkedRelation.getPid();
              currentLv = i;
              break;
            }
          }
          if (peId == 0){
            //如果上级不存在privilege，则按最近的非resource上级计算层级
            for (int i = childRelationList.size()-1;i>=0;i--){
              Relation linkedRelation =  childRelationList.get(i);
              if (!linkedRelation.getPtype().equals("resource")){
                peId = 0;
                currentLv = i + 1;
                break;
              }
            }
            
          }
          Permission pe = new Permission();
          pe.setPrivilegeId(peId);
          pe.setResourceId(nr.getNid());
          pe.setLevel(currentLv + lv);
          permissions.add(pe);
        }
      }
    }
    return permissions;
  }

  
  /**
   * An empty path accepts only a row starting at (pType, id); otherwise the row must start where
   * the last row ends, or the last row is popped and the test retried. Each retry shortens the
   * list, so false always leaves it empty.
   */
  private boolean addRelation2ChildRelationList(String pType, Integer id,
      Relation currentRelation, List<Relation> linkedRelationList) {

    boolean isSuccess = false;
    // 如果为空列表，则直接将此关系加入
    if (linkedRelationList.size() == 0) {
      if (currentRelation.getPtype().equals(pType)
          && currentRelation.getPid().equals(id)) {
        linkedRelationList.add(currentRelation);
        isSuccess = true;
      }
    } else {
      Relation lastLinkedRelation = linkedRelationList
          .get(linkedRelationList.size() - 1);
      //如果和最后一位能够匹配，则直接将此关系新增进入
      if (currentRelation.getPtype().equals(lastLinkedRelation.getNtype())
          && currentRelation.getPid().equals(lastLinkedRelation.getNid())) {
        linkedRelationList.add(currentRelation);
        isSuccess = true;

      } else {
        // 否则，删除最后一位，并且重新匹配
        linkedRelationList.remove(linkedRelationList.size() - 1);
        isSuccess = addRelation2ChildRelationList(pType, id, currentRelation,
            linkedRelationList);
      }

    }
    return isSuccess;
  }



  /**
   * From each linked ancestor, runs findAllChildPermissionByNextTypes with lv set to the upward
   * path length, e.g. 2 for an ancestor two steps up; a resource reached from several ancestors is
   * added once for each.
   */
  @Override
  public List<Permission> findAllParentPermission(Integer ruleTypeId,String nType, Integer nId, Integer lv,
      List<Permission> permissions,List<String> objFilter) {
    
    List<Relation> nextRelations =
        relationService.findAllParentRelation(nId, nType, ruleTypeId);
    if (nextRelations != null && nextRelations.size() > 0) {
      List<Relation> parentRelationList = new ArrayList<Relation>();
      for (Relation nr : nextRelations) {
        if (addRelation2ParentRelationList(nType, nId,
            nr, parentRelationList)) {
          findAllChildPermissionByNextTypes(ruleTypeId, nr.getPtype(), nr.getPid(),
              parentRelationList.size(), permissions, objFilter);
        }
      }
    }
    return permissions;
  }

  
  /**
   * Mirror of addRelation2ChildRelationList for upward paths: the first row must end at (nType,
   * nId), and each later row must end at the last row's parent.
   */
  private boolean addRelation2ParentRelationList(String nType, Integer nId ,Relation currentRelation,
      List<Relation> linkedRelationList) {
    boolean isSuccess = false;
    // 如果为空列表，则直接将此关系加入
    if (linkedRelationList.size() == 0) {
      if (currentRelation.getNtype().equals(nType)
          && currentRelation.getNid().equals(nId)) {
        linkedRelationList.add(currentRelation);
        isSuccess = true;
      }
    } else {
      Relation lastLinkedRelation = linkedRelationList
          .get(linkedRelationList.size() - 1);
      //反向添加，即最后一位的父是当前relation的子
      if (currentRelation.getNtype().equals(lastLinkedRelation.getPtype())
          && currentRelation.getNid().equals(lastLinkedRelation.getPid())) {
        linkedRelationList.add(currentRelation);
        isSuccess = true;
      } else {
        // 重新匹配，在加入
        linkedRelationList.remove(linkedRelationList.size() - 1);
        isSuccess = addRelation2ParentRelationList(nType, nId,
            currentRelation, linkedRelationList);
      }
    }
    return isSuccess;
  }
  
  

}
