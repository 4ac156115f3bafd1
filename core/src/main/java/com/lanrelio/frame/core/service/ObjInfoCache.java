package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.vo.ObjectAttributeVo;
import com.lanrelio.frame.core.model.vo.ObjectInfoVo;
import com.lanrelio.frame.core.utils.SpringBeanUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Column;
import javax.persistence.Table;

import org.springframework.util.StringUtils;

/**
 * 对象信息缓存: entity names resolve to classes through the ObjInfo records, and any class is
 * described by reflection. Both are cached; an unknown name is asked again next time.
 */
public class ObjInfoCache {

    private static final ConcurrentHashMap<String, Class<?>> objectClassMap = new ConcurrentHashMap<String, Class<?>>();

    private static final ConcurrentHashMap<Class<?>, ObjectInfoVo> objectInfoMap = new ConcurrentHashMap<Class<?>, ObjectInfoVo>();

    /**
     * The class of the entity name, or null when no ObjInfo record names it.
     */
    public static Class<?> getObjectClass(String entityName) {
        Class<?> clazz = objectClassMap.get(entityName);
        // Lookup and put are not locked together. Concurrent misses may each ask the service, and
        // the last put wins.
        if (clazz == null) {
            // Only classes that are found get cached, so a name added later is picked up on a
            // later call.
            clazz = ((ObjInfoService) SpringBeanUtil.getBean("objInfoService")).getEntityClassByType(entityName);
            if (clazz != null) {
                objectClassMap.put(entityName, clazz);
            }
        }
        return clazz;
    }

    /**
     * The class's entity name, table and fields (its own first, then up the hierarchy; static
     * fields left out); null for a null class.
     */
    public static ObjectInfoVo getObjectInfo(Class<?> clazz) {
        if (clazz == null) {
            return null;
        }
        ObjectInfoVo info = objectInfoMap.get(clazz);
        if (info == null) {
            List<ObjectAttributeVo> attributes = new ArrayList<ObjectAttributeVo>();
            // Walks from the class up to, but not including, Object. Interfaces are never visited.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Only static fields are skipped; private, final and transient fields are
                    // kept.
                    if (!Modifier.isStatic(field.getModifiers())) {
                        attributes.add(new ObjectAttributeVo(field.getName(), field.getType(), field.getAnnotation(Column.class),
                                Modifier.isProtected(field.getModifiers())));
                    }
                }
            }
            // The entity name is the simple class name with its first letter lowered: UserInfo
            // gives userInfo.
            info = new ObjectInfoVo(clazz, StringUtils.uncapitalize(clazz.getSimpleName()), clazz.getAnnotation(Table.class), attributes);
            objectInfoMap.put(clazz, info);
        }
        return info;
    }

    public static HashMap<String, ObjectAttributeVo> getObjectAttributeMap(Class<?> clazz) {
        // Throws NullPointerException for a null class, since getObjectInfo returns null in that
        // case.
        return getObjectInfo(clazz).getAttributeMap();
    }
}
