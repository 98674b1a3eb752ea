/*
 * Serializable search criterion that carries the action types used to pick action schedules.
 */
package com.vmware.vcops.platform.api.model.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionScheduleSearchParam implements Serializable {
    private static final long serialVersionUID = 4575741931259893071L;

    /**
     * Starts as an empty mutable list, so the getter returns non-null unless setActionTypes was
     * given null.
     */
    private List<ActionSchedule.ActionType> actionTypes = new ArrayList<>();

    public List<ActionSchedule.ActionType> getActionTypes() {
        return actionTypes;
    }

    public void setActionTypes(List<ActionSchedule.ActionType> actionTypes) {
        this.actionTypes = actionTypes;
    }
}
