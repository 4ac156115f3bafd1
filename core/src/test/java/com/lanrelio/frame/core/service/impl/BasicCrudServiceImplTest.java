/*
 * Tests the in-memory tree operations of BasicCrudServiceImpl on hand-built node lists, with no
 * DAO involved.
 */
package com.lanrelio.frame.core.service.impl;

import static org.junit.Assert.assertEquals;

import com.lanrelio.frame.core.model.IDefaultModel;
import com.lanrelio.frame.core.model.bo.Ccate;
import com.lanrelio.frame.core.model.vo.RelatedNode;
import com.lanrelio.frame.core.model.vo.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BasicCrudServiceImplTest {

    private final BasicCrudServiceImpl service = new BasicCrudServiceImpl();

    private Ccate ccate(int id, String name) {
        Ccate c = new Ccate();
        c.setId(id);
        c.setName(name);
        return c;
    }

    /**
     * Builds an edge from parent (ptype, pid) to child (ntype, nid), carrying a Ccate with the
     * child's id and name.
     */
    private RelatedNode<IDefaultModel, Integer> related(String ptype, int pid, String ntype, int nid, String name) {
        RelatedNode<IDefaultModel, Integer> node = new RelatedNode<IDefaultModel, Integer>();
        node.setPobj(ptype);
        node.setPid(pid);
        node.setNobj(ntype);
        node.setNid(nid);
        node.setNode(ccate(nid, name));
        return node;
    }

    /**
     * Each node becomes its type plus id, so "role" and 1 give "role1"; assertions then check
     * which nodes remain and their order.
     */
    private List<String> keys(List<RelatedNode<IDefaultModel, Integer>> nodes) {
        List<String> keys = new ArrayList<String>();
        for (RelatedNode<IDefaultModel, Integer> node : nodes) {
            keys.add(node.getNobj() + node.getNid());
        }
        return keys;
    }

    @Test
    public void objFilterKeepsMatchesWithTheirAncestors() {
        // user1 is only a parent, never a node; filtering for "resource" keeps resource1 and its
        // chain, privilege1 and role1, in input order, and drops group2 and organ3.
        List<RelatedNode<IDefaultModel, Integer>> tree = new ArrayList<RelatedNode<IDefaultModel, Integer>>(Arrays.asList(
                related("user", 1, "role", 1, "r"),
                related("role", 1, "privilege", 1, "p"),
                related("privilege", 1, "resource", 1, "s"),
                related("role", 1, "group", 2, "g"),
                related("user", 1, "organ", 3, "o")));
        assertEquals(Arrays.asList("role1", "privilege1", "resource1"), keys(service.objFilter(tree, "resource")));
    }

    @Test
    public void objSortSortsSiblingsByPinyinAndKeepsSubtreesUnderTheirRoot() {
        // organ1 is only a parent, so organ2 (张) and organ3 (李) are roots and organ4 (a) and
        // organ5 (b) sit under organ2. Ascending puts 李 first, as li before zhang, with each
        // subtree after its root; descending reverses each sibling level.
        List<RelatedNode<IDefaultModel, Integer>> tree = Arrays.asList(
                related("organ", 1, "organ", 2, "张"),
                related("organ", 2, "organ", 5, "b"),
                related("organ", 2, "organ", 4, "a"),
                related("organ", 1, "organ", 3, "李"));
        assertEquals(Arrays.asList("organ3", "organ2", "organ4", "organ5"), keys(service.objSort(tree, "name", "asc")));
        assertEquals(Arrays.asList("organ2", "organ5", "organ4", "organ3"), keys(service.objSort(tree, "name", "desc")));
    }

    @Test
    public void treeSortSortsEachLevelAndFallsBackToIds() {
        List<TreeNode<IDefaultModel, Integer>> tree = new ArrayList<TreeNode<IDefaultModel, Integer>>();
        // Each pair is parent id then node id: 3 and 2 hang under 1, 7 and 6 under 3. With null
        // names and an unknown field, siblings fall back to id order: 2, 3, then 6, 7.
        int[][] pairs = {{1, 3}, {3, 7}, {3, 6}, {1, 2}};
        for (int[] pair : pairs) {
            TreeNode<IDefaultModel, Integer> node = new TreeNode<IDefaultModel, Integer>();
            node.setPid(pair[0]);
            node.setNid(pair[1]);
            node.setNode(ccate(pair[1], null));
            tree.add(node);
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (TreeNode<IDefaultModel, Integer> node : service.treeSort(tree, "nothing", "asc")) {
            ids.add(node.getNid());
        }
        assertEquals(Arrays.asList(2, 3, 6, 7), ids);
    }
}
