/*
 * Repository for User entities with three JPQL lookups. Each one matches only rows whose removed
 * flag is 0 and returns a list, so callers must handle zero matches or several.
 */
package com.lanrelio.frame.console.dao;

import com.lanrelio.frame.console.model.bo.User;
import com.lanrelio.frame.core.dao.GenericRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface UserDao extends GenericRepository<User, Integer> {

	@Query("select a from User a where a.removed = 0 and a.loginName = ?1")
	public List<User> findByLoginName(String loginName);

	@Query("select a from User a where a.removed = 0 and a.name = ?1")
	public List<User> findByName(String name);

	@Query("select a from User a where a.removed = 0 and a.loginName = ?1 and a.password = ?2")
	public List<User> findByLoginNameAndPassword(String loginName, String password);
}
