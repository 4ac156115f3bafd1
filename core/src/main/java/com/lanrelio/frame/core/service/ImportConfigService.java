/*
 * Declares lookups of import configurations by entity name and type, and saving of one import log
 * record.
 */
package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.bo.ImportConfig;
import com.lanrelio.frame.core.model.bo.ImportConfigLog;

import java.util.List;

/**
 * 说明:导入配置service
 */
public interface ImportConfigService {
	List<ImportConfig> findByEntityAndType(String entityName, String type);

	ImportConfigLog saveLog(ImportConfigLog log);
}
