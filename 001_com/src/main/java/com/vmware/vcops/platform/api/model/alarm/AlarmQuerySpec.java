/*
 * Describes an alarm query by alarm IDs and resource IDs, whether to include child resources, and
 * whether only active alarms are wanted. Active-only defaults to true and child inclusion to
 * false.
 */
package com.vmware.vcops.platform.api.model.alarm;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

public class AlarmQuerySpec implements Serializable {
    private static final long serialVersionUID = 2118843427969172747L;

    /**
     * Null means the set was never given or was cleared with null; the setters copy into a new
     * HashSet, dropping duplicates, so later changes to the caller's collection don't show here.
     */
    protected HashSet<UUID> alarmIds = null;
    protected HashSet<UUID> resourceIds = null;
    protected boolean includeChildrenResources = false;
    protected boolean activeOnly = true;

    public AlarmQuerySpec() {
    }

    public void setAlarmIds(Collection<UUID> ids) {
        if (ids == null) {
            alarmIds = null;
            return;
        }
        alarmIds = new HashSet<UUID>(ids);
    }

    public Collection<UUID> getAlarmIds() {
        // Returns the stored set itself, so changes through it alter this spec.
        return alarmIds;
    }

    public void setResourceIds(Collection<UUID> ids) {
        if (ids == null) {
            resourceIds = null;
            return;
        }
        resourceIds = new HashSet<UUID>(ids);
    }

    public Collection<UUID> getResourceIds() {
        return resourceIds;
    }

    public void setIncludeChildrenResource(boolean b) {
        includeChildrenResources = b;
    }

    public boolean getIncludeChildrenResource() {
        return includeChildrenResources;
    }

    public void setActiveOnly(boolean b) {
        activeOnly = b;
    }

    public boolean getActiveOnly() {
        return activeOnly;
    }
}
