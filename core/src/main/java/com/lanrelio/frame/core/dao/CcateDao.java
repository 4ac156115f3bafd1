/*
 * Repository of Ccate with Integer ids, with a derived lookup by type.
 */
package com.lanrelio.frame.core.dao;

import com.lanrelio.frame.core.model.bo.Ccate;

public interface CcateDao extends GenericRepository<Ccate, Integer> {

    Ccate findByType(String type);
}
