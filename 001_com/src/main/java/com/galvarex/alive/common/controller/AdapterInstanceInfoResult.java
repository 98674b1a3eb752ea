/*
 * Wraps a single AdapterInstanceInfo in a PlatformResult; the no-argument and error constructors
 * leave it null, and the setter can fill or replace it later. AdapterInstanceInfo is a mutable,
 * serializable set of public fields: collection and heartbeat times, messages, intervals,
 * collector name and three metric snapshots. MetricInfo is an immutable snapshot of one metric's
 * key, timestamp, value and threshold.
 */
package com.galvarex.alive.common.controller;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.Threshold;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;

/**
 * Extends from PlatformResult, holds the adapter instance info.
 */
public class AdapterInstanceInfoResult extends PlatformResult {
  
  private static final long serialVersionUID = -498699233657864049L;
  private AdapterInstanceInfo adapterInstanceInfo = null;
  
  public AdapterInstanceInfoResult() {
    super();
  }
  
  public AdapterInstanceInfoResult(
      AdapterInstanceInfo adapterInstanceInfo) {
    this.adapterInstanceInfo = adapterInstanceInfo;
  }

  public AdapterInstanceInfoResult(String errMsg, PlatformTracer tracer) {
    super(errMsg, tracer);
  }

  public AdapterInstanceInfoResult(LocalizedMsg errMsg,
      PlatformTracer tracer) {
    super(errMsg, tracer);
  }

  public AdapterInstanceInfoResult(String errMsg, LocalizedMsg lMsg,
      PlatformTracer tracer) {
    super(errMsg, lMsg, tracer);
  }

  public AdapterInstanceInfo getAdapterInstanceInfo() {
    return adapterInstanceInfo;
  }

  public void setAdapterInstanceInfo(AdapterInstanceInfo adapterInstanceInfo) {
    this.adapterInstanceInfo = adapterInstanceInfo;
  }

  public static class AdapterInstanceInfo implements Serializable {
    private static final long serialVersionUID = -4401939640677874938L;
    
    public Long lastCollectionTime;
    @Deprecated
    public String adapterMessage;
    /**
     * Stands next to the deprecated plain-text adapterMessage; the two fields are set
     * independently and nothing here keeps them in step.
     */
    public LocalizedMsg adapterLocalizedMessage;
    public Integer monitoringInterval;
    public Long lastHeartbeatTime;
    public Integer heartbeatSleepTime;
    public String collectorName;
    public MetricInfo metricElapsedCollectTime;
    public MetricInfo metricNumberOfMetricsCollected;
    public MetricInfo metricNumberOfResourcesCollected;
    
    /**
     * All fields are object types and may be null; toString prints a null field as "null", for
     * example "{metricKey=..., timestamp=null, value=3.5, threshold=null}".
     */
    public static class MetricInfo implements Serializable {
      private static final long serialVersionUID = -1436875841265502542L;
      
      public final MetricKey metricKey;
      public final Long timestamp;
      public final Double value;
      public final Threshold threshold;

      public MetricInfo(MetricKey metricKey, Long timestamp,
          Double value, Threshold threshold) {
        this.metricKey = metricKey;
        this.timestamp = timestamp;
        this.value = value;
        this.threshold = threshold;
      }
      
      @Override
      public String toString() {
        return "{"+"metricKey="+metricKey+", timestamp="+timestamp+", value="+value+", threshold="+threshold+'}';
      }
    }
  }
}
