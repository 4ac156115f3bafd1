package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.dao.RelationDao;
import com.lanrelio.frame.core.model.bo.Relation;
import com.lanrelio.frame.core.model.vo.NodeObj;
import com.lanrelio.frame.core.model.vo.ObjKey;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.service.RelationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * serviceImpl : RelationServiceImpl. Walks go depth-first from the start object, siblings by id;
 * a deep below 0 means every level. An object reached a second time is not walked again, so a
 * cycle ends the walk.
 */
@Service("relationService")
public class RelationServiceImpl implements RelationService {

    @Resource
    private RelationDao relationDao;

    @Override
    public List<String> checkCircle(Integer oid, String cotype, Integer ruleTypeId) {
        List<String> parents = new ArrayList<String>();
        // Deep 1, so only the direct parents under the rule type are returned, each as its ObjKey
        // key number.
        for (Relation r : findAllParentRelation(oid, cotype, ruleTypeId, 1)) {
            parents.add(new ObjKey(r.getPtype(), r.getPid()).getKeyNo());
        }
        return parents;
    }

    /**
     * Returns the relation already there for the same ends and rule type, or the new one.
     */
    @Override
    public Relation bind(HashMap<String, String> params) {
        HashMap<String, String> conditions = new HashMap<String, String>();
        // Only these five keys decide whether the relation exists. Any other entry in params plays
        // no part in the lookup.
        for (String key : new String[]{"ptype", "pid", "ntype", "nid", "ruleTypeId"}) {
            conditions.put(key, params.get(key));
        }
        List<Relation> exist = relationDao.findAll(conditions, null);
        if (!exist.isEmpty()) {
            return exist.get(0);
        }
        // Integer.valueOf throws NumberFormatException when pid, nid or ruleTypeId is missing or
        // not numeric. The exception is not caught here.
        return relationDao.save(new Relation(params.get("ptype"), Integer.valueOf(params.get("pid")), params.get("ntype"),
                Integer.valueOf(params.get("nid")), Integer.valueOf(params.get("ruleTypeId"))));
    }

    @Override
    public Relation rebind(HashMap<String, String> unbindParams, HashMap<String, String> bindParams) {
        // Unbinding comes first. A relation matched by both parameter sets is therefore deleted
        // and saved anew, not returned as already existing.
        unbind(unbindParams);
        return bind(bindParams);
    }

    /**
     * Deletes the relations the parameters match.
     */
    @Override
    public void unbind(HashMap<String, String> params) {
        relationDao.deleteInBatch(relationDao.findAll(params, null));
    }

    /**
     * Each path runs from a root down to the object, e.g. "organ:1>organ:2>user:3", over every
     * rule type.
     */
    @Override
    public ReturnObj<List<String>> findRelationPaths(String oid, String cotype) {
        List<String> paths = new ArrayList<String>();
        // The start key opens the path, and each parent is prefixed to it. An oid that is not
        // numeric throws NumberFormatException.
        addRelationPaths(cotype, Integer.valueOf(oid), new ObjKey(cotype, oid).getKeyNo(), new HashSet<String>(), paths);
        return new ReturnObj<List<String>>(paths);
    }

    private void addRelationPaths(String type, Integer id, String path, Set<String> onPath, List<String> paths) {
        String key = new ObjKey(type, id).getKeyNo();
        // onPath holds only the current chain and is cleared on the way back. An object can appear
        // in several paths, but never twice in one path.
        onPath.add(key);
        boolean isRoot = true;
        for (Relation r : findRelations(false, type, id, null, null)) {
            String parentKey = new ObjKey(r.getPtype(), r.getPid()).getKeyNo();
            // A parent already on the chain is skipped, which ends a cycle. The chain then counts
            // as reaching a root.
            if (!onPath.contains(parentKey)) {
                isRoot = false;
                addRelationPaths(r.getPtype(), r.getPid(), parentKey + ">" + path, onPath, paths);
            }
        }
        onPath.remove(key);
        // A path with no ">" is the start object alone. An object without parents therefore yields
        // an empty list, not a one-element path.
        if (isRoot && path.contains(">")) {
            paths.add(path);
        }
    }

