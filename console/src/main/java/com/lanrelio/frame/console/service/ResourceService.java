/*
 * Contract for attaching resource details to each Permission in a list and returning that list.
 */
package com.lanrelio.frame.console.service;

import com.lanrelio.frame.console.model.vo.Permission;

import java.util.List;

public interface ResourceService {

  /**
   * remark:将资源信息绑定到permission上
   * @param permissions
   * @return List<Permission>
   */
  List<Permission> bindResourceInfo2Permission(List<Permission> permissions);
  
}
