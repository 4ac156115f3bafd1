/*
 * Contract for joined queries over several tables described by a MultiQuerySqlElement, implemented
 * by MultiDaoImpl through AbstractMultiDaoImpl.
 */
package com.lanrelio.frame.core.dao;

import com.lanrelio.frame.core.model.vo.MultiQuerySqlElement;
import com.lanrelio.frame.core.model.vo.SimplePage;

import java.util.HashMap;
import java.util.List;

/**
 * 多表联合关联查询统一Dao
 *
 */
public interface MultiDao {

    /**
     * Each lookup returns rows either as column maps or converted to a given result class, either
     * paged or as a row window.
     */
    SimplePage<HashMap<String, Object>> findByPage(MultiQuerySqlElement se, Integer pageNum, Integer pageSize) throws Exception;

    <T> SimplePage<T> findByPage(MultiQuerySqlElement se, Integer pageNum, Integer pageSize, Class<T> resultClass) throws Exception;

    List<HashMap<String, Object>> findAll(MultiQuerySqlElement se, Integer rowNum, Integer rowSize) throws Exception;

    <T> List<T> findAll(MultiQuerySqlElement se, Integer rowNum, Integer rowSize, Class<T> resultClass) throws Exception;

}
