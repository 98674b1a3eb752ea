/*
 * Holds one localized name with its numeric key and a short and long description; only the short
 * description can be changed after construction.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

/**
 * A localized name: its name key (as used by nameKey attributes), short and long description.
 */
public class NameDescribe implements Serializable {
    private static final long serialVersionUID = 1L;

    private String shortDescription;
    private String longDescription;
    private Integer key;

    /**
     * None of the arguments is checked, so any of them may be null.
     */
    public NameDescribe(String shortDescription, String longDescription, Integer key) {
        this.shortDescription = shortDescription;
        this.longDescription = longDescription;
        this.key = key;
    }

    public Integer getKey() {
        return key;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    @Override
    public String toString() {
        // Prints as key=short description, e.g. 1=Container; a null key or description prints as
        // null.
        return key + "=" + shortDescription;
    }
}
