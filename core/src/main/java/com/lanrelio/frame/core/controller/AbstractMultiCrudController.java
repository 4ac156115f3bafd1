/*
 * Handles multi-table queries and saves selected by a rule type in the URL. Both handlers read a
 * JSON string from the "multiJson" request parameter and pass it, unparsed, to the injected
 * MultiCrudService. The query handler turns an optional "page" or "row" parameter of the form
 * "a,b" into two integers and chooses the service call from which parameter was sent.
 */
package com.lanrelio.frame.core.controller;

import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.service.MultiCrudService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * rest/multi类接口统一标准实现
 * 具体实体类时继承并加上 @RequestMapping注解并注册为spring bean
 *
 */
public abstract class AbstractMultiCrudController {

	private final Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private MultiCrudService multiCrudService;

    @RequestMapping(value = "/query/{ruleType}", method = RequestMethod.POST)
    @ResponseBody
    public ReturnObj multipleQuery(@PathVariable("ruleType") String ruleType, HttpServletRequest request) {
        String dataJson = request.getParameter("multiJson");
        logger.debug("multiJson:{}", dataJson);
        String rangeValue = null;
        // Both bounds stay 0 when the parameter is missing, empty or not all digits.
        Integer range1 = 0, range2 = 0;

        Boolean isFindPage = true;

        // "page" wins over "row": "row" is read only when "page" is absent, and isFindPage records
        // that choice even if "page" is present but empty.
        rangeValue = request.getParameter("page");
        if (rangeValue == null) {
            isFindPage = false;
            rangeValue = request.getParameter("row");
        }
        if (rangeValue != null && !rangeValue.equals("")) {
            // Example: "2,20" gives 2 and 20, "3" gives 3 and 0, and "x,5" gives 0 and 5.
            String[] arr = rangeValue.split(",");
            if (arr[0] != null && arr[0].matches("[0-9]+")) {
                range1 = Integer.valueOf(arr[0]);
            }
            if (arr.length > 1 && arr[1] != null && arr[1].matches("[0-9]+")) {
                range2 = Integer.valueOf(arr[1]);
            }
        }
        //如果有page就返回分页，不然就返回全部
        if (isFindPage){
            // With "page" the two numbers are treated as page number and page size, otherwise as
            // row bounds for findAll.
            return multiCrudService.findByPage(ruleType, dataJson, range1, range2);
        }else{
            return multiCrudService.findAll(ruleType, dataJson, range1, range2);
        }
    }

    @RequestMapping(value = "/put/{ruleType}", method = RequestMethod.POST)
    @ResponseBody
    public ReturnObj saveOrUpdateMultipleObj(@PathVariable("ruleType") String ruleType, HttpServletRequest request) {
        String dataJson = request.getParameter("multiJson");
        logger.debug("saveOrUpdateMultipleObj:{}", dataJson);
        return multiCrudService.saveOrUpdate(ruleType, dataJson);
    }


}
