package com.lanrelio.frame.core.dao;

import com.lanrelio.frame.core.model.bo.Relation;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

/**
 * Walks go one level at a time for a whole batch of ids. ruleTypeId keeps the graphs of different
 * rule types apart.
 */
public interface RelationDao extends GenericRepository<Relation, Integer> {

    /**
     * Relations under the rule type whose parent is one of the given objects of that type.
     */
    @Query("select r from Relation r where r.ruleTypeId = ?1 and r.ptype = ?2 and r.pid in ?3")
    List<Relation> findNext(Integer ruleTypeId, String ptype, List<?> pids);

    /**
     * Relations under the rule type whose child is one of the given objects of that type.
     */
    @Query("select r from Relation r where r.ruleTypeId = ?1 and r.ntype = ?2 and r.nid in ?3")
    List<Relation> findPrevious(Integer ruleTypeId, String ntype, List<?> nids);
}
