/*
 * Names the alert, resource and object fields a notification template can include; ContentTemplate
 * and NotificationTemplate hold chosen subsets as EnumSets, which iterate in this declaration
 * order.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject.notificationtemplate;

public enum AlertFieldsEnum {
    CREATE_TIME,
    UPDATE_TIME,
    CANCEL_TIME,
    ALERT_STATUS,
    ALERT_ID,
    ALERT_DEFINITION,
    ALERT_DEFINITION_DESCRIPTION,
    ALERT_RECOMMENDATIONS,
    RESOURCE_NAME,
    RESOURCE_KIND,
    RESOURCE_ID,
    ADAPTER_KIND,
    RESOURCE_KIND_TYPE,
    ALERT_IMPACT,
    ALERT_STATE,
    ALERT_CRITICALITY,
    ALERT_TYPE,
    ALERT_SUBTYPE,
    OBJECT_HEALTH_STATE,
    OBJECT_RISK_STATE,
    OBJECT_EFFICIENCY_STATE,
    CONTROL_STATE,
    SYMPTOMS,
    ADAPTER_INSTANCE,
    LINK_TO_ALERT,
    RULES,
    HOST,
    TEMPLATE_PROPERTY_KEYS
}
