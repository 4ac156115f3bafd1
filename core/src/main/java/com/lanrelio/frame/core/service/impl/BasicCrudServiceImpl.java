/*
 * Loads the objects named by parent–child relation records, attaches them to RelatedNode or
 * TreeNode entries, then filters and sorts those flat node lists. Binding gathers the distinct ids
 * per type name, calls a "findByIds" method through ReflectUtil once per type, and matches the
 * results back by ObjKey or by id. The filter and sort methods take lists in pre-order, where each
 * node's descendants come right after it. They rebuild the hierarchy from that order alone, by
 * comparing each node's parent key with earlier entries. Binding exceptions are logged and
 * swallowed, so callers may get partly bound lists.
 */
package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.model.IDefaultModel;
import com.lanrelio.frame.core.model.bo.Relation;
import com.lanrelio.frame.core.model.vo.ObjKey;
import com.lanrelio.frame.core.model.vo.RelatedNode;
import com.lanrelio.frame.core.model.vo.TreeNode;
import com.lanrelio.frame.core.service.BasicCrudService;
import com.lanrelio.frame.core.utils.JacksonMapper;
import com.lanrelio.frame.core.utils.PinyinUtil;
import com.lanrelio.frame.core.utils.ReflectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("basicCrudService")
public class BasicCrudServiceImpl extends SingleCrudServiceImpl<IDefaultModel, Integer> implements BasicCrudService {

	/**
	 * Direction for bindObjInfo: CHILD keeps each relation as stored, while PARENT swaps its two
	 * ends so the node side becomes the relation's parent.
	 */
	private static enum RelateQueryType {
		CHILD, PARENT
	}

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Override
	public List<RelatedNode<IDefaultModel, Integer>> bindChildObjInfo(List<Relation> relations) {
		return bindObjInfo(RelateQueryType.CHILD, relations);
	}

	@Override
	public List<RelatedNode<IDefaultModel, Integer>> bindParentObjInfo(List<Relation> relations) {
		return bindObjInfo(RelateQueryType.PARENT, relations);
	}

	/**
	 * Works in three passes: it builds one node per relation while collecting distinct ids per
	 * type, queries each type once, then attaches the loaded objects to the nodes. Output order
	 * matches the input relations. A node whose object was not returned keeps no node, and on any
	 * exception the nodes built so far are returned.
	 */
	private List<RelatedNode<IDefaultModel, Integer>> bindObjInfo(RelateQueryType type, List<Relation> relations) {

		List<RelatedNode<IDefaultModel, Integer>> bindObjs = new ArrayList<RelatedNode<IDefaultModel, Integer>>();
		try {

			HashMap<String, List<Integer>> hmObjIds = new HashMap<String, List<Integer>>();

			for (Relation r : relations) {
				String ptype;
				String ntype;
				int pid;
				int nid;
				// For example, a relation with ptype A, pid 3, ntype B and nid 7 yields pobj A,
				// pid 3, nobj B, nid 7 for CHILD, but pobj B, pid 7, nobj A, nid 3 for PARENT.
				switch (type) {
				case PARENT:
					ptype = r.getNtype();
					ntype = r.getPtype();
					pid = r.getNid();
					nid = r.getPid();
					break;
				default:
					ptype = r.getPtype();
					ntype = r.getNtype();
					pid = r.getPid();
					nid = r.getNid();
					break;
				}
				// Each id is kept once per type, so the query below asks for it only once even
				// when several relations point at the same object.
				if (hmObjIds.containsKey(ntype)) {
					List<Integer> ids = hmObjIds.get(ntype);
					if (!ids.contains(nid)) {
						ids.add(nid);
						hmObjIds.put(ntype, ids);
					}
				} else {
					List<Integer> ids = new ArrayList<Integer>();
					ids.add(nid);
					hmObjIds.put(ntype, ids);
				}

				RelatedNode<IDefaultModel, Integer> relatedNode = new RelatedNode<IDefaultModel, Integer>();
				relatedNode.setPobj(ptype);
				relatedNode.setPid(pid);
				relatedNode.setNobj(ntype);
				relatedNode.setNid(nid);
				bindObjs.add(relatedNode);
			}

			HashMap<String, IDefaultModel> hmObjKeyData = new HashMap<String, IDefaultModel>();
			Set<String> keys = hmObjIds.keySet();
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {
				String key = it.next();
				List<Integer> ids = hmObjIds.get(key);
				// The type name is the target handed to ReflectUtil.executeMethod, together with
				// the method name and an Iterable parameter type; the result is cast to a list
				// without a check.
				List<IDefaultModel> objs = (List<IDefaultModel>) ReflectUtil.executeMethod(key, "findByIds", new Class<?>[] { Iterable.class }, new Object[] { ids });
				for (IDefaultModel obj : objs) {
					// Keys combine type and id through ObjKey, the same form used to look the
					// nodes up below.
					hmObjKeyData.put(new ObjKey(key, obj.getId()).getKeyNo(), obj);
				}
			}

			for (RelatedNode<IDefaultModel, Integer> relatedNode : bindObjs) {
				ObjKey key = new ObjKey(relatedNode.getNobj(), relatedNode.getNid());
				if (hmObjKeyData.containsKey(key.getKeyNo())) {
					relatedNode.setNode(hmObjKeyData.get(key.getKeyNo()));
				}
			}
			logger.debug("bindObjs size:{}", bindObjs.size());
		} catch (Exception e) {
			logger.error("Exception Throwable", e);
		}

		return bindObjs;
	}

