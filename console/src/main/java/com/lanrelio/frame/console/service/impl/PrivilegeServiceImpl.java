/*
 * Adds privilege types to permissions with a single batch lookup. It collects every permission's
 * privilegeId, loads those Privilege records with one findByIds call, and appends each record's
 * type to every permission carrying that id. The list passed in is changed in place and returned.
 */
package com.lanrelio.frame.console.service.impl;

import com.lanrelio.frame.console.dao.PrivilegeDao;
import com.lanrelio.frame.console.model.bo.Privilege;
import com.lanrelio.frame.console.model.vo.Permission;
import com.lanrelio.frame.console.service.PrivilegeService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("privilegeService")
public class PrivilegeServiceImpl implements PrivilegeService {

  @Resource
  private PrivilegeDao privilegeDao;

  /**
   * Adds the type of each permission's privilege; a permission without one keeps no type.
   */
  @Override
  public List<Permission> bindPrivilegeType(List<Permission> permissions) {
    List<Integer> ids = new ArrayList<Integer>();
    for (Permission p : permissions) {
      ids.add(p.getPrivilegeId());
    }
    for (Privilege privilege : privilegeDao.findByIds(ids)) {
      for (Permission p : permissions) {
        // Integer equals rather than ==, so ids above the small-value cache still match; the
        // loaded privilege is the receiver, so a null privilegeId matches nothing.
        if (privilege.getId().equals(p.getPrivilegeId())) {
          p.getPrivilegeType().add(privilege.getType());
        }
      }
    }
    return permissions;
  }
}
