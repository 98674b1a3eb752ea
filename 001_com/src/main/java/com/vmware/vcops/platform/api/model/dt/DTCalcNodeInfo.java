/*
 * Tracks one node's DT calculation: its control state, a DTProgress counter, start and finish
 * times, three timing totals, a short list of the slowest metrics, and object and metric counts. A
 * run begins with dtCalcStarted, which sets SUCCESSFULLY_STARTED, sizes a new progress to the
 * resource count and resets the per-run timings and list. incrementResourceCount then advances the
 * progress, and dtCalcFinished moves the start time into the last-run fields and sets the end
 * state. The nested DTTimeInfoList keeps at most five entries, longest elapsed time first, after
 * each update call.
 */
package com.vmware.vcops.platform.api.model.dt;

import com.galvarex.alive.common.dt.DTProgress;
import com.galvarex.alive.common.util.CommonConstants.DTCalculationControlReturnState;
import com.galvarex.alive.common.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class DTCalcNodeInfo implements Serializable {
    private static final long serialVersionUID = -7354421154354095632L;
    
    protected DTCalculationControlReturnState state;
    protected DTProgress dtProgress;
    protected long startTime;
    protected long lastStartTime;
    protected long lastFinishTime;

    protected long fsdbReadTime;
    protected long dtObjectSaveTime;
    protected long dtHistorySaveTime;
    
    protected DTTimeInfoList timeInfoList;

    protected long lastTotalDTObjects;
    protected long totalDTObjects;
    protected long lastDtEnabledMetricsCount;
    protected long dtEnabledMetricsCount;
    
    /**
     * Starts idle: ready for a new calculation, progress over zero resources, an empty time list
     * and all times and counts at zero.
     */
    public DTCalcNodeInfo() {
        state = DTCalculationControlReturnState.READY_FOR_NEW_DT_CALCULATION;
        dtProgress = new DTProgress(0);
        startTime = 0;
        lastStartTime = 0;
        lastFinishTime = 0;

        fsdbReadTime = 0;
        dtObjectSaveTime = 0;
        dtHistorySaveTime = 0;

        timeInfoList = new DTTimeInfoList();
        
        lastTotalDTObjects = 0;
        totalDTObjects = 0;
        lastDtEnabledMetricsCount = 0;
        dtEnabledMetricsCount = 0;
    }
    
    /**
     * Progress and the time list are rebuilt as new objects, and each DTTimeInfo is copied one by
     * one. Later increments or list updates on either instance therefore do not change the other's
     * progress or list.
     */
    public DTCalcNodeInfo(DTCalcNodeInfo dtCalcNodeInfo) {
        state = dtCalcNodeInfo.state;
        dtProgress = new DTProgress(dtCalcNodeInfo.dtProgress);
        startTime = dtCalcNodeInfo.startTime;
        lastStartTime = dtCalcNodeInfo.lastStartTime;
        lastFinishTime = dtCalcNodeInfo.lastFinishTime;

        fsdbReadTime = dtCalcNodeInfo.fsdbReadTime;
        dtObjectSaveTime = dtCalcNodeInfo.dtObjectSaveTime;
        dtHistorySaveTime = dtCalcNodeInfo.dtHistorySaveTime;
        timeInfoList = new DTTimeInfoList(dtCalcNodeInfo.timeInfoList);
        
        lastTotalDTObjects = dtCalcNodeInfo.lastTotalDTObjects;
        totalDTObjects = dtCalcNodeInfo.totalDTObjects;
        lastDtEnabledMetricsCount = dtCalcNodeInfo.lastDtEnabledMetricsCount;
        dtEnabledMetricsCount = dtCalcNodeInfo.dtEnabledMetricsCount;
    }
    
    /**
     * Only per-run data is reset here. lastStartTime, lastFinishTime and the object and metric
     * counts keep their values, and the time list is cleared in place rather than replaced.
     */
    public void dtCalcStarted(long startTime, int totalResources) {
        state = DTCalculationControlReturnState.SUCCESSFULLY_STARTED;
        dtProgress = new DTProgress(totalResources);
        this.startTime = startTime;
        
        fsdbReadTime = 0;
        dtObjectSaveTime = 0;
        dtHistorySaveTime = 0;
        
        timeInfoList.clear();
    }
    
    /**
     * Ends the run in READY_FOR_NEW_DT_CALCULATION; use the two-argument form to record another
     * end state.
     */
    public void dtCalcFinished(long finishTime) {
        dtCalcFinished(finishTime, DTCalculationControlReturnState.READY_FOR_NEW_DT_CALCULATION);
    }
    
    public void dtCalcFinished(long finishTime, DTCalculationControlReturnState endState) {
        state = endState;
        // startTime must be copied into lastStartTime before it is zeroed below, or the last run's
        // start would read as 0. Progress is left untouched, so the percentage stays readable
        // after finishing until resetProgress or the next start.
        lastStartTime = startTime;
        lastFinishTime = finishTime;
        startTime = 0;
    }

    /***
     * @return the timeInfoList
     */
    public DTTimeInfoList getTimeInfoList() {
        return timeInfoList;
    }
    
    public void setTimeInfoList(DTTimeInfoList timeInfoList){
        this.timeInfoList = timeInfoList;
    }
    
    /**
     * Reads from whichever DTProgress is current, which dtCalcStarted and resetProgress replace.
     */
    public int getCalculationPercentage() {
        return dtProgress.getCalculationPercentage();
    }

    public int getResourceCount() {
        return dtProgress.getTotalResourcesCount();
    }
    
    public DTProgress getDTProgress() {
        return dtProgress;
    }
    
    public void resetProgress() {
        dtProgress = new DTProgress(0);
    }

    public boolean isRunning() {
    	
        // STOPPED is reported by isCanceled instead; any other state, including
        // READY_FOR_NEW_DT_CALCULATION, counts as not running.
        return state == DTCalculationControlReturnState.SUCCESSFULLY_STARTED
                || state == DTCalculationControlReturnState.ALREADY_CALCULATING;
    }
    
    public boolean isCanceled() {
        return state == DTCalculationControlReturnState.STOPPED;
    }
    
    public DTCalculationControlReturnState getState() {
        return state;
    }
    
    public void setState(DTCalculationControlReturnState state){
    	this.state=state;
    }

    /**
     * @return the startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the lastStartTime
     */
    public long getLastStartTime() {
        return lastStartTime;
    }

    /**
     * @param lastStartTime the lastStartTime to set
     */
    public void setLastStartTime(long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    /**
     * @return the lastFinishTime
     */
    public long getLastFinishTime() {
        return lastFinishTime;
    }

    /**
     * @param lastFinishTime the lastFinishTime to set
     */
    public void setLastFinishTime(long lastFinishTime) {
        this.lastFinishTime = lastFinishTime;
    }

    /**
     * @return the fsdbReadTime
     */
    public long getFsdbReadTime() {
        return fsdbReadTime;
    }

    /**
     * @param fsdbReadTime the fsdbReadTime to set
     */
    public void setFsdbReadTime(long fsdbReadTime) {
        this.fsdbReadTime = fsdbReadTime;
    }

    /**
     * @return the dtObjectSaveTime
     */
    public long getDTObjectSaveTime() {
        return dtObjectSaveTime;
    }

    /**
     * @param dtObjectSaveTime the dtObjectSaveTime to set
     */
    public void setDTObjectSaveTime(long dtObjectSaveTime) {
        this.dtObjectSaveTime = dtObjectSaveTime;
    }

    /**
     * @return the dtHistorySaveTime
     */
    public long getDTHistorySaveTime() {
        return dtHistorySaveTime;
    }

    /**
     * @param dtHistorySaveTime the dtHistorySaveTime to set
     */
    public void setDTHistorySaveTime(long dtHistorySaveTime) {
        this.dtHistorySaveTime = dtHistorySaveTime;
    }

    /**
     * @return the lastTotalDTObjects
     */
    public long getLastTotalDTObjects() {
        return lastTotalDTObjects;
    }

    /**
     * @param lastTotalDTObjects the lastTotalDTObjects to set
     */
    public void setLastTotalDTObjects(long lastTotalDTObjects) {
        this.lastTotalDTObjects = lastTotalDTObjects;
    }

    /**
     * @return the totalDTObjects
     */
    public long getTotalDTObjects() {
        return totalDTObjects;
    }

    /**
     * @param totalDTObjects the totalDTObjects to set
     */
    public void setTotalDTObjects(long totalDTObjects) {
        this.totalDTObjects = totalDTObjects;
    }

    /**
     * @return the lastDtEnabledMetricsCount
     */
    public long getLastDtEnabledMetricsCount() {
        return lastDtEnabledMetricsCount;
    }

    /**
     * @param lastDtEnabledMetricsCount the lastDtEnabledMetricsCount to set
     */
    public void setLastDtEnabledMetricsCount(long lastDtEnabledMetricsCount) {
        this.lastDtEnabledMetricsCount = lastDtEnabledMetricsCount;
    }

    /**
     * @return the dtEnabledMetricsCount
     */
    public long getDtEnabledMetricsCount() {
        return dtEnabledMetricsCount;
    }

    /**
     * @param dtEnabledMetricsCount the dtEnabledMetricsCount to set
     */
    public void setDtEnabledMetricsCount(long dtEnabledMetricsCount) {
        this.dtEnabledMetricsCount = dtEnabledMetricsCount;
    }
    
    /**
     * Adds to the completed count of the current progress object, so the increment is lost if
     * progress is replaced afterwards.
     */
    public void incrementResourceCount(int adding) {
        dtProgress.increment(adding);
    }
    
    /**
     * Ordering uses elapsedTime alone, so two entries for different metrics with the same elapsed
     * time compare as 0.
     */
    public static class DTTimeInfo implements Serializable, Comparable<DTTimeInfo> {
        private static final long serialVersionUID = -6177021699495840825L;
        
        public final long metricId;
        public final long elapsedTime;
        
        public DTTimeInfo(long metricId, long elapsedTime) {
            this.metricId = metricId;
            this.elapsedTime = elapsedTime;
        }
        
        /**
         * The single metric id is built from the resource id and metric key id by
         * CommonUtils.convertToMetricId.
         */
        public DTTimeInfo(int resourceId, int metricKeyId, long elapsedTime) {
            this.metricId = CommonUtils.convertToMetricId(resourceId, metricKeyId);
            this.elapsedTime = elapsedTime;
        }
        
        public DTTimeInfo(DTTimeInfo other) {
            metricId = other.metricId;
            elapsedTime = other.elapsedTime;
        }

        public int compareTo(DTTimeInfo that) {
            // Compares explicitly instead of subtracting, since the long difference cast to int
            // could overflow and flip the sign. For example, 10 against 20 gives -1.
            return (this.elapsedTime == that.elapsedTime ? 0 : (this.elapsedTime < that.elapsedTime ? -1 : 1));
        }
        
        public String toString() {
            return "{metricId = " + metricId + ", elapsedTime = " + elapsedTime + "}";
        }
    }
    
    public static class DTTimeInfoList extends ArrayList<DTTimeInfo> {
        private static final long serialVersionUID = 1330460848559563267L;

        /**
         * The limit holds only after an update call; inherited add and addAll calls, including
         * those in the copy constructor, do not trim.
         */
        public final static int LIMIT_SIZE = 5;
        
        public DTTimeInfoList() {
            super();
        }
        
        public DTTimeInfoList(DTTimeInfoList other) {
            super(other.size());
            for (DTTimeInfo timeInfo : other) {
                add(new DTTimeInfo(timeInfo));
            }
        }
        
        /**
         * Expects the list to be sorted longest-first already, so dropping indices from LIMIT_SIZE
         * onward removes the shortest times. With 7 entries, indices 5 and 6 are removed.
         */
        private void ensureLimitSize() {
            if (size() > LIMIT_SIZE) {
                removeRange(LIMIT_SIZE, size());
            }
        }
        
        /**
         * Sorts in descending elapsed order with a stable sort, so a new entry that ties an
         * existing one stays behind it. For example, [50,40,30,20,10] plus 35 sorts to
         * [50,40,35,30,20,10], and the 10 is trimmed.
         */
        public void update(DTTimeInfo timeInfo) {
            add(timeInfo);
            Collections.sort(this, Collections.reverseOrder());
            ensureLimitSize();
        }

        /**
         * Merges a whole list the same way: all entries are appended, the result is sorted
         * longest-first, and only the top LIMIT_SIZE are kept.
         */
        public void update(DTTimeInfoList timeInfo) {
            addAll(timeInfo);
            Collections.sort(this, Collections.reverseOrder());
            ensureLimitSize();
        }
    }
}