	@Override
	public List<TreeNode<IDefaultModel, Integer>> bindTreeObjInfo(List<Relation> relations) {

		List<TreeNode<IDefaultModel, Integer>> treeObjs = new ArrayList<TreeNode<IDefaultModel, Integer>>();
		try {

			// An empty list returns null rather than an empty list. A null list throws inside the
			// try, is logged, and the empty list is returned.
			if (relations.isEmpty()) {
				return null;
			}
			// Every relation's nid is looked up in this one type, taken from the first relation's
			// ptype.
			String key = relations.get(0).getPtype();
			List<Integer> ids = new ArrayList<Integer>();
			for (Relation r : relations) {
				if (!ids.contains(r.getNid())) {
					ids.add(r.getNid());
				}
				TreeNode<IDefaultModel, Integer> treeNode = new TreeNode<IDefaultModel, Integer>();
				treeNode.setPid(r.getPid());
				treeNode.setNid(r.getNid());
				treeObjs.add(treeNode);
			}

			HashMap<Integer, IDefaultModel> hmObjKeyData = new HashMap<Integer, IDefaultModel>();
			List<IDefaultModel> objs = (List<IDefaultModel>) ReflectUtil.executeMethod(key, "findByIds", new Class<?>[] { Iterable.class }, new Object[] { ids });
			for (IDefaultModel obj : objs) {
				hmObjKeyData.put(obj.getId(), obj);
			}

			for (TreeNode<IDefaultModel, Integer> treeNode : treeObjs) {
				if (hmObjKeyData.containsKey(treeNode.getNid())) {
					treeNode.setNode(hmObjKeyData.get(treeNode.getNid()));
				}
			}
			logger.debug("bindTree size:{}", treeObjs.size());
		} catch (Exception e) {
			logger.error("Exception Throwable", e);
		}

		return treeObjs;
	}

