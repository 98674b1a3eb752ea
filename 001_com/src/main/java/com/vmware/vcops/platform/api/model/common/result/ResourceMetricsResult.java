package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.Map;

/**
 * Contains resource metrics
 */
public class ResourceMetricsResult extends PlatformResult {
	private static final long serialVersionUID = 1953966603866961238L;

	/**
	 * A simple class to hold resource metric ids.
	 */
	public static class ResourceMetrics implements Serializable {
		private static final long serialVersionUID = -1594982286169071166L;		
		/**
		 * Stored and returned as passed, so callers share the array.
		 */
		private final int [] metricIds; 
		
		/**
		 * Resource metrics. If constructed in this way, the times and values
		 * are not populated.  
		 * @param metricIds metrics attached to the resource
		 */
		public ResourceMetrics(int [] metricIds) {
			this.metricIds = metricIds;
		}
		
		/**
		 *  Get the number of metrics stored.
		 *  @return number of metrics in this object.
		 */
		public int size() {
			// A null array counts as zero metrics.
			return metricIds != null ? metricIds.length : 0;
		}
		
		/**
		 * Get the metricIds.
		 * @return the metricIds
		 */
		public int[] getMetricIds() {
			return metricIds;
		}
		/**
		 * Times of metrics will always be returned null for this class. Use ResourceMetricsData
		 * to get times.
		 * @return the times
		 */
		public long[] getTimes() {
			return null;
		}
		
		/**
		 * Values of metrics will always be returned null for this class. Use ResourceMetricsData
		 * to get values.
		 * @return the values
		 */
		public double[] getValues() {
			return null;
		}
	}
	
	/**
	 * A simple class to hold resource metric ids and its 
	 * historical values.
	 */
	public static class ResourceMetricsData extends ResourceMetrics {
		private static final long serialVersionUID = -4337928339475134025L;
		
		private final long [] times;
		private final double [] values;
		
		/**
		 * Resource metrics. Times, values and metricIds should have
		 * a cross reference. E.g. index i of times and index i of values correspond
		 * to metric at index i in metricIds.
		 * @param metricIds metrics attached to the resource
		 * @param times times for the loaded values
		 * @param values values loaded for the metrics
		 */
		public ResourceMetricsData(int [] metricIds, long [] times, double [] values) {
			// The three arrays are parallel and their lengths are not checked. With metricIds {7,
			// 9}, times {t0, t1} and values {1.5, 2.0}, metric 9 has value 2.0 at t1. size()
			// counts metricIds only.
			super(metricIds);
			this.times = times;
			this.values = values;
		}
		
		/**
		 * @return the times
		 */
		@Override
		public long[] getTimes() {
			return times;
		}
		
		/**
		 * @return the values
		 */
		@Override
		public double[] getValues() {
			return values;
		}
	}
	
	/**
	 * Null when built by the error constructors.
	 */
	private Map<Integer, ResourceMetrics> resourceMetrics;

	/**
	 * @param resourceMetrics resource metrics
	 */
	public ResourceMetricsResult(Map<Integer, ResourceMetrics> resourceMetrics) {
		super();
		this.resourceMetrics = resourceMetrics;
	}
	
	/**
	 * @param errorMessage error message
	 * @param tracer parent tracer
	 */
	public ResourceMetricsResult(String errorMessage, PlatformTracer tracer) 
	{
		super(errorMessage, tracer);
	}
	
	/**
	 * @return resource metrics
	 */
	public Map<Integer, ResourceMetrics> getResourceMetrics() {
		return resourceMetrics;
	}
	
	/**
	 * PlatformResult with exception (PlatformError)
	 * 
	 * @param error exception
	 * @param tracer parent tracer
	 */
	public ResourceMetricsResult(PlatformError error, PlatformTracer tracer) {
		super(error, tracer);
	}

	@Override
	public void merge(PlatformResult obj) {
		// Entries from the other result replace any with the same key. When this side holds
		// nothing the other map is adopted itself, so both results share it. A result of another
		// type is ignored entirely; not even super.merge runs.
		if (obj instanceof ResourceMetricsResult) {
			Map<Integer, ResourceMetrics> src = ((ResourceMetricsResult)obj).resourceMetrics;
			if (null != src) {
				if (null == resourceMetrics) {
					resourceMetrics = src;
				}
				else {
					resourceMetrics.putAll(src);
				}
			}
			super.merge(obj);
		}
	}
}
