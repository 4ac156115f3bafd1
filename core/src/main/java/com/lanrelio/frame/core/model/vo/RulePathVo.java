package com.lanrelio.frame.core.model.vo;

import java.util.List;

/**
 * 规则路径: the objects of a path and the operators between them.
 */
public class RulePathVo {

    private List<String> objList;

    /**
     * Operators sit between objects, so n objects go with n-1 operators.
     */
    private List<String> opList;

    public RulePathVo(List<String> objList, List<String> opList) {
        this.objList = objList;
        this.opList = opList;
    }

    public List<String> getObjList() {
        return objList;
    }

    public List<String> getOpList() {
        return opList;
    }
}
