/*
 * Collects metric values for one collector resource and hands them to a task handler. Both
 * constructors build a new SliceMetricData with fixed resource kind and adapter kind strings. The
 * response copies only the resource name from the request, so it starts with no metric points.
 * Callers add values through addData, which forwards to the slice and returns the slice's result.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.model.common.SliceMetricData;

public class TaskCollectorMetricValues extends Task
{
	private static final long serialVersionUID = 8290645056999630074L;

    private SliceMetricData data = null;

    public TaskCollectorMetricValues(String collectorName, int collectorId)
    {
    	super(collectorId);
        final String collectorAdapterKind = "vCenter Operations Adapter";
        final String collectorResourceKind = "vC-Ops-Collector";
        
        this.data = new SliceMetricData(collectorName, collectorResourceKind, collectorAdapterKind);
    }/* TaskCollectorMetricValues */

    // used for response
    public TaskCollectorMetricValues(TaskCollectorMetricValues task) {
        super(task);
        final String collectorAdapterKind = "vCenter Operations Adapter";
        final String collectorResourceKind = "vC-Ops-Collector";
        
        // Reads task.data. Both constructors always assign data, and the field has no setter, so
        // it is set on any instance passed here.
        this.data = new SliceMetricData(task.data.getResourceName(), collectorResourceKind, collectorAdapterKind);
    }

    public String getName() {
        return "Collector Metric Values";
    }

    public void processTask(ITaskHandler taskHandler)
    {
        taskHandler.handleCollectorMetricValues(this);
    }

    public boolean addData(MetricKey metricKey, double value)
    {
        return this.data.add(metricKey, value);
    }/* addData */

    public boolean addData(MetricKey metricKey, SliceMetricData.MetricPoints metricPoints)
    {
        return this.data.add(metricKey, metricPoints);
    }/* addData */

    public SliceMetricData getMetricData()
    {
        return this.data;
    }/* getMetricData */

}
