/*
 * Looks up rule types through RuleTypeDao, with findExistOne falling back to the DAO's
 * findExistOne when no name is given or no type has that name.
 */
package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.dao.RuleTypeDao;
import com.lanrelio.frame.core.model.bo.RuleType;
import com.lanrelio.frame.core.service.RuleTypeService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * serviceImpl : RuleTypeServiceImpl
 * 
 */
@Service("ruleTypeService")
public class RuleTypeServiceImpl implements RuleTypeService {

    @Resource
    private RuleTypeDao ruleTypeDao;

    @Override
    public RuleType findById(Integer id) {
        return ruleTypeDao.findById(id);
    }

    @Override
    public RuleType findByName(String name) {
        return ruleTypeDao.findByName(name);
    }

    @Override
    public RuleType findExistOne(String name) {
        // Null and empty names skip the name lookup entirely, and a non-empty name that matches
        // nothing gets the same fallback result.
        if (name != null && !name.equals("")) {
            RuleType rt = this.ruleTypeDao.findByName(name);
            if (rt == null) {
                rt = this.ruleTypeDao.findExistOne();
            }
            return rt;
        } else {
            return this.ruleTypeDao.findExistOne();
        }
    }

}
