/*
 * Carries progress counters for a cost calculation as a platform result, so that partial statuses
 * can be folded into one. merge sums the data center and action counts, keeps the earliest nonzero
 * start and the latest completion time, and ORs the in-progress flags. Readers derive a percentage
 * from the action counts and see a completion time only once nothing is in progress.
 */
package com.vmware.vcops.businessmgmt;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class CostCalculationStatus extends PlatformResult
{
    private static final long serialVersionUID = -5071492219387527054L;

    private boolean isInProgress;

    private int startedDC;

    private int completedDC;

    private int failedDC;

    private int expectedActionCount;

    private int actionCompleted;

    private long timeCostComputationStarted;

    private long timeCostComputationCompleted;

    public CostCalculationStatus(boolean isInProgress, int startedDC, int completedDC, int failedDC,
            int expectedActionCount, int actionCompleted, long timeCostComputationStarted, long timeCostComputationCompleted)
    {
        this.isInProgress = isInProgress;
        this.startedDC = startedDC;
        this.completedDC = completedDC;
        this.failedDC = failedDC;
        this.expectedActionCount = expectedActionCount;
        this.actionCompleted = actionCompleted;
        this.timeCostComputationStarted = timeCostComputationStarted;
        this.timeCostComputationCompleted = timeCostComputationCompleted;
    }

    /**
     * Error form: the superclass holds the message and tracer, and every counter stays at its
     * default of zero or false.
     */
    public CostCalculationStatus(String errorMessage, PlatformTracer platformTracer)
    {
        super(errorMessage, platformTracer);
    }

    public CostCalculationStatus(LocalizedMsg localizedMessage, PlatformTracer tracer)
    {
        super(localizedMessage, tracer);
    }

    /**
     * Results of any other type are ignored entirely, including the superclass merge.
     */
    @Override
    public void merge(PlatformResult result)
    {
        if (result instanceof CostCalculationStatus)
        {
            CostCalculationStatus merge = (CostCalculationStatus) result;
            this.startedDC += merge.startedDC;
            this.completedDC += merge.completedDC;
            this.failedDC += merge.failedDC;
            this.expectedActionCount += merge.expectedActionCount;
            this.actionCompleted += merge.actionCompleted;
            // Keeps the earlier start time and skips an incoming zero, which would otherwise
            // always be the minimum; e.g. 500 merged with 300 gives 300, while 500 merged with 0
            // stays 500.
            if (merge.timeCostComputationStarted != 0L && this.timeCostComputationStarted > merge.timeCostComputationStarted)
            {
                this.timeCostComputationStarted = merge.timeCostComputationStarted;
            }
            // Keeps the later completion time, so an incoming zero never replaces a time that is
            // already set.
            if (this.timeCostComputationCompleted < merge.timeCostComputationCompleted)
            {
                this.timeCostComputationCompleted = merge.timeCostComputationCompleted;
            }
            // The merged status is in progress if either side is.
            this.isInProgress = this.isInProgress | merge.isInProgress;
            super.merge(result);
        }
    }

    /**
     * Integer percentage of completed actions, truncated; e.g. 7 of 20 gives 700 / 20 = 35.
     * Returns 0 when nothing is in progress or no actions are expected, which also avoids dividing
     * by zero.
     */
    public int getProgress()
    {
        int progress = 0;
        if (isInProgress() && expectedActionCount != 0)
        {
            progress = actionCompleted * 100 / this.expectedActionCount;
        }
        return progress;
    }

    public void setInProgress(boolean isInProgress)
    {
        this.isInProgress = isInProgress;
    }

    public boolean isInProgress()
    {
        return isInProgress;
    }

    public int getStartedDC()
    {
        return startedDC;
    }

    public int getCompletedDC()
    {
        return completedDC;
    }

    public int getFailedDC()
    {
        return failedDC;
    }

    public long getTimeCostComputationStarted()
    {
        return timeCostComputationStarted;
    }

    /**
     * Reports 0 while in progress, so a completion time shows only after the run stops.
     */
    public long getTimeCostComputationCompleted()
    {
        return (!isInProgress()) ? timeCostComputationCompleted : 0L;
    }

    public void setTimeCostComputationCompleted(long completeTime)
    {
        this.timeCostComputationCompleted = completeTime;
    }

    public void setTimeCostComputationStarted(long timeCostComputationStarted)
    {
        this.timeCostComputationStarted = timeCostComputationStarted;
    }

    public int getExpectedActionCount()
    {
        return expectedActionCount;
    }

    public void setExpectedActionCount(int expectedActionCount)
    {
        this.expectedActionCount = expectedActionCount;
    }

    public int getActionCompleted()
    {
        return actionCompleted;
    }

    public void setActionCompleted(int actionCompleted)
    {
        this.actionCompleted = actionCompleted;
    }
}
