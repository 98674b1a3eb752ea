/*
 * Holds the description of one identifier of a resource kind as a mutable bean: every field starts
 * null and is filled through its setter, and each getter returns the stored value unchanged.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

/**
 * An identifier of a resource kind as described.
 */
public class ResourceIdentifierDescribe implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    /**
     * A String here, unlike the Integer type of ResourceKindDescribe.
     */
    private String type;
    /**
     * An Integer like the key of NameDescribe, the key its localized name is stored under.
     */
    private Integer nameKey;
    private Integer displayOrder;
    private Boolean required;
    private Integer length;
    private Boolean readOnly;
    private Boolean hidden;
    private Boolean advanced;
    private Integer identType;
    /**
     * Stored as text whatever the identifier's type is.
     */
    private String defaultValue;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getNameKey() {
        return nameKey;
    }

    public void setNameKey(Integer nameKey) {
        this.nameKey = nameKey;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * The Boolean getters return null when the setter was never called, so a caller that unboxes,
     * as in if (isRequired()), throws NullPointerException.
     */
    public Boolean isRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Returns a Boolean here, while the base container settings return a primitive boolean.
     */
    public Boolean isHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public Boolean isAdvanced() {
        return advanced;
    }

    public void setAdvanced(Boolean advanced) {
        this.advanced = advanced;
    }

    /** 1 for an identifier that is part of uniqueness, 2 for one that is not. */
    public Integer getIdentType() {
        return identType;
    }

    public void setIdentType(Integer identType) {
        this.identType = identType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
}
