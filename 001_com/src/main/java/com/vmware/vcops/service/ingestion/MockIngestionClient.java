/*
 * Keeps each resource's metric ids in a concurrent map of per-resource sets and answers the client
 * calls from it. updateConfiguration applies ADD and DELETE changes, queryConfiguration reads them
 * back, deleteConfiguration drops whole resources, and shutdown does nothing. The map handles
 * concurrent insertion and removal of resources, and each set is guarded by locking on the set
 * itself during reads and writes.
 */
package com.vmware.vcops.service.ingestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MockIngestionClient implements IngestionClientInterface {
    /**
     * Values are plain HashSets, so every access to a set must hold that set's monitor.
     */
    private ConcurrentHashMap<Integer, Set<Integer>> configuration = new ConcurrentHashMap<Integer, Set<Integer>>();

    @Override
    public IngestionResourceConfigs queryConfiguration(Collection<Integer> resourceIds) {
        if (resourceIds == null || resourceIds.isEmpty()) {
            return (new IngestionResourceConfigs(Collections.<IngestionResourceConfig> emptyList()));
        }
        List<IngestionResourceConfig> results = new ArrayList<IngestionResourceConfig>(resourceIds.size());
        for (int resourceId : resourceIds) {
            // Unknown resource ids are skipped, and a resource whose set has become empty through
            // deletes is also left out of the result.
            Set<Integer> metricIds = configuration.get(resourceId);
            if (metricIds != null) {
                synchronized (metricIds) {
                    if (!metricIds.isEmpty()) {
                        // The constructor copies the set, and doing so inside the lock keeps the
                        // copy consistent with concurrent updates.
                        results.add(new IngestionResourceConfig(resourceId, metricIds));
                    }
                }
            }
        }
        return (new IngestionResourceConfigs(results));
    }

    @Override
    public void updateConfiguration(IngestionConfigChanges configChanges) {
        if (configChanges == null) {
            return;
        }
        Map<Integer, ConfigChange[]> changes = configChanges.getChanges();
        for (final Map.Entry<Integer, ConfigChange[]> resource : changes.entrySet()) {
            if (resource == null) {
                continue;
            }
            final int resourceId = resource.getKey().intValue();
            final ConfigChange[] resourceChanges = resource.getValue();
            if (resourceChanges == null || resourceChanges.length == 0) {
                continue;
            }
            Set<Integer> resourceConfig = configuration.get(resourceId);
            // putIfAbsent settles the race in which two threads create a set for the same
            // resource: the thread that loses adopts the winner's set, so no changes are lost.
            if (resourceConfig == null) {
                resourceConfig = new HashSet<Integer>();
                Set<Integer> existing = configuration.putIfAbsent(resourceId, resourceConfig);
                if (existing != null) {
                    resourceConfig = existing;
                }
            }
            synchronized (resourceConfig) {
                // Changes apply in array order, so ADD 5 followed by DELETE 5 leaves 5 absent.
                // Arrays built by the Builder come from a HashSet, though, so their order is not
                // set.
                for (ConfigChange resourceChange : resourceChanges) {
                    if (resourceChange.changeType == ConfigChange.ChangeType.ADD) {
                        resourceConfig.add(resourceChange.metricId);
                    } else if (resourceChange.changeType == ConfigChange.ChangeType.DELETE) {
                        resourceConfig.remove(resourceChange.metricId);
                    }
                }
            }
        }
    }

    @Override
    public void deleteConfiguration(Collection<Integer> resourceIds) {
        if (resourceIds != null) {
            for(int resourceId : resourceIds) {
                // Removing the map entry discards the whole set, and a later update starts a new
                // empty one.
                configuration.remove(resourceId);
            }
        }
    }

    @Override
    public void shutdownLocalIngestionServer() {
    }
}
