package com.lanrelio.frame.core.model;

/**
 * 拥有框架基础功能的类的接口
 */
public interface ISingleModel extends IWsafModel {
}
