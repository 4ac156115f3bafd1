/*
 * Spring Data repository for Role entities with Integer ids; findByName returns Roles with exactly
 * that name and removed 0.
 */
package com.lanrelio.frame.console.dao;

import com.lanrelio.frame.console.model.bo.Role;
import com.lanrelio.frame.core.dao.GenericRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface RoleDao extends GenericRepository<Role,Integer>{

	@Query("select a from Role a where a.removed = 0 and a.name =?")
	public List<Role> findByName(String name);


	
}
