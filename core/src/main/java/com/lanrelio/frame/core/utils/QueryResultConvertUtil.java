/*
 * Turns flat query rows, each a map of column name to string value, into nested results. A column
 * named alias_column whose alias maps to an entity class declaring that attribute is grouped with
 * the other columns of that class and converted into an entity object. Every other column is kept
 * as a plain value. mergeRecord2Entity keys each entity by its entity name, while mergeRecord2View
 * keys it by the matching property of a view class and converts the whole map into that class.
 */
package com.lanrelio.frame.core.utils;

import com.lanrelio.frame.core.model.vo.ObjectAttributeVo;
import com.lanrelio.frame.core.model.vo.ObjectInfoVo;
import com.lanrelio.frame.core.service.ObjInfoCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryResultConvertUtil {

    private final static Logger logger = LoggerFactory.getLogger(QueryResultConvertUtil.class);

    /**
     * Keeps row order, gives an empty list for an empty input, and reuses the same alias map for
     * every row.
     */
    public static List<HashMap<String,Object>> mergeResultSet2EntityList(List<HashMap<String,String>> recs, HashMap<String, Class<?>> entityAliasMap){
        List<HashMap<String,Object>> entityList = new ArrayList<HashMap<String, Object>>();
        for(HashMap<String,String> rec:recs){
            entityList.add(mergeRecord2Entity(rec,entityAliasMap));
        }
        return entityList;
    }

    /**
     * Works in two passes: the first sorts each column into resultMap or a per-class column map,
     * and the second converts each column map into its entity with JacksonMapper. Keys in
     * resultMap can collide, for example a plain column and an entity name, and then whichever is
     * put later wins.
     */
    public static HashMap<String,Object> mergeRecord2Entity(HashMap<String,String> rec,HashMap<String, Class<?>> entityAliasMap){
        HashMap<String,Object> resultMap = new HashMap<String, Object>();
        HashMap<Class<?>,HashMap<String,String>> entityValueMap = new HashMap<Class<?>, HashMap<String, String>>();
        Set<String> keySet = rec.keySet();
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()){
            String fieldName = it.next();
            String fieldValue = rec.get(fieldName);
            //根据alias找到该EntityField所属的Class
            int idx = fieldName.indexOf("_");
            if(idx < 0){//非关联字段
                resultMap.put(fieldName,fieldValue);
                continue;
            }
            String alias = fieldName.substring(0, idx);
            String column = fieldName.substring(idx + 1);
            // The prefix is dropped even when the alias is unknown: x_code with no alias x is
            // stored as code.
            if(!entityAliasMap.containsKey(alias)){//非关联字段
                resultMap.put(column,fieldValue);
                continue;
            }
            // Any failure here, such as the metadata lookup throwing or returning null, makes the
            // column a plain value under its stripped name instead of aborting the row.
            try{
                Class<?> entityClass = entityAliasMap.get(alias);
                ObjectInfoVo objInfo = ObjInfoCache.getObjectInfo(entityClass);
                // Only columns the entity declares as attributes are grouped, so u_total on an
                // entity without a total attribute stays a plain total.
                if(objInfo.getAttributeMap().containsKey(column)){
                    if(entityValueMap.containsKey(entityClass)){
                        entityValueMap.get(entityClass).put(column,fieldValue);
                    }else {
                        HashMap<String,String> columnMap = new HashMap<String,String>();
                        columnMap.put(column,fieldValue);
                        entityValueMap.put(entityClass,columnMap);
                    }
                }else {//为非关联字段
                    resultMap.put(column,fieldValue);
                }
            }catch (Exception e){//为非关联字段
                resultMap.put(column,fieldValue);
            }
        }
        //将EntityColumnValueMap转换为对应的Entity对象，放入resultMap
        Set<Class<?>> keySet2 = entityValueMap.keySet();
        Iterator<Class<?>> it2 = keySet2.iterator();
        while (it2.hasNext()){
            Class<?> entityClass = it2.next();
            HashMap<String,String> columnMap = entityValueMap.get(entityClass);
            ObjectInfoVo objInfo = ObjInfoCache.getObjectInfo(entityClass);
            if(objInfo!=null){
                // JacksonMapper receives string values and maps them onto the entity's properties,
                // and the entity is stored under the name ObjInfoCache reports.
                resultMap.put(objInfo.getEntityName(), JacksonMapper.convert(columnMap, entityClass));
            }
        }
        return resultMap;
    }

    /**
     * The first row's call removes unmapped aliases from entityAliasMap, so every later row is
     * parsed against the pruned map.
     */
    public static <T> List<T> mergeResultSet2ViewList(List<HashMap<String,String>> recs, HashMap<String, Class<?>> entityAliasMap,Class<T> resultViewClass){
        List<T> viewList = new ArrayList<T>();
        for(HashMap<String,String> rec:recs){
            viewList.add(mergeRecord2View(rec,entityAliasMap,resultViewClass));
        }
        return viewList;
    }

    /**
     * Unlike mergeRecord2Entity, an entity is kept only if resultViewClass has a property of its
     * class, and it is stored under that property's name.
     */
    public static <T> T mergeRecord2View(HashMap<String,String> rec,HashMap<String, Class<?>> entityAliasMap,Class<T> resultViewClass){
        ObjectInfoVo resultViewInfo = ObjInfoCache.getObjectInfo(resultViewClass);
        HashMap<Class<?>,String> viewPropertyMap = new HashMap<Class<?>, String>();//resultView中Entity属性映射
        // When two view properties share a class, the later one in the attribute list wins.
        for(ObjectAttributeVo att:resultViewInfo.getAttributeList()){
            if(entityAliasMap.containsValue(att.getClazz())){
                viewPropertyMap.put(att.getClazz(),att.getName());
            }
        }
        //根据ResultView中属性值更新entityAliasMap
        Set<String> set = entityAliasMap.keySet();
        Iterator<String> it = set.iterator();
        while(it.hasNext()){
            String alias = it.next();
            Class<?> clazz = entityAliasMap.get(alias);
            // Removing through the iterator changes the caller's map, and columns of a removed
            // alias then take the unknown-alias branch and become plain values.
            if(!viewPropertyMap.containsKey(clazz)){
                it.remove();
            }
        }
        HashMap<String,Object> resultMap = new HashMap<String, Object>();
        HashMap<Class<?>,HashMap<String,String>> entityValueMap = new HashMap<Class<?>, HashMap<String, String>>();
        Set<String> keySet = rec.keySet();
        Iterator<String> it1 = keySet.iterator();
        while (it1.hasNext()){
            String fieldName = it1.next();
            String fieldValue = rec.get(fieldName);
            //根据alias找到该EntityField所属的Class
            int idx = fieldName.indexOf("_");
            if(idx < 0){//非关联字段
                resultMap.put(fieldName,fieldValue);
                continue;
            }
            String alias = fieldName.substring(0, idx);
            String column = fieldName.substring(idx + 1);
            if(!entityAliasMap.containsKey(alias)){//非关联字段
                resultMap.put(column,fieldValue);
                continue;
            }
            try{
                Class<?> entityClass = entityAliasMap.get(alias);
                ObjectInfoVo objInfo = ObjInfoCache.getObjectInfo(entityClass);
                if(objInfo.getAttributeMap().containsKey(column)){
                    if(entityValueMap.containsKey(entityClass)){
                        entityValueMap.get(entityClass).put(column,fieldValue);
                    }else {
                        HashMap<String,String> columnMap = new HashMap<String,String>();
                        columnMap.put(column,fieldValue);
                        entityValueMap.put(entityClass,columnMap);
                    }
                }else {//为非关联字段
                    resultMap.put(column,fieldValue);
                }
            }catch (Exception e){//为非关联字段
                resultMap.put(column,fieldValue);
            }
        }
        //将EntityColumnValueMap转换为对应的Entity对象，放入resultMap
        Set<Class<?>> keySet2 = entityValueMap.keySet();
        Iterator<Class<?>> it2 = keySet2.iterator();
        while (it2.hasNext()){
            Class<?> entityClass = it2.next();
            HashMap<String,String> columnMap = entityValueMap.get(entityClass);
            // Every class here survived the pruning, so viewPropertyMap always holds a property
            // name for it.
            resultMap.put(viewPropertyMap.get(entityClass), JacksonMapper.convert(columnMap, entityClass));
        }
        // Plain values and entity objects alike are converted into a single instance of
        // resultViewClass.
        return JacksonMapper.convert(resultMap, resultViewClass);
    }
}
