package com.lanrelio.frame.core.model.vo;

/**
 * 对象键: an object named by its type and id, keyNo being "type:id".
 */
public class ObjKey {

    private String type;

    private Object id;

    public ObjKey(String type, Object id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public Object getId() {
        return id;
    }

    public String getKeyNo() {
        // Example: type "dept" and id 3 give "dept:3"; a null id gives "dept:null".
        return type + ":" + id;
    }
}
