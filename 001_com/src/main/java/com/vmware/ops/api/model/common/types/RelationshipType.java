package com.vmware.ops.api.model.common.types;

/** Which related resources a relationship query returns. */
public enum RelationshipType {
    PARENT, CHILD
}
