/*
 * Describes an action to run: adapter kind, action key, context key, target resource UUIDs, the
 * triggering source and, optionally, an alert definition id. The two constructors differ only in
 * whether they set the alert definition id, which otherwise stays null until setAlertDefinitionId
 * is called. The result list has a setter but no getter, so within this class it is seen only
 * through toString.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AutomatedActionParam implements Serializable {
    private static final long serialVersionUID = -4013623520500849226L;
    private String actionAdapterKind;
    private String actionKey;
    private String actionContextKey;
    /**
     * Both constructors overwrite this empty list with the uuids argument, so passing null leaves
     * the field null.
     */
    private List<UUID> resourceUUIDs = new ArrayList<>();
    private TriggeringSourceParam triggeringSourceParam;
    private List<Map<String, Object>> result;
    private String alertDefinitionId;

    /**
     * Leaves alertDefinitionId and result null.
     */
    public AutomatedActionParam(final String actionAdapterKind, final String actionKey, final String actionContextKey,
	    final List<UUID> uuids, final TriggeringSourceParam triggeringSourceParam) {
	this.actionAdapterKind = actionAdapterKind;
	this.actionKey = actionKey;
	this.actionContextKey = actionContextKey;
	resourceUUIDs = uuids;
	this.triggeringSourceParam = triggeringSourceParam;
    }

    /**
     * Same as the five-argument constructor plus the alert definition id; neither constructor
     * copies the uuids list, so later changes to the caller's list show up here.
     */
    public AutomatedActionParam(final String actionAdapterKind, final String actionKey, final String actionContextKey,
	    final List<UUID> uuids, final TriggeringSourceParam triggeringSourceParam, final String alertDefinitionId) {
	this.actionAdapterKind = actionAdapterKind;
	this.actionKey = actionKey;
	this.actionContextKey = actionContextKey;
	resourceUUIDs = uuids;
	this.triggeringSourceParam = triggeringSourceParam;
	this.alertDefinitionId = alertDefinitionId;
    }

    public String getActionAdapterKind() {
	return actionAdapterKind;
    }

    public void setActionAdapterKind(final String actionAdapterKind) {
	this.actionAdapterKind = actionAdapterKind;
    }

    public String getActionKey() {
	return actionKey;
    }

    public void setActionKey(final String actionKey) {
	this.actionKey = actionKey;
    }

    public String getActionContextKey() {
	return actionContextKey;
    }

    public void setActionContextKey(final String actionContextKey) {
	this.actionContextKey = actionContextKey;
    }

    public List<UUID> getResourceUUIDs() {
	return resourceUUIDs;
    }

    public void setResourceUUIDs(final List<UUID> resourceUUIDs) {
	this.resourceUUIDs = resourceUUIDs;
    }

    public void setResult(final List<Map<String, Object>> result) {
	this.result = result;
    }

    public TriggeringSourceParam getTriggeringSourceParam() {
	return triggeringSourceParam;
    }

    public String getAlertDefinitionId() {
	return alertDefinitionId;
    }

    public void setAlertDefinitionId(final String alertDefinitionId) {
	this.alertDefinitionId = alertDefinitionId;
    }

    /**
     * Every field is printed, lists through their own toString, so a large resourceUUIDs or result
     * list makes a long string.
     */
    @Override
    public String toString() {
	return "AutomatedActionParam{" + "actionAdapterKind='" + actionAdapterKind + '\'' + ", actionKey='"
		+ actionKey + '\'' + ", actionContextKey='" + actionContextKey + '\'' + ", resourceUUIDs="
		+ resourceUUIDs + ", triggeringSourceParam=" + triggeringSourceParam + ", result=" + result
		+ ", alertDefinitionId=" + alertDefinitionId + '}';
    }
}
