package com.lanrelio.frame.core.model.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of an IMultiModel: its main object and its child and parent lists.
 */
public class MultiModelElement {

    /**
     * Typed Object, not a model type, so any main object is accepted here.
     */
    private Object mainObj;

    /**
     * Both lists start empty and have no setter; callers fill them through the getters.
     */
    private List<MultiModelRelatedObj> childObj = new ArrayList<MultiModelRelatedObj>();

    private List<MultiModelRelatedObj> parentObj = new ArrayList<MultiModelRelatedObj>();

    public Object getMainObj() {
        return mainObj;
    }

    public void setMainObj(Object mainObj) {
        this.mainObj = mainObj;
    }

    public List<MultiModelRelatedObj> getChildObj() {
        return childObj;
    }

    public List<MultiModelRelatedObj> getParentObj() {
        return parentObj;
    }
}
