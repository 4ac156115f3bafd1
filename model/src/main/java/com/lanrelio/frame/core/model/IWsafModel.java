package com.lanrelio.frame.core.model;

import java.io.Serializable;

/**
 * 拥有框架基础功能的类的接口，可序列化
 */
public interface IWsafModel extends Serializable {
}
