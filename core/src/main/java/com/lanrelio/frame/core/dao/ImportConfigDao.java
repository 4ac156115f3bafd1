/*
 * Repository of ImportConfig with Integer ids and no queries of its own.
 */
package com.lanrelio.frame.core.dao;

import com.lanrelio.frame.core.model.bo.ImportConfig;

public interface ImportConfigDao extends GenericRepository<ImportConfig, Integer> {

}
