package com.lanrelio.frame.core.model.vo;

/**
 * 描述：校验错误
 */
public class ValidError {
	
	/**
	 *  记录非空对象
	 */
	private String rootBeanName;
	/**
	 *  记录最终叶子对象
	 */
	private String leafBeanName;

	/**
	 *  记录出现非空的字段和子对象 eg. source.credit.areaCode.code
	 */
	private String propertyPath;
	
	/**
	 * 记录一级的属性
	 */
	private String fieldName;
	
	/**
	 * 记录错误值，有可能为null
	 */
	private Object invalidValue;

	/**
	 * 记录错误信息
	 */
	private String message;

	public ValidError() {
		super();
	}

	public ValidError(String rootBeanName, String leafBeanName, String propertyPath, String fieldName,
			Object invalidValue, String message) {
		super();
		this.rootBeanName = rootBeanName;
		this.leafBeanName = leafBeanName;
		this.propertyPath = propertyPath;
		this.fieldName = fieldName;
		this.invalidValue = invalidValue;
		this.message = message;
	}

	/**
	 * fieldName is derived as the last segment of propertyPath, not the first. For example
	 * "source.credit.areaCode.code" gives "code", and a path without dots gives the whole path. A
	 * null propertyPath throws NullPointerException.
	 */
	public ValidError(String rootBeanName, String leafBeanName, String propertyPath, Object invalidValue,
			String message) {
		super();
		this.rootBeanName = rootBeanName;
		this.leafBeanName = leafBeanName;
		this.propertyPath = propertyPath;
		// Escaped because split takes a regular expression, where an unescaped "." matches any
		// character.
		String[] paths = propertyPath.split("\\.");
		this.fieldName = paths[paths.length - 1];
		this.invalidValue = invalidValue;
		this.message = message;
	}

	/**
	 * @return the rootBeanName
	 */
	public String getRootBeanName() {
		return rootBeanName;
	}

	/**
	 * @param rootBeanName
	 *            the rootBeanName to set
	 */
	public void setRootBeanName(String rootBeanName) {
		this.rootBeanName = rootBeanName;
	}

	/**
	 * @return the leafBeanName
	 */
	public String getLeafBeanName() {
		return leafBeanName;
	}

	/**
	 * @param leafBeanName
	 *            the leafBeanName to set
	 */
	public void setLeafBeanName(String leafBeanName) {
		this.leafBeanName = leafBeanName;
	}

	/**
	 * @return the propertyPath
	 */
	public String getPropertyPath() {
		return propertyPath;
	}

	/**
	 * @param propertyPath
	 *            the propertyPath to set
	 */
	public void setPropertyPath(String propertyPath) {
		// Does not update fieldName; only the constructor derives it from the path.
		this.propertyPath = propertyPath;
	}

	/**
	 * @return the invalidValue
	 */
	public Object getInvalidValue() {
		return invalidValue;
	}

	/**
	 * @param invalidValue
	 *            the invalidValue to set
	 */
	public void setInvalidValue(Object invalidValue) {
		this.invalidValue = invalidValue;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @param fieldName
	 *            the fieldName to set
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

}