	/**
	 * Keeps every node whose nobj type appears in neededObjs, plus all of its ancestors, and
	 * removes branches with no match. The list is changed in place and returned. Names are matched
	 * exactly after splitting on commas, with no trimming.
	 */
	@Override
	public List<RelatedNode<IDefaultModel, Integer>> objFilter(List<RelatedNode<IDefaultModel, Integer>> tree, String neededObjs) {

		if (neededObjs == null || neededObjs.equals("")) {
			return tree;
		}

		List<String> filters = Arrays.asList(neededObjs.split(","));
		// Three parallel stacks describe the current root-to-node path: object keys, list
		// positions, and whether a match was seen at or below each entry. noMatchedIdx gathers the
		// positions to delete.
		List<String> path = new ArrayList<String>();
		List<Integer> pathIdx = new ArrayList<Integer>();
		List<Boolean> pathTag = new ArrayList<Boolean>();
		List<Integer> noMatchedIdx = new ArrayList<Integer>();

		for (int i = 0; i < tree.size(); i++) {
			RelatedNode<IDefaultModel, Integer> node = tree.get(i);
			String ptype = node.getPobj();
			String ntype = node.getNobj();
			int pid = node.getPid();
			int nid = node.getNid();
			String pKeyNo = new ObjKey(ptype, pid).getKeyNo();
			String nKeyNo = new ObjKey(ntype, nid).getKeyNo();

			// pop the path until its last entry is this node's parent, then push this node
			while (true) {
				if (path.size() > 0) {
					String latestKeyNo = path.get(path.size() - 1);
					if (latestKeyNo.equals(pKeyNo)) {
						path.add(nKeyNo);
						pathIdx.add(i);
						if (filters.contains(ntype)) {
							pathTag.add(true);
						} else {
							pathTag.add(false);
						}
						break;
					} else {
						// When a popped entry's subtree matched, every entry below it is marked
						// matched so its ancestors survive; an unmatched entry is scheduled for
						// removal. Trace with entries R→A, A→C, R→D and filter C: A is pushed as
						// false and C as true. At R→D, popping C marks A true, A is then popped as
						// kept, D is pushed, and only D's position is removed at the end.
						if (pathTag.get(pathTag.size() - 1)) {
							for (int j = 0; j < pathTag.size() - 1; j++) {
								pathTag.set(j, true);
							}
						} else {
							noMatchedIdx.add(pathIdx.get(pathIdx.size() - 1));
						}
						path.remove(path.size() - 1);
						pathTag.remove(pathTag.size() - 1);
						pathIdx.remove(pathIdx.size() - 1);
					}
				} else {
					path.add(nKeyNo);
					pathIdx.add(i);
					if (filters.contains(ntype)) {
						pathTag.add(true);
					} else {
						pathTag.add(false);
					}
					break;
				}
			}
		}
		// Leftover entries are popped while unmatched. Popping stops at the first matched entry,
		// and the entries under it are its ancestors, so they stay.
		while (true) {
			if (path.size() > 0 && !pathTag.get(pathTag.size() - 1)) {
				noMatchedIdx.add(pathIdx.get(pathIdx.size() - 1));
				path.remove(path.size() - 1);
				pathTag.remove(pathTag.size() - 1);
				pathIdx.remove(pathIdx.size() - 1);
			} else {
				break;
			}
		}

		// 反向排顺，将序号大的先删除,保证位置数据的正确
		Collections.sort(noMatchedIdx, new Comparator<Integer>() {
			@Override
			public int compare(Integer arg0, Integer arg1) {

				return arg1.compareTo(arg0);
			}
		});
		for (int i = 0; i < noMatchedIdx.size(); i++) {
			int idx = noMatchedIdx.get(i);
			// idx is an int, so this calls remove by position, not remove by value.
			tree.remove(idx);
		}
		logger.debug("objFilter size:{}", tree.size());
		return tree;
	}

