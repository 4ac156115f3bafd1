package com.lanrelio.frame.core.utils;

import com.lanrelio.frame.core.model.IDefaultModel;
import com.lanrelio.frame.core.model.ILongIdModel;
import com.lanrelio.frame.core.model.IMultiModel;
import com.lanrelio.frame.core.model.IRemovedModel;
import com.lanrelio.frame.core.model.IStringIdModel;
import com.lanrelio.frame.core.model.MultiModelNode;
import com.lanrelio.frame.core.model.vo.MultiModelElement;
import com.lanrelio.frame.core.model.vo.MultiModelRelatedObj;
import com.lanrelio.frame.core.service.MultiCrudService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.StringUtils;

/**
 * 反射工具: calls on an entity's DAO bean (entity name + "Dao") and reads models.
 */
public class ReflectUtil {

    /**
     * Calls the method on the DAO bean of the entity name; an exception of the method itself is
     * thrown as it is.
     */
    public static Object executeMethod(String entityName, String methodName, Class<?>[] paramTypes, Object[] args) throws Exception {
        // The bean name is the entity name plus "Dao", e.g. "user" gives "userDao".
        Object dao = SpringBeanUtil.getBean(entityName + "Dao");
        try {
            return dao.getClass().getMethod(methodName, paramTypes).invoke(dao, args);
        } catch (InvocationTargetException e) {
            // The invoked method's own exception is unwrapped so callers see it directly. A cause
            // that is not an Exception stays wrapped.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    public static Object executeMethod(Class<?> entityClass, String methodName, Class<?>[] paramTypes, Object[] args) throws Exception {
        // "UserInfo" becomes "userInfo" and so the bean "userInfoDao".
        return executeMethod(StringUtils.uncapitalize(entityClass.getSimpleName()), methodName, paramTypes, args);
    }

    /**
     * The id interface the model implements: IDefaultModel, ILongIdModel or IStringIdModel, or
     * null for none.
     */
    public static Class<?> getModelInterface(Class<?> clazz) {
        // The order matters: a class implementing several of these gets the first match.
        for (Class<?> type : new Class<?>[]{IDefaultModel.class, ILongIdModel.class, IStringIdModel.class}) {
            if (type.isAssignableFrom(clazz)) {
                return type;
            }
        }
        return null;
    }

    public static boolean isLogicRemovedObj(Class<?> clazz) {
        return IRemovedModel.class.isAssignableFrom(clazz);
    }

    public static Object invokeGet(Object obj, String propertyName) {
        return PropertyAccessorFactory.forBeanPropertyAccess(obj).getPropertyValue(propertyName);
    }

    /**
     * Sets the property, converting the value to its type.
     */
    public static void invokeSet(Object obj, String propertyName, Object value) {
        PropertyAccessorFactory.forBeanPropertyAccess(obj).setPropertyValue(propertyName, value);
    }

    /**
     * Reads the fields of an IMultiModel marked with MultiModelNode: the MAIN one, and each CHILD
     * or PARENT one (a list or a single object) with its foreign-key names.
     */
    public static MultiModelElement getMultiModelElement(Object multiModel) throws Exception {
        MultiModelElement mme = new MultiModelElement();
        // Superclasses are walked as well, so inherited annotated fields count. A class's own
        // fields are read before those of its superclass.
        for (Class<?> c = multiModel.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                MultiModelNode node = field.getAnnotation(MultiModelNode.class);
                if (node == null) {
                    continue;
                }
                // This is needed to read private fields.
                field.setAccessible(true);
                Object value = field.get(multiModel);
                // MAIN is set even when null. With several MAIN fields, the last one read, the
                // highest in the hierarchy, is kept.
                if (node.value() == MultiCrudService.RelateType.MAIN) {
                    mme.setMainObj(value);
                } else if (value != null) {
                    List<?> objList = value instanceof List ? (List<?>) value : Collections.singletonList(value);
                    // Only the first element is checked, and an empty list counts as not
                    // multi-model.
                    boolean isMultiModel = !objList.isEmpty() && objList.get(0) instanceof IMultiModel;
                    MultiModelRelatedObj related = new MultiModelRelatedObj(objList, node.fk(), isMultiModel);
                    (node.value() == MultiCrudService.RelateType.CHILD ? mme.getChildObj() : mme.getParentObj()).add(related);
                }
            }
        }
        return mme;
    }
}
