/*
 * Lists the running analytics instances, each with an instance id, an optional resource id and the
 * analytics name of the local platform environment. Results from several sources are combined
 * through merge, after which the count and the set of resource ids cover all of them. Error
 * constructors leave the list null, and the getters turn that into an empty list, zero or an empty
 * set.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.PlatformEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnalyticsInstances extends PlatformResult {

    private static final long serialVersionUID = 2296954891736184694L;

    public static class AnalyticsInstance implements Serializable {
        private static final long serialVersionUID = 4888967506775087679L;
        /**
         * Read from PlatformEnvironment when each instance is constructed rather than passed in,
         * so every instance created in one environment carries that environment's name.
         */
        private final String analyticsName = PlatformEnvironment.getAnalyticsInstanceName();
        private final String analyticsInstanceId;
        private final Integer analyticsResourceId;

        public AnalyticsInstance(String instanceId, Integer analyticsResourceId) {
            this.analyticsInstanceId = instanceId;
            this.analyticsResourceId = analyticsResourceId;
        }

        public String getAnalyticsName() {
            return analyticsName;
        }

        public String getAnalyticsInstanceId() {
            return analyticsInstanceId;
        }

        public Integer getAnalyticsResourceId() {
            return analyticsResourceId;
        }
    }

    private List<AnalyticsInstance> analyticInstances = null;

    public AnalyticsInstances(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public AnalyticsInstances(PlatformError error, PlatformTracer parentTracer) {
        super(error, parentTracer);
    }

    public AnalyticsInstances(AnalyticsInstance analyticsInstance) {
        this.analyticInstances = new ArrayList<AnalyticsInstance>();
        this.analyticInstances.add(analyticsInstance);
    }

    /**
     * Creates the list on first use and appends without any check for null or duplicates.
     */
    public void addAnalyticInstance(AnalyticsInstance analyticsInstance) {
        if (analyticInstances == null) {
            this.analyticInstances = new ArrayList<AnalyticsInstance>();
        }
        this.analyticInstances.add(analyticsInstance);
    }

    public List<AnalyticsInstance> getAnalyticsInstances() {
        if (analyticInstances != null) {
            return analyticInstances;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Counts list entries, so an instance added twice is counted twice; returns 0 when the list is
     * null.
     */
    public Integer getRunningAnalyticsCount() {
        return analyticInstances != null ? analyticInstances.size() : 0;
    }

    /**
     * Builds a fresh set on each call, dropping null ids and duplicates. For example, instances
     * with resource ids 7, 7 and null give {7}.
     */
    public Set<Integer> getAnalyticsResourceIds() {
        Set<Integer> analyticsResourceIds = new HashSet<Integer>();
        if (analyticInstances != null) {
            for (AnalyticsInstance analyticInstance : analyticInstances) {
                Integer analyticsResourceId = analyticInstance.getAnalyticsResourceId();
                if (analyticsResourceId != null) {
                    analyticsResourceIds.add(analyticsResourceId);
                }
            }
        }
        return analyticsResourceIds;
    }

    /**
     * Ignores other types. getAnalyticsInstances never returns null, so the inner branch always
     * runs. When this list is null, the other result's non-empty list is adopted by reference,
     * not copied.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof AnalyticsInstances == false) {
            return;
        }
        AnalyticsInstances analyticsInstances = (AnalyticsInstances) obj;
        List<AnalyticsInstance> analyticsInstanceList = analyticsInstances.getAnalyticsInstances();
        if (analyticsInstanceList != null) {
            if (analyticInstances == null) {
                // An empty list is not adopted, so this result keeps a null list and its getters
                // keep returning empty values.
                if (!analyticsInstanceList.isEmpty()) {
                    // After adoption, addAnalyticInstance and later merges on this result also
                    // modify the other result's list.
                    analyticInstances = analyticsInstanceList;
                }
            } else {
                analyticInstances.addAll(analyticsInstanceList);
            }
        }
        super.merge(obj);
    }
}
