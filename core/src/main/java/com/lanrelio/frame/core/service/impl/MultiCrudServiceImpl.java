/*
 * Provides the Spring service behind multi-entity queries and cascaded saves. Each query resolves
 * a rule type, builds SQL from the caller's query JSON, runs it through MultiDao and wraps the
 * rows, or any exception, in a ReturnObj. Saves come in two forms. One is JSON keyed by entity
 * name, saved record by record through one of three single-entity CRUD services. The other is an
 * IMultiModel object graph, saved reflectively. Both forms save an object before its nested child
 * and parent nodes, so each nested object can be linked to the saved id, either through a foreign
 * key field or through a relation record bound by RelationService under the rule type id.
 */
package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.dao.MultiDao;
import com.lanrelio.frame.core.model.IDefaultModel;
import com.lanrelio.frame.core.model.ILongIdModel;
import com.lanrelio.frame.core.model.IMultiModel;
import com.lanrelio.frame.core.model.IStringIdModel;
import com.lanrelio.frame.core.model.IWsafModel;
import com.lanrelio.frame.core.model.bo.RuleType;
import com.lanrelio.frame.core.model.vo.MultiModel;
import com.lanrelio.frame.core.model.vo.MultiModelElement;
import com.lanrelio.frame.core.model.vo.MultiModelRelatedObj;
import com.lanrelio.frame.core.model.vo.MultiQuerySqlElement;
import com.lanrelio.frame.core.model.vo.ObjectInfoVo;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.model.vo.ReturnObjInfo;
import com.lanrelio.frame.core.model.vo.SimplePage;
import com.lanrelio.frame.core.model.vo.SingleModelParams;
import com.lanrelio.frame.core.model.vo.ValidError;
import com.lanrelio.frame.core.service.MultiCrudService;
import com.lanrelio.frame.core.service.ObjInfoCache;
import com.lanrelio.frame.core.service.RelationService;
import com.lanrelio.frame.core.service.RuleTypeService;
import com.lanrelio.frame.core.service.SingleCrudService;
import com.lanrelio.frame.core.utils.JacksonMapper;
import com.lanrelio.frame.core.utils.ReflectUtil;
import com.lanrelio.frame.core.utils.SqlBuilderUtil;
import com.lanrelio.frame.core.utils.ValidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * @description: 多表操作service
 */
@Service("multiCrudService")
public class MultiCrudServiceImpl implements MultiCrudService {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    @Resource
    private MultiDao multiDao;
    /**
     * The three single-entity services are chosen per record in saveOrUpdateSingleObj by the id
     * interface the model class implements: Integer, Long or String ids.
     */
    @Resource
    private SingleCrudService<IDefaultModel, Integer> integerIdCrudService;
    @Resource
    private SingleCrudService<ILongIdModel, Long> longIdCrudService;
    @Resource
    private SingleCrudService<IStringIdModel, String> stringIdCrudService;
    /**
     * Resolves the rule type name given by callers; every query and save overload stops with an
     * error message when it returns null.
     */
    @Resource
    private RuleTypeService ruleTypeService;
    /**
     * Writes the relation records that link a saved object to its upper object when no foreign key
     * field carries the link.
     */
    @Resource
    private RelationService relationService;

    @Override
    public ReturnObj<SimplePage<HashMap<String, Object>>> findByPage(String queryJson, Integer pageNum, Integer pageSize) {
        // Passes a null rule type to the rule-type overload, leaving it to findExistOne to decide
        // what applies when no rule type is named.
        return this.findByPage(null, queryJson, pageNum, pageSize);
    }

    @Override
    public ReturnObj<SimplePage<HashMap<String, Object>>> findByPage(String ruleType, String queryJson, Integer pageNum, Integer pageSize) {
        try {
            //判断规则类型是否存在
            RuleType rt = ruleTypeService.findExistOne(ruleType);
            // A missing rule type ends the call with an error-message ReturnObj before any SQL is
            // built. Exceptions from the lookup, the SQL builder or the query are caught below and
            // returned rather than thrown.
            if (rt == null) {
                return new ReturnObj<SimplePage<HashMap<String, Object>>>("Can not find ruleType record");
            }
            // The SQL is built from the rule type's id and the query JSON, then handed to the
            // overload that takes a prebuilt MultiQuerySqlElement; callers can use that overload
            // directly to skip the lookup.
            MultiQuerySqlElement mse = SqlBuilderUtil.getMultiSqlBuilder().buildMultiSql(rt.getId(), queryJson);
            return findByPage(mse, pageNum, pageSize);
        } catch (Exception e) {
            return new ReturnObj<SimplePage<HashMap<String, Object>>>(e);
        }
    }

