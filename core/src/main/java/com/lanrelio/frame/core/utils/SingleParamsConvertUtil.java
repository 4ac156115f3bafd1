/*
 * Builds the parameter objects for single-entity queries and updates from HTTP request parameters.
 * getQueryParams pulls the reserved keyword parameters out of the map to set the query type,
 * range, sort order and condition expression, then passes the remaining parameters on as query
 * data. getModelParams passes every parameter on as data.
 */
package com.lanrelio.frame.core.utils;

import com.lanrelio.frame.core.model.vo.SingleModelParams;
import com.lanrelio.frame.core.model.vo.SingleQueryParams;
import com.lanrelio.frame.core.service.SingleCrudService;
import com.lanrelio.frame.core.service.SingleHqlBuilderService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

public class SingleParamsConvertUtil {

    private final static Logger logger = LoggerFactory.getLogger(SingleParamsConvertUtil.class);

    /**
     * 加载request中所有的参数
     * @param request
     * @return
     */
    public static HashMap<String,String> getRequestParams(HttpServletRequest request){
        HashMap<String,String> pm = new HashMap<String,String>();
        Map<String, String[]> rpm = request.getParameterMap();
        for(String key:rpm.keySet()){
            // getParameter returns only the first value of a repeated parameter, so a=1&a=2 keeps
            // 1.
            pm.put(key,request.getParameter(key));
        }
        return pm;
    }

    /**
     * 生成clazz对应查询参数模型对象
     * @param clazz
     * @param request
     * @return SingleQueryParams
     */
    public static SingleQueryParams getQueryParams(Class<?> clazz,HttpServletRequest request){
        HashMap<String,String> rpm = getRequestParams(request);
        return getQueryParams(clazz,rpm);
    }

    /**
     * Removes the keyword entries from rpm itself, so the caller's map is changed and afterwards
     * holds only the data fields given to setData. With no keyword present, the query type stays
     * ALL.
     */
    public static SingleQueryParams getQueryParams(Class<?> clazz,HashMap<String,String> rpm){
        SingleQueryParams qp = new SingleQueryParams(clazz);
        qp.setQueryType(SingleCrudService.QueryType.ALL);
        //预加载关键字参数
        for(SingleCrudService.KeyWord keyword:SingleCrudService.KeyWord.values()){
            String paramName = keyword.word();
            if(rpm.containsKey(paramName)){
                String value = rpm.get(paramName);
                switch(keyword){
                    case COUNT:
                        // The COUNT value is ignored, because only its presence matters.
                        qp.setQueryType(SingleCrudService.QueryType.COUNT);
                        break;
                    case PAGE:
                        qp.setQueryType(SingleCrudService.QueryType.PAGE);
                        setQueryRange(value,qp);
                        break;
                    case ROW:
                        qp.setQueryType(SingleCrudService.QueryType.ROW);
                        setQueryRange(value, qp);
                        break;
                    case SORT:
                        if(value!=null){
                            // For example, name desc,age adds name desc and then age asc, in the
                            // order written.
                            String[] sorts = value.split(",");
                            for(int i=0;i<sorts.length;i++){
                                String[] order = sorts[i].split(" ");
                                if(order.length>=1){
                                    String fieldName = order[0];
                                    String sort = SingleHqlBuilderService.OrderSort.asc.toString();
                                    // An unknown direction keeps the default, asc.
                                    if(order.length>1&&ObjectUtils.containsConstant(SingleHqlBuilderService.OrderSort.values(),order[1],true)){
                                        sort = SingleHqlBuilderService.OrderSort.valueOf(order[1]).toString();
                                    }
                                    qp.addSort(fieldName,sort);
                                }
                            }
                        }
                        break;
                    case CONDITION_EXPRESS:
                        qp.setConditionExpress(value);
                        break;
                    default:
                        break;
                }
                // Removed even when its value went unused, so no keyword reaches the data map.
                rpm.remove(paramName);
            }
        }
        qp.setData(rpm);
        return qp;
    }

    /**
     * 初始化查询的范围
     * @param value
     * @param qp
     */
    private static void setQueryRange(String value,SingleQueryParams qp){
        //初始化分页参数
        int range1 = 0;
        int range2 = 0;
        // Both bounds default to 0 and only all-digit parts are parsed: 2,20 gives 2 and 20, 5
        // gives 5 and 0, and abc,10 gives 0 and 10. A digit string too large for an int makes
        // Integer.valueOf throw NumberFormatException.
        if(value!=null&&!value.equals("")){
            String[] arr = value.split(",");
            if(arr[0]!=null&&arr[0].matches("[0-9]+")){
                range1 = Integer.valueOf(arr[0]);
            }
            if(arr.length>1&&arr[1]!=null&&arr[1].matches("[0-9]+")){
                range2 = Integer.valueOf(arr[1]);
            }
        }
        qp.setRange1(range1);
        qp.setRange2(range2);
    }

    /**
     * 生成clazz对应数据更新（新增、修改、删除）模型对象
     * @param clazz
     * @param request
     * @return SingleModelParams
     */
    public static SingleModelParams getModelParams(Class<?> clazz,HttpServletRequest request){
        // Unlike getQueryParams, this extracts no keywords, so keyword parameters stay in the data
        // map.
        SingleModelParams mp = new SingleModelParams(clazz);
        //预加载参数
        HashMap<String,String> rpm = getRequestParams(request);
        mp.setData(rpm);
        return mp;
    }
}
