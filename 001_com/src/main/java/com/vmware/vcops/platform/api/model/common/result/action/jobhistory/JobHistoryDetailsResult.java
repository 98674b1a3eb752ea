/*
 * Returns one page of per-resource job history rows, each recording a resource, its parent, the
 * action type, final status, end time and metric values. The outer result stores a row list and a
 * total count for PaginationResult. Each row extends PaginationEntry over UUID and supplies the
 * ordering and partial-entry checks that pagination relies on. Rows expose only getters, so their
 * fields are fixed at construction.
 */
package com.vmware.vcops.platform.api.model.common.result.action.jobhistory;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.action.ActionSchedule;
import com.vmware.vcops.platform.api.model.action.jobhistory.JobHistoryDetailsParam;
import com.vmware.vcops.platform.api.model.action.preview.CustomJobConstants;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JobHistoryDetailsResult extends
    PaginationResult<JobHistoryDetailsParam.Fields, JobHistoryDetailsResult.JobHistoryDetailsEntry, UUID> {

    private static final long serialVersionUID = -4685331532290733365L;

    public JobHistoryDetailsResult(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    /**
     * Assigns the inherited fields directly after the superclass no-argument constructor;
     * totalCount is stored as given and is not checked against elements.size().
     */
    public JobHistoryDetailsResult(List<JobHistoryDetailsEntry> elements, int totalCount) {
        this.elements = elements;
        this.totalCount = totalCount;
    }

    public static class JobHistoryDetailsEntry extends PaginationEntry<JobHistoryDetailsEntry, UUID> implements
            Serializable {

        private static final long serialVersionUID = -7844512739484297726L;
        /**
         * One LDUID instance shared by every row and passed as the first superclass argument.
         */
        private static final LDUID LDUID = new LDUID("dummy");
        private UUID resourceId;
        private String resourceName;
        private UUID parentResourceUuid;
        private ActionSchedule.ActionType actionType;
        private JobHistoryResult.JobHistoryEntry.JobHistoryStatus status;
        private long endTime;
        /**
         * Per-metric values keyed by CustomJobConstants.Metric; the map is kept and returned as
         * the same object, so changes made by a caller show in the row.
         */
        private Map<CustomJobConstants.Metric, Double> metricValues;

        public JobHistoryDetailsEntry(UUID resourceId, String resourceName, UUID parentResourceUuid,
                ActionSchedule.ActionType actionType, JobHistoryResult.JobHistoryEntry.JobHistoryStatus status,
                long endTime, Map<CustomJobConstants.Metric, Double> metricValues) {
            // The resource UUID goes to the superclass as the second argument, while compareTo
            // later orders rows by the inherited key field.
            super(LDUID, resourceId);
            this.resourceId = resourceId;
            this.resourceName = resourceName;
            this.parentResourceUuid = parentResourceUuid;
            this.actionType = actionType;
            this.status = status;
            this.endTime = endTime;
            this.metricValues = metricValues;
        }

        public UUID getResourceId() {
            return resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public UUID getParentResourceUuid() {
            return parentResourceUuid;
        }

        public ActionSchedule.ActionType getActionType() {
            return actionType;
        }

        public JobHistoryResult.JobHistoryEntry.JobHistoryStatus getStatus() {
            return status;
        }

        public long getEndTime() {
            return endTime;
        }

        public Map<CustomJobConstants.Metric, Double> getMetricValues() {
            return metricValues;
        }

        /**
         * Rows are always complete, so isPartial and isPartialVersionOf both return false whatever
         * the argument.
         */
        @Override
        public boolean isPartial() {
            return false;
        }

        @Override
        public boolean isPartialVersionOf(PaginationEntry<JobHistoryDetailsEntry, UUID> entry) {
            return false;
        }

        /**
         * Identity gives 0 and a null argument gives 1, so a row sorts after null; otherwise the
         * inherited keys are compared through PaginationEntryComparator.compareValues.
         */
        @Override
        public int compareTo(JobHistoryDetailsEntry jobHistoryDetailsEntry) {
            if (this == jobHistoryDetailsEntry) {
                return 0;
            }
            if (jobHistoryDetailsEntry == null) {
                return 1;
            }
            return PaginationEntryComparator.compareValues(key, jobHistoryDetailsEntry.key);
        }
    }
}
