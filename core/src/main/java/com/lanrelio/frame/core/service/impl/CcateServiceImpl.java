/*
 * Looks up a Ccate by its type through the injected CcateDao inside a read-only Spring
 * transaction, and returns whatever the DAO returns.
 */
package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.dao.CcateDao;
import com.lanrelio.frame.core.model.bo.Ccate;
import com.lanrelio.frame.core.service.CcateService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("ccateService")
public class CcateServiceImpl implements CcateService {
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Resource
	private CcateDao ccateDao;

	@Transactional(readOnly = true)
	@Override
	public Ccate findByType(String type) {
		return ccateDao.findByType(type);
	}

}
