/*
 * Returns one page of job-run history, each row summarising one run of a job: run and job ids,
 * name, total and successful VM counts, metric values, status, action type, and start and end
 * times. Rows extend PaginationEntry over UUID and implement the ordering and partial checks used
 * by PaginationResult. JobHistoryStatus maps stored integer codes back to enum constants through a
 * static lookup table, and JobHistoryDetailsResult reuses that enum for its per-resource rows.
 */
package com.vmware.vcops.platform.api.model.common.result.action.jobhistory;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.action.ActionSchedule;
import com.vmware.vcops.platform.api.model.action.jobhistory.JobHistoryParam;
import com.vmware.vcops.platform.api.model.action.preview.CustomJobConstants;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JobHistoryResult extends PaginationResult<JobHistoryParam.Fields, JobHistoryResult.JobHistoryEntry, UUID> {

    private static final long serialVersionUID = -2091134245260769195L;

    public JobHistoryResult(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    /**
     * Sets the inherited row list and total count directly; the count is kept as given,
     * independent of elements.size().
     */
    public JobHistoryResult(List<JobHistoryEntry> elements, int totalCount) {
        this.elements = elements;
        this.totalCount = totalCount;
    }

    public static class JobHistoryEntry extends PaginationEntry<JobHistoryEntry, UUID> implements
            Serializable {
        private static final long serialVersionUID = -5011130177500712406L;
        /**
         * A single LDUID shared by all rows and handed to the superclass constructor.
         */
        private static LDUID LDUID = new LDUID("dummy");
        private UUID runId;
        private UUID jobId;
        private String jobName;
        /**
         * successVMCount is stored independently of totalVMCount; the constructor does not check
         * that it is no greater.
         */
        private int totalVMCount;
        private int successVMCount;
        private Map<CustomJobConstants.Metric, Double> values;
        private JobHistoryStatus status;
        private ActionSchedule.ActionType actionType;
        private long startTime;
        private long endTime;

        public JobHistoryEntry(UUID runId, UUID jobId, String jobName, int totalVMCount, int successVMCount,
                Map<CustomJobConstants.Metric, Double> values, JobHistoryStatus status,
                ActionSchedule.ActionType actionType, long startTime, long endTime) {
            // The run UUID, not the job UUID, is what the superclass receives alongside the shared
            // LDUID.
            super(LDUID, runId);
            this.runId = runId;
            this.jobId = jobId;
            this.jobName = jobName;
            this.totalVMCount = totalVMCount;
            this.successVMCount = successVMCount;
            this.values = values;
            this.status = status;
            this.actionType = actionType;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public UUID getRunId() {
            return runId;
        }

        public UUID getJobId() {
            return jobId;
        }

        public String getJobName() {
            return jobName;
        }

        public int getTotalVMCount() {
            return totalVMCount;
        }

        public int getSuccessVMCount() {
            return successVMCount;
        }

        public Map<CustomJobConstants.Metric, Double> getValues() {
            return values;
        }

        public JobHistoryStatus getStatus() {
            return status;
        }

        public ActionSchedule.ActionType getActionType() {
            return actionType;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        @Override
        public boolean isPartial() {
            return false;
        }

        @Override
        public boolean isPartialVersionOf(PaginationEntry<JobHistoryEntry, UUID> entry) {
            return false;
        }

        /**
         * The same instance gives 0 and a null argument gives 1; any other pair is ordered by
         * comparing the inherited key fields with PaginationEntryComparator.compareValues.
         */
        @Override
        public int compareTo(JobHistoryEntry jobHistoryEntry) {
            if (this == jobHistoryEntry) {
                return 0;
            }
            if (jobHistoryEntry == null) {
                return 1;
            }
            return PaginationEntryComparator.compareValues(key, jobHistoryEntry.key);
        }

        public static enum JobHistoryStatus {
            IN_PROGRESS(0), SUCCEEDED(1), FAILED(2), SUCCEEDED_PARTIALLY(3);

            private int num;
            /**
             * Sized to the number of constants; the static block below fills it, and that block
             * runs after the constants and this field are initialised.
             */
            final private static Map<Integer, JobHistoryStatus> lookup = new HashMap<Integer, JobHistoryStatus>(
                    JobHistoryStatus.values().length);

            JobHistoryStatus(int num) {
                this.num = num;
            }

            public int getNum() {
                return this.num;
            }

            static {
                for (JobHistoryStatus jobHistoryStatus : JobHistoryStatus.values()) {
                    lookup.put(jobHistoryStatus.getNum(), jobHistoryStatus);
                }
            }

            /**
             * Looks up the code in the table: for example, 2 gives FAILED and 3 gives
             * SUCCEEDED_PARTIALLY, while a code with no constant, such as 4 or -1, yields null
             * rather than an exception.
             */
            public static JobHistoryStatus getJobHistoryStatus(int num) {
                return lookup.get(num);
            }
        }


    }
}
