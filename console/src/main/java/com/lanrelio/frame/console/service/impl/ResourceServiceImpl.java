/*
 * Sets resource paths on permissions with a single batch lookup. It gathers every resourceId,
 * loads the matching Resource records with one findByIds call, and sets each record's path on
 * every permission with that id. The list passed in is changed in place and returned.
 */
package com.lanrelio.frame.console.service.impl;

import com.lanrelio.frame.console.dao.ResourceDao;
import com.lanrelio.frame.console.model.vo.Permission;
import com.lanrelio.frame.console.service.ResourceService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("resourceService")
public class ResourceServiceImpl implements ResourceService {

  @Resource
  private ResourceDao resourceDao;

  /**
   * Sets each permission's resource path.
   */
  @Override
  public List<Permission> bindResourceInfo2Permission(List<Permission> permissions) {
    List<Integer> ids = new ArrayList<Integer>();
    for (Permission p : permissions) {
      ids.add(p.getResourceId());
    }
    // Written fully qualified because the imported javax.annotation.Resource annotation takes the
    // short name Resource.
    for (com.lanrelio.frame.console.model.bo.Resource resource : resourceDao.findByIds(ids)) {
      for (Permission p : permissions) {
        if (resource.getId().equals(p.getResourceId())) {
          p.setResourcePath(resource.getPath());
        }
      }
    }
    return permissions;
  }
}
