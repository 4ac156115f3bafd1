package com.lanrelio.frame.core.model.vo;

import java.util.List;

/**
 * One child or parent list of an IMultiModel, the foreign-key names its objects may take the
 * main object's id in, and whether its objects are IMultiModels themselves.
 */
public class MultiModelRelatedObj {

    private List<?> objList;

    /**
     * Several names may be given; the array is stored as passed.
     */
    private String[] fk;

    /**
     * When true, each object in objList is itself an IMultiModel, not a plain model.
     */
    private boolean multiModel;

    public MultiModelRelatedObj(List<?> objList, String[] fk, boolean multiModel) {
        this.objList = objList;
        this.fk = fk;
        this.multiModel = multiModel;
    }

    public List<?> getObjList() {
        return objList;
    }

    public String[] getFk() {
        return fk;
    }

    public boolean isMultiModel() {
        return multiModel;
    }
}
