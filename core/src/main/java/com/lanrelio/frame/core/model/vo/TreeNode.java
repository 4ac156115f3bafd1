/*
 * Pairs a node object with its own id and its parent's id, so a flat list of these records parent
 * links by matching pid to nid.
 */
package com.lanrelio.frame.core.model.vo;

/**
 * 描述: 通用树节点, the node object under its parent id.
 */
public class TreeNode<T, ID> {

    private ID pid;

    private ID nid;

    private T node;

    public ID getPid() {
        return pid;
    }

    public void setPid(ID pid) {
        this.pid = pid;
    }

    public ID getNid() {
        return nid;
    }

    public void setNid(ID nid) {
        this.nid = nid;
    }

    public T getNode() {
        return node;
    }

    public void setNode(T node) {
        this.node = node;
    }
}
