/*
 * Repository for Codes with Integer ids, using only inherited GenericRepository operations.
 */
package com.lanrelio.frame.core.dao;

import com.lanrelio.frame.core.model.bo.Codes;

public interface CodesDao extends GenericRepository<Codes, Integer> {

}
