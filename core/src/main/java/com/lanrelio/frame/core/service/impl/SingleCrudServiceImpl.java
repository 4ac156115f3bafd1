/*
 * Generic CRUD over any entity. Each request-taking method converts the HTTP request to query or
 * model parameters and calls its sibling. The sibling looks up the entity's DAO bean by naming
 * convention, builds HQL from SingleQueryParams through SqlBuilderUtil, and runs the DAO call
 * inside try/catch, so an exception comes back as an error ReturnObj instead of propagating.
 * Counts of affected rows pass through operated, which reports zero as ZERO rather than success.
 */
package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.dao.GenericRepository;
import com.lanrelio.frame.core.model.vo.EntityProperty;
import com.lanrelio.frame.core.model.vo.ObjectAttributeVo;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.model.vo.ReturnObjInfo;
import com.lanrelio.frame.core.model.vo.SimplePage;
import com.lanrelio.frame.core.model.vo.SingleHqlElement;
import com.lanrelio.frame.core.model.vo.SingleModelParams;
import com.lanrelio.frame.core.model.vo.SingleQueryParams;
import com.lanrelio.frame.core.model.vo.TableInfo;
import com.lanrelio.frame.core.model.vo.ValidError;
import com.lanrelio.frame.core.service.ObjInfoCache;
import com.lanrelio.frame.core.service.SingleCrudService;
import com.lanrelio.frame.core.utils.JacksonMapper;
import com.lanrelio.frame.core.utils.SingleParamsConvertUtil;
import com.lanrelio.frame.core.utils.SpringBeanUtil;
import com.lanrelio.frame.core.utils.SqlBuilderUtil;
import com.lanrelio.frame.core.utils.ValidUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

/**
 * 说明:简单的CURD服务的实现. Every call goes to the DAO bean of the entity (entity name +
 * "Dao"); failures come back inside the ReturnObj.
 */
public class SingleCrudServiceImpl<T, ID extends Serializable> implements SingleCrudService<T, ID> {

    @SuppressWarnings("unchecked")
    private GenericRepository<T, ID> getDao(Class<?> entityClass) {
        // The bean name is the simple class name with a lower-case first letter plus "Dao", e.g. a
        // class User gives "userDao"; the generic arguments of the cast are unchecked.
        return (GenericRepository<T, ID>) SpringBeanUtil.getBean(StringUtils.uncapitalize(entityClass.getSimpleName()) + "Dao");
    }

    private SingleHqlElement buildHql(SingleQueryParams params) throws Exception {
        return SqlBuilderUtil.getSingleHqlBuilder().buildSingleHql(params);
    }

    /**
     * ZERO when nothing was operated.
     */
    private ReturnObj<Integer> operated(int count) {
        // E.g. 3 gives success with data 3; 0 gives the ZERO error type with no data.
        return count > 0 ? new ReturnObj<Integer>(count) : new ReturnObj<Integer>(ReturnObjInfo.ErrorType.ZERO);
    }

    @Override
    public ReturnObj<EntityProperty> getProperty(Class<?> entityClass, String entityName, boolean withProtected) {
        // This method has no try, so a null entityClass makes getObjectInfo return null and the
        // NullPointerException reaches the caller.
        EntityProperty property = new EntityProperty(entityName);
        for (ObjectAttributeVo attribute : ObjInfoCache.getObjectInfo(entityClass).getAttributeList()) {
            if (withProtected || !attribute.isProtectedField()) {
                // Maps each field name to its type's simple name, e.g. "name" to "String";
                // protected fields are skipped unless withProtected is true.
                property.getProperties().put(attribute.getName(), attribute.getClazz().getSimpleName());
            }
        }
        return new ReturnObj<EntityProperty>(property);
    }

    @Override
    public ReturnObj<List<T>> find(Class<?> entityClass, HttpServletRequest request) {
        return find(SingleParamsConvertUtil.getQueryParams(entityClass, request));
    }

