/*
 * Sort keys that ActivePolicyComparator understands, each paired with a direction in SortCriteria.
 */
package com.vmware.vcops.platform.api.model.policy;

public enum ActivePolicyField {
    PRIORITY, NAME, DESCRIPTION, ASSIGNED_GROUP_COUNT, ASSIGNED_OBJECT_COUNT, LAST_MODIFIED_DATE, LAST_MODIFIED_USER;
}
