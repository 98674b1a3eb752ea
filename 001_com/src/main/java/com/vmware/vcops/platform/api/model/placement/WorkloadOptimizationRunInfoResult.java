/*
 * Platform result carrying at most one WorkloadOptimizationRunInfo. Only the constructor that
 * takes a run info sets it. The tracer-only constructor and both error constructors leave
 * getRunInfo returning null, so callers must handle null.
 */
package com.vmware.vcops.platform.api.model.placement;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class WorkloadOptimizationRunInfoResult extends PlatformResult {

  private static final long serialVersionUID = 266255946012973276L;
  
  private WorkloadOptimizationRunInfo runInfo;

  public WorkloadOptimizationRunInfoResult(PlatformTracer tracer) {
    super(tracer);
  }

  public WorkloadOptimizationRunInfoResult(LocalizedMsg error, PlatformTracer tracer) {
    super(error, tracer);
  }

  public WorkloadOptimizationRunInfoResult(String error, PlatformTracer tracer) {
    super(error, tracer);
  }
  
  public WorkloadOptimizationRunInfoResult(WorkloadOptimizationRunInfo runInfo, PlatformTracer tracer) {
    super(tracer);
    this.runInfo = runInfo;
  }

  /**
   * @return the runInfo
   */
  public WorkloadOptimizationRunInfo getRunInfo() {
    return runInfo;
  }
}
