/*
 * Repository for Group entities by Integer id, with no extra queries.
 */
package com.lanrelio.frame.console.dao;

import com.lanrelio.frame.console.model.bo.Group;
import com.lanrelio.frame.core.dao.GenericRepository;

public interface GroupDao extends GenericRepository<Group, Integer> {

}
