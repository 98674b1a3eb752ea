/*
 * Immutable task that fetches the data points of one metric of one resource over a time window,
 * with the dt and smoothing flags, and passes itself to the handler's metric-data method. The
 * request constructor fixes the keys, the window and the flags and leaves both point lists null.
 * The reply constructor copies those request fields from an earlier task and attaches the fetched
 * lists, so a reply repeats the query it answers.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.dataobject.DataPointList;

public class TaskMetricData extends Task {
    private static final long serialVersionUID = 3280978102244399193L;
    
    private final ResourceKey resKey;
    
    private final MetricKey metricKey;
    
    /**
     * The window bounds are stored as given, and nothing here checks that startTime comes before
     * endTime.
     */
    private final long startTime;
    
    private final long endTime;

    private final boolean dtEnabled;
    
    private final boolean smoothEnabled;
    
    /**
     * Null on a request; only the reply constructor sets it.
     */
    private final DataPointList dataPointList;
    
    /**
     * Also null on a request, and the reply may pass null here as well.
     */
    private final DataPointList predictiveDTList;
    
    public TaskMetricData(int collectorId, ResourceKey resKey, MetricKey metricKey, long startTime, long endTime, boolean dtEnabled, boolean smoothEnabled) {
        super(collectorId);
        this.resKey = resKey;
        this.metricKey = metricKey;
        this.startTime = startTime;
        this.endTime = endTime;
        this.dtEnabled = dtEnabled;
        this.smoothEnabled = smoothEnabled;
        this.dataPointList = null;
        this.predictiveDTList = null;
    }

    /**
     * Every request field is copied from task here because the finals must be assigned in this
     * constructor.
     */
    public TaskMetricData(TaskMetricData task, DataPointList dataPointList, DataPointList predictiveDTList) {
        super(task);
        
        this.resKey = task.resKey;
        this.metricKey = task.metricKey;
        this.startTime = task.startTime;
        this.endTime = task.endTime;
        this.dtEnabled = task.dtEnabled;
        this.smoothEnabled = task.smoothEnabled;
        this.dataPointList = dataPointList;
        this.predictiveDTList = predictiveDTList;
    }

    @Override
    public String getName() {
        return "Metric Data";
    }
    
    @Override
    public void processTask(ITaskHandler handler) {
        handler.handleMetricData(this);
    }

    public ResourceKey getResourceKey() {
        return resKey;
    }
    
    public MetricKey getMetricKey() {
        return metricKey;
    }
    
    public long getStartTime() {
        return startTime;
    }
    
    public long getEndTime() {
        return endTime;
    }

    public boolean isDTEnabled() {
        return dtEnabled;
    }

    public boolean isSmoothEnabled() {
        return smoothEnabled;
    }
    
    public DataPointList getDataPointList() {
    	return dataPointList;
    }
    
    public DataPointList getPredictiveDTList() {
    	return predictiveDTList;
    }
}
