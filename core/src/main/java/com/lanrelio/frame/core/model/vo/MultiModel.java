package com.lanrelio.frame.core.model.vo;

import com.lanrelio.frame.core.model.IWsafModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 多表保存结果: the saved main object and the saved child and parent objects, each a model or a
 * nested MultiModel.
 */
public class MultiModel {

    private IWsafModel mainObj;

    /**
     * Entries are IWsafModel objects or nested MultiModel values in one list, so a reader has to
     * check each entry's type.
     */
    private List<Object> childObj = new ArrayList<Object>();

    private List<Object> parentObj = new ArrayList<Object>();

    public IWsafModel getMainObj() {
        return mainObj;
    }

    public void setMainObj(IWsafModel mainObj) {
        this.mainObj = mainObj;
    }

    public List<Object> getChildObj() {
        return childObj;
    }

    /**
     * Adds one saved child.
     */
    public void setChildObj(Object child) {
        // Appends on every call instead of replacing the list, whatever the setter's name
        // suggests.
        this.childObj.add(child);
    }

    public List<Object> getParentObj() {
        return parentObj;
    }

    /**
     * Adds one saved parent.
     */
    public void setParentObj(Object parent) {
        this.parentObj.add(parent);
    }
}
