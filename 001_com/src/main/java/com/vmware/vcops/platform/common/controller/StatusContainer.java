/*
 * Holds at most one Status per StatusType in a static map, and the private constructor prevents
 * instances. addOrUpdateStatus replaces the entry with a new count-based Status, updateStatus
 * changes only the counts of an existing entry, and removeStatus drops the entry. getLocalStatus
 * exposes this process's map, while getStatus asks a newly created ShardingManagerClient instead.
 */
package com.vmware.vcops.platform.common.controller;

import com.vmware.vcops.platform.common.sharding.ShardingManagerClient;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class StatusContainer implements Serializable {
    private static final long serialVersionUID = -8007927101837893334L;
    private static Map<Status.StatusType, Status> statuses;

    static {
        statuses = new HashMap<Status.StatusType, Status>();
    }

    private StatusContainer() {
    }

    public static void addOrUpdateStatus(Status.StatusType name,
            String nameId,
            Integer currentElements,
            Integer totalElements,
            String status,
            String statusId,
            String scope) {
        if (statuses != null) {
            statuses.put(name, new Status(name, nameId, currentElements, totalElements, status, statusId, scope));
        }
        
    }

    public static void updateStatus(Status.StatusType name, Integer currentElements, Integer totalElements) {
        // An unknown type is ignored rather than created. The Status is changed in place, so the
        // put just stores the same object again.
        if (statuses != null && statuses.containsKey(name)) {
            Status status = statuses.get(name);
            status.setCurrentElements(currentElements);
            status.setTotalElements(totalElements);
            statuses.put(name, status);
        }

    }

    public static void removeStatus(Status.StatusType name) {
        if (statuses != null && statuses.containsKey(name)) {
            statuses.remove(name);
        }
    }

    public static Collection<Status> getStatus() {
        ShardingManagerClient smc = new ShardingManagerClient();
        return smc.getStatus();
    }

    public static Collection<Status> getLocalStatus() {
        // values() is a live view of the map, so later adds and removes show through in the
        // returned collection.
        return statuses.values();
    }
}
