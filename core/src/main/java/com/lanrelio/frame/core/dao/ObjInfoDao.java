package com.lanrelio.frame.core.dao;

import com.lanrelio.frame.core.model.bo.ObjInfo;

import org.springframework.data.jpa.repository.Query;

/**
 * Lookups by type ignore removed rows, so a removed entry of the same type does not clash.
 */
public interface ObjInfoDao extends GenericRepository<ObjInfo, Integer> {

    /**
     * Only an ObjInfo that is not removed matches.
     */
    @Query("select o from ObjInfo o where o.removed = 0 and o.type = ?1")
    ObjInfo findByType(String type);
}
