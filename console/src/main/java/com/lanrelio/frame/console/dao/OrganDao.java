/*
 * Spring Data repository for Organ entities with Integer ids; findByName returns every Organ with
 * exactly that name whose removed flag is 0.
 */
package com.lanrelio.frame.console.dao;

import com.lanrelio.frame.console.model.bo.Organ;
import com.lanrelio.frame.core.dao.GenericRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface OrganDao extends GenericRepository<Organ,Integer>{

	@Query("select a from Organ a where a.removed = 0 and a.name =?")
	public List<Organ> findByName(String name);


	
}