    /**
     * ROW takes range1 as the first row and range2 as the row count; otherwise every match.
     */
    @Override
    public ReturnObj<List<T>> find(SingleQueryParams params) {
        try {
            // Built inside the try, so a condition expression that fails to build comes back as an
            // error result.
            SingleHqlElement hql = buildHql(params);
            // Any other type, PAGE or null included, runs the unbounded findAll and ignores both
            // ranges.
            if (params.getQueryType() == QueryType.ROW) {
                return new ReturnObj<List<T>>(getDao(params.getObjClazz()).findAll(hql, params.getRange1(), params.getRange2()));
            }
            return new ReturnObj<List<T>>(getDao(params.getObjClazz()).findAll(hql));
        } catch (Exception e) {
            return new ReturnObj<List<T>>(e);
        }
    }

    @Override
    public ReturnObj<SimplePage<T>> findByPage(Class<?> entityClass, HttpServletRequest request) {
        return findByPage(SingleParamsConvertUtil.getQueryParams(entityClass, request));
    }

    /**
     * range1 is the page number, range2 the page size.
     */
    @Override
    public ReturnObj<SimplePage<T>> findByPage(SingleQueryParams params) {
        try {
            // The HQL build and the paged call share one try, so either failure becomes an error
            // result.
            return new ReturnObj<SimplePage<T>>(getDao(params.getObjClazz()).findByPage(buildHql(params), params.getRange1(), params.getRange2()));
        } catch (Exception e) {
            return new ReturnObj<SimplePage<T>>(e);
        }
    }

    @Override
    public ReturnObj<Long> count(Class<?> entityClass, HttpServletRequest request) {
        return count(SingleParamsConvertUtil.getQueryParams(entityClass, request));
    }

    @Override
    public ReturnObj<Long> count(SingleQueryParams params) {
        try {
            // The ranges are not passed, so the count covers every match of the filters.
            return new ReturnObj<Long>(getDao(params.getObjClazz()).count(buildHql(params)));
        } catch (Exception e) {
            return new ReturnObj<Long>(e);
        }
    }

    @Override
    public ReturnObj<List<T>> findByIds(Class<?> entityClass, List<ID> idList) {
        try {
            return new ReturnObj<List<T>>(getDao(entityClass).findByIds(idList));
        } catch (Exception e) {
            return new ReturnObj<List<T>>(e);
        }
    }

    @Override
    public ReturnObj<T> get(Class<?> entityClass, ID id) {
        try {
            T obj = getDao(entityClass).findById(id);
            // A missing id gives the NULL error type rather than success with null data.
            return obj == null ? new ReturnObj<T>(ReturnObjInfo.ErrorType.NULL) : new ReturnObj<T>(obj);
        } catch (Exception e) {
            return new ReturnObj<T>(e);
        }
    }

    @Override
    public ReturnObj<Integer> removeAll(Class<?> entityClass, HttpServletRequest request) {
        return removeAll(SingleParamsConvertUtil.getQueryParams(entityClass, request));
    }

    @Override
    public ReturnObj<Integer> removeAll(SingleQueryParams params) {
        try {
            GenericRepository<T, ID> dao = getDao(params.getObjClazz());
            // Matches are loaded first and handed to dao.remove; its returned count decides
            // whether the result is ZERO.
            return operated(dao.remove(dao.findAll(buildHql(params))));
        } catch (Exception e) {
            return new ReturnObj<Integer>(e);
        }
    }

    @Override
    public ReturnObj<Integer> removeById(Class<?> entityClass, ID id) {
        try {
            // An id that matches nothing makes the DAO count 0, which operated reports as ZERO.
            return operated(getDao(entityClass).removeById(id));
        } catch (Exception e) {
            return new ReturnObj<Integer>(e);
        }
    }

    @Override
    public ReturnObj<Integer> removeByIds(Class<?> entityClass, List<ID> idList) {
        try {
            return operated(getDao(entityClass).removeByIds(idList));
        } catch (Exception e) {
            return new ReturnObj<Integer>(e);
        }
    }

    @Override
    public ReturnObj<Integer> deleteAll(Class<?> entityClass, HttpServletRequest request) {
        return deleteAll(SingleParamsConvertUtil.getQueryParams(entityClass, request));
    }

    @Override
    public ReturnObj<Integer> deleteAll(SingleQueryParams params) {
        try {
            GenericRepository<T, ID> dao = getDao(params.getObjClazz());
            List<T> objs = dao.findAll(buildHql(params));
            // The reported count is the size of the loaded list, not a figure returned by the DAO.
            dao.deleteInBatch(objs);
            return operated(objs.size());
        } catch (Exception e) {
            return new ReturnObj<Integer>(e);
        }
    }

