package com.vmware.vcops.platform.api.model.whatif;

/**
 * List the type of project actions, scenario parts, that are allowed.
 * <ul>
 * <li>ADD objects (i.e. clones)</li>
 * <li>DELETE objects</li>
 * <li>MODIFY objects</li>
 * <li>Destroy, aka REPLACE, an entity</li>
 * <li>MOVE an entity</li>
 * <li>REBALANCE</li>
 * </ul>
 */
public enum WhatIfActionType {
    ADD, DELETE, MODIFY, REPLACE, MOVE, REBALANCE
}