	/**
	 * Sorts siblings at every level while keeping each node's descendants directly after it. The
	 * first node's parent defines the top level, and top-level nodes are grouped by parent key
	 * plus child type in first-seen order. Deeper nodes are set aside under the most recent
	 * top-level sibling and sorted by recursion. For example, R→A1, A1→x, R→A2, R→B1, where A1 and
	 * A2 have type T and B1 has type U, gives groups "key(R)_T" [A1, A2] and "key(R)_U" [B1], with
	 * x stored under "key(R)_key(A1)".
	 */
	@Override
	public List<RelatedNode<IDefaultModel, Integer>> objSort(List<RelatedNode<IDefaultModel, Integer>> tree, String fieldName, String sort) {
		String pKeyNo = "";
		String nKeyNo = "";
		String tag = "";
		HashMap<String, List<RelatedNode<IDefaultModel, Integer>>> subTreeHm = new HashMap<String, List<RelatedNode<IDefaultModel, Integer>>>();
		LinkedHashMap<String, List<RelatedNode<IDefaultModel, Integer>>> curTreeHm = new LinkedHashMap<String, List<RelatedNode<IDefaultModel, Integer>>>();

		for (int i = 0; i < tree.size(); i++) {
			RelatedNode<IDefaultModel, Integer> node = tree.get(i);
			String ptype = node.getPobj();
			String ntype = node.getNobj();
			int pid = node.getPid();
			int nid = node.getNid();

			if (i == 0) {
				pKeyNo = new ObjKey(ptype, pid).getKeyNo();
				nKeyNo = new ObjKey(ntype, nid).getKeyNo();
				tag = pKeyNo.concat("_").concat(ntype);
				List<RelatedNode<IDefaultModel, Integer>> curTree = new ArrayList<RelatedNode<IDefaultModel, Integer>>();
				curTree.add(node);
				curTreeHm.put(tag, curTree);
			} else {
				if (pKeyNo.equals(new ObjKey(ptype, pid).getKeyNo())) {
					tag = pKeyNo.concat("_").concat(ntype);
					if (curTreeHm.containsKey(tag)) {
						curTreeHm.get(tag).add(node);
					} else {
						List<RelatedNode<IDefaultModel, Integer>> curTree = new ArrayList<RelatedNode<IDefaultModel, Integer>>();
						curTree.add(node);
						curTreeHm.put(tag, curTree);
					}
					nKeyNo = new ObjKey(ntype, nid).getKeyNo();
				} else {
					// descendants are grouped under the latest sibling of the current level
					tag = pKeyNo.concat("_").concat(nKeyNo);
					if (subTreeHm.containsKey(tag)) {
						subTreeHm.get(tag).add(node);
					} else {
						List<RelatedNode<IDefaultModel, Integer>> subTree = new ArrayList<RelatedNode<IDefaultModel, Integer>>();
						subTree.add(node);
						subTreeHm.put(tag, subTree);
					}
				}
			}
		}
		List<RelatedNode<IDefaultModel, Integer>> newTree = new ArrayList<RelatedNode<IDefaultModel, Integer>>();
		final String sortField = fieldName;
		final String sortOrder = sort;
		for (String key : curTreeHm.keySet()) {
			List<RelatedNode<IDefaultModel, Integer>> sortedTree = curTreeHm.get(key);

			// Nodes with no bound object sort last in either order. Otherwise both objects are
			// converted to string maps by Jackson, and the field values are compared as pinyin
			// strings; if the first object lacks the field, ids are compared instead. Any order
			// other than "asc", ignoring case, is descending.
			Collections.sort(sortedTree, new Comparator<RelatedNode<IDefaultModel, Integer>>() {
				@Override
				public int compare(RelatedNode<IDefaultModel, Integer> arg0, RelatedNode<IDefaultModel, Integer> arg1) {
					if (arg0.getNode() == null && arg1.getNode() == null) {
						return 0;
					} else if (arg0.getNode() == null) {
						return 1;
					} else if (arg1.getNode() == null) {
						return -1;
					} else {
						HashMap<String, String> arg0Attr = JacksonMapper.convert(arg0.getNode(), JacksonMapper.hmStr);
						HashMap<String, String> arg1Attr = JacksonMapper.convert(arg1.getNode(), JacksonMapper.hmStr);
						if (arg0Attr.containsKey(sortField)) {
							if (sortOrder.equalsIgnoreCase("asc")) {
								return PinyinUtil.toPinyinString(arg0Attr.get(sortField)).compareTo(PinyinUtil.toPinyinString(arg1Attr.get(sortField)));
							} else {
								return PinyinUtil.toPinyinString(arg1Attr.get(sortField)).compareTo(PinyinUtil.toPinyinString(arg0Attr.get(sortField)));
							}
						} else {
							if (sortOrder.equalsIgnoreCase("asc")) {
								return arg0.getNode().getId().compareTo(arg1.getNode().getId());
							} else {
								return arg1.getNode().getId().compareTo(arg0.getNode().getId());
							}
						}
					}
				}
			});

			for (int i = 0; i < sortedTree.size(); i++) {
				RelatedNode<IDefaultModel, Integer> node = sortedTree.get(i);
				newTree.add(node);
				String ptype = node.getPobj();
				String ntype = node.getNobj();
				int pid = node.getPid();
				int nid = node.getNid();
				// Reused here to rebuild the parentKey_childKey tag under which this node's
				// descendants were stored.
				pKeyNo = new ObjKey(ptype, pid).getKeyNo();
				nKeyNo = new ObjKey(ntype, nid).getKeyNo();
				tag = pKeyNo.concat("_").concat(nKeyNo);
				if (subTreeHm.containsKey(tag)) {
					// The subtree's first node has this node as its parent, so the recursive call
					// sorts the next level down.
					List<RelatedNode<IDefaultModel, Integer>> subTree = objSort(subTreeHm.get(tag), fieldName, sort);
					newTree.addAll(subTree);
				}
			}

		}
		logger.debug("objSort size:{}", newTree.size());

		return newTree;
	}

