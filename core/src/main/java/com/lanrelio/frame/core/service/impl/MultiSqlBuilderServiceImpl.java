/*
 * Turns a JSON query description into parameterized SQL, the placeholder values that go with it,
 * and a map from each table alias to its entity class. buildMultiSql hands the JSON to
 * buildMultipleQuery. That method sends each SQL part to a single builder when its value is a
 * plain string, and to a multiple builder when its value is a JSON object; subqueries re-enter
 * buildMultipleQuery recursively. Aliases registered while building the from part are kept in the
 * shared hmEntity map, which the select, where, group and order builders read to turn attribute
 * names into column names. Literal condition values become '?' placeholders with a
 * PlaceholderParam each. Prototype scope gives each injection its own instance, so its own
 * hmEntity and ruleTypeId.
 */
package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.model.vo.MultiQueryEntity;
import com.lanrelio.frame.core.model.vo.MultiQueryField;
import com.lanrelio.frame.core.model.vo.MultiQuerySelect;
import com.lanrelio.frame.core.model.vo.MultiQuerySelectField;
import com.lanrelio.frame.core.model.vo.MultiQuerySqlComponent;
import com.lanrelio.frame.core.model.vo.MultiQuerySqlElement;
import com.lanrelio.frame.core.model.vo.ObjectAttributeVo;
import com.lanrelio.frame.core.model.vo.ObjectInfoVo;
import com.lanrelio.frame.core.model.vo.PlaceholderParam;
import com.lanrelio.frame.core.service.MultiSqlBuilderService;
import com.lanrelio.frame.core.service.ObjInfoCache;
import com.lanrelio.frame.core.utils.JacksonMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Service("multiSqlBuilderService")
@Scope("prototype")
public class MultiSqlBuilderServiceImpl implements MultiSqlBuilderService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Rule type written into the relation.ruleTypeId condition of each entity-relation subquery
     * built by buildRelationEntity. It starts at 1 and changes only when buildMultiSql receives a
     * non-null value, so a later call with null keeps whatever value was set before.
     */
    private Integer ruleTypeId = 1;

    /**
     * Alias to entity description, shared by every builder for the life of this instance.
     * buildQueryEntity adds table aliases with an attribute-to-column map, and buildSubQueryEntity
     * adds subquery aliases with the attributes their select exposes. Nothing here clears it, so
     * aliases from an earlier buildMultiSql call on the same instance stay registered.
     */
    private HashMap<String, MultiQueryEntity> hmEntity = new HashMap<String, MultiQueryEntity>();

    private void setRuleTypeId(Integer ruleType) {
        this.ruleTypeId = ruleType;
    }

    /**
     * Builds the SQL, then merges the placeholder params into one list. Params from the select
     * list go first and params from the from, where and having parts follow, because the select
     * clause comes first in the SQL text.
     */
    @Override
    @SuppressWarnings("unchecked")
    public MultiQuerySqlElement buildMultiSql(Integer ruleTypeId, String jsonData) throws Exception {
        if (ruleTypeId != null) {
            this.setRuleTypeId(ruleTypeId);
        }
        // Start time for the debug log of how long assembly took.
        long startTime = System.currentTimeMillis();
        MultiQuerySqlComponent mq = buildMultipleQuery(jsonData);
        List<PlaceholderParam> mqp = new ArrayList<PlaceholderParam>();
        if (mq.getSelect().getQueryParams() != null && mq.getSelect().getQueryParams().size() > 0) {
            mqp.addAll(mq.getSelect().getQueryParams());
        }
        if (mq.getQueryParams() != null && mq.getQueryParams().size() > 0) {
            mqp.addAll(mq.getQueryParams());
        }

        long endTime = System.currentTimeMillis();
        logger.debug("拼接sql耗时：{}", endTime - startTime);
        logger.debug("SQL:{}", mq.getSql());
        logger.debug("SQL selectField:{}", JacksonMapper.toJson(mq.getSelect().getSelectFields()));
        logger.debug("SQL queryParams:{}", JacksonMapper.toJson(mqp));
        logger.debug("SQL hmEntity:{}", JacksonMapper.toJson(hmEntity));

        // alias - clazz map
        HashMap<String, Class<?>> entityAliasMap = new HashMap<String, Class<?>>();
        Set<String> keySet = hmEntity.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            String key = it.next();
            MultiQueryEntity mqe = hmEntity.get(key);
            if (mqe.getEntityName() != null) {
                entityAliasMap.put(key, ObjInfoCache.getObjectClass(mqe.getEntityName()));
            } else {
                if (mqe.getRelatedEntityName() != null) {
                    entityAliasMap.put(key, ObjInfoCache.getObjectClass(mqe.getRelatedEntityName()));
                }
            }
        }
        // The SQL returned is getSqlWithNoAliaNameRepeat, not the getSql text shown in the debug
        // log above.
        return new MultiQuerySqlElement(mq.getSqlWithNoAliaNameRepeat().toString(), mqp, entityAliasMap);
    }

    /**
     * Parses one query JSON and fills a fresh component part by part, in the order of the
     * SqlComponent constants. Keys that match no constant are ignored. Subqueries call this again
     * on the same instance, so they register their aliases in the same hmEntity as the outer
     * query.
     */
    private MultiQuerySqlComponent buildMultipleQuery(String queryJson) throws Exception {
        MultiQuerySqlComponent query = new MultiQuerySqlComponent();
        //实现sql标准元素组装，其中select，from，order实现了多条件json方式组装，因为他们其中可能含有子查询,子查询可以再次发起构建查询
        HashMap<String, Object> hmQuery = JacksonMapper.readValue(queryJson, JacksonMapper.hmObj);

        for (SqlComponent e : SqlComponent.values()) {
            // The JSON key for a part is the lower-cased constant name, e.g. the constant SELECT
            // is read from the key "select".
            String componentName = e.toString().toLowerCase();

            if (hmQuery.containsKey(componentName)) {
                Object componentObj = hmQuery.get(componentName);

                // A value whose text is wrapped in braces is treated as a JSON object,
                // re-serialized and sent to the multiple builders. Any other value, such as
                // "u.name,u.code", goes to the single builders as its string form.
                if (isJsonObject(componentObj)) {
                    String sqlJson = JacksonMapper.toJson(componentObj);
                    buildMultipleQueryAdapter(e, sqlJson, query);
                } else {
                    buildSingleQueryAdapter(e, componentObj.toString(), query);
                }
            }
        }

        return query;
    }

    /**
     * Checks only the first and last character of toString(); a parsed JSON object is a Map whose
     * toString is wrapped in braces, so nested objects pass. obj must not be null.
     */
    private boolean isJsonObject(Object obj) {
        if (obj.toString().startsWith("{") && obj.toString().endsWith("}")) {
            return true;
        }
        return false;
    }

    /**
     * Same check for arrays: a parsed JSON array is a List whose toString is wrapped in square
     * brackets.
     */
    private boolean isJsonArray(Object obj) {
        if (obj.toString().startsWith("[") && obj.toString().endsWith("]")) {
            return true;
        }
        return false;
    }

    /**
     * String form of each part: select and order are comma-separated field lists, from is a single
     * entity name, and group is a comma-separated field list. Where and having are handed to
     * buildCondition as they are.
     */
    private void buildSingleQueryAdapter(SqlComponent component, String valueJson, MultiQuerySqlComponent query) throws Exception {
        switch (component) {
            case SELECT: {
                query.setSelect(buildSingleSelect(valueJson));
                break;
            }
            case FROM: {
                // The entity's logical-delete condition from buildSingleFrom is stored as the
                // where part.
                MultiQuerySqlComponent fromQuery = buildSingleFrom(valueJson);
                query.setFrom(fromQuery.getFrom());
                query.setWhere(fromQuery.getWhere());
                break;
            }
            case WHERE: {
                MultiQuerySqlComponent whereQuery = buildCondition(valueJson);
                query.setWhere(whereQuery.getCondition());
                if (whereQuery.getQueryParams() != null && whereQuery.getQueryParams().size() > 0)
                    query.setQueryParams(whereQuery.getQueryParams());
                break;
            }
            case GROUP: {
                query.setGroup(buildGroup(valueJson));
                break;
            }
            case HAVING: {
                MultiQuerySqlComponent havingQuery = buildCondition(valueJson);
                query.setHaving(havingQuery.getCondition());
                if (havingQuery.getQueryParams() != null && havingQuery.getQueryParams().size() > 0)
                    query.setQueryParams(havingQuery.getQueryParams());
                break;
            }
            case ORDER: {
                query.setOrder(buildSingleOrder(valueJson));
                break;
            }
            default:
                break;
        }
    }


    /**
     * Same dispatch for object-valued parts, with from, select and order using the keyed builders.
     * Only the from branch here also forwards query params, which come from joins and subqueries
     * inside the from object. Select params stay in the MultiQuerySelect and are collected by the
     * caller.
     */
    private void buildMultipleQueryAdapter(SqlComponent component, String valueJson, MultiQuerySqlComponent query) throws Exception {
        switch (component) {
            case SELECT: {
                query.setSelect(buildMultipleSelect(valueJson));
                break;
            }
            case FROM: {
                MultiQuerySqlComponent fromQuery = buildMultipleFrom(valueJson);
                query.setFrom(fromQuery.getFrom());
                query.setWhere(fromQuery.getWhere());
                if (fromQuery.getQueryParams() != null && fromQuery.getQueryParams().size() > 0)
                    query.setQueryParams(fromQuery.getQueryParams());
                break;
            }
            case WHERE: {
                MultiQuerySqlComponent whereQuery = buildCondition(valueJson);
                query.setWhere(whereQuery.getCondition());
                if (whereQuery.getQueryParams() != null && whereQuery.getQueryParams().size() > 0)
                    query.setQueryParams(whereQuery.getQueryParams());
                break;
            }
            case GROUP: {
                query.setGroup(buildGroup(valueJson));
                break;
            }
            case HAVING: {
                MultiQuerySqlComponent havingQuery = buildCondition(valueJson);
                query.setHaving(havingQuery.getCondition());
                if (havingQuery.getQueryParams() != null && havingQuery.getQueryParams().size() > 0)
                    query.setQueryParams(havingQuery.getQueryParams());
                break;
            }
            case ORDER: {
                query.setOrder(buildMultipleOrder(valueJson));
                break;
            }
            default:
                break;
        }
    }

    /**
     * A single from always uses alias o, the same default that getSelectField gives to fields
     * without a prefix, so "name" in a select list resolves against this entity. Example: "user"
     * gives from "<table> o" and, if the entity has a removed attribute, where "o.<column>=0".
     */
    private MultiQuerySqlComponent buildSingleFrom(String fromJson) throws Exception {
        MultiQuerySqlComponent mq = buildQueryEntity("o", fromJson);
        mq.setFrom(mq.getFrom().append(" o"));
        return mq;
    }

    /**
     * Each key of the from object is an alias or a join marker, handled in JSON order and joined
     * with commas. A $…j key builds a join tree, an object value is an inline subquery, a dotted
     * value such as "a.b" is an entity-relation subquery, and any other value is an entity name.
     * Example: {"u":"user","r":"role"} gives "<user table> u,<role table> r".
     */
    private MultiQuerySqlComponent buildMultipleFrom(String fromJson) throws Exception {
        MultiQuerySqlComponent fromQuery = new MultiQuerySqlComponent();
        StringBuilder sql = new StringBuilder();
        String key;
        Object valueObj;
        LinkedHashMap<String, Object> hmSelect = JacksonMapper.readValue(fromJson, JacksonMapper.linkedHmObj);
        Set<String> keySet = hmSelect.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
            key = it.next();
            valueObj = hmSelect.get(key);
            StringBuilder sb = new StringBuilder();

            // Join keys start with $ and end with j, in any case. The lower-cased key must name a
            // SqlDefinedSign constant, and its signExpress is stored as the join type.
            if (key.startsWith("$") && key.toLowerCase().endsWith("j")) {
                //join
                MultiQuerySqlComponent joinQuery = buildQueryJoinEntity(JacksonMapper.toJson(valueObj));
                joinQuery.setJoinType(SqlDefinedSign.valueOf(key.toLowerCase()).signExpress());
                sb.append(joinQuery.getJoinSql());
                fromQuery.setQueryParams(joinQuery.getQueryParams());
            } else if (isJsonObject(valueObj)) {    //外部子查询
                sb.append(buildSubQueryEntity(key, JacksonMapper.toJson(valueObj), fromQuery));
            } else {
                //实体关联子查询
                if (valueObj.toString().split("\\.").length > 1) {
                    MultiQuerySqlComponent relatedSubQuery = this.buildRelationEntity(key, valueObj.toString());
                    sb.append(buildSubQueryEntity(key, relatedSubQuery.getFrom().toString(), fromQuery));
                    fromQuery.setWhere(relatedSubQuery.getWhere());
                } else { //普通实体
                    // The entity table gets its alias appended after the table name, and its
                    // logical-delete condition goes to the where part.
                    MultiQuerySqlComponent singleFromQuery = buildQueryEntity(key, valueObj.toString());
                    sb.append(singleFromQuery.getFrom()).append(" ").append(key);
                    fromQuery.setWhere(singleFromQuery.getWhere());
                }
            }

            if (sql.length() > 0) {
                sql.append(",");
            }
            sql.append(sb);
        }
        fromQuery.setFrom(sql);
        return fromQuery;
    }

    /**
     * Builds one join from an object with entity keys and an $on key. The first entity filled
     * becomes joinEntityA and the second joinEntityB. A nested $…j key builds an inner join
     * recursively, and that join's SQL fills one of the two entity slots, so joins nest as a tree.
     * Example: {"u":"user","r":"role","$on":{"u.roleId":"r.id"}} under a join key joins the two
     * tables on the condition built from $on.
     */
    private MultiQuerySqlComponent buildQueryJoinEntity(String joinEntityJson) throws Exception {
        String key;
        Object valueObj;
        MultiQuerySqlComponent joinQuery = new MultiQuerySqlComponent();
        LinkedHashMap<String, Object> hmSelect = JacksonMapper.readValue(joinEntityJson, JacksonMapper.linkedHmObj);
        Set<String> keySet = hmSelect.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
            key = it.next();
            valueObj = hmSelect.get(key);
            if (key.startsWith("$") && key.toLowerCase().endsWith("j")) {
                MultiQuerySqlComponent subJoinQuery = buildQueryJoinEntity(JacksonMapper.toJson(valueObj));
                subJoinQuery.setJoinType(SqlDefinedSign.valueOf(key.toLowerCase()).signExpress());
                setQueryJoinEntity(joinQuery, subJoinQuery.getJoinSql());
                joinQuery.setQueryParams(subJoinQuery.getQueryParams());
            } else if (key.equalsIgnoreCase(SqlDefinedSign.$on.toString())) {
                MultiQuerySqlComponent onQuery = buildCondition(JacksonMapper.toJson(valueObj));
                joinQuery.setOn(onQuery.getCondition());
                joinQuery.setQueryParams(onQuery.getQueryParams());
            } else {
                //子查询joinEntity
                if (isJsonObject(valueObj)) {
                    StringBuilder subEntity = buildSubQueryEntity(key, JacksonMapper.toJson(valueObj), joinQuery);
                    setQueryJoinEntity(joinQuery, subEntity);
                } else {
                    //实体关联子查询
                    if (valueObj.toString().split("\\.").length > 1) {
                        MultiQuerySqlComponent relatedSubQuery = this.buildRelationEntity(key, valueObj.toString());
                        StringBuilder subEntity = buildSubQueryEntity(key, relatedSubQuery.getFrom().toString(), joinQuery);
                        setQueryJoinEntity(joinQuery, subEntity);
                        // For a relation subquery the link condition between the registered alias
                        // and the subquery's fid column is used as the join condition.
                        joinQuery.setOn(relatedSubQuery.getWhere());
                    } else {
                        //普通实体表
                        MultiQuerySqlComponent mq = buildQueryEntity(key, valueObj.toString());
                        // An empty table name skips the key without taking a join slot.
                        if (mq.getFrom().length() == 0) continue;
                        //实体表的逻辑删除条件放入join的on中
                        setQueryJoinEntity(joinQuery, mq.getFrom().append(" ").append(key));
                        joinQuery.setOn(mq.getWhere());
                    }
                }
            }
        }
        return joinQuery;
    }

    /**
     * Fills slot A first, then slot B only while B is still empty; once both are set, further
     * entities passed here are dropped.
     */
    private void setQueryJoinEntity(MultiQuerySqlComponent joinQuery, StringBuilder joinEntity) throws Exception {
        if (joinQuery.getJoinEntityA() != null && !joinQuery.getJoinEntityA().equals("")) {
            if (joinQuery.getJoinEntityB() == null || joinQuery.getJoinEntityB().equals("")) {
                joinQuery.setJoinEntityB(joinEntity);
            }
        } else {
            joinQuery.setJoinEntityA(joinEntity);
        }
    }

    /**
     * Validates the alias, looks the entity up by name in ObjInfoCache, and registers the alias
     * with a map from attribute name to column name and type, skipping attributes without a
     * column. Returns the table name as from and, when an attribute named removed (any case)
     * exists, alias.column=0 as where. Throws when the entity or its table info is not found.
     */
    private MultiQuerySqlComponent buildQueryEntity(String alias, String entityName) throws Exception {
        StringBuilder sql = new StringBuilder();
        StringBuilder logicDel = new StringBuilder();
        MultiQuerySqlComponent mq = new MultiQuerySqlComponent();
        checkAlias(alias);
        // A repeated alias is an error, except when the entity name is relation or the alias is r.
        // This lets several relation subqueries, whose generated from always registers alias
        // relation for entity relation, be built in one query.
        if (hmEntity.containsKey(alias) && !entityName.equalsIgnoreCase("relation") && !alias.equalsIgnoreCase("r")) {
            throw new Exception("entity alias (" + alias + ") was found repeated when build 'from' component of multipleQuery jsonData");
        }

        Class<?> clazz = ObjInfoCache.getObjectClass(entityName);
        ObjectInfoVo objectInfo = ObjInfoCache.getObjectInfo(clazz);

        if (objectInfo != null && objectInfo.getTable() != null) {
            sql.append(objectInfo.getTable().name());

            HashMap<String, MultiQueryField> fieldHm = new HashMap<String, MultiQueryField>();
            for (ObjectAttributeVo oav : objectInfo.getAttributeList()) {
                if (oav.getColumn() == null) {
                    continue;
                }
                if (oav.getName().equalsIgnoreCase("removed")) {
                    // Logical-delete condition, e.g. alias u and column is_removed give
                    // "u.is_removed=0".
                    logicDel.append(alias).append(".").append(oav.getColumn().name()).append("=0");
                }
                fieldHm.put(oav.getName(), new MultiQueryField(oav.getColumn().name(), oav.getClazz()));
            }
            hmEntity.put(alias, new MultiQueryEntity(entityName, fieldHm));
            mq.setFrom(sql);
            mq.setWhere(logicDel);


        } else {
            logger.debug("entity {} has not been defined in objInfo", entityName);
            throw new Exception("entity " + entityName + " has not been defined in objInfo");
        }
        return mq;
    }

    /**
     * The alias must be non-empty and consist only of letters, digits and underscores, since it is
     * concatenated into SQL and generated JSON. "u_1" passes, while "u 1" or "u;" throws.
     */
    private void checkAlias(String alias) throws Exception {
        if (alias == null || alias.isEmpty()) {
            throw new Exception("entity alias is empty when build 'from' component of multipleQuery jsonData");
        }
        for (char c : alias.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && c != '_') {
                throw new Exception("entity alias (" + alias + ") is not a valid identifier when build 'from' component of multipleQuery jsonData");
            }
        }
    }

    /**
     * Builds an entity-relation subquery for a value "A.B". One of A or B must already be
     * registered under some alias, with A checked first; the other becomes the subquery's entity.
     * The from slot of the result holds the subquery's JSON text rather than SQL, which callers
     * pass to buildSubQueryEntity. The where slot holds the condition linking the registered
     * alias's id to the subquery's fid column.
     */
    public MultiQuerySqlComponent buildRelationEntity(String alias, String entitys) throws Exception {

        checkAlias(alias);
        MultiQuerySqlComponent relatedSubQuery = new MultiQuerySqlComponent();

        // Reverse map from entity name to alias. If two aliases share an entity name, the one
        // iterated last wins, and HashMap order is not defined.
        HashMap<String, String> hmEntityAlias = new HashMap<String, String>();
        Set<String> keySet = this.hmEntity.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
            String key = it.next();
            MultiQueryEntity mqe = hmEntity.get(key);
            if (mqe.getEntityName() != null) {
                hmEntityAlias.put(mqe.getEntityName(), key);
            } else {
                if (mqe.getRelatedEntityName() != null) {
                    hmEntityAlias.put(mqe.getRelatedEntityName(), key);
                }
            }
        }
        String entityA, entityB, entityRelatedAlias, entityCurrent, rid, fid;
        String[] entityArr = entitys.split("\\.");
        entityA = entityArr[0];
        entityB = entityArr[1];

        // If A is registered, the subquery selects B and matches relation rows through nid,
        // exposing pid as fid; otherwise the roles swap. Example: u registered as user, value
        // "user.role" under alias x: select x.* and relation.pid as fid from role x and relation,
        // where relation.nid=x.id, ptype is user, ntype is role, and ruleTypeId matches. The link
        // is u.id=x.fid.
        if (hmEntityAlias.containsKey(entityA)) {
            entityRelatedAlias = hmEntityAlias.get(entityA);
            entityCurrent = entityB;
            rid = "nid";
            fid = "pid";
        } else {
            if (hmEntityAlias.containsKey(entityB)) {
                entityRelatedAlias = hmEntityAlias.get(entityB);
                entityCurrent = entityA;
                rid = "pid";
                fid = "nid";
            } else {
                throw new Exception("None entity of " + entityA + " or " + entityB + " has been defined before");
            }
        }
        // The generated JSON is parsed again by buildMultipleQuery, so its select, from and where
        // follow the same rules as JSON supplied by the caller.
        relatedSubQuery.setFrom(
                new StringBuilder(String.format("{\"select\":{\"all\":\"%s.*\",\"fid\":\"relation.%s\"},\"from\":{\"%s\":\"%s\",\"relation\":\"relation\"},\"where\":{\"relation.%s\":\"%s.id\",\"relation.ptype\":\"%s\",\"relation.ntype\":\"%s\",\"relation.ruleTypeId\":\"%s\"}}", alias, fid, alias,
                                entityCurrent, rid, alias, entityA, entityB, this.ruleTypeId)
                )
        );
        relatedSubQuery.setWhere(new StringBuilder(String.format("%s.id=%s.fid", entityRelatedAlias, alias)));
        logger.debug("构建关联子查询json:{}", relatedSubQuery.getFrom());
        logger.debug("构建关联子查询与关联对象的where条件关联关系:{}", relatedSubQuery.getWhere());
        return relatedSubQuery;

    }

    /**
     * Builds a complete query from JSON recursively, wraps it as "(sql) alias", and passes its
     * params to the parent. It registers the alias with the attributes the subquery's select
     * exposes, so outer fields such as alias.name resolve against the subquery's output columns.
     */
    private StringBuilder buildSubQueryEntity(String alias, String subQueryJson, MultiQuerySqlComponent parentQuery) throws Exception {
        checkAlias(alias);
        StringBuilder sb = new StringBuilder();
        MultiQuerySqlComponent submq = buildMultipleQuery(subQueryJson);
        sb.append("(").append(submq.getSql()).append(") ").append(alias);

        if (submq.getSelect().getQueryParams() != null && submq.getSelect().getQueryParams().size() > 0)
            parentQuery.setQueryParams(submq.getSelect().getQueryParams());
        parentQuery.setQueryParams(submq.getQueryParams());

        //处理递归
        if (hmEntity.containsKey(alias)) {
            // When the alias already names an entity, the new entry keeps that entity name as its
            // related name. buildMultiSql and buildRelationEntity fall back to this related name
            // when the entity name is null.
            String relatedEntityName = hmEntity.get(alias).getEntityName();
            MultiQueryEntity mqe = new MultiQueryEntity(submq.getSelect().getSubQueryEntityAttributeMap());
            if (relatedEntityName != null) {
                mqe.setRelatedEntityName(relatedEntityName);
            }
            hmEntity.put(alias, mqe);
        } else {
            hmEntity.put(alias, new MultiQueryEntity(submq.getSelect().getSubQueryEntityAttributeMap()));
        }
        return sb;
    }

    /**
     * Handles a comma-separated list such as "u.name,code". Each item is split into alias and
     * attribute; "alias.*" expands to every registered attribute of that alias, and other items
     * are resolved to columns. Items that resolve to no column are still added, without a column
     * name.
     */
    private MultiQuerySelect buildSingleSelect(String selectFields) throws Exception {
        MultiQuerySelect ms = new MultiQuerySelect();
        MultiQuerySelectField msf;
        String field;
        String[] fieldArr = selectFields.split(",");

        for (int index = 0; index < fieldArr.length; index++) {
            field = fieldArr[index];
            msf = getSelectField(field);
            if (msf.getFieldName().equals("*")) {
                ms.setSelectFields(buildAllQueryField(msf.getEntityAlias()));
            } else {
                msf = buildQueryField(msf);
                ms.setSelectField(msf);
            }
        }
        return ms;
    }

    /**
     * Keys are output names and values are fields, in JSON order: {"n":"u.name"} selects u.name
     * under the name n. Keys starting with $ are functions; their value must be an array, and
     * other values are ignored. For an object value only the first field of the nested select is
     * kept, renamed to this key. Field values that resolve to no column are skipped.
     */
    private MultiQuerySelect buildMultipleSelect(String selectJson) throws Exception {
        String key;
        MultiQuerySelect ms = new MultiQuerySelect();
        Object valueObj;
        LinkedHashMap<String, Object> hmSelect = JacksonMapper.readValue(selectJson, JacksonMapper.linkedHmObj);
        Set<String> keySet = hmSelect.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
            key = it.next();
            valueObj = hmSelect.get(key);

            if (key.startsWith("$")) {
                //select 函数
                if (SqlDefinedSign.valueOf(key.toLowerCase()) != null) {
                    if (isJsonArray(valueObj)) {
                        MultiQuerySelect msf = buildFunction(SqlDefinedSign.valueOf(key.toLowerCase()), JacksonMapper.toJson(valueObj));
                        ms.setSelectFields(msf.getSelectFields());
                        ms.setQueryParams(msf.getQueryParams());
                    }

                }
            } else if (isJsonObject(valueObj)) {
                //select 子查询
                MultiQuerySelect subMs = buildMultipleSelect(JacksonMapper.toJson(valueObj));
                if (subMs.getSelectFields() != null && subMs.getSelectFields().size() > 0) {
                    MultiQuerySelectField msf = subMs.getSelectFields().get(0);
                    msf.setFieldName(key);
                    ms.setSelectField(msf);
                }
                ms.setQueryParams(subMs.getQueryParams());
            } else {
                //select 字段
                String value = valueObj.toString();
                MultiQuerySelectField msf = getSelectField(value);
                if (msf.getFieldName().equals("*")) {
                    ms.setSelectFields(buildAllQueryField(msf.getEntityAlias()));
                } else {
                    msf = buildQueryField(msf);
                    if (msf.getColName() == null) continue;
                    msf.setFieldName(key);
                    ms.setSelectField(msf);
                }
            }
        }
        return ms;
    }

    /**
     * Builds one SQL function from an argument array. Plain strings that resolve to a column
     * become alias.column, those that do not become a '?' bound as String, and objects become
     * nested selects. The arguments are joined with commas and substituted for the '?' in the
     * function's signExpress. Count, sum and avg are typed Integer and other functions String. For
     * $dis the function field itself is not added; the nested select fields are marked distinct
     * instead.
     */
    @SuppressWarnings("unchecked")
    private MultiQuerySelect buildFunction(SqlDefinedSign functionSign, String functionParams) throws Exception {
        StringBuilder sql = new StringBuilder();
        StringBuilder sb;
        MultiQuerySelect ms = new MultiQuerySelect();
        Object valueObj;
        Object[] valueObjArr = JacksonMapper.readValue(functionParams, Object[].class);
        for (int index = 0; index < valueObjArr.length; index++) {
            valueObj = valueObjArr[index];
            sb = new StringBuilder();
            if (!isJsonObject(valueObj)) {
                MultiQuerySelectField msf = getSelectField(valueObj.toString());
                msf = buildQueryField(msf);
                if (msf.getColName() == null) {
                    sb.append("?");
                    ms.setQueryParam(new PlaceholderParam(valueObj.toString(), String.class));
                } else {
                    sb.append(msf.getEntityAlias()).append(".").append(msf.getColName());
                }
            } else {
                MultiQuerySelect subMs = buildMultipleSelect(JacksonMapper.toJson(valueObj));
                sb.append(subMs.getSql());

                if (functionSign.equals(SqlDefinedSign.$dis)) {
                    List<MultiQuerySelectField> distinctFields = new ArrayList<MultiQuerySelectField>();
                    for (MultiQuerySelectField distinctField : subMs.getSelectFields()) {
                        distinctField.setDistinct(true);
                        distinctFields.add(distinctField);
                    }
                    ms.setSelectFields(distinctFields);
                }
                ms.setQueryParams(subMs.getQueryParams());
            }
            if (sql.length() > 0) {
                sql.append(",");
            }
            sql.append(sb);
        }
        // Example: arguments "u.id" and "abc" give "u.id,?" in place of the '?', with one String
        // param abc.
        String colName = functionSign.signExpress().replace("?", sql);

        MultiQuerySelectField msf = new MultiQuerySelectField();
        // The field name is the signExpress with '?' and parentheses removed, lower-cased; an
        // expression of the form f(?) is named f.
        msf.setFieldName(functionSign.signExpress().replace("?", "").replace("(", "").replace(")", "").toLowerCase());
        msf.setColName(colName);

        switch (functionSign) {
            case $cnt:
            case $sum:
            case $avg:
                msf.setFieldType(Integer.class);
                ms.setSelectField(msf);
                break;
            case $dis:
                break;
            default:
                msf.setFieldType(String.class);
                ms.setSelectField(msf);
                break;
        }
        return ms;
    }

    /**
     * Splits on dots: "u.name" gives alias u and attribute name, and a name without a dot gets the
     * default alias o. Anything after a second dot is dropped, so "a.b.c" gives a and b.
     */
    private MultiQuerySelectField getSelectField(String field) throws Exception {

        String entityAlias, attrName;
        String[] attrs = field.split("\\.");
        if (attrs.length > 1) {
            entityAlias = attrs[0];
            attrName = attrs[1];
        } else {
            entityAlias = "o";
            attrName = field;
        }
        return new MultiQuerySelectField(entityAlias, attrName);
    }

    /**
     * Sets column name and type only when the alias is registered and has the attribute; otherwise
     * the column stays unset. Callers read an unset column as "not a field" and either treat the
     * text as a literal or skip it. A "*" field gets the column "*".
     */
    private MultiQuerySelectField buildQueryField(MultiQuerySelectField msf) throws Exception {
        if (hmEntity.containsKey(msf.getEntityAlias())) {
            if (msf.getFieldName().equals("*")) {
                msf.setColName(msf.getFieldName());
            } else {
                MultiQueryEntity mqe = hmEntity.get(msf.getEntityAlias());
                MultiQueryField attribute = mqe.getFieldAttribute(msf.getFieldName());
                if (attribute != null) {
                    msf.setColName(attribute.getColName());
                    msf.setFieldType(attribute.getFieldType());
                }
            }
        }
        return msf;
    }

    /**
     * Expands alias.* into one field per registered attribute, with the attribute name as the
     * field name. The alias must already be registered, and the order follows the HashMap
     * iteration order of the attributes.
     */
    private List<MultiQuerySelectField> buildAllQueryField(String entityAlias) throws Exception {
        List<MultiQuerySelectField> msfList = new ArrayList<MultiQuerySelectField>();
        MultiQueryEntity mqe = hmEntity.get(entityAlias);
        HashMap<String, MultiQueryField> attributes = mqe.getFieldAttribute();
        Set<String> keySet = attributes.keySet();
        String key;
        MultiQueryField attribute;
        for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
            key = it.next();
            attribute = attributes.get(key);
            msfList.add(new MultiQuerySelectField(entityAlias, attribute.getColName(), key, attribute.getFieldType()));
        }
        return msfList;
    }

    /**
     * An object whose only key is $or becomes one parenthesised OR group; any other object is an
     * AND of its entries. Example: {"u.age":{...},"$or":{...}} gives the age expression AND the
     * parenthesised or group.
     */
    private MultiQuerySqlComponent buildCondition(String conditionJson) throws Exception {
        MultiQuerySqlComponent conditionQuery;
        HashMap<String, Object> hmWhere = JacksonMapper.readValue(conditionJson, JacksonMapper.hmObj);

        //条件仅含$or时，整体构建为括号包裹的or条件语句
        if (hmWhere.keySet().size() == 1 && hmWhere.containsKey(SqlDefinedSign.$or.toString())) {
            conditionQuery = buildsubCondition(SqlDefinedSign.$or, JacksonMapper.toJson(hmWhere.get(SqlDefinedSign.$or.toString())));
            conditionQuery.setCondition(new StringBuilder("(").append(conditionQuery.getCondition()).append(")"));
        } else {
            conditionQuery = buildsubCondition(SqlDefinedSign.$and, conditionJson);
        }
        return conditionQuery;
    }

    /**
     * Joins the entries of a condition object with op's signExpress. Nested $and or $or keys
     * recurse in parentheses, and object values become operator expressions. Plain values compare
     * the key's column with another column when the value resolves to one, or with a '?' typed by
     * the key's field. Keys that are not registered fields are skipped. Params are added in the
     * same iteration order as their '?' in the text.
     */
    private MultiQuerySqlComponent buildsubCondition(SqlDefinedSign op, String conditionJson) throws Exception {
        MultiQuerySqlComponent query = new MultiQuerySqlComponent();
        StringBuilder sql = new StringBuilder();
        StringBuilder sb;
        String key, value;
        Object valueObj;

        HashMap<String, Object> hmSelect = JacksonMapper.readValue(conditionJson, JacksonMapper.hmObj);
        Set<String> keySet = hmSelect.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
            key = it.next();
            valueObj = hmSelect.get(key);
            sb = new StringBuilder();

            if (key.equalsIgnoreCase(SqlDefinedSign.$or.toString()) || key.equalsIgnoreCase(SqlDefinedSign.$and.toString())) {
                MultiQuerySqlComponent subConditionQuery = buildsubCondition(SqlDefinedSign.valueOf(key.toLowerCase()), JacksonMapper.toJson(valueObj));
                sb.append("(").append(subConditionQuery.getCondition()).append(")");
                query.setQueryParams(subConditionQuery.getQueryParams());
            } else if (isJsonObject(valueObj)) {
                //where condition expression
                MultiQuerySqlComponent expressQuery = buildConditionExpression(key, JacksonMapper.toJson(valueObj));
                sb.append(expressQuery.getCondition());
                query.setQueryParams(expressQuery.getQueryParams());
            } else {
                MultiQuerySelectField msf = getSelectField(key);
                msf = buildQueryField(msf);
                if (msf.getColName() == null) continue;
                value = valueObj.toString();

                sb.append(msf.getEntityAlias()).append(".").append(msf.getColName());

                // $null and $notnull values are matched ignoring case and append their own
                // signExpress with no param.
                if (value.equalsIgnoreCase(SqlDefinedSign.$null.toString()) || value.equalsIgnoreCase(SqlDefinedSign.$notnull.toString())) {
                    //空值判断
                    sb.append(SqlDefinedSign.valueOf(value.toLowerCase()).signExpress());
                } else {
                    MultiQuerySelectField msf2 = getSelectField(value);
                    msf2 = buildQueryField(msf2);
                    if (msf2.getColName() != null) {
                        //字段关联字段
                        sb.append("=").append(msf2.getEntityAlias()).append(".").append(msf2.getColName());
                    } else {
                        //字段关联值
                        sb.append("=").append("?");
                        // Example: {"u.name":"abc"} gives u.<column>=? with param abc typed as the
                        // name attribute. {"u.roleId":"r.id"} gives u.<column>=r.<column> with no
                        // param.
                        query.setQueryParam(new PlaceholderParam(value, msf.getFieldType()));
                    }
                }
            }
            if (sql.length() > 0) {
                sql.append(op.signExpress());
            }
            sql.append(sb);
        }
        query.setCondition(sql);
        return query;
    }

    /**
     * Builds the operator map for one field, e.g. {"u.age":{"$gt":"18","$lt":"60"}}. Each
     * operator's signExpress follows the field, entries are ANDed, and the result is wrapped in
     * parentheses when it holds more than one. If the key is not a registered field, the key
     * itself becomes a String '?'. An array value turns the left side into a function call, which
     * affects only the operators after it in JSON order.
     */
    private MultiQuerySqlComponent buildConditionExpression(String conditionKey, String conditionJson) throws Exception {
        StringBuilder sql = new StringBuilder();
        StringBuilder sb;
        MultiQuerySqlComponent query = new MultiQuerySqlComponent();
        MultiQuerySelectField msf = getSelectField(conditionKey);
        msf = buildQueryField(msf);
        String field = conditionKey;
        Object valueObj;
        Class<?> fieldType = String.class;
        List<PlaceholderParam> functionParams = null;
        if (msf.getColName() != null) {
            field = msf.getEntityAlias().concat(".").concat(msf.getColName());
            fieldType = msf.getFieldType();
        } else {
            field = "?";
            functionParams = new ArrayList<PlaceholderParam>();
            functionParams.add(new PlaceholderParam(conditionKey, String.class));
        }

        LinkedHashMap<String, Object> hmExpression = JacksonMapper.readValue(conditionJson, JacksonMapper.linkedHmObj);
        Set<String> keySet = hmExpression.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
            String key;
            key = it.next();
            valueObj = hmExpression.get(key);
            sb = new StringBuilder();

            if (SqlDefinedSign.valueOf(key.toLowerCase()) != null) {
                if (isJsonArray(valueObj)) {       //函数调用
                    MultiQuerySelect ms = buildFunction(SqlDefinedSign.valueOf(key.toLowerCase()), JacksonMapper.toJson(valueObj));
                    field = ms.getSql();
                    // Keeps the function's SQL up to its first space as the left side of the
                    // following operators.
                    field = field.split(" ")[0];
                    fieldType = ms.getSelectFields().get(0).getFieldType();
                    functionParams = ms.getQueryParams();
                } else {
                    sb.append(field);
                    if (functionParams != null) {
                        // Left-side params are added before the right side's and once per
                        // operator, since the left side is repeated in each operator's text.
                        query.setQueryParams(functionParams);
                    }
                    if (isJsonObject(valueObj)) {         //子查询
                        MultiQuerySqlComponent submq = buildMultipleQuery(JacksonMapper.toJson(valueObj));
                        // The subquery SQL replaces the '?' in the operator expression; its select
                        // params come first, then the rest.
                        sb.append(SqlDefinedSign.valueOf(key.toLowerCase()).signExpress().replace("?", submq.getSql()));
                        query.setQueryParams(submq.getSelect().getQueryParams());
                        query.setQueryParams(submq.getQueryParams());
                    } else {                             //值
                        MultiQuerySelectField msf2 = getSelectField(valueObj.toString());
                        msf2 = buildQueryField(msf2);
                        if (msf2.getColName() != null) {
                            String field2 = msf2.getEntityAlias().concat(".").concat(msf2.getColName());
                            sb.append(SqlDefinedSign.valueOf(key.toLowerCase()).signExpress().replace("?", field2));
                        } else {

                            //$in 预编译数据
                            if (SqlDefinedSign.valueOf(key.toLowerCase()).equals(SqlDefinedSign.$in) || SqlDefinedSign.valueOf(key.toLowerCase()).equals(SqlDefinedSign.$nin)) {
                                // $in and $nin values are comma-split, and each part gets its own
                                // '?'. "1,2,3" gives ?,?,? inside the expression and three params
                                // of the field's type.
                                String[] values = valueObj.toString().split(",");
                                StringBuffer prepareInSql = new StringBuffer();
                                for (String inValue : values) {
                                    if (prepareInSql.length() > 0) {
                                        prepareInSql.append(",");
                                    }
                                    prepareInSql.append("?");
                                    query.setQueryParam(new PlaceholderParam(inValue, fieldType));
                                }
                                String inExpress = SqlDefinedSign.valueOf(key.toLowerCase()).signExpress().replace("?", prepareInSql.toString());
                                sb.append(inExpress);
                            } else {
                                // Other operators append their signExpress as it is, and one param
                                // of the field's type is added for the value.
                                sb.append(SqlDefinedSign.valueOf(key.toLowerCase()).signExpress());
                                query.setQueryParam(new PlaceholderParam(valueObj.toString(), fieldType));
                            }
                        }
                    }
                }
            }
            if (sql.length() > 0) {
                sql.append(SqlDefinedSign.$and.signExpress());
            }
            sql.append(sb);
        }
        if (sql.indexOf(SqlDefinedSign.$and.signExpress()) > 0) {
            query.setCondition(new StringBuilder("(").append(sql).append(")"));
        } else {
            query.setCondition(sql);
        }
        return query;
    }


    /**
     * Resolves each comma-separated field and clears its field name before getSql renders the
     * list. Fields that resolve to no column are still added.
     */
    private String buildGroup(String groupJson) throws Exception {
        MultiQuerySelect ms = new MultiQuerySelect();
        MultiQuerySelectField msf;
        String[] attrs = groupJson.split(",");
        for (String attr : attrs) {
            msf = getSelectField(attr);
            msf = buildQueryField(msf);
            msf.setFieldName("");
            ms.setSelectField(msf);
        }
        return ms.getSql();
    }

    /**
     * Comma-separated fields, each sorted ascending; fields that resolve to no column are dropped.
     */
    private StringBuilder buildSingleOrder(String orderJson) throws Exception {
        StringBuilder sql = new StringBuilder();
        MultiQuerySelectField msf;
        String[] attrs = orderJson.split(",");
        for (String attr : attrs) {
            msf = getSelectField(attr);
            msf = buildQueryField(msf);
            if (msf.getColName() == null) continue;
            if (sql.length() > 0) {
                sql.append(",");
            }
            sql.append(msf.getEntityAlias()).append(".").append(msf.getColName()).append(OrderSort.asc.sortExpress());
        }

        return sql;
    }

    /**
     * Map of field to direction in JSON order, e.g. {"u.name":"desc","u.id":"x"}. A direction that
     * is not an OrderSort constant, compared after lower-casing, falls back to ascending. Values
     * are cast to String, so each must be a JSON string.
     */
    private StringBuilder buildMultipleOrder(String orderJson) throws Exception {
        StringBuilder sql = new StringBuilder();
        LinkedHashMap<String, Object> hmOrder = JacksonMapper.readValue(orderJson, JacksonMapper.linkedHmObj);
        Set<String> keySet = hmOrder.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
            String key = it.next();
            String sort, value = (String) hmOrder.get(key);

            MultiQuerySelectField msf = getSelectField(key);
            msf = buildQueryField(msf);
            if (msf.getColName() == null) continue;
            if (!ObjectUtils.containsConstant(OrderSort.values(), value.toLowerCase(), true)) {
                sort = OrderSort.asc.sortExpress();
            } else {
                sort = OrderSort.valueOf(value.toLowerCase()).sortExpress();
            }

            if (sql.length() > 0) {
                sql.append(",");
            }

            sql.append(msf.getEntityAlias()).append(".").append(msf.getColName()).append(sort);
        }
        return sql;
    }

    public static void main(String[] args) {
    }

}
