package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.IDefaultModel;
import com.lanrelio.frame.core.model.bo.Relation;
import com.lanrelio.frame.core.model.vo.RelatedNode;
import com.lanrelio.frame.core.model.vo.TreeNode;

import java.util.List;

/**
 * Ties IDefaultModel to Integer ids, so every entity handled through this service must use an
 * Integer key; the bind methods turn Relation rows into node views for the parent, child or tree
 * side.
 */
public interface BasicCrudService extends SingleCrudService<IDefaultModel, Integer>{
    /**
     * 绑定信息到父级对象
     * @param relations
     * @return
     */
    List<RelatedNode<IDefaultModel, Integer>> bindParentObjInfo(List<Relation> relations);

    /**
     * 绑定信息到子级对象
     * @param relations
     * @return
     */
    List<RelatedNode<IDefaultModel, Integer>> bindChildObjInfo(List<Relation> relations);

    /**
     * 绑定树信息
     * @param relations
     * @return
     */
    List<TreeNode<IDefaultModel, Integer>> bindTreeObjInfo(List<Relation> relations);

    /**
     * 排序
     * @param treeNodes
     * @param sortField
     * @param sortOrder
     * @return
     */
    List<TreeNode<IDefaultModel, Integer>> treeSort(List<TreeNode<IDefaultModel, Integer>> treeNodes, String sortField, String sortOrder);

    /**
     * 排序
     * @param treeNodes
     * @param sortField
     * @param sortOrder
     * @return
     */
    List<RelatedNode<IDefaultModel, Integer>> objSort(List<RelatedNode<IDefaultModel, Integer>> treeNodes, String sortField, String sortOrder);

    /**
     * 过滤
     * @param treeNodes
     * @param condition condition
     * @return
     */
    List<RelatedNode<IDefaultModel, Integer>> objFilter(List<RelatedNode<IDefaultModel, Integer>> treeNodes, String condition);
}