	/**
	 * Same approach as objSort, but keyed by integer ids and with a single top-level group.
	 * Entries whose pid equals the first entry's pid form the top level, and every other entry is
	 * stored under the nid of the latest top-level entry before it. Empty input gives an empty
	 * list.
	 */
	@Override
	public List<TreeNode<IDefaultModel, Integer>> treeSort(List<TreeNode<IDefaultModel, Integer>> tree, String fieldName, String sort) {
		int pid = 0;
		int nid = 0;
		HashMap<Integer, List<TreeNode<IDefaultModel, Integer>>> subTreeHm = new HashMap<Integer, List<TreeNode<IDefaultModel, Integer>>>();
		List<TreeNode<IDefaultModel, Integer>> sortedTree = new ArrayList<TreeNode<IDefaultModel, Integer>>();

		for (int i = 0; i < tree.size(); i++) {
			TreeNode<IDefaultModel, Integer> node = tree.get(i);
			if (i == 0) {
				pid = node.getPid();
				nid = node.getNid();
				sortedTree.add(node);
			} else {
				if (node.getPid() == pid) {
					sortedTree.add(node);
					nid = node.getNid();
				} else {
					if (subTreeHm.containsKey(nid)) {
						subTreeHm.get(nid).add(node);
					} else {
						List<TreeNode<IDefaultModel, Integer>> subTree = new ArrayList<TreeNode<IDefaultModel, Integer>>();
						subTree.add(node);
						subTreeHm.put(nid, subTree);
					}
				}
			}
		}

		final String sortField = fieldName;
		final String sortOrder = sort;
		Collections.sort(sortedTree, new Comparator<TreeNode<IDefaultModel, Integer>>() {
			@Override
			public int compare(TreeNode<IDefaultModel, Integer> arg0, TreeNode<IDefaultModel, Integer> arg1) {
				if (arg0.getNode() == null && arg1.getNode() == null) {
					return 0;
				} else if (arg0.getNode() == null) {
					return 1;
				} else if (arg1.getNode() == null) {
					return -1;
				} else {
					HashMap<String, String> arg0Attr = JacksonMapper.convert(arg0.getNode(), JacksonMapper.hmStr);
					HashMap<String, String> arg1Attr = JacksonMapper.convert(arg1.getNode(), JacksonMapper.hmStr);
					if (arg0Attr.containsKey(sortField)) {
						if (sortOrder.equalsIgnoreCase("asc")) {
							return PinyinUtil.toPinyinString(arg0Attr.get(sortField)).compareTo(PinyinUtil.toPinyinString(arg1Attr.get(sortField)));
						} else {
							return PinyinUtil.toPinyinString(arg1Attr.get(sortField)).compareTo(PinyinUtil.toPinyinString(arg0Attr.get(sortField)));
						}
					} else {
						if (sortOrder.equalsIgnoreCase("asc")) {
							return arg0.getNode().getId().compareTo(arg1.getNode().getId());
						} else {
							return arg1.getNode().getId().compareTo(arg0.getNode().getId());
						}
					}
				}
			}
		});
		List<TreeNode<IDefaultModel, Integer>> newTree = new ArrayList<TreeNode<IDefaultModel, Integer>>();
		for (int i = 0; i < sortedTree.size(); i++) {
			TreeNode<IDefaultModel, Integer> node = sortedTree.get(i);
			newTree.add(node);
			if (subTreeHm.containsKey(node.getNid())) {
				List<TreeNode<IDefaultModel, Integer>> subTree = treeSort(subTreeHm.get(node.getNid()), fieldName, sort);
				newTree.addAll(subTree);
			}
		}

		logger.debug("treeSort size:{}", newTree.size());
		return newTree;
	}
}
