package com.lanrelio.frame.core.dao;

import com.lanrelio.frame.core.model.bo.ImportConfigLog;

/**
 *  Dao for ImportConfigLog
 *
 */
public interface ImportConfigLogDao extends GenericRepository<ImportConfigLog, Integer> {


}
