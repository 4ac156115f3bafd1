package com.lanrelio.frame.core.model.vo;

import java.util.HashMap;

/**
 * What an alias of a multi query stands for: an entity (entityName) or a subquery, which may
 * stand for an entity (relatedEntityName); with its fields by attribute name.
 */
public class MultiQueryEntity {

    private String entityName;

    /**
     * Set only through the setter. It stays null for a plain entity and for a subquery that stands
     * for no entity.
     */
    private String relatedEntityName;

    private HashMap<String, MultiQueryField> fieldAttribute;

    public MultiQueryEntity(String entityName, HashMap<String, MultiQueryField> fieldAttribute) {
        this.entityName = entityName;
        this.fieldAttribute = fieldAttribute;
    }

    /**
     * Subquery form: entityName stays null.
     */
    public MultiQueryEntity(HashMap<String, MultiQueryField> fieldAttribute) {
        this.fieldAttribute = fieldAttribute;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getRelatedEntityName() {
        return relatedEntityName;
    }

    public void setRelatedEntityName(String relatedEntityName) {
        this.relatedEntityName = relatedEntityName;
    }

    public HashMap<String, MultiQueryField> getFieldAttribute() {
        return fieldAttribute;
    }

    public MultiQueryField getFieldAttribute(String fieldName) {
        // Null when the alias has no such field. A null map passed to a constructor throws here.
        return fieldAttribute.get(fieldName);
    }
}
