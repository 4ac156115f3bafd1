/*
 * Declares a lookup of a single Ccate record by its type.
 */
package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.bo.Ccate;

public interface CcateService {
	Ccate findByType(String type);
}
