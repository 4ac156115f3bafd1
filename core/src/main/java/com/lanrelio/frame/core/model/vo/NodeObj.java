package com.lanrelio.frame.core.model.vo;

/**
 * 关系树节点: an object and the rule type of the relation that reaches it.
 */
public class NodeObj {

    private String type;

    private Integer id;

    /**
     * The rule type of the relation that leads to this object, not a property of the object
     * itself.
     */
    private Integer ruleTypeId;

    public NodeObj(String type, Integer id, Integer ruleTypeId) {
        this.type = type;
        this.id = id;
        this.ruleTypeId = ruleTypeId;
    }

    public String getType() {
        return type;
    }

    public Integer getId() {
        return id;
    }

    public Integer getRuleTypeId() {
        return ruleTypeId;
    }
}
