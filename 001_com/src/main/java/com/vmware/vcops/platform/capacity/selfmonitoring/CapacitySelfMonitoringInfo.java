/*
 * Tracks the progress and timing of one two-phase capacity computation run in nullable fields that
 * callers set through setters. Start and finish times drive the state checks. A run is in progress
 * once it has started and complete once a finish time exists, and overall time is derived only
 * when both times are present. Progress is a weighted percentage in which each phase-1 object
 * counts five times as much as a phase-2 object. toString prints every label on its own line and
 * leaves the value blank when it is unset.
 */
package com.vmware.vcops.platform.capacity.selfmonitoring;

import java.io.Serializable;
import java.util.Date;

public class CapacitySelfMonitoringInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long startTime;

    private Long finishTime;

    private Long phase1TimeTaken;

    private Long phase2TimeTaken;

    private Integer numberOfObjectsProcessedInPhase1;

    private Integer numberOfObjectsProcessedInPhase2;

    private Integer totalResourcesToProcess;

    private String capacityComputationType;

    /**
     * Weight of a phase-1 object relative to a phase-2 object; the denominator uses factor + 1 so
     * that full completion of both phases gives 100.
     */
    private static final double firstPhaseToSecondPhaseFactor = 5D;

    /**
     * Depends only on finishTime, so a run with a finish time but no start time still counts as
     * complete.
     */
    public boolean isProcessingComplete() {
        return (finishTime != null);
    }

    public boolean isComputationInProgress() {
        // True once startTime is set, until finishTime is set.
        return startTime != null && finishTime == null;
    }

    /**
     * Computes the progress percentage of capacity computation.
     * @return percentage of computation completed if totalResourcesToProcess is not null, else null.
     */
    public Integer getProgress() {
        if (totalResourcesToProcess != null) {
            // Null phase counts are treated as zero, so progress is available as soon as the total
            // is set.
            int numOfObjectsProcessedPhase1 = numberOfObjectsProcessedInPhase1 != null ? numberOfObjectsProcessedInPhase1
                    : 0;
            int numOfObjectsProcessedPhase2 = numberOfObjectsProcessedInPhase2 != null ? numberOfObjectsProcessedInPhase2
                    : 0;

            // The arithmetic runs in double, then is truncated. With total 10, phase 1 at 10 and
            // phase 2 at 0: 50 * 100 / 60 gives 83. Both at 10 gives 100. Counts above the total
            // give more than 100. A total of 0 divides by 0.0, which yields NaN (cast to 0) or
            // Infinity (cast to Integer.MAX_VALUE).
            return (int) ((numOfObjectsProcessedPhase1 * firstPhaseToSecondPhaseFactor + numOfObjectsProcessedPhase2)
                    * 100 / (totalResourcesToProcess * (firstPhaseToSecondPhaseFactor + 1)));
        }
        return null;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Returns null unless both startTime and finishTime are set.
     */
    public Long getOverallTimeTaken() {
        if ((startTime != null) && (finishTime != null)) {
            // The result is in the same unit as the stored times; toString labels it ms and
            // formats start and finish as epoch-millisecond Dates.
            return finishTime - startTime;
        }
        return null;
    }

    public Long getPhase1TimeTaken() {
        return phase1TimeTaken;
    }

    public void setPhase1TimeTaken(Long phase1TimeTaken) {
        this.phase1TimeTaken = phase1TimeTaken;
    }

    public Long getPhase2TimeTaken() {
        return phase2TimeTaken;
    }

    public void setPhase2TimeTaken(Long phase2TimeTaken) {
        this.phase2TimeTaken = phase2TimeTaken;
    }

    public Integer getNumberOfObjectsProcessedInPhase1() {
        return numberOfObjectsProcessedInPhase1;
    }

    public Integer getNumberOfObjectsProcessedInPhase2() {
        return numberOfObjectsProcessedInPhase2;
    }

    public void setNumberOfObjectsProcessedInPhase1(Integer numberOfObjectsProcessedInPhase1) {
        this.numberOfObjectsProcessedInPhase1 = numberOfObjectsProcessedInPhase1;
    }

    public void setNumberOfObjectsProcessedInPhase2(Integer numberOfObjectsProcessedInPhase2) {
        this.numberOfObjectsProcessedInPhase2 = numberOfObjectsProcessedInPhase2;
    }

    public Integer getTotalResourcesToProcess() {
        return totalResourcesToProcess;
    }

    public void setTotalResourcesToProcess(Integer totalResourcesToProcess) {
        this.totalResourcesToProcess = totalResourcesToProcess;
    }

    public String getCapacityComputationType() {
        return capacityComputationType;
    }

    public void setCapacityComputationType(String capacityComputationType) {
        this.capacityComputationType = capacityComputationType;
    }

    @Override
    public String toString() {
        // Each label is always written, and its value is appended only when it is non-null, so
        // unset fields appear as a blank after the colon.
        StringBuilder sb = new StringBuilder();
        sb.append("\nCapacity Computation Type: ").append(capacityComputationType);
        sb.append("\nTotal Resources to process : ");
        if (getTotalResourcesToProcess() != null) {
            sb.append(totalResourcesToProcess);
        }

        sb.append("\nNumber of Objects Processed in Phase 1 : ");
        if (getNumberOfObjectsProcessedInPhase1() != null) {
            sb.append(numberOfObjectsProcessedInPhase1);
        }

        sb.append("\nNumber of Objects Processed in Phase 2 : ");
        if (getNumberOfObjectsProcessedInPhase2() != null) {
            sb.append(numberOfObjectsProcessedInPhase2);
        }

        sb.append("\nProgress : ");
        // getProgress is recomputed on each call, so the check and the appended value are
        // calculated separately.
        if (getProgress() != null) {
            sb.append(getProgress());
        }

        sb.append("\nPhase 1 Time Taken (ms) : ");
        if (phase1TimeTaken != null) {
            sb.append(phase1TimeTaken);
        }

        sb.append("\nPhase 2 Time Taken (ms) : ");
        if (phase2TimeTaken != null) {
            sb.append(phase2TimeTaken);
        }

        sb.append("\nOverall Time taken (ms) : ");
        if (getOverallTimeTaken() != null) {
            sb.append(getOverallTimeTaken());
        }

        sb.append("\nStart Time : ");
        if (startTime != null) {
            // Date.toString renders in the JVM's default time zone.
            sb.append(new Date(startTime));
        }

        sb.append("\nFinish Time : ");
        if (finishTime != null) {
            sb.append(new Date(finishTime));
        }

        sb.append("\nIs Processing complete : ").append(isProcessingComplete());

        return sb.toString();
    }
}
