/*
 * Wraps a service result. Each constructor fills info from one kind of outcome: data, an error
 * text, an error type, an exception, validation errors or a plain flag. Only the data constructor
 * and setData set data, so data stays null on every failure path.
 */
package com.lanrelio.frame.core.model.vo;

import java.util.List;

/**
 * 封装返回结果: info tells success or the error, data carries the result.
 */
public class ReturnObj<T> {

    private ReturnObjInfo info;

    private T data;

    /**
     * Leaves info and data null until the setters fill them.
     */
    public ReturnObj() {
    }

    public ReturnObj(T data) {
        this.info = new ReturnObjInfo(true);
        this.data = data;
    }

    public ReturnObj(String error) {
        this.info = new ReturnObjInfo(error);
    }

    public ReturnObj(ReturnObjInfo.ErrorType type) {
        this.info = new ReturnObjInfo(type);
    }

    public ReturnObj(Throwable error) {
        this.info = new ReturnObjInfo(error);
    }

    /**
     * INVALID, with one error entry per field: field name to message.
     */
    public ReturnObj(List<ValidError> validErrors) {
        this.info = new ReturnObjInfo(ReturnObjInfo.ErrorType.INVALID);
        // The error map is keyed by field name, so a field reported twice keeps only its last
        // message.
        for (ValidError ve : validErrors) {
            this.info.getError().put(ve.getFieldName(), ve.getMessage());
        }
    }

    public ReturnObj(ReturnObjInfo info) {
        this.info = info;
    }

    public ReturnObj(boolean success) {
        this.info = new ReturnObjInfo(success);
    }

    public ReturnObjInfo getInfo() {
        return info;
    }

    public void setInfo(ReturnObjInfo info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
