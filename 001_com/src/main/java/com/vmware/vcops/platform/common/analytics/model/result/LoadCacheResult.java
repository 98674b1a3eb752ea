/*
 * Reports cache-load statistics keyed by process instance id, plus the ids of resources that
 * failed to load, and combines both across results on merge. A successful result starts with one
 * statistics entry for the current process. An error result leaves statistics null but still has
 * an empty failure set.
 */
package com.vmware.vcops.platform.common.analytics.model.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.statistics.analytics.LoadCacheStatistics;
import com.vmware.vcops.platform.common.PlatformEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

public class LoadCacheResult extends PlatformResult {

    private static final long serialVersionUID = 750472531021047077L;
    /**
     * The TreeMap keeps entries ordered by process instance id; it is null in an error result
     * until a merge supplies one.
     */
    private TreeMap<String, LoadCacheStatistics> statistics;
    private Set<Integer> failedLoadResources = new HashSet<Integer>();

    public LoadCacheResult(LoadCacheStatistics stats, Set<Integer> resourceUnloaded, PlatformTracer parentTracer) {
        super(parentTracer);
        statistics = new TreeMap<String, LoadCacheStatistics>();
        // Keyed by this process's instance id, so results merged in from other processes land
        // under their own keys.
        statistics.put(PlatformEnvironment.getProcessInstanceId(), stats);
        if (resourceUnloaded != null) {
            failedLoadResources.addAll(resourceUnloaded);
        }
    }

    public LoadCacheResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public TreeMap<String, LoadCacheStatistics> getStatistics() {
        return statistics;
    }

    public Set<Integer> getFailedLoadResources() {
        return failedLoadResources;
    }

    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof LoadCacheResult) {
            LoadCacheResult result = (LoadCacheResult)obj;
            TreeMap<String, LoadCacheStatistics> newResult = result.getStatistics();
            if (newResult != null) {
                if (statistics == null) {
                    // The other result's map object is adopted as is, so later merges into this
                    // result also write into it.
                    statistics = newResult;
                } else {
                    // An incoming entry with the same process id replaces the existing statistics.
                    statistics.putAll(newResult);
                }
            }
            // Failure sets are unioned; the set is never null because the field is initialised at
            // declaration.
            failedLoadResources.addAll(result.getFailedLoadResources());
            super.merge(obj);
        }
    }
}
