/*
 * Adds relation, permission and bulk-delete endpoints to the CRUD endpoints inherited from
 * AbstractSingleCrudController; their paths sit under each subclass's base mapping. The read
 * endpoints all start by parsing a Ticket and stop early if it has no rule type id. That id,
 * together with the entity name from the base class, scopes the service queries. Service results
 * then pass through bind, sort and filter steps before being wrapped in a ReturnObj. An empty or
 * null final list is reported as the NULL error type, not as an empty success.
 */
package com.lanrelio.frame.console.controller;

import com.lanrelio.frame.console.model.vo.Permission;
import com.lanrelio.frame.console.model.vo.Ticket;
import com.lanrelio.frame.console.service.PermissionService;
import com.lanrelio.frame.console.service.PrivilegeService;
import com.lanrelio.frame.console.service.ResourceService;
import com.lanrelio.frame.console.service.SimpleConsoleService;
import com.lanrelio.frame.core.controller.AbstractSingleCrudController;
import com.lanrelio.frame.core.model.IDefaultModel;
import com.lanrelio.frame.core.model.bo.Relation;
import com.lanrelio.frame.core.model.vo.RelatedNode;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.model.vo.ReturnObjInfo;
import com.lanrelio.frame.core.service.RelationService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

public abstract class AbstractGenericRelationObjController<T> extends AbstractSingleCrudController<T>{
	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Resource
	private SimpleConsoleService simpleConsoleService;
	@Resource
	private RelationService relationService;
	@Resource
	private PermissionService permissionService;
	@Resource
	private PrivilegeService privilegeService;
	@Resource
	private ResourceService resourceService;


	/**
	 * Accessors let subclasses reach the injected services, which are private here.
	 */
	public RelationService getRelationService() {
		return relationService;
	}

	public PermissionService getPermissionService() {
		return permissionService;
	}

	public PrivilegeService getPrivilegeService() {
		return privilegeService;
	}

	public ResourceService getResourceService() {
		return resourceService;
	}

	/**
	 * Walks child relations from the given id to find related objects. The lv value, -1 by
	 * default, is passed to the relation service unchanged.
	 */
	@RequestMapping(value = "/{id}/child", method = RequestMethod.GET)
	@ResponseBody
	public ReturnObj<List<RelatedNode<IDefaultModel, Integer>>> getChildNode(@PathVariable("id") Integer id,
			@RequestParam(value = "sortField", required = false, defaultValue = "") String sortField,
			@RequestParam(value = "sortAsc", required = false, defaultValue = "asc") String sortAsc,
			@RequestParam(value = "objFilter", required = false, defaultValue = "") String neededObj,
			@RequestParam(value = "lv", required = false, defaultValue = "-1") int lv,
			@RequestParam(value = "ticket", required = true) String ticket) {
		Ticket t = new Ticket(ticket);
		// A ticket without a rule type id is rejected before any service is called, with the
		// message "invalid ticket".
		if (t.getRuleTypeId() == null) {
			return new ReturnObj<>("invalid ticket");
		}
		List<Relation> relations = relationService.findAllChildRelation(id, getEntityName(), t.getRuleTypeId(), lv);
		// Turns raw Relation rows into RelatedNode objects carrying the bound child object info,
		// so sorting and filtering can work on object fields.
		List<RelatedNode<IDefaultModel, Integer>> relatedNodes = getBasicCrudService().bindChildObjInfo(relations);
		relatedNodes = getBasicCrudService().objSort(relatedNodes, sortField, sortAsc);// 排序
		// The objFilter default is the empty string, which skips filtering. Sorting always runs
		// before filtering.
		if (!neededObj.equals("")) {
			relatedNodes = getBasicCrudService().objFilter(relatedNodes, neededObj);
		}
		// Either a null or an empty list gives the NULL error, so callers never get an empty
		// success payload.
		if (relatedNodes == null || relatedNodes.size() == 0) {
			return new ReturnObj<>(ReturnObjInfo.ErrorType.NULL);
		}
		return new ReturnObj<List<RelatedNode<IDefaultModel, Integer>>>(relatedNodes);
	}

