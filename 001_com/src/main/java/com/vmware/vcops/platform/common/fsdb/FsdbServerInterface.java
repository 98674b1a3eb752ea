package com.vmware.vcops.platform.common.fsdb;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.param.TopNAnalysisParam;
import com.vmware.vcops.platform.api.model.common.result.TopNAnalysisResult;

import java.util.Map;

/**
 * Interface of functions only called within fsdbserver
 *
 */
public interface FsdbServerInterface extends FsdbCommonInterface{

    /**
     * Get Top-N contention result for a resource kind
     * @param resources
     * @param metricId
     * @param param
     * @return
     */
    TopNAnalysisResult getTopNAnalysis(Map<Integer, ResourceKeyUuid> resources, Integer metricId, TopNAnalysisParam param);

    /**
     * Flush FSDB of specific resource to disk.
     * Returns result with no error if no metric of the resource rollup to write.
     *
     * @param resourceId  resource id of resource to be flushed
     * @return <code>PlatformResult</code> - overall result of the flush operation for a regional member
     */
    PlatformResult flushResource(int resourceId);
}
