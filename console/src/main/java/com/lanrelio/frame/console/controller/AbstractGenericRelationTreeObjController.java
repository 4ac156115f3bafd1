/*
 * Gives each subclass controller a GET endpoint that returns the relation tree below one object of
 * the subclass's entity, under the rule type carried in the caller's ticket. The relation service
 * supplies the relations, and the basic CRUD service turns them into TreeNode objects with their
 * records and then sorts them. The services and the entity name are reached through inherited
 * getters.
 */
package com.lanrelio.frame.console.controller;

import com.lanrelio.frame.console.model.vo.Ticket;
import com.lanrelio.frame.core.model.IDefaultModel;
import com.lanrelio.frame.core.model.bo.Relation;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.model.vo.ReturnObjInfo;
import com.lanrelio.frame.core.model.vo.TreeNode;

import java.util.List;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Adds the tree of same-type objects under an object to the relation endpoints.
 */
public abstract class AbstractGenericRelationTreeObjController<T> extends AbstractGenericRelationObjController<T> {

	/**
	 * The ticket is required, so a request without it fails parameter binding before this body
	 * runs; lv (-1 by default), sortField and sortAsc are passed unchanged to findTree and
	 * treeSort.
	 */
	@RequestMapping(value = "/{id}/tree", method = RequestMethod.GET)
	@ResponseBody
	public ReturnObj<List<TreeNode<IDefaultModel, Integer>>> getTree(@PathVariable("id") Integer id,
			@RequestParam(value = "sortField", required = false, defaultValue = "") String sortField,
			@RequestParam(value = "sortAsc", required = false, defaultValue = "asc") String sortAsc,
			@RequestParam(value = "lv", required = false, defaultValue = "-1") int lv,
			@RequestParam(value = "ticket", required = true) String ticket) {
		Ticket t = new Ticket(ticket);
		// Ticket leaves the rule type null unless its decoded text splits into exactly two
		// all-digit parts, so a malformed ticket gets an error answer and no query runs.
		if (t.getRuleTypeId() == null) {
			return new ReturnObj<>("invalid ticket");
		}
		List<Relation> relations = getRelationService().findTree(id, getEntityName(), t.getRuleTypeId(), lv);
		List<TreeNode<IDefaultModel, Integer>> treeNodes = getBasicCrudService().bindTreeObjInfo(relations);
		// A null result and an empty one both become the NULL error type, so callers never receive
		// an empty list.
		if (treeNodes == null || treeNodes.size() == 0) {
			return new ReturnObj<>(ReturnObjInfo.ErrorType.NULL);
		}
		return new ReturnObj<List<TreeNode<IDefaultModel, Integer>>>(getBasicCrudService().treeSort(treeNodes, sortField, sortAsc));
	}
}
