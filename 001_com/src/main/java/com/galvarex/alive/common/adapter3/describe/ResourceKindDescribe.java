/*
 * Describes a resource kind as a mutable bean whose scalar fields start null and are set one by
 * one, while its identifiers live in a list the object owns and callers fill through
 * getResourceIdentifiers.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A resource kind as described: key, type (e.g. 7 for an adapter instance), sub type, whether it
 * shows as a tag, its name key and its identifiers.
 */
public class ResourceKindDescribe implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private Integer type;
    private Integer subType;
    private Boolean showTag;
    private Integer nameKey;
    /**
     * Final and created with the object, so it is never null; there is no setter, and adding to
     * the returned list changes this kind's identifiers.
     */
    private final List<ResourceIdentifierDescribe> resourceIdentifiers = new ArrayList<ResourceIdentifierDescribe>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    /**
     * Named getShowTag rather than isShowTag, and returns null when never set.
     */
    public Boolean getShowTag() {
        return showTag;
    }

    public void setShowTag(Boolean showTag) {
        this.showTag = showTag;
    }

    public Integer getNameKey() {
        return nameKey;
    }

    public void setNameKey(Integer nameKey) {
        this.nameKey = nameKey;
    }

    public List<ResourceIdentifierDescribe> getResourceIdentifiers() {
        return resourceIdentifiers;
    }
}