    @Override
    public ReturnObj<Integer> deleteById(Class<?> entityClass, ID id) {
        try {
            GenericRepository<T, ID> dao = getDao(entityClass);
            T obj = dao.findById(id);
            // Loading first lets a missing id report NULL; a found record always reports 1.
            if (obj == null) {
                return new ReturnObj<Integer>(ReturnObjInfo.ErrorType.NULL);
            }
            dao.delete(obj);
            return new ReturnObj<Integer>(1);
        } catch (Exception e) {
            return new ReturnObj<Integer>(e);
        }
    }

    @Override
    public ReturnObj<Integer> deleteByIds(Class<?> entityClass, List<ID> idList) {
        try {
            GenericRepository<T, ID> dao = getDao(entityClass);
            // Ids with no stored record are simply not loaded, so the count can be below the list
            // size, e.g. 3 ids with 2 stored give 2.
            List<T> objs = dao.findByIds(idList);
            dao.deleteInBatch(objs);
            return operated(objs.size());
        } catch (Exception e) {
            return new ReturnObj<Integer>(e);
        }
    }

    @Override
    public ReturnObj<T> saveOrUpdate(Class<?> entityClass, HttpServletRequest request) {
        return saveOrUpdate(SingleParamsConvertUtil.getModelParams(entityClass, request));
    }

    /**
     * With an id, the stored record is updated and only the given fields change (NULL when there
     * is no such record); without one, a new record is saved. The record is validated first.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ReturnObj<T> saveOrUpdate(SingleModelParams params) {
        try {
            GenericRepository<T, ID> dao = getDao(params.getObjClazz());
            HashMap<String, ObjectAttributeVo> attributes = ObjInfoCache.getObjectAttributeMap(params.getObjClazz());
            // Null data is treated as empty, which leads to saving a new record built only from
            // defaults, if it validates.
            HashMap<String, String> data = params.getData() == null ? new HashMap<String, String>() : params.getData();
            HashMap<String, Object> values = new HashMap<String, Object>();
            String id = data.get("id");
            // An empty id string counts as no id, so a new record is created.
            if (id != null && !id.equals("")) {
                // The id text is converted to the declared type of the entity's "id" field, e.g.
                // "42" to 42L for a Long id; an entity with no "id" field throws here, and the
                // catch returns that as an error.
                T stored = dao.findById((ID) JacksonMapper.convert(id, attributes.get("id").getClazz()));
                if (stored == null) {
                    return new ReturnObj<T>(ReturnObjInfo.ErrorType.NULL);
                }
                // The stored record becomes a field map, so fields absent from the request keep
                // their stored values.
                values.putAll(JacksonMapper.<HashMap<String, Object>>convert(stored, JacksonMapper.hmObj));
            }
            for (String key : data.keySet()) {
                // Keys that name no field of the class are dropped; the kept values are still text
                // and are converted to field types when the map becomes the entity.
                if (attributes.containsKey(key)) {
                    values.put(key, data.get(key));
                }
            }
            T obj = (T) JacksonMapper.convert(values, params.getObjClazz());
            // Validation runs on the merged object, so stored values are checked too; any error
            // returns INVALID with per-field messages and nothing is saved.
            List<ValidError> validErrors = ValidUtil.check(obj);
            if (validErrors.size() > 0) {
                return new ReturnObj<T>(validErrors);
            }
            return new ReturnObj<T>(dao.save(obj));
        } catch (Exception e) {
            return new ReturnObj<T>(e);
        }
    }

    @Override
    public ReturnObj<List<TableInfo>> findTableInfo(Class<?> entityClass) {
        try {
            // getTable() is null for a class without @Table, so the call throws inside the try and
            // comes back as an error result.
            String table = ObjInfoCache.getObjectInfo(entityClass).getTable().name();
            // The statement is "select * from " plus the annotation's table name, e.g. "select *
            // from t_user" for a table named t_user.
            return new ReturnObj<List<TableInfo>>(getDao(entityClass).findTableInfoWithSql("select * from " + table));
        } catch (Exception e) {
            return new ReturnObj<List<TableInfo>>(e);
        }
    }
}
