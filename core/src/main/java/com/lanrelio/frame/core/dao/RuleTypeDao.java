/*
 * Repository for RuleType that adds a lookup by name, skipping rows whose removed flag is nonzero.
 */
package com.lanrelio.frame.core.dao;

import com.lanrelio.frame.core.model.bo.RuleType;

import org.springframework.data.jpa.repository.Query;

public interface RuleTypeDao extends GenericRepository<RuleType, Integer> {

    @Query(value="select r from RuleType r where r.removed=0 and r.name=?" )
    RuleType findByName(String ruleTypeName);
}
