package com.lanrelio.frame.console.service;

import com.lanrelio.frame.console.model.vo.LoginInfo;
import com.lanrelio.frame.console.model.vo.TokenInfo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface TokenService {

  
  /**
   * Attribute name under which the token is kept in the HTTP session.
   */
  public final static String SESSION_NAME = "wsaf_token_in_session";
  /**
   * Cookie name that carries the token to the browser.
   */
  public final static String COOKIE_NAME = "wsaf_token_in_cookie";

  /**
   * remark:生成token,并且token和userinfo关联到一起
   * @param currentUser
   * @param expire
   * @param tokenType
   * @return TokenInfo
   */
  public TokenInfo generateToken(LoginInfo currentUser,long expire,int tokenType);
  

  
  /**
   * remark:生产token,并且保存在返回信息内
   * @param req
   * @param resp
   * @param currentUser
   * @param expire
   * @param tokenType
   */
  public void generateTokenAndSave(HttpServletRequest req,HttpServletResponse resp,LoginInfo currentUser,long expire,int tokenType);
  
  /**
   * Decides whether the request carries a valid token for the given request URL.
   */
  public Boolean checkToken(HttpServletRequest req,String curRequest);
  /**
   * remark:获取当前请求包含参数
   * @param req
   * @return String
   */
  public String getCurrUrl(HttpServletRequest req);
  
  
  /**
   * Distinguishes session-scoped tokens from long-lived ones.
   */
  public static enum TokenType {
    SESSION_TOKEN,
    LONGLIFE_TOKEN
  }
  

  
  
}
