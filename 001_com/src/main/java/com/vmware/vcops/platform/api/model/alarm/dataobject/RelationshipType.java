/*
 * Names three relationship kinds, serialized by XStream as RelationshipType.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Arrays;

@XStreamAlias("RelationshipType")
public enum RelationshipType {

    SELF,
    DESCENDANT,
    CHILD;
    
    /**
     * Matches on ordinal, so 1 gives DESCENDANT and anything outside 0 to 2 gives null; reordering
     * the constants changes this mapping.
     */
    public static RelationshipType fromInt(int param) {
        return Arrays.stream(RelationshipType.values())
                .filter(type -> type.ordinal() == param)
                .findFirst()
                .orElse(null);
    }
}
