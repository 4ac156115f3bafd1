/*
 * Contract for filling privilege details into a list of Permission objects, keyed by each one's
 * privilege id.
 */
package com.lanrelio.frame.console.service;

import com.lanrelio.frame.console.model.vo.Permission;

import java.util.List;

public interface PrivilegeService {

  /**
   * remark:根据permission的PrivilegeId值，绑定privilege的信息
   * @param permissions
   * @return List<Permission> 绑定后的列表
   */
  public List<Permission> bindPrivilegeType(List<Permission> permissions);
  
  
  
}