	/**
	 * Mirrors getChildNode but walks parent relations and binds parent object info. The ticket
	 * check, sort-then-filter order and empty-result rule are the same.
	 */
	@RequestMapping(value = "/{id}/parent", method = RequestMethod.GET)
	@ResponseBody
	public ReturnObj<List<RelatedNode<IDefaultModel, Integer>>> getParentNode(@PathVariable("id") Integer id,
			@RequestParam(value = "sortField", required = false, defaultValue = "") String sortField,
			@RequestParam(value = "sortAsc", required = false, defaultValue = "asc") String sortAsc,
			@RequestParam(value = "objFilter", required = false, defaultValue = "") String neededObj,
			@RequestParam(value = "lv", required = false, defaultValue = "-1") int lv,
			@RequestParam(value = "ticket", required = true) String ticket) {
		Ticket t = new Ticket(ticket);
		if (t.getRuleTypeId() == null) {
			return new ReturnObj<List<RelatedNode<IDefaultModel, Integer>>>("invalid ticket");
		}
		List<Relation> relations = relationService.findAllParentRelation(id, getEntityName(), t.getRuleTypeId(), lv);
		List<RelatedNode<IDefaultModel, Integer>> relatedNodes = getBasicCrudService().bindParentObjInfo(relations);
		relatedNodes = getBasicCrudService().objSort(relatedNodes, sortField, sortAsc);// 排序
		if (!neededObj.equals("")) {
			relatedNodes = getBasicCrudService().objFilter(relatedNodes, neededObj);
		}
		if (relatedNodes == null || relatedNodes.size() == 0) {
			return new ReturnObj<List<RelatedNode<IDefaultModel, Integer>>>(ReturnObjInfo.ErrorType.NULL);
		}
		return new ReturnObj<List<RelatedNode<IDefaultModel, Integer>>>(relatedNodes);
	}

	/**
	 * Collects permissions below this object for the ticket's rule type, keeping only privilege
	 * and resource objects. It then enriches each one with privilege type and resource details.
	 */
	@RequestMapping(value = "/{id}/permission", method = RequestMethod.GET)
	@ResponseBody
	public ReturnObj<List<Permission>> getPermission(@PathVariable("id") Integer id,
			@RequestParam(value = "ticket", required = true) String ticket) {
		Ticket t = new Ticket(ticket);
		if (t.getRuleTypeId() == null) {
			return new ReturnObj<>("invalid ticket");
		}
		List<Permission> permissions = new ArrayList<Permission>();
		List<String> objFilter = new ArrayList<String>();
		objFilter.add("privilege");
		objFilter.add("resource");
		// Starts from an empty list that the service fills, with a starting value of 0 and the
		// two-type filter.
		permissions = permissionService.findAllChildPermission(t.getRuleTypeId(), getEntityName(), id, 0, permissions,
				objFilter);
		// Privilege types are bound before resource info. Both steps return the list that is used
		// from then on.
		permissions = privilegeService.bindPrivilegeType(permissions);
		permissions = resourceService.bindResourceInfo2Permission(permissions);
		if (permissions == null || permissions.size() == 0) {
			return new ReturnObj<>(ReturnObjInfo.ErrorType.NULL);
		}
		return new ReturnObj<List<Permission>>(permissions);
	}
	/**
	 * Deletes one id or a comma-separated batch under the given rule type. For example, "3,7"
	 * calls deleteByIds with [3, 7], while "5" calls deleteById with 5.
	 */
	@RequestMapping(value = "/deleAll/{id}", method = RequestMethod.DELETE)
	@ResponseBody
	public ReturnObj<Integer> removeById(@PathVariable("id") String id,@RequestParam(value = "ruleTypeId", required = true)Integer ruleTypeId) {
		logger.debug("remove:id=" + id);
		String[] ids = id.split(",");
		// Only a split giving more than one part goes the batch route. Any part that is not a
		// number makes Integer.valueOf throw NumberFormatException.
		if (ids.length>1) {
			List<Integer> idList = new ArrayList<Integer>();
			for (String i : ids) {
				idList.add(Integer.valueOf(i));
			}
			return simpleConsoleService.deleteByIds(getEntityClass(), idList, ruleTypeId);
		}else {
			return simpleConsoleService.deleteById(getEntityClass(), Integer.valueOf(id), ruleTypeId);
		}
	}
	
	
}
