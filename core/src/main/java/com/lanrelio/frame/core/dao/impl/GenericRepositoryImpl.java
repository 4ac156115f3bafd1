/*
 * Runs queries by hand through the EntityManager. Positional HQL values are converted to each
 * field's type before binding. Named parameters and native SQL are bound as given. Every query
 * path ends in limit. Paged methods count first, build a PageInfo from the total, and then fetch
 * only that page's rows. The class is read-only in transactions, and only the removal methods open
 * writing transactions. Those methods require T to implement IRemovedModel.
 */
package com.lanrelio.frame.core.dao.impl;

import com.lanrelio.frame.core.dao.GenericRepository;
import com.lanrelio.frame.core.model.IRemovedModel;
import com.lanrelio.frame.core.model.vo.PageInfo;
import com.lanrelio.frame.core.model.vo.PlaceholderParam;
import com.lanrelio.frame.core.model.vo.SimplePage;
import com.lanrelio.frame.core.model.vo.SingleHqlElement;
import com.lanrelio.frame.core.model.vo.SingleQueryParams;
import com.lanrelio.frame.core.model.vo.TableInfo;
import com.lanrelio.frame.core.service.SingleHqlBuilderService;
import com.lanrelio.frame.core.utils.JacksonMapper;
import com.lanrelio.frame.core.utils.SqlBuilderUtil;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.hibernate.Session;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.transaction.annotation.Transactional;

/**
 * 通用Repository的实现, the base class of every DAO. HQL comes as a SingleHqlElement (from
 * "from" on, "?" marks bound from its parameter list), from condition maps through the single HQL
 * builder, or as a statement with named parameters; the WithSql methods take native SQL. Logical
 * removal sets removed to 1.
 */
@Transactional(readOnly = true)
public class GenericRepositoryImpl<T, ID extends Serializable> extends SimpleJpaRepository<T, ID> implements GenericRepository<T, ID> {

    /**
     * The same EntityManager given to the superclass, kept for the hand-built queries and for the
     * JDBC metadata call.
     */
    private final EntityManager em;

    public GenericRepositoryImpl(JpaEntityInformation<T, ?> entityInformation, EntityManager em) {
        super(entityInformation, em);
        this.em = em;
    }

    @Override
    public T findById(ID id) {
        // Spring Data's findOne gives null for an unknown id instead of throwing.
        return findOne(id);
    }

    @Override
    public List<T> findAllExist() {
        // The condition-map path with no conditions and no order, so only what the single HQL
        // builder adds by default filters the rows.
        return findAll(new HashMap<String, String>(), null);
    }

    @Override
    public T findExistOne() {
        // rowNum 0 and rowSize 1 fetch at most one row; an empty result gives null.
        List<T> rs = findAll(new HashMap<String, String>(), null, 0, 1);
        return rs.isEmpty() ? null : rs.get(0);
    }

    @Override
    public List<T> findByIds(Iterable<ID> ids) {
        return findAll(ids);
    }

    /**
     * The cast fails with ClassCastException if T does not implement IRemovedModel. The row is
     * only marked and saved, never deleted, and the answer is 1 for each entity.
     */
    @Override
    @Transactional
    public Integer remove(T var) {
        ((IRemovedModel) var).setRemoved(1);
        save(var);
        return 1;
    }

    @Override
    @Transactional
    public Integer remove(Iterable<T> var) {
        int count = 0;
        for (T t : var) {
            // Each entity adds 1, so the total equals the number of entities passed in.
            count += remove(t);
        }
        return count;
    }

    @Override
    @Transactional
    public Integer removeById(ID id) {
        T t = findOne(id);
        // An unknown id gives 0 instead of an exception.
        return t == null ? 0 : remove(t);
    }

    @Override
    @Transactional
    public Integer removeByIds(Iterable<ID> ids) {
        // findAll(ids) returns only the ids that exist, so the count covers those found.
        return remove(findAll(ids));
    }

