/*
 * Four direction modes a relationship search can be run with.
 */
package com.vmware.vcops.platform.api.model.common;

public enum RelationshipSearchOption {
    ONLY_DIRECT,
    ONLY_INVERSE,
    DIRECT_AND_INVERSE,
    DIRECTIONLESS
}
