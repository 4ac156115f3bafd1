/*
 * Gives the joined-query logic of AbstractMultiDaoImpl the EntityManager of the defaultJpa
 * persistence unit and registers it as the bean multiDao.
 */
package com.lanrelio.frame.core.dao.impl;

import com.lanrelio.frame.core.dao.MultiDao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;

@Repository("multiDao")
public class MultiDaoImpl extends AbstractMultiDaoImpl implements MultiDao {

    @PersistenceContext(unitName = "defaultJpa")
    private EntityManager em;

    @Override
    public EntityManager getEntityManager() {
        return em;
    }
}
