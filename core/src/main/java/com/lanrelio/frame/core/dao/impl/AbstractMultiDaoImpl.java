package com.lanrelio.frame.core.dao.impl;

import com.lanrelio.frame.core.model.vo.MultiQuerySqlElement;
import com.lanrelio.frame.core.model.vo.PageInfo;
import com.lanrelio.frame.core.model.vo.PlaceholderParam;
import com.lanrelio.frame.core.model.vo.SimplePage;
import com.lanrelio.frame.core.utils.JacksonMapper;
import com.lanrelio.frame.core.utils.QueryResultConvertUtil;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.hibernate.SQLQuery;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

/**
 * 多表联合关联查询  Dao层标准实现
 *
 */
public abstract class AbstractMultiDaoImpl {

    /**
     * Subclasses supply the persistence context that every query here runs against.
     */
    public abstract EntityManager getEntityManager();

    /**
     * 多表联合分页查询
     *
     * @param se      sql param
     * @param pageNum pageNum
     * @param pageSize 页size
     * @return 分页封装数据
     * @throws Exception 异常
     */
    public SimplePage<HashMap<String, Object>> findByPage(MultiQuerySqlElement se, Integer pageNum, Integer pageSize) throws Exception {
        // Wraps the data SQL as a subquery to count its rows, reusing the same positional
        // parameters. The page bounds then come from that total.
        PageInfo pageInfo = getPageInfo("select count(*) from ("+se.getSql()+")", se.getParamList(), pageNum, pageSize);
        List<HashMap<String, Object>> rs = getQueryResult(se, pageInfo.getStartRecord(), pageInfo.getPageSize());
        return new SimplePage<HashMap<String, Object>>(pageInfo, rs);
    }

    /**
     * 多表关联查询
     *
     * @param se      sql param
     * @param pageNum pageNum
     * @param pageSize pageSize
     * @param resultClass 转成multi对象的类型
     * @return 返回DTO对象
     * @throws Exception 异常
     */
    public <T> SimplePage<T> findByPage(MultiQuerySqlElement se, Integer pageNum, Integer pageSize, Class<T> resultClass) throws Exception {
        // Same counting step as the map variant; only the row conversion differs.
        PageInfo pageInfo = getPageInfo("select count(*) from ("+se.getSql()+")", se.getParamList(), pageNum, pageSize);
        List<T> rs = getQueryResult(se, pageInfo.getStartRecord(), pageInfo.getPageSize(), resultClass);
        return new SimplePage<T>(pageInfo, rs);
    }

    /**
     * 多表联合查询
     *
     * @param se sql param
     * @param rowNum rowNum
     * @param rowSize rowSize
     * @return 返回List<HashMap>
     * @throws Exception 异常
     */
    public List<HashMap<String, Object>> findAll(MultiQuerySqlElement se, Integer rowNum, Integer rowSize) throws Exception {
        // A null or zero rowSize means no limit is applied and all rows are returned.
        return getQueryResult(se, rowNum, rowSize);
    }

    /**
     * 多表关联查询
     *
     * @param se          sql param
     * @param rowNum      行Num
     * @param rowSize     行Size
     * @param resultClass DTO类
     * @return List<T> DTO数据集
     * @throws Exception 异常
     */
    public <T> List<T> findAll(MultiQuerySqlElement se, Integer rowNum, Integer rowSize, Class<T> resultClass) throws Exception {
        return getQueryResult(se, rowNum, rowSize, resultClass);
    }

    /**
     * 做分页用，将sql根据参数转换成查询count
     *
     * @param sql         sql
     * @param queryParams 查询参数
     * @param pageNum     pageNum
     * @param pageSize    页size
     * @return PageInfo 分页信息
     * @throws Exception 异常
     */
    @SuppressWarnings("unchecked")
    private PageInfo getPageInfo(String sql, List<PlaceholderParam> queryParams, Integer pageNum, Integer pageSize) throws Exception {
        Query query = getEntityManager().createNativeQuery(sql);
        setQueryParams(query, queryParams);
        // The native count(*) arrives as whatever number type the database gives (BigDecimal,
        // BigInteger, Long), so it is read as a Number.
        PageInfo pageInfo = new PageInfo(((Number) query.getSingleResult()).intValue(), pageSize);
        // refresh turns pageNum into the startRecord and pageSize that drive the second query.
        pageInfo.refresh(pageNum);
        return pageInfo;
    }

