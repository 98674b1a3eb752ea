package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;

/**
 * Holds information about a single workload optimization run.
 */
public class WorkloadOptimizationRunInfo implements Serializable {

  private static final long serialVersionUID = 8486379944035251966L;

  public enum OptimizationPhase {
    DONE, QUEUED, PLANNING, EXECUTING_PLAN
  }
  
  /**
   * Latest optimization start timestamp.
   */
  private long lastOptimizationStartTime;
  
  /**
   * Latest optimization end timestamp.
   */
  private long lastOptimizationEndTime = 0;
  
  /**
   * Reason the last workload optimization run failed. This field is empty in
   * case the last workload optimization run has succeeded.
   */
  private String lastOptimizationFailureReason = "";
  
  /**
   * Current optimization phase. 
   */
  private OptimizationPhase optimizationPhase;
  
  /**
   * Constructor.
   * End time and failure reason keep their defaults.
   */
  public WorkloadOptimizationRunInfo(long lastOptimizationStartTime, OptimizationPhase status) {
    // The start time has no default. The end time stays 0 and the failure reason stays "" until
    // their setters are called.
    this.lastOptimizationStartTime = lastOptimizationStartTime;
    optimizationPhase = status;
  }
  
  public void setLastOptimizationStartTime(long lastOptimizationStartTime) {
    this.lastOptimizationStartTime = lastOptimizationStartTime;
  }

  public void setLastOptimizationEndTime(long lastOptimizationEndTime) {
    this.lastOptimizationEndTime = lastOptimizationEndTime;
  }

  /**
   * Pass "" to mark success. Null must not be passed, because isLastOptimizationSucceeded calls
   * isEmpty on this value.
   */
  public void setLastOptimizationFailureReason(String lastOptimizationFailureReason) {
    this.lastOptimizationFailureReason = lastOptimizationFailureReason;
  }

  public void setOptimizationPhase(OptimizationPhase optimizationPhase) {
    this.optimizationPhase = optimizationPhase;
  }
  
  /**
   * Success comes only from the failure reason being empty. A run whose reason was never set
   * counts as succeeded, whatever the phase or end time.
   */
  public boolean isLastOptimizationSucceeded() {
    return lastOptimizationFailureReason.isEmpty();
  }

  public long getLastOptimizationStartTime() {
    return lastOptimizationStartTime;
  }
  
  public long getLastOptimizationEndTime() {
    return lastOptimizationEndTime;
  }

  public String getLastOptimizationFailureReason() {
    return lastOptimizationFailureReason;
  }

  public OptimizationPhase getOptimizationPhase() {
    return optimizationPhase;
  }
}
