/*
 * Declares per-resource deletion steps: the whole resource, FSDB data within a time range, alert
 * and alarm data before a time, plus listing unmapped resources.
 */
package com.vmware.vcops.platform.common.sharding.v2;

import java.util.Set;

public interface IResourceDeletionHelper {

    boolean deleteResource(int resourceId);

    boolean deleteFSDBData(int resourceId, long startTime , long endTime);

    boolean deleteAlertAlarmData(int resourceId, long deleteTimeBefore);

    Set<Integer> loadResourcesNotInShardMap();
}
