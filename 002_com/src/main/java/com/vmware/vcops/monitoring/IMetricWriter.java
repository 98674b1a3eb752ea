package com.vmware.vcops.monitoring;

/**
 * Sink for single metric values; the processor queues them, so a value may only appear in a later
 * read.
 */
public interface IMetricWriter {
	/**
     * Write a metric value.
     * 
     * @param          metricValue    - metric value
	 */
	void write(SelfMetricValue metricValue);
}