    /**
     * 转成MAP
     *
     * @param se    param
     * @param first first
     * @param size  size
     * @return 集合
     * @throws Exception 异常
     */
    @SuppressWarnings("unchecked")
    private List<HashMap<String, Object>> getQueryResult(MultiQuerySqlElement se, Integer first, Integer size) throws Exception {
        Query query = getEntityManager().createNativeQuery(se.getSql());
        setQueryParams(query, se.getParamList());
        // Limits are applied only when both values are non-null and size is non-zero. For example,
        // first=20 and size=10 returns rows 21 to 30.
        if (first != null && size != null && size != 0) {
            query.setFirstResult(first).setMaxResults(size);
        }

        // Unwraps to the Hibernate SQLQuery so that scalar types and the alias-to-map transformer
        // can be set.
        SQLQuery nativeQuery = query.unwrap(SQLQuery.class);
        // Declaring scalars limits the result to these fields, each read as a string. This is why
        // the result is typed as String maps.
        setSelectFields(nativeQuery, se.getFieldList());
        List<HashMap<String, String>> rs = nativeQuery.setResultTransformer(CriteriaSpecification.ALIAS_TO_ENTITY_MAP).list();
        // Merges the flat alias maps into per-entity objects, keyed by the entity alias map.
        return QueryResultConvertUtil.mergeResultSet2EntityList(rs, se.getEntityAliasMap());
    }

    /**
     * 转成view
     *
     * @param se          param
     * @param first       first
     * @param size        size
     * @param resultClass 转成multi对象的类型
     * @return 集合
     * @throws Exception 异常
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> getQueryResult(MultiQuerySqlElement se, Integer first, Integer size, Class<T> resultClass) throws Exception {
        Query query = getEntityManager().createNativeQuery(se.getSql());
        setQueryParams(query, se.getParamList());
        if (first != null && size != null && size != 0) {
            query.setFirstResult(first).setMaxResults(size);
        }
        SQLQuery nativeQuery = query.unwrap(SQLQuery.class);
        setSelectFields(nativeQuery, se.getFieldList());

        List<HashMap<String, String>> rs = nativeQuery.setResultTransformer(CriteriaSpecification.ALIAS_TO_ENTITY_MAP).list();
        return QueryResultConvertUtil.mergeResultSet2ViewList(rs, se.getEntityAliasMap(), resultClass);
    }

    /**
     * 将查询字段都按字符串类型取出
     *
     * @param query 查询
     * @param fieldList  fieldList
     * @throws Exception 异常
     */
    private void setSelectFields(SQLQuery query, List<String> fieldList) throws Exception {
        // Every field is registered as STRING, whatever its column type; a null fieldList fails
        // here.
        for (String key : fieldList) {
            query.addScalar(key, StandardBasicTypes.STRING);
        }
    }

    /**
     * 设置查询条件
     *
     * @param query  query
     * @param queryParams 查询参数
     * @throws Exception 异常
     */
    private void setQueryParams(Query query, List<PlaceholderParam> queryParams) throws Exception {
        // JDBC positional parameters start at 1, so list index i binds to ?(i+1). List order must
        // therefore match the placeholder order in the SQL.
        if (queryParams != null && queryParams.size() > 0) {
            for (int i = 0; i < queryParams.size(); i++) {
                PlaceholderParam pp = queryParams.get(i);
                // Each value is converted to its declared field type before binding.
                Object value = JacksonMapper.convert(pp.getFieldValue(), pp.getFieldType());
                query.setParameter(i + 1, value);
            }
        }
    }

    /**
     * 类型对应的，hibernate中类名和类名边类型相对应
     *
     * @param clazz 类字
     * @return Type
     */
    private Type getStandardBasicTypes(Class<?> clazz) {
        // java.util.Date and java.sql.Date both map to DATE, so any time part is dropped.
        if (clazz.equals(Date.class) || clazz.equals(java.sql.Date.class)) {
            return StandardBasicTypes.DATE;
        } else if (clazz.equals(Time.class)) {
            return StandardBasicTypes.TIME;
        } else if (clazz.equals(Timestamp.class)) {
            return StandardBasicTypes.TIMESTAMP;
        } else if (clazz.equals(Integer.class)) {
            return StandardBasicTypes.INTEGER;
        } else if (clazz.equals(BigDecimal.class)) {
            return StandardBasicTypes.BIG_DECIMAL;
        } else if (clazz.equals(Long.class)) {
            return StandardBasicTypes.LONG;
        } else if (clazz.equals(Short.class)) {
            return StandardBasicTypes.SHORT;
        } else if (clazz.equals(Double.class)) {
            return StandardBasicTypes.DOUBLE;
        } else if (clazz.equals(Float.class)) {
            return StandardBasicTypes.FLOAT;
        } else if (clazz.equals(Boolean.class)) {
            return StandardBasicTypes.BOOLEAN;
        } else if (clazz.equals(Clob.class)) {
            return StandardBasicTypes.CLOB;
        } else if (clazz.equals(Blob.class)) {
            return StandardBasicTypes.BLOB;
        } else {
            // Any class not listed falls back to STRING.
            return StandardBasicTypes.STRING;
        }
    }

}
