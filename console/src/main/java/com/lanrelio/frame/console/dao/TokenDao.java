/*
 * Repository for Token entities with Long ids, adding no queries of its own.
 */
package com.lanrelio.frame.console.dao;

import com.lanrelio.frame.console.model.bo.Token;
import com.lanrelio.frame.core.dao.GenericRepository;

public interface TokenDao extends GenericRepository<Token, Long>{

}