    /**
     * Every object above the object, over every rule type, keyed "type:id", with its parents.
     */
    @Override
    public ReturnObj<HashMap<String, List<NodeObj>>> findRelationTree(String oid, String cotype) {
        // LinkedHashMap keeps objects in the order first reached, with the start object first.
        HashMap<String, List<NodeObj>> tree = new LinkedHashMap<String, List<NodeObj>>();
        addRelationTree(cotype, Integer.valueOf(oid), tree);
        return new ReturnObj<HashMap<String, List<NodeObj>>>(tree);
    }

    private void addRelationTree(String type, Integer id, HashMap<String, List<NodeObj>> tree) {
        List<NodeObj> parents = new ArrayList<NodeObj>();
        // The key is put before recursing, so a cycle back to this object finds it and stops.
        tree.put(new ObjKey(type, id).getKeyNo(), parents);
        for (Relation r : findRelations(false, type, id, null, null)) {
            // Every parent is listed, even one already in the tree. Only its own walk is skipped.
            parents.add(new NodeObj(r.getPtype(), r.getPid(), r.getRuleTypeId()));
            if (!tree.containsKey(new ObjKey(r.getPtype(), r.getPid()).getKeyNo())) {
                addRelationTree(r.getPtype(), r.getPid(), tree);
            }
        }
    }

    @Override
    public List<Relation> findAllChildRelation(Integer poid, String potype, Integer ruleTypeId) {
        // -1 never counts down to 0, so every level is walked.
        return findAllChildRelation(poid, potype, ruleTypeId, -1);
    }

    @Override
    public List<Relation> findAllChildRelationByNextTypes(Integer poid, String potype, Integer ruleTypeId, List<String> nextTypes) {
        return findAllChildRelationByNextTypes(poid, potype, ruleTypeId, nextTypes, -1);
    }

    @Override
    public List<Relation> findAllParentRelation(Integer coid, String cotype, Integer ruleTypeId) {
        return findAllParentRelation(coid, cotype, ruleTypeId, -1);
    }

    /**
     * The direct relations of the object in both directions, under the listed rule types (every
     * rule type for none).
     */
    @Override
    public List<Relation> findAllRelation(Integer bid, String btype, List<Integer> relTypes) {
        // Relations where the object is the parent come first, then those where it is the child. A
        // relation with the object at both ends appears twice.
        List<Relation> relations = findRelations(true, btype, bid, relTypes, null);
        relations.addAll(findRelations(false, btype, bid, relTypes, null));
        return relations;
    }

    @Override
    public List<Relation> findAllChildRelation(Integer poid, String potype, Integer ruleTypeId, int deep) {
        return walk(true, potype, poid, ruleTypeId, null, deep);
    }

    @Override
    public List<Relation> findAllChildRelationByNextTypes(Integer poid, String potype, Integer ruleTypeId, List<String> nextTypes, int deep) {
        return walk(true, potype, poid, ruleTypeId, nextTypes, deep);
    }

    @Override
    public List<Relation> findAllParentRelation(Integer coid, String cotype, Integer ruleTypeId, int deep) {
        return walk(false, cotype, coid, ruleTypeId, null, deep);
    }

    /**
     * Every relation between objects of the type when root is null.
     */
    @Override
    public List<Relation> findTree(Integer root, String rootType, Integer relTypeLabel) {
        if (root == null) {
            // With a null id, both ends are only restricted to rootType, so every same-type
            // relation under the rule type is returned.
            return findRelations(true, rootType, null, ruleTypeIds(relTypeLabel), Collections.singletonList(rootType));
        }
        return findTree(root, rootType, relTypeLabel, -1);
    }

