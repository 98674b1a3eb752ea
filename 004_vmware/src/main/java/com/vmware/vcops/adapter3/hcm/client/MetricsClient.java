/*
 * Contract for fetching metrics over a window given as epoch milliseconds at vDC, vApp, VM, NSX
 * edge and internal host level, with the result type T chosen by each implementation.
 */
package com.vmware.vcops.adapter3.hcm.client;

public interface MetricsClient<T>  {

    // VC
    public T fetchVCMetricsVdc(long startTimeMillisSinceEpoch,
            long endTimeMillisSinceEpoch) throws Exception;

    public T fetchVCMetricsVapp(long startTimeMillisSinceEpoch,
            long endTimeMillisSinceEpoch, String vAppId) throws Exception;

    public T fetchVCMetricsVM(long startTimeMillisSinceEpoch,
            long endTimeMillisSinceEpoch, String vmId) throws Exception;

    // NSX
    public T fetchNSXMetricsEdge(long startTimeMillisSinceEpoch,
            long endTimeMillisSinceEpoch, String edgeId) throws Exception;

    // Hosts
    public T fetchInternalHostsMetrics(long startTimeMillisSinceEpoch, long endTimeMillisSinceEpoch) throws Exception;
    
    /**
     * Sets the page size that paged fetches request.
     */
    public void setBatchSizeForPagination(int batchSize);
}
