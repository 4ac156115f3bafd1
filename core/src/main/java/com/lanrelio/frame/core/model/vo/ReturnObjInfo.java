/*
 * Carries an operation result: a success flag, an error code and a map of messages keyed by the
 * lower-cased ErrorType name. Constructors without a success argument set it false and record the
 * error through the setError overloads, which create the map when needed and, except the map
 * merge, also set the code. A Throwable is first logged with a trace filtered to project frames,
 * and the full trace goes only to debug level.
 */
package com.lanrelio.frame.core.model.vo;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 封装返回状态及详情
 * <p>success：操作完成状态</p>
 * <p>error：异常状态</p>
 * <p>code：异常码</p>
 */
public class ReturnObjInfo {
    /**
     * 日志对象
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private Boolean success;

    private String code;

    private HashMap<String, String> error;

    public ReturnObjInfo(Boolean success) {
        this.success = success;
    }

    public ReturnObjInfo(ErrorType type) {
        this.success = false;
        this.setError(type);
    }

    public ReturnObjInfo(String error) {
        this.success = false;
        this.setError(error);
    }

    public ReturnObjInfo(Throwable error) {
        this.success = false;
        this.setError(error);
    }

    public ReturnObjInfo(HashMap<String, String> error) {
        this.success = false;
        this.setError(error);
    }

    /**
     * Keeps the caller's map instance as is, so later changes through either reference are shared.
     */
    public ReturnObjInfo(Boolean success, String code, HashMap<String, String> error) {
        this.success = success;
        this.code = code;
        this.error = error;
    }

    /**
     * The given code is then replaced with 000, since setError(String) goes through MSG and sets
     * the code itself.
     */
    public ReturnObjInfo(Boolean success, String code, String error) {
        this.success = success;
        this.code = code;
        this.setError(error);
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public HashMap<String, String> getError() {
        return error;
    }

    /**
     * Requires an error to have been recorded, because the map is null on a success-only instance.
     */
    public String getError(String key) {
        return error.get(key);
    }

    /**
     * Merges into the existing messages, overwriting equal keys, and leaves the code unchanged.
     */
    public void setError(HashMap<String, String> error) {
        if(this.error == null) {
            this.error = new HashMap<>();
        }
        this.error.putAll(error);
    }

    public void setError(ErrorType type, String error) {
        if(this.error == null) {
            this.error = new HashMap<>();
        }
        // For example MSG with text "bad input" stores msg mapped to "bad input" and sets code
        // 000.
        this.error.put(type.toString().toLowerCase(), error);
        this.code = type.code;
    }

    public void setError(Throwable e) {
    	// Logging happens first; what is stored is UNEXCEPTED's fixed detail under key unexcepted
    	// with code 999, not the exception text.
    	outputError(e);
        this.setError(ErrorType.UNEXCEPTED);
    }

    public void setError(String error) {
    	this.setError(ErrorType.MSG, error);
    }

    public void setError(ErrorType type) {
        if(this.error == null) {
            this.error = new HashMap<>();
        }
        this.error.put(type.toString().toLowerCase(), type.detail);
        this.code = type.code;
    }
    
    private void outputError(Throwable e) {
    	/**
    	 * 对于向外抛出的运行时异常，默认只显示自定义代码部分<A>
    	 */
    	logger.error(buildMainError(e));
    	/**
    	 * 额外输出详细信息在Debug模式<B>
    	 */
    	logger.debug("error detail in ReturnObj", e);
    }
    
    /**
     * Keeps only frames from com.lanrelio classes that have a .java source file, so library and
     * generated frames are dropped. The full trace is logged at debug level only.
     */
    private String buildMainError(Throwable e) {
    	StringBuffer error = new StringBuffer();
    	// Header line, e.g. "Unexcepted RuntimeException(999): java.lang.IllegalStateException:
    	// boom".
    	error.append(ErrorType.UNEXCEPTED.detail).append("(").append(ErrorType.UNEXCEPTED.code).append("): ").append(e.toString()).append("\n");
    	StackTraceElement[] messages = e.getStackTrace();
        int length = messages.length;
        for(int i = 0; i < length; i++){
            // The null check on the file name must come before endsWith, since frames without
            // source info return null there.
            if(messages[i].getClassName().indexOf("com.lanrelio") > -1 && messages[i].getFileName() != null && messages[i].getFileName().endsWith(".java")) {
                error.append("             at ").append(messages[i].getClassName()).append(".").append(messages[i].getMethodName()).append(":").append(messages[i].getLineNumber()).append("\n");
            }
        }
        return error.toString();
    }
    
    /**
     * 异常信息对象,用于返回错误信息
     */
    public enum ErrorType {
        /**
         * setError(ErrorType) with MSG stores an empty message; its text is supplied through
         * setError(ErrorType, String).
         */
        MSG ("000", ""),
        NULL ("001", "No matched record be found"),
        ZERO ("002", "No matched record be operated"),
        INVALID ("003", "Data is invalid"),
        UNEXCEPTED ("999", "Unexcepted RuntimeException");

        private String code;

        private String detail;

        ErrorType(String code, String detail) {
            this.code = code;
            this.detail = detail;
        }

        public String detail() {
            return this.detail;
        }

        public String code() {
            return this.code;
        }
    }
}