    @Override
    public List<Relation> findReverseTree(Integer leaf, String leafType, Integer relTypeLabel) {
        return findReverseTree(leaf, leafType, relTypeLabel, -1);
    }

    /**
     * The tree of objects of the root's own type under the root.
     */
    @Override
    public List<Relation> findTree(Integer root, String rootType, Integer relTypeLabel, int deep) {
        // Restricting the child's type to rootType means the walk never passes through an object
        // of another type.
        return walk(true, rootType, root, relTypeLabel, Collections.singletonList(rootType), deep);
    }

    /**
     * The tree of objects of the leaf's own type over the leaf.
     */
    @Override
    public List<Relation> findReverseTree(Integer leaf, String leafType, Integer relTypeLabel, int deep) {
        return walk(false, leafType, leaf, relTypeLabel, Collections.singletonList(leafType), deep);
    }

    @Override
    public Long count(HashMap<String, String> params) {
        return relationDao.count(params);
    }

    private List<Relation> walk(boolean child, String type, Integer id, Integer ruleTypeId, List<String> nextTypes, int deep) {
        List<Relation> relations = new ArrayList<Relation>();
        Set<String> visited = new HashSet<String>();
        // The start object is marked visited, so a relation leading back to it is listed but not
        // walked from again.
        visited.add(new ObjKey(type, id).getKeyNo());
        walk(child, type, id, ruleTypeIds(ruleTypeId), nextTypes, deep, visited, relations);
        return relations;
    }

    private List<Integer> ruleTypeIds(Integer ruleTypeId) {
        // Null means no rule-type filter.
        return ruleTypeId == null ? null : Collections.singletonList(ruleTypeId);
    }

    /**
     * Adds the relations of the object, each followed by those below (or above) its other end.
     */
    private void walk(boolean child, String type, Integer id, List<Integer> ruleTypeIds, List<String> nextTypes, int deep,
            Set<String> visited, List<Relation> relations) {
        // Each level subtracts one. For example, deep 1 gives the direct relations only, and deep
        // 2 adds the level beyond. A negative deep never reaches 0 and walks every level.
        if (deep == 0) {
            return;
        }
        for (Relation r : findRelations(child, type, id, ruleTypeIds, nextTypes)) {
            // The relation is kept even when its other end was already visited. A cycle's closing
            // relation therefore still appears.
            relations.add(r);
            String nextType = child ? r.getNtype() : r.getPtype();
            Integer nextId = child ? r.getNid() : r.getPid();
            // Set.add returns false for a key already present, which is what stops repeat walks.
            if (visited.add(new ObjKey(nextType, nextId).getKeyNo())) {
                walk(child, nextType, nextId, ruleTypeIds, nextTypes, deep - 1, visited, relations);
            }
        }
    }

    /**
     * The relations below (child) or above the object (any of the type for a null id), under the
     * rule types (any for null or none), whose other end has one of the types (any for null).
     */
    private List<Relation> findRelations(boolean child, String type, Integer id, List<Integer> ruleTypeIds, List<String> otherTypes) {
        HashMap<String, String> conditions = new HashMap<String, String>();
        // The direction decides which end must match the given object.
        conditions.put(child ? "ptype" : "ntype", type);
        conditions.put(child ? "pid" : "nid", id == null ? null : String.valueOf(id));
        conditions.put("ruleTypeId_in", ruleTypeIds == null ? null : StringUtils.collectionToCommaDelimitedString(ruleTypeIds));
        if (otherTypes != null) {
            conditions.put(child ? "ntype_in" : "ptype_in", StringUtils.collectionToCommaDelimitedString(otherTypes));
        }
        // Ordering by id fixes the sibling order of the depth-first walk.
        return relationDao.findAll(conditions, orderById());
    }

    private LinkedHashMap<String, String> orderById() {
        LinkedHashMap<String, String> orderMap = new LinkedHashMap<String, String>();
        orderMap.put("id", "asc");
        return orderMap;
    }
}
