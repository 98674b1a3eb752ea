/*
 * Callback that receives each metric payload that ComponentMetrics gathers during a remote
 * collection.
 */
package com.vmware.vcops.metrics;

public interface CollectCallable {

	public abstract void collectMetricData(Object obj);

}
