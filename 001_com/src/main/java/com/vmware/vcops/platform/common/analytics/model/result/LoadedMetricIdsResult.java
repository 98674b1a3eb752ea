/*
 * Holds, for each resource id, the metrics loaded for it, and merges such maps from several
 * results with later entries winning per id. The error constructors leave the map null. toString
 * reports only the inherited status, errors and tracer, not the map.
 */
package com.vmware.vcops.platform.common.analytics.model.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.ResourceMetricsResult;

import java.util.Map;

public class LoadedMetricIdsResult extends PlatformResult{  

  private static final long serialVersionUID = 1L;
  
  private Map<Integer, ResourceMetricsResult.ResourceMetrics> resourceToMetricIds;
  
  public LoadedMetricIdsResult(Map<Integer, ResourceMetricsResult.ResourceMetrics> resourceToMetricIds, PlatformTracer tracer) {
    super(tracer);    
    this.resourceToMetricIds = resourceToMetricIds;
  }
  
  /**
   * Construct a <code>LoadedMetricIdsResult</code> with the error message and tracer
   *
   * @param errMsg
   * @param tracer
   */
  public LoadedMetricIdsResult(String errMsg, PlatformTracer tracer) {
    super(errMsg, tracer);
  }
  
  /**
   * Construct a <code>LoadedMetricIdsResult</code> with the localized error message 
   * and tracer
   *
   * @param localizedErrMsg
   * @param tracer
   */
  public LoadedMetricIdsResult(LocalizedMsg localizedErrMsg, PlatformTracer tracer) {
    super(localizedErrMsg, tracer);
  }
  
  public Map<Integer, ResourceMetricsResult.ResourceMetrics> getResourceToMetricIds() {
    return resourceToMetricIds;
  }
  
  /**
   * merge resourceToMetricsMap properly
   */
  @Override
  public void merge(PlatformResult obj) {
    if (obj instanceof LoadedMetricIdsResult) {
      LoadedMetricIdsResult result = (LoadedMetricIdsResult)obj;
      // If this map is null, the other result's map is taken over itself, and that map may also be
      // null. Otherwise its entries are copied in, replacing any entry with the same resource id.
      if (resourceToMetricIds != null) {
        if (result.resourceToMetricIds != null) {
          resourceToMetricIds.putAll(result.resourceToMetricIds);
        }
      } else {
        resourceToMetricIds = result.resourceToMetricIds;
      }

      // The base merge runs only for results of the same type, because other types skip the whole
      // block.
      super.merge(obj);
    }
  }
  
  @Override
  public String toString() {
    StringBuilder buf = new StringBuilder();
    buf.append("LoadedMetricIdsResult{succeededPartially=").append(succeededPartially);
    // errors is read only when anyFailure reports a failure; the assertion states that it must
    // then be non-null.
    if (anyFailure()) {
        assert this.errors != null;
        buf.append(", errors=").append(errors.toString());
    }
    if (tracer != null) {
        buf.append(", tracer=").append(tracer.toString());
    }
    buf.append("}");
    return buf.toString();
  }
}
