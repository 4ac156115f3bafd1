/*
 * Read-side user operations: lookups by login name, id, name or credentials, and two login
 * variants that return a LoginInfo wrapped in ReturnObj. Because the Transactional annotation sits
 * on the interface, methods join a caller's transaction when one exists and otherwise run without
 * one, marked read-only.
 */
package com.lanrelio.frame.console.service;

import com.lanrelio.frame.console.model.bo.User;
import com.lanrelio.frame.console.model.vo.LoginInfo;
import com.lanrelio.frame.core.model.vo.ReturnObj;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.SUPPORTS, readOnly = true)
public interface UserService {

	public List<User> findByLoginName(String loginName);

	public User findUserById(Integer id);

	public List<User> findAll();

	public List<User> findByName(String name);

	public User findUserByNameAndPassword(String loginName, String passWord);

	public String getLoginInfo(String loginName, String passWord,
			String loginIp);

	public ReturnObj<LoginInfo> login(String curUserLoginName,
			String curUserPass, String ip);

	public ReturnObj<LoginInfo> login(String userName, String password,
			Integer ruleTypeId);


}