    /**
     * Counts without the order part, which a count cannot take.
     */
    @Override
    public Long count(SingleHqlElement hql) {
        // split takes a regular expression, and everything before the first order part is kept.
        // For example, "from User where ... order by name" becomes "from User where ...". The same
        // parameter list is then bound to this shorter statement.
        String countHql = hql.getHql().split(SingleHqlBuilderService.SqlComponent.ORDER.componentExpress())[0];
        return (Long) bind(em.createQuery("select count(*)" + countHql), hql.getParamList()).getSingleResult();
    }

    @Override
    public List<T> findAll(SingleHqlElement hql) {
        return findAll(hql, null, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<T> findAll(SingleHqlElement hql, Integer rowNum, Integer rowSize) {
        // The HQL's placeholders are bound in list order before any row limit is applied.
        return limit(bind(em.createQuery(hql.getHql()), hql.getParamList()), rowNum, rowSize).getResultList();
    }

    @Override
    public SimplePage<T> findByPage(SingleHqlElement hql, Integer pageNum, Integer pageSize) {
        // The total is counted before the fetch so the page's start record and size come from
        // PageInfo. In SingleCrudApiTest, page 1 of size 1 over two matches gives one row and
        // totalRecord 2.
        PageInfo pageInfo = pageInfo(count(hql), pageNum, pageSize);
        return new SimplePage<T>(pageInfo, findAll(hql, pageInfo.getStartRecord(), pageInfo.getPageSize()));
    }

    @Override
    public Long count(HashMap<String, String> conditions) {
        // The builder turns the map into a SingleHqlElement; no order is passed, which suits a
        // count.
        return count(buildHql(conditions, null));
    }

    @Override
    public List<T> findAll(HashMap<String, String> conditions, LinkedHashMap<String, String> orderMap) {
        return findAll(buildHql(conditions, orderMap));
    }

    @Override
    public List<T> findAll(HashMap<String, String> conditions, LinkedHashMap<String, String> orderMap, Integer rowNum, Integer rowSize) {
        // rowNum and rowSize go through limit, so a null or non-positive rowSize returns every
        // match.
        return findAll(buildHql(conditions, orderMap), rowNum, rowSize);
    }

    @Override
    public SimplePage<T> findByPage(HashMap<String, String> conditions, LinkedHashMap<String, String> orderMap, Integer pageNum, Integer pageSize) {
        return findByPage(buildHql(conditions, orderMap), pageNum, pageSize);
    }

    /**
     * hql starts at "from".
     */
    @Override
    public Long count(String hql, HashMap<String, Object> params) {
        // Unlike count(SingleHqlElement), this adds the space itself. The result goes through
        // Number because the provider's count type is not fixed.
        return ((Number) bind(em.createQuery("select count(*) " + hql), params).getSingleResult()).longValue();
    }

    @Override
    public List<T> findAll(String hql, HashMap<String, Object> params) {
        return findAll(hql, params, null, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<T> findAll(String hql, HashMap<String, Object> params, Integer rowNum, Integer rowSize) {
        // Parameters are bound by name, unlike the positional SingleHqlElement path.
        return limit(bind(em.createQuery(hql), params), rowNum, rowSize).getResultList();
    }

    @Override
    public SimplePage<T> findByPage(String hql, HashMap<String, Object> params, Integer pageNum, Integer pageSize) {
        PageInfo pageInfo = pageInfo(count(hql, params), pageNum, pageSize);
        return new SimplePage<T>(pageInfo, findAll(hql, params, pageInfo.getStartRecord(), pageInfo.getPageSize()));
    }

    @Override
    public Long countWithSql(String sql, HashMap<String, Object> params) {
        // The statement is wrapped as a subquery, so its rows are counted whatever its select list
        // is.
        return ((Number) bind(em.createNativeQuery("select count(*) from (" + sql + ")"), params).getSingleResult()).longValue();
    }

    @Override
    public List<T> findAllWithSql(String sql, HashMap<String, Object> params) {
        return findAllWithSql(sql, params, null, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<T> findAllWithSql(String nativeSql, HashMap<String, Object> params, Integer rowNum, Integer rowSize) {
        // Rows are mapped onto the domain class, so the SQL must return that entity's columns.
        return limit(bind(em.createNativeQuery(nativeSql, getDomainClass()), params), rowNum, rowSize).getResultList();
    }

    @Override
    public SimplePage<T> findByPageWithSql(String nativeSql, HashMap<String, Object> params, Integer pageNum, Integer pageSize) {
        // Same count-then-fetch order as the HQL paging, over native SQL.
        PageInfo pageInfo = pageInfo(countWithSql(nativeSql, params), pageNum, pageSize);
        return new SimplePage<T>(pageInfo, findAllWithSql(nativeSql, params, pageInfo.getStartRecord(), pageInfo.getPageSize()));
    }

    /**
     * The first column of the first row as a string; null for none.
     */
    @Override
    @SuppressWarnings("unchecked")
    public String getSingleResultBySql(String sql, HashMap<String, Object> params) {
        // At most one row is fetched. A row with several columns arrives as Object[] and only its
        // first element is used: for "select name, id ...", the name of the first row. A null
        // value gives null.
        List<Object> rs = bind(em.createNativeQuery(sql), params).setMaxResults(1).getResultList();
        if (rs.isEmpty() || rs.get(0) == null) {
            return null;
        }
        Object first = rs.get(0) instanceof Object[] ? ((Object[]) rs.get(0))[0] : rs.get(0);
        return first == null ? null : first.toString();
    }

    /**
     * The columns of the statement's result, read from its metadata without running it.
     */
    @Override
    public List<TableInfo> findTableInfoWithSql(String sql) {
        // doReturningWork hands over the JDBC connection. Preparing the statement and reading its
        // metadata gives the columns without executing it. The try block closes the statement. The
        // column label is used, so aliases in the SQL show through.
        return em.unwrap(Session.class).doReturningWork(connection -> {
            List<TableInfo> tableInfos = new ArrayList<TableInfo>();
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ResultSetMetaData metaData = ps.getMetaData();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    tableInfos.add(new TableInfo(metaData.getColumnLabel(i), metaData.getColumnTypeName(i)));
                }
            }
            return tableInfos;
        });
    }

    /**
     * Any failure of the builder is rethrown as an unchecked IllegalArgumentException, so the
     * public finders declare no checked exceptions.
     */
    private SingleHqlElement buildHql(HashMap<String, String> conditions, LinkedHashMap<String, String> orderMap) {
        SingleQueryParams sqp = new SingleQueryParams(getDomainClass());
        sqp.setData(conditions);
        sqp.setSort(orderMap);
        try {
            return SqlBuilderUtil.getSingleHqlBuilder().buildSingleHql(sqp);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private Query bind(Query query, List<PlaceholderParam> paramList) {
        // JPA positional parameters start at 1, hence i + 1. Each value is converted by
        // JacksonMapper to the field type recorded with it before binding.
        for (int i = 0; i < paramList.size(); i++) {
            PlaceholderParam pp = paramList.get(i);
            query.setParameter(i + 1, JacksonMapper.convert(pp.getFieldValue(), pp.getFieldType()));
        }
        return query;
    }

    private Query bind(Query query, HashMap<String, Object> params) {
        // A null map binds nothing, which suits statements without parameters.
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                query.setParameter(param.getKey(), param.getValue());
            }
        }
        return query;
    }

    /**
     * Limits only when rowSize is above 0.
     */
    private Query limit(Query query, Integer rowNum, Integer rowSize) {
        // A null or non-positive rowSize returns every row, and rowNum is then ignored. Otherwise
        // a null rowNum counts as 0. For example, (1, 5) skips one row and returns at most five.
        if (rowSize != null && rowSize > 0) {
            query.setFirstResult(rowNum == null ? 0 : rowNum).setMaxResults(rowSize);
        }
        return query;
    }

    private PageInfo pageInfo(Long total, Integer pageNum, Integer pageSize) {
        // refresh must run after the constructor, because callers read the start record and page
        // size only after the page number has been applied to the known total.
        PageInfo pageInfo = new PageInfo(total.intValue(), pageSize);
        pageInfo.refresh(pageNum);
        return pageInfo;
    }
}
