/*
 * Spring Data repository for Resource entities with Integer ids; findByName returns every Resource
 * with exactly that name whose removed flag is 0.
 */
package com.lanrelio.frame.console.dao;

import com.lanrelio.frame.console.model.bo.Resource;
import com.lanrelio.frame.core.dao.GenericRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface ResourceDao extends GenericRepository<Resource,Integer>{

	@Query("select a from Resource a where a.removed = 0 and a.name =?")
	public List<Resource> findByName(String name);


	
}
