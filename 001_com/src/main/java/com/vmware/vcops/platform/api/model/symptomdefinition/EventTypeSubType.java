/*
 * Holds a display name with an int type and subtype, all final and set once by the constructor.
 * Because equals is not overridden, two instances with the same values are still unequal.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import java.io.Serializable;

/**
 * An event type and subtype pair with its display name.
 */
public class EventTypeSubType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final int type;

    private final int subType;

    public EventTypeSubType(String name, int type, int subType) {
        this.name = name;
        this.type = type;
        this.subType = subType;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }
}
