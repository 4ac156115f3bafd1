/*
 * Describes a single-table query: the target class, a name derived from it and a map of field
 * names to condition values.
 */
package com.lanrelio.frame.core.model.vo;

import java.util.HashMap;

import org.springframework.util.StringUtils;

/**
 * 单表查询条件VO
 */
public class SingleModelParams {
	
    /**
     * 查询对象名称
     */
	private String objName;
	
    /**
     * 查询对象Class对象
     */
	private Class<?> objClazz;
	
    /**
     * 单表查询的所有条件
     */
    private HashMap<String, String> data;
    
	public SingleModelParams(Class<?> objClazz) {
		this.objClazz = objClazz;
		// The name is the simple class name with its first letter lower-cased, e.g. UserInfo gives
		// userInfo; a null class throws here.
		this.objName = StringUtils.uncapitalize(objClazz.getSimpleName());
	}
	
	public Class<?> getObjClazz() {
		return objClazz;
	}
	
	public void setObjClazz(Class<?> objClazz) {
		this.objClazz = objClazz;
	}

	public String getObjName() {
		return objName;
	}

	public void setObjName(String objName) {
		this.objName = objName;
	}

	public HashMap<String, String> getData() {
		return data;
	}
	
	/**
	 * The map is created on first use, and getData returns null before that; adding the same field
	 * again replaces its value.
	 */
	public void addData(String fieldName, String data) {
		if(this.data == null) {
			this.data = new HashMap<>();
		}
		this.data.put(fieldName, data);
	}
	
	public void setData(HashMap<String, String> data) {
		this.data = data;
	}

}
