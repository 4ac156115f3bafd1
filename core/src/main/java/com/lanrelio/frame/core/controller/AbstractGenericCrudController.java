/*
 * Base class for REST controllers over one entity type. The constructor reads the entity class
 * once from the concrete subclass's type arguments, and every endpoint passes it to the
 * SingleCrudService the subclass supplies. List queries and filtered deletes hand the whole
 * request to the service or the param converter. Path ids go through parseIds or the subclass's
 * parseId. Subclasses decide the id type by giving the service and the parser.
 */
package com.lanrelio.frame.core.controller;

import com.lanrelio.frame.core.model.vo.EntityProperty;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.model.vo.SingleQueryParams;
import com.lanrelio.frame.core.model.vo.TableInfo;
import com.lanrelio.frame.core.service.SingleCrudService;
import com.lanrelio.frame.core.utils.SingleParamsConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.GenericTypeResolver;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * rest/single类接口统一标准实现 for the entity T with ids of type ID. The entity class is the
 * first type argument the concrete controller gives; {ids} is one id or a comma list.
 */
public abstract class AbstractGenericCrudController<T, ID extends Serializable> {

    /**
     * Set once in the constructor and read by every endpoint.
     */
    private final Class<T> entityClass;

    @SuppressWarnings("unchecked")
    protected AbstractGenericCrudController() {
        // getUserClass steps past a generated proxy subclass, so the type arguments are read from
        // the declared controller. Spring returns null when the arguments cannot be resolved, so a
        // subclass that leaves T open fails here, at construction.
        this.entityClass = (Class<T>) GenericTypeResolver.resolveTypeArguments(ClassUtils.getUserClass(getClass()),
                AbstractGenericCrudController.class)[0];
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    /**
     * Turns the simple class name into a lower-camel name, for example User into user; getProperty
     * passes it on to the service.
     */
    public String getEntityName() {
        return StringUtils.uncapitalize(entityClass.getSimpleName());
    }

    /**
     * The single CRUD service for this kind of id.
     */
    protected abstract SingleCrudService<?, ID> getCrudService();

    /**
     * Called for each id in the path; a string that is not a valid id makes the subclass's parser
     * throw.
     */
    protected abstract ID parseId(String id);

    /**
     * Each part is trimmed before parsing, so "3, 5" gives [3, 5]. An empty part, as in "3,,5",
     * reaches parseId as "".
     */
    private List<ID> parseIds(String ids) {
        List<ID> idList = new ArrayList<ID>();
        for (String id : ids.split(",")) {
            idList.add(parseId(id.trim()));
        }
        return idList;
    }

    /**
     * count gives the count, page=N,size a page, otherwise row=first,size or every match.
     */
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public ReturnObj<?> find(HttpServletRequest request) {
        SingleQueryParams params = SingleParamsConvertUtil.getQueryParams(entityClass, request);
        // The query type is decided by the converter from the request parameters. The tests show a
        // count parameter picks COUNT and page=1,1 picks PAGE. Every other type, row included,
        // goes to find.
        switch (params.getQueryType()) {
            case COUNT:
                return getCrudService().count(params);
            case PAGE:
                return getCrudService().findByPage(params);
            default:
                return getCrudService().find(params);
        }
    }

    @RequestMapping(value = "/{ids}", method = RequestMethod.GET)
    @ResponseBody
    public ReturnObj<?> get(@PathVariable("ids") String ids) {
        // A comma is the only test for single versus many: "7" goes to get and "7,9" goes to
        // findByIds. remove and delete split the same way.
        if (ids.contains(",")) {
            return getCrudService().findByIds(entityClass, parseIds(ids));
        }
        return getCrudService().get(entityClass, parseId(ids));
    }

    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public ReturnObj<?> saveOrUpdate(HttpServletRequest request) {
        // Whether this inserts or updates is left to the service. The tests show that a posted id
        // updates only the given fields and that an unknown id answers 001.
        return getCrudService().saveOrUpdate(entityClass, request);
    }

    /**
     * 逻辑删除
     */
    @RequestMapping(value = "/{ids}", method = RequestMethod.DELETE)
    @ResponseBody
    public ReturnObj<Integer> remove(@PathVariable("ids") String ids) {
        // The record stays stored with removed set to 1. A record removed this way is still
        // returned by a read by id.
        if (ids.contains(",")) {
            return getCrudService().removeByIds(entityClass, parseIds(ids));
        }
        return getCrudService().removeById(entityClass, parseId(ids));
    }

    /**
     * 逻辑删除 of what the filter parameters match.
     */
    @RequestMapping(method = RequestMethod.DELETE)
    @ResponseBody
    public ReturnObj<Integer> removeAll(HttpServletRequest request) {
        // The request's parameters act as the filter, as in find.
        return getCrudService().removeAll(entityClass, request);
    }

    /**
     * 物理删除
     */
    @RequestMapping(value = "/{ids}/physical", method = RequestMethod.DELETE)
    @ResponseBody
    public ReturnObj<Integer> delete(@PathVariable("ids") String ids) {
        // The row is deleted for good; a read afterwards answers 001.
        if (ids.contains(",")) {
            return getCrudService().deleteByIds(entityClass, parseIds(ids));
        }
        return getCrudService().deleteById(entityClass, parseId(ids));
    }

    /**
     * 物理删除 of what the filter parameters match.
     */
    @RequestMapping(value = "/physical", method = RequestMethod.DELETE)
    @ResponseBody
    public ReturnObj<Integer> deleteAll(HttpServletRequest request) {
        // DELETE /physical comes here rather than to remove with ids "physical", because Spring
        // prefers a literal path segment over a path variable.
        return getCrudService().deleteAll(entityClass, request);
    }

    @RequestMapping(value = "/property", method = RequestMethod.GET)
    @ResponseBody
    public ReturnObj<EntityProperty> getProperty(
            @RequestParam(value = "withProtected", required = false, defaultValue = "false") boolean withProtected) {
        // With withProtected true the answer also holds protected fields such as password.
        return getCrudService().getProperty(entityClass, getEntityName(), withProtected);
    }

    @RequestMapping(value = "/tableInfo", method = RequestMethod.GET)
    @ResponseBody
    public ReturnObj<List<TableInfo>> findTableInfo() {
        // Lists the columns of the entity's table, with database-style names such as LOGIN_NAME.
        return getCrudService().findTableInfo(entityClass);
    }
}
