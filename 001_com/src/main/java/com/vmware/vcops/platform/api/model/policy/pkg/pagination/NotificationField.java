/*
 * Names the notification rule columns by which a paged notification list can be sorted.
 */
package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

/**
 * Field for notification pagination sorting
 *
 */
public enum NotificationField {
    RULE_NAME,
    PLUGIN_INSTANCE_NAME,
    ENABLED,
    EMAIL_ADDRESS,
    OBJECT_NAME,
    LAST_MODIFICATION_TIME_UTC, 
    MODIFIED_BY_USER_NAME
}
