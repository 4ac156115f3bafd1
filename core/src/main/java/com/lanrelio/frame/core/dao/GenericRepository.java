/*
 * Shared repository contract that adds custom lookups to Spring Data JPA's CRUD and Specification
 * support. Queries come in four input styles: a SingleHqlElement, condition and order maps, HQL
 * with named parameters, and SQL strings. Each style offers a count, a findAll with an optional
 * row window and a findByPage that returns a SimplePage.
 */
package com.lanrelio.frame.core.dao;

import com.lanrelio.frame.core.model.vo.SimplePage;
import com.lanrelio.frame.core.model.vo.SingleHqlElement;
import com.lanrelio.frame.core.model.vo.TableInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface GenericRepository<T, ID extends Serializable> extends JpaRepository<T, ID>, JpaSpecificationExecutor<T> {

    T findById(ID id);

    List<T> findAllExist();

    T findExistOne();

    List<T> findByIds(Iterable<ID> ids);

    Integer remove(T var);

    Integer remove(Iterable<T> var);

    Integer removeById(ID id);

    Integer removeByIds(Iterable<ID> ids);

    Long count(SingleHqlElement hql);

    List<T> findAll(SingleHqlElement hql);

    /**
     * rowNum and rowSize bound a row window, while findByPage takes a page number and a page size.
     */
    List<T> findAll(SingleHqlElement hql, Integer rowNum, Integer rowSize);

    SimplePage<T> findByPage(SingleHqlElement hql, Integer pageNum, Integer pageSize);

    Long count(HashMap<String, String> conditions);

    /**
     * orderMap is a LinkedHashMap, so its sort keys keep the order in which they were put in.
     */
    List<T> findAll(HashMap<String, String> conditions, LinkedHashMap<String, String> orderMap);

    List<T> findAll(HashMap<String, String> conditions, LinkedHashMap<String, String> orderMap, Integer rowNum, Integer rowSize);

    SimplePage<T> findByPage(HashMap<String, String> conditions, LinkedHashMap<String, String> orderMap, Integer pageNum, Integer pageSize);

    Long count(String hql, HashMap<String, Object> params);

    List<T> findAll(String hql, HashMap<String, Object> params);

    List<T> findAll(String hql, HashMap<String, Object> params, Integer rowNum, Integer rowSize);

    SimplePage<T> findByPage(String hql, HashMap<String, Object> params, Integer pageNum, Integer pageSize);

    /**
     * These variants take SQL rather than HQL; the paged and windowed ones name that parameter
     * nativeSql.
     */
    Long countWithSql(String sql, HashMap<String, Object> params);

    List<T> findAllWithSql(String sql, HashMap<String, Object> params);

    List<T> findAllWithSql(String nativeSql, HashMap<String, Object> params, Integer rowNum, Integer rowSize);

    SimplePage<T> findByPageWithSql(String nativeSql, HashMap<String, Object> params, Integer pageNum, Integer pageSize);

    String getSingleResultBySql(String sql, HashMap<String, Object> params);

    List<TableInfo> findTableInfoWithSql(String sql);


}
