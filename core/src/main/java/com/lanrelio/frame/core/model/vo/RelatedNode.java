/*
 * Tree node that adds two free-form string fields, pobj and nobj, to the data inherited from
 * TreeNode.
 */
package com.lanrelio.frame.core.model.vo;

/**
 * 描述: 带空间关联的通用树节点
 */
public class RelatedNode<T, ID> extends TreeNode<T, ID>{

	private String pobj;
	private String nobj;
	
	public String getPobj() {
		return pobj;
	}

	public void setPobj(String pobj) {
		this.pobj = pobj;
	}

	public String getNobj() {
		return nobj;
	}

	public void setNobj(String nobj) {
		this.nobj = nobj;
	}

}
