/*
 * Repository for Privilege entities; PrivilegeServiceImpl batch-loads them by id.
 */
package com.lanrelio.frame.console.dao;

import com.lanrelio.frame.console.model.bo.Privilege;
import com.lanrelio.frame.core.dao.GenericRepository;

public interface PrivilegeDao extends GenericRepository<Privilege, Integer> {

}
