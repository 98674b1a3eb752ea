package com.galvarex.alive.common.adapter3.action;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of a started action, and the properties the adapter needs to look it up again.
 */
public class ActionResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ActionStatus {
        IN_PROGRESS, COMPLETED, FAILED, CANCELLED, UNKNOWN
    }

    private ActionStatus actionStatus = ActionStatus.UNKNOWN;
    private final Map<String, String> actionProperties = new LinkedHashMap<String, String>();

    public ActionStatus getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(ActionStatus actionStatus) {
        this.actionStatus = actionStatus;
    }

    /** Sets a property (the name keeps the SDK's spelling). */
    public void setActionPropery(String name, String value) {
        actionProperties.put(name, value);
    }

    public String getActionPropertyValue(String name) {
        return actionProperties.get(name);
    }

    public Map<String, String> getActionProperties() {
        return actionProperties;
    }
}
