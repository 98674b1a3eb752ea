/*
 * Holds three alarm and metric counts as nullable Integers; the error constructor sets all of them
 * to null, so callers should check for failure before reading them.
 */
package com.vmware.vcops.platform.common.analytics.model.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class SystemAlarmMetricIdsResult extends PlatformResult
{
    private static final long serialVersionUID = 1L;
  
    public final Integer totalAlarmMetricId;
    public final Integer activeAlarms;
    public final Integer allMetrics;
    public SystemAlarmMetricIdsResult(Integer totalAlarms, Integer alarms, Integer metrics)
    {
        totalAlarmMetricId = totalAlarms;
        activeAlarms = alarms;
        allMetrics = metrics;
    }

    /**
     * The only constructor that records a tracer; the counts constructor passes none to the base
     * class.
     */
    public SystemAlarmMetricIdsResult(PlatformError errors, PlatformTracer tracer)
    {
        super(errors, tracer);
        totalAlarmMetricId = null;
        activeAlarms = null;
        allMetrics = null;
    }
}