    @Override
    public ReturnObj<SimplePage<HashMap<String, Object>>> findByPage(MultiQuerySqlElement mse, Integer pageNum, Integer pageSize) {
        try {
            SimplePage<HashMap<String, Object>> rs = multiDao.findByPage(mse, pageNum, pageSize);
            // Java evaluates arguments eagerly, so JacksonMapper.toJson serializes the whole page
            // even when debug logging is off.
            logger.debug("SQL Result:{}", JacksonMapper.toJson(rs));
            return new ReturnObj<SimplePage<HashMap<String, Object>>>(rs);
        } catch (Exception e) {
            return new ReturnObj<SimplePage<HashMap<String, Object>>>(e);
        }
    }

    @Override
    public ReturnObj<List<HashMap<String, Object>>> findAll(String queryJson, Integer rowNum, Integer rowSize) {
        // Same flow as findByPage, but rowNum and rowSize go unchanged to MultiDao.findAll and a
        // plain list of column maps comes back.
        return this.findAll(null, queryJson, rowNum, rowSize);
    }

    @Override
    public ReturnObj<List<HashMap<String, Object>>> findAll(String ruleType, String queryJson, Integer rowNum, Integer rowSize) {
        try {
            //判断规则类型是否存在
            RuleType rt = ruleTypeService.findExistOne(ruleType);
            if (rt == null) {
                return new ReturnObj<List<HashMap<String, Object>>>("Can not find ruleType record");
            }
            MultiQuerySqlElement se = SqlBuilderUtil.getMultiSqlBuilder().buildMultiSql(rt.getId(), queryJson);
            return findAll(se, rowNum, rowSize);
        } catch (Exception e) {
            return new ReturnObj<List<HashMap<String, Object>>>(e);
        }
    }

    @Override
    public ReturnObj<List<HashMap<String, Object>>> findAll(MultiQuerySqlElement mse, Integer rowNum, Integer rowSize) {
        try {
            // Rows come back as one HashMap per row, keyed by column.
            List<HashMap<String, Object>> rs = multiDao.findAll(mse, rowNum, rowSize);
            logger.debug("SQL Result:{}", JacksonMapper.toJson(rs));
            return new ReturnObj<List<HashMap<String, Object>>>(rs);
        } catch (Exception e) {
            return new ReturnObj<List<HashMap<String, Object>>>(e);
        }
    }

    @Override
    public <T> ReturnObj<SimplePage<T>> findByPage(String queryJson, Integer pageNum, Integer pageSize, Class<T> resultClass) {
        // The resultClass overloads follow the same lookup-build-query path, but pass resultClass
        // to MultiDao so rows come back typed as T instead of maps.
        return this.findByPage(null, queryJson, pageNum, pageSize, resultClass);
    }

    @Override
    public <T> ReturnObj<SimplePage<T>> findByPage(String ruleType, String queryJson, Integer pageNum, Integer pageSize, Class<T> resultClass) {
        try {
            //判断规则类型是否存在
            RuleType rt = ruleTypeService.findExistOne(ruleType);
            if (rt == null) {
                return new ReturnObj<SimplePage<T>>("Can not find ruleType record");
            }
            MultiQuerySqlElement mse = SqlBuilderUtil.getMultiSqlBuilder().buildMultiSql(rt.getId(), queryJson);
            return findByPage(mse, pageNum, pageSize, resultClass);
        } catch (Exception e) {
            return new ReturnObj<SimplePage<T>>(e);
        }
    }

    @Override
    public <T> ReturnObj<SimplePage<T>> findByPage(MultiQuerySqlElement mse, Integer pageNum, Integer pageSize, Class<T> resultClass) {
        try {
            // MultiDao receives resultClass and returns a page of T.
            SimplePage<T> rs = multiDao.findByPage(mse, pageNum, pageSize, resultClass);
            logger.debug("SQL Result:{}", JacksonMapper.toJson(rs));
            return new ReturnObj<SimplePage<T>>(rs);
        } catch (Exception e) {
            return new ReturnObj<SimplePage<T>>(e);
        }
    }


