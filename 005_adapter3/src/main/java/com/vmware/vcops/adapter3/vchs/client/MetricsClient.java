/*
 * Extends the base metrics client contract with fetches over a millisecond time window for a VDC,
 * a vApp, a VM, an NSX edge and internal hosts, plus a page-size setting for paginated retrieval.
 */
package com.vmware.vcops.adapter3.vchs.client;

public interface MetricsClient<T> extends com.vmware.vcops.adapter3.hcm.client.MetricsClient<T> {
   public T fetchVCMetricsVdc (long startTimeMillis, long endTimeMillis) throws Exception;

   public T fetchVCMetricsVapp (long startTimeMillis, long endTimeMillis, String id) throws Exception;

   public T fetchVCMetricsVM (long startTimeMillis, long endTimeMillis, String id) throws Exception;

   public T fetchNSXMetricsEdge (long startTimeMillis, long endTimeMillis, String id) throws Exception;

   public T fetchInternalHostsMetrics (long startTimeMillis, long endTimeMillis) throws Exception;

   public void setBatchSizeForPagination(int count);
}
