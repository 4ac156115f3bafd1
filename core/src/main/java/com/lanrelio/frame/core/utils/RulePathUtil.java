/*
 * Keeps a process-wide map from rule type id to its list of rule paths. It also splits a path
 * string into its operand names and the > or < operators between them.
 */
package com.lanrelio.frame.core.utils;

import com.lanrelio.frame.core.model.vo.RulePathVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 规则路径公用类
 */
@Component
public class RulePathUtil {
    private  final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Static and shared by all callers. getRulePath returns null for an id that was never set or
     * has been cleared.
     */
    private static HashMap<Integer,List<String>> rulePath = new HashMap<Integer, List<String>>();

    static {
        init();
    }

    private static void init(){
    }

    public static void clear(Integer ruleTypeId){
        if(rulePath.containsKey(ruleTypeId)){
            rulePath.remove(ruleTypeId);
        }
    }

    public static List<String> getRulePath(Integer ruleTypeId){
        return rulePath.get(ruleTypeId);
    }

    public static void setRulePath(Integer ruleTypeId,List<String> paths){
        rulePath.put(ruleTypeId,paths);
    }

    /**
     * 获取规则路径字符串在错误记录对象中的表达式
     * @param path
     * @return
     */
    public static RulePathVo getRulePath(String path){
        // Each > or < ends the current operand, so a>b<c gives operands a, b, c and operators >,
        // <. There is always one more operand than operator, and an empty path gives one empty
        // operand.
        List<String> objList = new ArrayList<String>();
        List<String> opList = new ArrayList<String>();
        StringBuffer sb = new StringBuffer("");
        for(int i=0;i<path.length();i++){
            String subStr = path.substring(i,i+1);
            if(subStr.equals(">") || subStr.equals("<")){
                objList.add(sb.toString());
                opList.add(subStr);
                sb.setLength(0);
            }else {
                sb.append(subStr);
            }
        }
        // Adds the text after the last operator, which may be empty, as in a> giving operands a
        // and an empty one.
        objList.add(sb.toString());
        return new RulePathVo(objList,opList);
    }
}
