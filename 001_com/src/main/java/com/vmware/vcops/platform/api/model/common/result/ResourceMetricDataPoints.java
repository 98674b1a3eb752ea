package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains resource metric data points
 */
public class ResourceMetricDataPoints extends PlatformResult {
	private static final long serialVersionUID = -3736363949106168354L;

	/**
	 * Keyed by resource id. Stays null until set or merged, so getDataPoints() may return null.
	 */
	private Map<Integer, Map<Integer, DataPointList>> mapRes2MetricDps; 

	/**
	 * Default constructor
	 */
	public ResourceMetricDataPoints() {
		super();
	}

	/**
	 * PlatformResult with exception (PlatformError)
	 * 
	 * @param error exception
	 * @param tracer parent tracer
	 */
	public ResourceMetricDataPoints(PlatformError error, PlatformTracer tracer) {
		super(error, tracer);
	}
	
	/**
	 * Constructor with resource metric data points
	 * @param mapRes2MetricDps resource metric data points
	 */
	public ResourceMetricDataPoints(Map<Integer, Map<Integer, DataPointList>> mapRes2MetricDps) {
		super();
		this.mapRes2MetricDps = mapRes2MetricDps;
	}

	/**
	 * Get data points
	 * 
	 * @return all data points of requested resource metrics
	 */
	public Map<Integer, Map<Integer, DataPointList>> getDataPoints() {
		return mapRes2MetricDps;
	}
	
	/**
	 * Set data points
	 * 
	 * @param mapRes2MetricDps all data points of requested resource metrics
	 */
	public void setDataPoints(Map<Integer, Map<Integer, DataPointList>> mapRes2MetricDps) {
		this.mapRes2MetricDps = mapRes2MetricDps;
	}
	
	/**
	 * Get data points of a resource
	 * 
	 * @param resId resource id
	 * @return data points of a resource back by resource id
	 */
	public Map<Integer, DataPointList> getDataPoints(Integer resId) {
		// Null both when nothing is stored and when the resource is absent.
		return (null != mapRes2MetricDps) ? mapRes2MetricDps.get(resId) : null;
	}
	
	/**
	 * Set data points of a resource
	 * 
	 * @param resId resource id
	 * @param metricDataPoints data points of a resource
	 * @return previous value associated with specified key, or null if there was no mapping for the key. 
	 * (A null return can also indicate that the map previously associated null with the key, if the implementation supports null values.)
	 */
	public Map<Integer, DataPointList> setDataPoints(Integer resId, Map<Integer, DataPointList> metricDataPoints) {
		if (null == mapRes2MetricDps) {
			// Created lazily so this setter works on a result built empty or from an error.
			mapRes2MetricDps = new HashMap<Integer, Map<Integer, DataPointList>>();
		}
		return mapRes2MetricDps.put(resId, metricDataPoints);
	}
	
	@Override
	public void merge(PlatformResult obj) {
		if (obj instanceof ResourceMetricDataPoints) {
			ResourceMetricDataPoints mergeObj = (ResourceMetricDataPoints)obj;
			// Resource entries are replaced whole, not combined: resource 5 with two metric lists,
			// merged with resource 5 holding one, ends with just that one. When this side is empty
			// the other map is adopted itself and shared. A result of another type is ignored
			// entirely; not even super.merge runs.
			if (null != mergeObj.mapRes2MetricDps) {
				if (null == mapRes2MetricDps) {
					mapRes2MetricDps = mergeObj.mapRes2MetricDps;
				} else {
					mapRes2MetricDps.putAll(mergeObj.mapRes2MetricDps);
				}
			}
			super.merge(obj);
		}
	}
}
