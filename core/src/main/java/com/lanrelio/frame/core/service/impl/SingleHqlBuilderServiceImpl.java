/*
 * Builds a single-entity HQL query string plus its ordered positional parameters from a
 * SingleQueryParams. buildSingleHql assembles the FROM, WHERE and ORDER parts: a removed=0 filter
 * for classes ReflectUtil marks as logically removed, a condition, and a sort clause. The
 * condition comes either from an explicit condition expression or from every data entry. Both
 * condition builders pass each parameter through buildAttributeExpress, which appends to one
 * shared placeholder list, so parameters keep the order of the ? marks in the text. Only names
 * matching an attribute of the class produce text or parameters.
 */
package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.model.vo.ObjectAttributeVo;
import com.lanrelio.frame.core.model.vo.PlaceholderParam;
import com.lanrelio.frame.core.model.vo.SingleHqlElement;
import com.lanrelio.frame.core.model.vo.SingleQueryParams;
import com.lanrelio.frame.core.service.ObjInfoCache;
import com.lanrelio.frame.core.service.SingleHqlBuilderService;
import com.lanrelio.frame.core.utils.JacksonMapper;
import com.lanrelio.frame.core.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * serviceImpl : SingleHqlBuilderServiceImpl
 * 
 */
@Service("singleHqlBuilderService")
public class SingleHqlBuilderServiceImpl implements SingleHqlBuilderService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public SingleHqlElement buildSingleHql(SingleQueryParams sqp) throws Exception {
        StringBuffer hql = new StringBuffer(SqlComponent.FROM.componentExpress());
        hql.append(sqp.getObjClazz().getSimpleName()).append(" o");
        StringBuffer whereHql = new StringBuffer();
        // The user condition is parenthesised before being joined with the $and sign, so it stays
        // one unit next to removed=0.
        if (ReflectUtil.isLogicRemovedObj(sqp.getObjClazz())) {
            whereHql.append(" o").append(".").append("removed").append("=0");
        }
        String conditionHql = "";
        List<PlaceholderParam> placeholderParamList = new ArrayList<PlaceholderParam>();
        // A non-empty condition expression decides which data keys are used and how they are
        // grouped; otherwise every key in the data map is combined with $and.
        if (sqp.getConditionExpress() != null && !sqp.getConditionExpress().equals("")) {
            conditionHql = buildQueryConditionExpress(sqp.getConditionExpress(), sqp, placeholderParamList);
        } else {
            conditionHql = buildQueryConditionExpress(sqp, placeholderParamList);
        }
        if (!conditionHql.equals("")) {
            if (whereHql.length() > 0) {
                whereHql.append(SqlDefinedSign.$and.signExpress());
            }
            whereHql.append("(").append(conditionHql).append(")");
        }
        if (whereHql.length() > 0) {
            hql.append(SqlComponent.WHERE.componentExpress()).append(whereHql);
        }
        StringBuffer orderHql = buildOrder(sqp);
        if (orderHql.length() > 0) {
            hql.append(SqlComponent.ORDER.componentExpress()).append(orderHql);
        }
        logger.debug("HQL queryCondtion:{}", hql.toString());
        logger.debug("HQL queryParams:{}", JacksonMapper.toJson(placeholderParamList));
        return new SingleHqlElement(hql.toString(), placeholderParamList);
    }

    /**
     * Parses a comma-separated list of parameter names that may be wrapped in a $or or $and prefix
     * and may nest further groups. For a prefixed value the substring drops the sign's toString
     * text, the next character and the final character, that is the brackets around the list.
     * Without a prefix the whole value is the list and $and joins its parts. Names with no value
     * in the data map vanish without leaving a dangling separator.
     */
    private String buildQueryConditionExpress(String value, SingleQueryParams sqp, List<PlaceholderParam> placeholderParamList)
            throws Exception {
        HashMap<String, ObjectAttributeVo> attributeMap = ObjInfoCache.getObjectAttributeMap(sqp.getObjClazz());
        HashMap<String, String> queryParams = sqp.getData();
        StringBuffer sb = new StringBuffer();
        String sqlSign = "";
        if (value.startsWith(SqlDefinedSign.$or.toString())) {
            sqlSign = SqlDefinedSign.$or.signExpress();
            value = value.substring(SqlDefinedSign.$or.toString().length() + 1, value.length() - 1);
        } else if (value.startsWith(SqlDefinedSign.$and.toString())) {
            sqlSign = SqlDefinedSign.$and.signExpress();
            value = value.substring(SqlDefinedSign.$and.toString().length() + 1, value.length() - 1);
        } else {
            sqlSign = SqlDefinedSign.$and.signExpress();
        }
        String[] paramNames = value.split(",");
        for (int i = 0; i < paramNames.length; i++) {
            String paramName = paramNames[i];
            StringBuffer att = new StringBuffer();
            // A nested group was cut apart by the comma split, so pieces are rejoined until its
            // brackets are balanced.
            if (paramName.startsWith("$")) {
                // Bracket counts are compared by deleting each kind and measuring the length, e.g.
                // "$and(c" gives 5 against 6, so ",d)" is added to reach "$and(c,d)". If the
                // brackets never balance, ++i runs past the array and an
                // ArrayIndexOutOfBoundsException is thrown.
                while (paramName.replace("(", "").length() != paramName.replace(")", "").length()) {
                    paramName = paramName.concat(",");
                    paramName = paramName.concat(paramNames[++i]);
                }
                String subStr = buildQueryConditionExpress(paramName, sqp, placeholderParamList);
                // An inner group whose names all lack values yields nothing, so no empty brackets
                // are written.
                if (!subStr.equals("")) {
                    att.append("(").append(subStr).append(")");
                }
            } else {
                String paramValue = queryParams.get(paramName);
                att.append(buildAttributeExpress(paramName, paramValue, attributeMap, placeholderParamList));
            }
            if (att.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(sqlSign);
                }
                sb.append(att);
            }
        }
        logger.debug(sb.toString());
        return sb.toString();
    }

    /**
     * HashMap key order decides the condition order here, but parameters are collected in the same
     * pass, so they still line up with the ? marks.
     */
    private String buildQueryConditionExpress(SingleQueryParams sqp, List<PlaceholderParam> placeholderParamList) throws Exception {
        HashMap<String, ObjectAttributeVo> attributeMap = ObjInfoCache.getObjectAttributeMap(sqp.getObjClazz());
        HashMap<String, String> queryParams = sqp.getData();
        StringBuffer sb = new StringBuffer();
        String sqlSign = SqlDefinedSign.$and.signExpress();
        Set<String> keySet = queryParams.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
            String paramName = it.next();
            String paramValue = queryParams.get(paramName);
            StringBuffer att = buildAttributeExpress(paramName, paramValue, attributeMap, placeholderParamList);
            if (att.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(sqlSign);
                }
                sb.append(att);
            }
        }
        return sb.toString();
    }

    /**
     * Splits the name at underscores into an attribute and an optional sign, e.g. "age_gt" uses
     * attribute age with the gt sign's expression. Without a sign, a value that is itself the name
     * of a $-prefixed sign (case-sensitive) supplies the expression and adds no parameter.
     * Anything else becomes an equality with one parameter. Null or empty values and attributes
     * unknown to the class produce no text and no parameters.
     */
    private StringBuffer buildAttributeExpress(String paramName, String paramValue, HashMap<String, ObjectAttributeVo> attributeMap,
            List<PlaceholderParam> placeholderParamList) throws Exception {
        StringBuffer sb = new StringBuffer();
        if (paramValue == null || paramValue.equals("")) {
            return sb;
        }
        String[] keys = paramName.split("_");
        // Only a name made entirely of underscores splits into zero pieces.
        if (keys.length < 1) {
            return sb;
        }
        String attributeName = keys[0];
        String express = "";
        boolean hasPlaceholderParam = true;
        boolean isIn = false;// 是否使用IN
        // Enum valueOf throws IllegalArgumentException for a suffix that names no constant, so an
        // unknown suffix fails the whole build instead of falling through to the other branches.
        if (keys.length > 1 && SqlDefinedSign.valueOf(keys[1]) != null) {
            express = SqlDefinedSign.valueOf(keys[1]).signExpress();
            if (SqlDefinedSign.valueOf(keys[1]).equals(SqlDefinedSign.in) || SqlDefinedSign.valueOf(keys[1]).equals(SqlDefinedSign.nin)) {
                // For in and nin every ? in the sign's expression is replaced by one marker per
                // comma-separated value, e.g. "1,2,3" turns ? into ?,?,? and later adds three
                // parameters.
                String[] values = paramValue.split(",");
                StringBuffer prepareInSql = new StringBuffer();
                for (int i = 0; i < values.length; i++) {
                    if (i > 0) {
                        prepareInSql.append(",");
                    }
                    prepareInSql.append("?");
                }
                express = express.replace("?", prepareInSql.toString());
                isIn = true;
            }
        } else if (paramValue.startsWith("$") && ObjectUtils.containsConstant(SqlDefinedSign.values(), paramValue, true)) {
            express = SqlDefinedSign.valueOf(paramValue).signExpress();
            hasPlaceholderParam = false;
        } else {
            express = " =?";
        }
        if (attributeMap.containsKey(attributeName)) {
            ObjectAttributeVo attributeVo = attributeMap.get(attributeName);
            sb.append(" o").append(".").append(attributeName).append(express);
            if (hasPlaceholderParam) {
                if (isIn) {
                    String[] values = paramValue.split(",");
                    for (String value : values) {
                        // Each parameter carries the attribute's class from the cached attribute
                        // map.
                        placeholderParamList.add(new PlaceholderParam(value, attributeVo.getClazz()));
                    }
                } else {
                    placeholderParamList.add(new PlaceholderParam(paramValue, attributeVo.getClazz()));
                }
            }
        }
        return sb;
    }

    /**
     * Sort entries keep the LinkedHashMap's insertion order and are joined by commas, and keys
     * that are not attributes of the class are skipped. Each sort value must name an OrderSort
     * constant, since valueOf throws otherwise.
     */
    private StringBuffer buildOrder(SingleQueryParams sqp) throws Exception {
        HashMap<String, ObjectAttributeVo> attributeMap = ObjInfoCache.getObjectAttributeMap(sqp.getObjClazz());
        StringBuffer sb = new StringBuffer();
        LinkedHashMap<String, String> sortMap = sqp.getSort();
        if (sortMap == null) {
            return sb;
        }
        Set<String> keySet = sortMap.keySet();
        for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
            String attributeName = it.next();
            StringBuffer att = new StringBuffer();
            if (attributeMap.containsKey(attributeName)) {
                att.append("o.").append(attributeName);
                String sort = sortMap.get(attributeName);
                if (OrderSort.valueOf(sort) != null) {
                    att.append(OrderSort.valueOf(sort).sortExpress());
                } else {
                    att.append(OrderSort.asc.sortExpress());
                }
            }
            if (att.length() > 0) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(att);
            }
        }
        return sb;
    }

    /**
     * Prints how String.split cuts a comma list into pieces, the same split used for in and nin
     * values.
     */
    public static void main(String[] args) {
        System.out.println(Arrays.asList("112,34".split(",")));
    }

}