    @Override
    public <T> ReturnObj<List<T>> findAll(String queryJson, Integer rowNum, Integer rowSize, Class<T> resultClass) {
        return this.findAll(null, queryJson, rowNum, rowSize, resultClass);
    }

    @Override
    public <T> ReturnObj<List<T>> findAll(String ruleType, String queryJson, Integer rowNum, Integer rowSize, Class<T> resultClass) {
        try {
            //判断规则类型是否存在
            RuleType rt = ruleTypeService.findExistOne(ruleType);
            if (rt == null) {
                return new ReturnObj<List<T>>("Can not find ruleType record");
            }
            MultiQuerySqlElement se = SqlBuilderUtil.getMultiSqlBuilder().buildMultiSql(rt.getId(), queryJson);
            return findAll(se, rowNum, rowSize, resultClass);
        } catch (Exception e) {
            return new ReturnObj<List<T>>(e);
        }
    }

    @Override
    public <T> ReturnObj<List<T>> findAll(MultiQuerySqlElement mse, Integer rowNum, Integer rowSize, Class<T> resultClass) {
        try {
            // MultiDao receives resultClass and returns a list of T.
            List<T> rs = multiDao.findAll(mse, rowNum, rowSize, resultClass);
            logger.debug("SQL Result:{}", JacksonMapper.toJson(rs));
            return new ReturnObj<List<T>>(rs);
        } catch (Exception e) {
            return new ReturnObj<List<T>>(e);
        }
    }

    @Override
    public ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>> saveOrUpdate(String dataJson) {
        return this.saveOrUpdate(null, dataJson);
    }

    @Override
    public ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>> saveOrUpdate(String ruleType, String dataJson) {
        logger.debug("ruleType:{},dataJson:{}", ruleType, dataJson);
        //判断规则类型是否存在
        try {
            RuleType rt = ruleTypeService.findExistOne(ruleType);
            if (rt == null) {
                return new ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>>("Can not find ruleType record");
            }
            // Starts the recursive save at the top level with a null relate type, main object name
            // and id. Top-level records therefore get no placeholder substitution and no relation
            // binding.
            return saveOrUpdateSingleObj(dataJson, String.valueOf(rt.getId()), null, null, null);
        } catch (Exception e) {
            return new ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>>(e);
        }
    }

