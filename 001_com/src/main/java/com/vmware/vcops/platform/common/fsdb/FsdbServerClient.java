/*
 * Adds FSDB calls used only inside the FSDB server on top of the base client. Each method hands a
 * method name string, a result class and the arguments to one of two base-class helpers: one runs
 * across a set of resources, the other on a single member named by fsdbName. Because
 * getTargetInterface returns FsdbServerInterface, getTopNAnalysis can be named here even though
 * FsdbCommonInterface does not declare it.
 */
package com.vmware.vcops.platform.common.fsdb;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.param.TopNAnalysisParam;
import com.vmware.vcops.platform.api.model.common.result.AvailableMetrics;
import com.vmware.vcops.platform.api.model.common.result.DataPointMapResult;
import com.vmware.vcops.platform.api.model.common.result.TopNAnalysisResult;
import com.vmware.vcops.platform.common.fsdb.model.request.AvailableMetricsRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.MetricDataRequest;

import java.util.Map;

import org.apache.geode.cache.Cache;

/**
 * FsdbServer client for making calls from platform, this class is used in fsdbserver exclusively. It is created for specific methods.
 *
 */

@SuppressWarnings("deprecation")
public class FsdbServerClient extends FsdbClient{

    /**
     * The cache is passed straight to the base client.
     */
    public FsdbServerClient(Cache gemfireCache) {
        super(gemfireCache);
    }

    /**
     * serverEmbedded is passed through unchanged; only the base client reads it.
     */
    public FsdbServerClient(Cache gemfireCache, boolean serverEmbedded) {
        super(gemfireCache, serverEmbedded);
    }

    /**
     * Returns the server-only interface instead of the common one, so server-only method names
     * like getTopNAnalysis are part of the target interface.
     */
    @Override
    protected Class<? extends FsdbCommonInterface> getTargetInterface(){
        return FsdbServerInterface.class;
    }

    public TopNAnalysisResult getTopNAnalysis(Map<Integer, ResourceKeyUuid> resources, Integer metricId,
            TopNAnalysisParam param) {
        // The method name string must match the name declared in FsdbServerInterface.
        return executeOnResourceSet("getTopNAnalysis", resources, true, TopNAnalysisResult.class, metricId, param);
    }
    
    public DataPointMapResult getMetricData(String fsdbName, MetricDataRequest request) {
        // Runs on the one member named fsdbName rather than on whichever member holds the
        // resource.
        return executeOnSpecifiedMember("getMetricData", fsdbName, DataPointMapResult.class, request);
    }
    
    public AvailableMetrics getAvailableMetrics(String fsdbName, AvailableMetricsRequest request) {
        return executeOnSpecifiedMember("getAvailableMetrics", fsdbName, AvailableMetrics.class, request);
    }


}
