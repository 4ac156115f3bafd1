package com.lanrelio.frame.core.model;

/**
 * 多表对象标识
 */
public interface IMultiModel extends IWsafModel {

}
