/*
 * Handles user lookups and login, with the lookups going straight to UserDao. A login first finds
 * the live user matching the login name and password, then collects that user's permissions
 * through the permission service under one rule type. It next fills in privilege types and
 * resource paths, and finally wraps the result with a ticket that encodes the rule type id and
 * user id.
 */
package com.lanrelio.frame.console.service.impl;

import com.lanrelio.frame.console.dao.UserDao;
import com.lanrelio.frame.console.model.bo.User;
import com.lanrelio.frame.console.model.vo.LoginInfo;
import com.lanrelio.frame.console.model.vo.Permission;
import com.lanrelio.frame.console.model.vo.Ticket;
import com.lanrelio.frame.console.service.PermissionService;
import com.lanrelio.frame.console.service.PrivilegeService;
import com.lanrelio.frame.console.service.ResourceService;
import com.lanrelio.frame.console.service.SimpleConsoleService;
import com.lanrelio.frame.console.service.UserService;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.utils.JacksonMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("userService")
public class UserServiceImpl implements UserService {

	@Resource
	private UserDao userDao;
	@Resource
	private PermissionService permissionService;
	@Resource
	private PrivilegeService privilegeService;
	@Resource
	private ResourceService resourceService;

	@Override
	public List<User> findByLoginName(String loginName) {
		return userDao.findByLoginName(loginName);
	}

	@Override
	public User findUserById(Integer id) {
		return userDao.findById(id);
	}

	@Override
	public List<User> findAll() {
		return userDao.findAllExist();
	}

	@Override
	public List<User> findByName(String name) {
		return userDao.findByName(name);
	}

	@Override
	public User findUserByNameAndPassword(String loginName, String passWord) {
		List<User> users = userDao.findByLoginNameAndPassword(loginName, passWord);
		// Several users can share a login name and password, in which case the first one returned
		// is used; no match gives null.
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * The login under the default rule type, as ReturnObj JSON.
	 */
	@Override
	public String getLoginInfo(String loginName, String passWord, String loginIp) {
		// A wrong password does not throw; the failure is reported inside the JSON.
		return JacksonMapper.toJson(login(loginName, passWord, loginIp));
	}

	@Override
	public ReturnObj<LoginInfo> login(String curUserLoginName, String curUserPass, String ip) {
		return login(curUserLoginName, curUserPass, SimpleConsoleService.default_rule_type_id);
	}

	/**
	 * The user's own permissions and those inherited from the objects above it, through
	 * privileges to resources, with privilege types and resource paths bound.
	 */
	@Override
	public ReturnObj<LoginInfo> login(String userName, String password, Integer ruleTypeId) {
		// Null here means no user with removed 0 has exactly this login name and password.
		User user = findUserByNameAndPassword(userName, password);
		if (user == null) {
			return new ReturnObj<LoginInfo>("loginName or password is wrong");
		}
		List<String> objFilter = Arrays.asList("privilege", "resource");
		List<Permission> permissions = permissionService.findAllChildPermission(ruleTypeId, "user", user.getId(), 0,
				new ArrayList<Permission>(), objFilter);
		// The list produced by the child walk is passed into the parent walk, and what that call
		// returns is the list bound below; both walks get the same filter, start type "user" and
		// level 0.
		permissions = permissionService.findAllParentPermission(ruleTypeId, "user", user.getId(), 0, permissions, objFilter);
		// Binding runs only after both walks, so every collected permission receives its type and
		// path; each binder changes the list in place and returns it.
		permissions = privilegeService.bindPrivilegeType(permissions);
		permissions = resourceService.bindResourceInfo2Permission(permissions);
		// AbstractGenericRelationTreeObjController later decodes this ticket to recover the rule
		// type id for its tree queries.
		return new ReturnObj<LoginInfo>(new LoginInfo(new Ticket(ruleTypeId, user.getId()).getTicketNo(), permissions));
	}
}