    /**
     * Saves every record of every entity in dataJson and recurses into each record's child and
     * parent nodes, with the just-saved record as their main object. It returns the saved records
     * per entity, with nested results attached, or the info of the first failed save.
     */
    private ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>> saveOrUpdateSingleObj(String dataJson, String ruleTypeId, RelateType relateType, String mainObj, String mainObjId) throws Exception {
        LinkedHashMap<String, List<HashMap<String, Object>>> returnMultipleObj = new LinkedHashMap<String, List<HashMap<String, Object>>>();
        // LinkedHashMap keeps the entity keys in input order, so entities are saved and reported
        // in the order the JSON lists them; each key maps to an array of records.
        LinkedHashMap<String, Object[]> multipleObj = JacksonMapper.readValue(dataJson, JacksonMapper.linkedHmObjArr);
        //遍历实体类
        Set<String> keySet = multipleObj.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object[] recObjs = multipleObj.get(key);
            // Each key must be an entity name that ObjInfoCache can resolve to a model class.
            Class<?> clazz = ObjInfoCache.getObjectClass(key);
            ObjectInfoVo objectInfo = ObjInfoCache.getObjectInfo(clazz);
            //遍历实体所有数据
            List<HashMap<String, Object>> returnRecs = new ArrayList<HashMap<String, Object>>();
            for (Object recObj : recObjs) {
                boolean addRelation = true;
                // A relation record is possible only when both a main object name and id are
                // present, which happens only in recursive calls. Those calls always pass a relate
                // type, so the switch below never sees null.
                if (mainObj == null || mainObjId == null) {
                    addRelation = false;
                }
                HashMap<String, Object> hmData = JacksonMapper.convert(recObj, JacksonMapper.hmObj);
                SingleModelParams mp = new SingleModelParams(objectInfo.getClazz());
                //遍历对象属性
                Set<String> keySet2 = hmData.keySet();
                Iterator<String> it2 = keySet2.iterator();
                while (it2.hasNext()) {
                    String key2 = it2.next();
                    // Only keys that are attributes of the entity and have non-null values are
                    // copied, each as its toString() form. Nested node keys that are not
                    // attributes stay out of the saved record.
                    if (objectInfo.getAttributeMap().containsKey(key2) && hmData.get(key2) != null) {
                        String value2 = hmData.get(key2).toString();
                        //value值是否引用了关联的上级对象
                        if (mainObj != null && mainObjId != null && value2.contains("$".concat(mainObj).concat(".id"))) {
                            //把引用替换为关联上级对象的id值
                            mp.addData(key2, mainObjId);
                            // A value that contains "$" + mainObj + ".id" anywhere is replaced
                            // whole by the main object's id. The foreign key field then holds the
                            // link, so no relation record is bound. Example: in records nested
                            // under Order saved with id 7, a field value "$Order.id" is stored as
                            // "7".
                            addRelation = false;
                        } else {
                            mp.addData(key2, value2);
                        }
                    }
                }
                //保存对象实体
                Class<?> interfaceType = ReflectUtil.getModelInterface(mp.getObjClazz());
                // Integer and Long ids are turned into strings so objId can serve both as a
                // relation id and as the main object id passed to nested records.
                ReturnObjInfo info = null;
                Object obj = null;
                String objId = null;
                if (interfaceType.equals(IDefaultModel.class)) {
                    ReturnObj<IDefaultModel> ro = integerIdCrudService.saveOrUpdate(mp);
                    info = ro.getInfo();
                    obj = ro.getData();
                    objId = info.getSuccess() ? String.valueOf(ro.getData().getId()) : null;
                } else if (interfaceType.equals(ILongIdModel.class)) {
                    ReturnObj<ILongIdModel> ro = longIdCrudService.saveOrUpdate(mp);
                    info = ro.getInfo();
                    obj = ro.getData();
                    objId = info.getSuccess() ? String.valueOf(ro.getData().getId()) : null;
                } else if (interfaceType.equals(IStringIdModel.class)) {
                    ReturnObj<IStringIdModel> ro = stringIdCrudService.saveOrUpdate(mp);
                    info = ro.getInfo();
                    obj = ro.getData();
                    objId = info.getSuccess() ? ro.getData().getId() : null;
                }
                // A failed save returns its ReturnObjInfo at once. Outer recursion levels pass a
                // failed nested result upward unchanged, so the whole call stops at the first
                // failure.
                if (info != null && info.getSuccess()) {
                    if (addRelation) {
                        HashMap<String, String> queryParams = new HashMap<String, String>();
                        // Under a PARENT node the current record becomes the parent of the main
                        // object; under CHILD or any other value the main object is the parent.
                        // Example: Order 7 with a child Item saved as 12 binds ptype Order, pid 7,
                        // ntype Item, nid 12.
                        switch (relateType) {
                            case PARENT:
                                queryParams.put("ruleTypeId", ruleTypeId);
                                queryParams.put("ptype", key);
                                queryParams.put("pid", objId);
                                queryParams.put("ntype", mainObj);
                                queryParams.put("nid", mainObjId);
                                relationService.bind(queryParams);
                                break;
                            case CHILD:
                            default:
                                queryParams.clear();
                                queryParams.put("ruleTypeId", ruleTypeId);
                                queryParams.put("ptype", mainObj);
                                queryParams.put("pid", mainObjId);
                                queryParams.put("ntype", key);
                                queryParams.put("nid", objId);
                                relationService.bind(queryParams);
                                break;
                        }
                    }
                    // The saved entity, not the input record, is returned, converted to an ordered
                    // map so nested results can be attached under the node names.
                    LinkedHashMap<String, Object> returnRec = JacksonMapper.convert(obj, JacksonMapper.linkedHmObj);
                    //判断是否有 child 节点
                    if (hmData.containsKey(RelateType.CHILD.nodeName())) {
                        Object childDataObj = hmData.get(RelateType.CHILD.nodeName());
                        String childDataJson = JacksonMapper.toJson(childDataObj);
                        ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>> childReturnObjs = saveOrUpdateSingleObj(childDataJson, ruleTypeId, RelateType.CHILD, key, objId);
                        if (!childReturnObjs.getInfo().getSuccess()) {
                            return new ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>>(childReturnObjs.getInfo());
                        }
                        returnRec.put(RelateType.CHILD.nodeName(), childReturnObjs.getData());
                    }
                    //判断是否有 parent 节点
                    if (hmData.containsKey(RelateType.PARENT.nodeName())) {
                        Object parentDataObj = hmData.get(RelateType.PARENT.nodeName());
                        String parentDataJson = JacksonMapper.toJson(parentDataObj);
                        ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>> parentReturnObjs = saveOrUpdateSingleObj(parentDataJson, ruleTypeId, RelateType.PARENT, key, objId);
                        if (!parentReturnObjs.getInfo().getSuccess()) {
                            return new ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>>(parentReturnObjs.getInfo());
                        }
                        returnRec.put(RelateType.PARENT.nodeName(), parentReturnObjs.getData());
                    }
                    returnRecs.add(returnRec);
                } else {
                    return new ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>>(info);
                }
            }
            // Each entity's result list is added only after all its records succeed.
            returnMultipleObj.put(key, returnRecs);
        }
        return new ReturnObj<LinkedHashMap<String, List<HashMap<String, Object>>>>(returnMultipleObj);
    }

    @Override
    public ReturnObj<List<MultiModel>> saveOrUpdate(List<IMultiModel> multiModels) {
        return this.saveOrUpdate(null, multiModels);
    }

    @Override
    public ReturnObj<List<MultiModel>> saveOrUpdate(String ruleType, List<IMultiModel> multiModels) {
        try {
            List<MultiModel> rs = new ArrayList<MultiModel>();
            for (IMultiModel multiModel : multiModels) {
                // Each model goes through its own validation, rule type lookup and save. The first
                // failure is returned, and later models are not attempted.
                ReturnObj<MultiModel> ro = saveOrUpdate(ruleType, multiModel);
                if (ro.getInfo().getSuccess()) {
                    rs.add(ro.getData());
                } else {
                    return new ReturnObj<List<MultiModel>>(ro.getInfo());
                }
            }
            return new ReturnObj<List<MultiModel>>(rs);
        } catch (Exception e) {
            return new ReturnObj<List<MultiModel>>(e);
        }
    }

    @Override
    public ReturnObj<MultiModel> saveOrUpdate(IMultiModel multiModel) {
        return this.saveOrUpdate(null, multiModel);
    }

    @Override
    public ReturnObj<MultiModel> saveOrUpdate(String ruleType, IMultiModel multiModel) {
        try {
            // Validation runs before the rule type lookup, so invalid input returns its ValidError
            // list before any save is tried.
            List<ValidError> validErrors = ValidUtil.check(multiModel);
            if (validErrors.size() > 0) {
                return new ReturnObj<MultiModel>(validErrors);
            }
            //判断规则类型是否存在
            RuleType rt = ruleTypeService.findExistOne(ruleType);
            if (rt == null) {
                return new ReturnObj<MultiModel>("Can not find ruleType record");
            }
            // The top-level model has no upper object, foreign key names or relate type.
            MultiModel mm = saveOrUpdateMultiModel(rt.getId().toString(), multiModel, null, null, null);
            return new ReturnObj<MultiModel>(mm);
        } catch (Exception e) {
            return new ReturnObj<MultiModel>(e);
        }
    }

    /**
     * Reflectively splits the model into a main object plus child and parent entry lists. It saves
     * the main object, then every child entry and every parent entry, recursing for entries that
     * are multi-models themselves, and collects the saved instances into a MultiModel.
     */
    private MultiModel saveOrUpdateMultiModel(String ruleTypeId, Object multiModel, Object upLevelObj, String[] fks, RelateType relateType) throws Exception {
        MultiModel result = new MultiModel();
        MultiModelElement mme = ReflectUtil.getMultiModelElement(multiModel);
        // The main object is saved first so nested objects can receive its id or be related to it.
        IWsafModel mainObj = saveOrUpdateWsafModel(ruleTypeId, mme.getMainObj(), upLevelObj, fks, relateType);
        result.setMainObj(mainObj);
        //最外层数据的 child object
        if (mme.getChildObj() != null) {
            for (MultiModelRelatedObj mmro : mme.getChildObj()) {
                // Entries flagged as multi-models recurse with their own child and parent lists;
                // plain entries are saved directly. In both cases the saved main object is the
                // upper object, and the entry's fk names are offered for linking.
                if (mmro.isMultiModel()) {
                    for (Object multiObj : mmro.getObjList()) {
                        MultiModel childMultiModel = saveOrUpdateMultiModel(ruleTypeId, multiObj, mainObj, mmro.getFk(), RelateType.CHILD);
                        result.setChildObj(childMultiModel);
                    }
                } else {
                    for (Object multiObj : mmro.getObjList()) {
                        IWsafModel childModel = saveOrUpdateWsafModel(ruleTypeId, multiObj, mainObj, mmro.getFk(), RelateType.CHILD);
                        result.setChildObj(childModel);
                    }
                }
            }
        }
        //最外层数据的 parent object
        if (mme.getParentObj() != null) {
            // Parent entries follow the same pattern after all children, with PARENT direction.
            for (MultiModelRelatedObj mmro : mme.getParentObj()) {
                if (mmro.isMultiModel()) {
                    for (Object multiObj : mmro.getObjList()) {
                        MultiModel parentMultiModel = saveOrUpdateMultiModel(ruleTypeId, multiObj, mainObj, mmro.getFk(), RelateType.PARENT);
                        result.setParentObj(parentMultiModel);
                    }
                } else {
                    for (Object multiObj : mmro.getObjList()) {
                        IWsafModel parentModel = saveOrUpdateWsafModel(ruleTypeId, multiObj, mainObj, mmro.getFk(), RelateType.PARENT);
                        result.setParentObj(parentModel);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Saves one model and links it to upLevelObj when one is given. It prefers writing the upper
     * object's id into a foreign key field, and binds a relation record only when none of the
     * given fk names exists on this model. It returns the instance the save produced.
     */
    private IWsafModel saveOrUpdateWsafModel(String ruleTypeId, Object wsafModel, Object upLevelObj, String[] fks, RelateType relateType) throws Exception {
        ObjectInfoVo objInfo = ObjInfoCache.getObjectInfo(wsafModel.getClass());
        boolean addRelation = true;
        //主体模型关联上层模型对象
        if (upLevelObj != null) {
            //找到上级主键id
            Object upLevelObjId = ReflectUtil.invokeGet(upLevelObj, "id");
            // fks must be non-null whenever upLevelObj is. The first fk name that is an attribute
            // of this model receives the upper id. Example: upper Order id 7, fks ["orderId"]: an
            // Item with orderId gets 7 and no relation record.
            for (String fk : fks) {
                //在当前模型上找外键字段名称
                if (objInfo.getAttributeMap().containsKey(fk)) {
                    //赋值
                    ReflectUtil.invokeSet(wsafModel, fk, upLevelObjId);
                    addRelation = false;
                    break;
                }
            }
        } else {
            // With no upper object there is nothing to relate to, so a top-level save binds
            // nothing.
            addRelation = false;
        }
        // The save is invoked reflectively by entity name with the model as its only argument.
        // wsafModel is replaced by the returned object, so the id read below is the one the save
        // produced.
        wsafModel = ReflectUtil.executeMethod(objInfo.getEntityName(), "save", new Class[]{Object.class}, new Object[]{wsafModel});
        if (addRelation) {
            ObjectInfoVo upLevelObjInfo = ObjInfoCache.getObjectInfo(upLevelObj.getClass());
            HashMap<String, String> queryParams = new HashMap<String, String>();
            // PARENT makes this model the parent of the upper object; CHILD or any other value
            // makes the upper object the parent. For example, fks ["orderNo"] absent on Item binds
            // ptype Order, pid 7, ntype Item and nid set to the Item's new id.
            switch (relateType) {
                case PARENT:
                    queryParams.put("ruleTypeId", ruleTypeId);
                    queryParams.put("ptype", objInfo.getEntityName());
                    queryParams.put("pid", ReflectUtil.invokeGet(wsafModel, "id").toString());
                    queryParams.put("ntype", upLevelObjInfo.getEntityName());
                    queryParams.put("nid", ReflectUtil.invokeGet(upLevelObj, "id").toString());
                    relationService.bind(queryParams);
                    break;
                case CHILD:
                default:
                    queryParams.put("ruleTypeId", ruleTypeId);
                    queryParams.put("ptype", upLevelObjInfo.getEntityName());
                    queryParams.put("pid", ReflectUtil.invokeGet(upLevelObj, "id").toString());
                    queryParams.put("ntype", objInfo.getEntityName());
                    queryParams.put("nid", ReflectUtil.invokeGet(wsafModel, "id").toString());
                    relationService.bind(queryParams);
                    break;
            }
        }
        return (IWsafModel) wsafModel;
    }


    public static void main(String[] args) {
    }
}
