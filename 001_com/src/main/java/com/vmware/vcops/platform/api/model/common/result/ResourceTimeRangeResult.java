package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.TimeRange;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A result which holds time range information about resource metrics. 
 */
public class ResourceTimeRangeResult extends PlatformResult
{
	private static final long serialVersionUID = 2216020610844453750L;

	/**
	 * Constructor.
	 * @param errorMsg - an error message.
	 * @param parent - parent tracer.
	 */
	public ResourceTimeRangeResult(String errorMsg, PlatformTracer parent)
	{
		super(errorMsg, parent);
	}
	
    /**
     * Constructor for failures.
     * @param error The error information
     * @param parent The parent tracer
     */
    public ResourceTimeRangeResult(PlatformError error, PlatformTracer parent)
    {
        super(error, parent);
    }
    
    /**
     * Constructor.
     */
    public ResourceTimeRangeResult()
    {
    }

	/**
	 * Adds information about a resource metric's time range.
	 * @param resourceUuid
	 * @param metricKey
	 * @param timeRange
	 */
	public void addTimeRange(UUID resourceUuid, MetricKey metricKey, TimeRange timeRange)
	{
		// Calls with a null UUID, metric key or time range are ignored without notice. The outer
		// map is created only on the first accepted add, so getTimeRanges() stays null until then.
		if (resourceUuid != null && metricKey != null && timeRange != null) 
		{			
			if (resourceMetricTimeRange == null)
			{
				resourceMetricTimeRange = new HashMap<UUID, Map<MetricKey, TimeRange>>();
			}
			// Reuses the resource's existing metric map when there is one, so ranges for other
			// metrics of the same resource are kept.
			Map<MetricKey, TimeRange> metricTimeRange = resourceMetricTimeRange.get(resourceUuid);
			if (metricTimeRange == null)
			{
				metricTimeRange = new HashMap<MetricKey, TimeRange>();
			}
			// A second range for the same resource and metric replaces the first.
			metricTimeRange.put(metricKey, timeRange);
			// This put is needed when the inner map was just created, because it is not yet in the
			// outer map.
			resourceMetricTimeRange.put(resourceUuid, metricTimeRange);
		}
	}

	/**
	 * Adds a map of information about resource's metrics' time ranges.
	 * @param resourceUuid - resource UUID.
	 * @param timeRangesMap - map of metric keys to time ranges.
	 */
	public void addTimeRanges(UUID resourceUuid, Map<MetricKey, TimeRange> timeRangesMap)
	{
		// The rules match addTimeRange: null arguments are ignored, and incoming entries replace
		// existing ones for the same metric key. An empty map still registers the resource with no
		// metrics.
		if (resourceUuid != null && timeRangesMap != null) 
		{			
			if (resourceMetricTimeRange == null)
			{
				resourceMetricTimeRange = new HashMap<UUID, Map<MetricKey, TimeRange>>();
			}
			Map<MetricKey, TimeRange> metricTimeRange = resourceMetricTimeRange.get(resourceUuid);
			if (metricTimeRange == null)
			{
				metricTimeRange = new HashMap<MetricKey, TimeRange>();
			}
			metricTimeRange.putAll(timeRangesMap);
			resourceMetricTimeRange.put(resourceUuid, metricTimeRange);
		}
	}
	
	/**
	 * Returns a map of information about resources' metrics' time ranges.
	 * @return a Map object containing resources' metrics time ranges.
	 */
	public Map<UUID, Map<MetricKey, TimeRange>> getTimeRanges()
	{
	    // Returns the live internal map, or null if nothing was added or merged.
	    return resourceMetricTimeRange;
	}
	
	/**
	 * See {@link PlatformResult#merge(PlatformResult)  merge()}.<br>
	 * This method will merge this result with another <code>ResourceTimeRangeResult</code>.
	 * @param obj Another <code>ResourceTimeRangeResult</code> object instance to merge with this one.
	 */
    @Override
	public void merge (PlatformResult obj)
	{		
    	// Results of any other type are ignored completely, including the base-class merge.
    	if(obj instanceof ResourceTimeRangeResult)
		{
			ResourceTimeRangeResult timeRangeResult = (ResourceTimeRangeResult) obj;
			Map<UUID, Map<MetricKey, TimeRange>> targetTimeRanges = timeRangeResult.getTimeRanges();
			if (targetTimeRanges != null)
			{
				if (resourceMetricTimeRange == null)
				{
					resourceMetricTimeRange = targetTimeRanges;
				}
				else
				{
					// When both results hold the same resource, the metric maps are combined, and
					// the incoming ranges win where metric keys match.
					for (UUID key : targetTimeRanges.keySet())
					{
						Map<MetricKey, TimeRange> metricTimeRange = resourceMetricTimeRange.get(key);
						if (metricTimeRange == null)
						{
							metricTimeRange = new HashMap<MetricKey, TimeRange>();
						}
						metricTimeRange.putAll(targetTimeRanges.get(key));
						resourceMetricTimeRange.put(key, metricTimeRange);
					}
				}
			}
	
			super.merge(obj);
		}
	}

    /**
     * Prints all data maintained inside.
     * @return a string print out of all data maintained inside.
     */
    @Override
	public String toString()
	{
    	// Each resource gives one line of the form "< uuid, [ metric, range ][ metric, range ]".
    	// An empty or null map gives "".
    	String result = "";

    	if (resourceMetricTimeRange != null)
    	{
			for (Map.Entry<UUID, Map<MetricKey, TimeRange>> entity : resourceMetricTimeRange.entrySet())
			{
				UUID resourceUuid = entity.getKey();
				Map<MetricKey, TimeRange> metricToTimeRange = entity.getValue();
				result += "< ";
                result += resourceUuid.toString();
                result += ", ";
				for (Map.Entry<MetricKey, TimeRange> metricToTimeEntity : metricToTimeRange.entrySet())
				{
					MetricKey metricKey = metricToTimeEntity.getKey();
					TimeRange timeRange = metricToTimeEntity.getValue();
	                result += "[ ";
	                result += metricKey.toString();
	                result += ", ";
	                result += timeRange.toString();
	                result += " ]";
				}
                result += "\n";
			}
    	}
    	
		return result;
	}

	private Map<UUID, Map<MetricKey, TimeRange>> resourceMetricTimeRange;	
}
