/*
 * Category-and-name tag compared without regard to letter case, with Jackson told to write no type
 * information for it.
 */
package com.vmware.vcops.platform.common;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
public class ResourceTag implements Serializable {

    private static final long serialVersionUID = 3431226394745644355L;

    private String category;

    private String name;

    /**
     * Leaves both fields null; only the public constructors reject nulls.
     */
    private ResourceTag() {
    }

    public ResourceTag(String category, String name) {
        if (category == null) {
            throw new IllegalArgumentException("Category is null");
        }
        if (name == null) {
            throw new IllegalArgumentException("Tag name is null");
        }
        this.category = category;
        this.name = name;
    }

    /**
     * Goes through the two-argument constructor, so the copy gets the same null checks.
     */
    public ResourceTag(ResourceTag resourceTag) {
        this(resourceTag.category, resourceTag.name);
    }

    public String getCategory() {
        return category;
    }

    /**
     * Unlike the constructor, the setters accept null.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        // Both parts are lowercased before hashing to match equals, which ignores case, so
        // "Env"/"Prod" and "env"/"PROD" hash alike.
        int result = category.toLowerCase().hashCode();
        result = 31 * result + name.toLowerCase().hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ResourceTag) {
            ResourceTag obj = (ResourceTag) o;
            return this.category.equalsIgnoreCase(obj.category)
                    && this.name.equalsIgnoreCase(obj.name);
        }
        return false;
    }

    @Override
    public String toString() {
        return "ResourceTag{"
                + "category='" + category + '\''
                + ", name='" + name + '\''
                + '}';
    }

    @Override
    public ResourceTag clone() {
        // Builds a new tag through the copy constructor instead of calling super.clone, so the
        // class does not need to implement Cloneable.
        return new ResourceTag(this);
    }
}
