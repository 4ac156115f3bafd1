/*
 * Adds two login endpoints and two view routes to the inherited relation endpoints for User. Both
 * login endpoints resolve the rule type name to an id, check credentials through UserService, and
 * involve TokenService only when the login succeeds. One endpoint returns the login info and lets
 * TokenService save a token through the servlet request and response. The other returns the
 * generated token info itself.
 */
package com.lanrelio.frame.console.controller;

import com.lanrelio.frame.console.model.bo.User;
import com.lanrelio.frame.console.model.vo.LoginInfo;
import com.lanrelio.frame.console.model.vo.TokenInfo;
import com.lanrelio.frame.console.service.TokenService;
import com.lanrelio.frame.console.service.UserService;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.service.RuleTypeService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/api/user")
public class UserApiController extends AbstractGenericRelationObjController<User> {
	/**
	 * Has its own logger, since the parent class's logger field is private.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Resource
	private UserService userService;
	@Resource
	private TokenService tokenService;
	@Resource
	private RuleTypeService ruleTypeService;

	/**
	 * 用户登录接口
	 */
	@RequestMapping(value = "/login/{ruleType}", method = { RequestMethod.POST, RequestMethod.GET })
	@ResponseBody
	public ReturnObj<LoginInfo> login(@PathVariable("ruleType") String ruleType,
			@RequestParam(value = "loginName", required = true) String loginName,
			@RequestParam(value = "password", required = true) String pwd,
			@RequestParam(value = "maxAge", required = false, defaultValue = "0") long maxAge,
			HttpServletRequest request,
			HttpServletResponse response) {
		logger.debug("userLogin {}", ruleType);
		// Credentials are checked against the id of the rule type named in the path, not against
		// the name itself.
		ReturnObj<LoginInfo> rs = userService.login(loginName, pwd, ruleTypeService.findExistOne(ruleType).getId());
		if (rs.getInfo().getSuccess()) {
			// A token is created only after a successful login, using the request-supplied maxAge
			// (0 by default) and a fixed -1 as the last argument. Failed logins return rs with no
			// token work.
			tokenService.generateTokenAndSave(request, response, rs.getData(), maxAge, -1);
		}
		return rs;
	}
	/**
	 * 用户登录并生成令牌接口
	 */
	@RequestMapping(value = "/token/{ruleType}", method = RequestMethod.GET)
	@ResponseBody
	public ReturnObj<TokenInfo> token(@PathVariable("ruleType") String ruleType,
			@RequestParam(value = "loginName", required = true) String loginName,
			@RequestParam(value = "password", required = true) String pwd,
			@RequestParam(value = "maxAge", required = true) long maxAge,
			@RequestParam(value = "limitTimes", required = false,defaultValue="-1") int limitTimes,
			HttpServletRequest request,
			HttpServletResponse response) {
		// Same credential check as login, but maxAge is required here and limitTimes defaults to
		// -1.
		ReturnObj<LoginInfo> loginResult = userService.login(loginName, pwd, ruleTypeService.findExistOne(ruleType).getId());
		if (loginResult.getInfo().getSuccess()) {
			TokenInfo tokenInfo = tokenService.generateToken(loginResult.getData(), maxAge, limitTimes);
			return new ReturnObj<TokenInfo>(tokenInfo);
		}
		// On failure, the login's info object is copied into an empty token result, so the client
		// sees the same failure details with no data.
		ReturnObj<TokenInfo> tokenResult = new ReturnObj<>();
		tokenResult.setInfo(loginResult.getInfo());
		return tokenResult;
	}
	
	@RequestMapping("/toListApi")
	public String toList() {
		return "common/listApi";
	}
	
	@RequestMapping("/toEditApi")
	public String toEditApi(){
		return "common/editApi";
	}
}
