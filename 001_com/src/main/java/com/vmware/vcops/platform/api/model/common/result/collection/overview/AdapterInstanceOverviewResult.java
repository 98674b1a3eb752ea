/*
 * Holds the overview of one adapter instance: a name, a status with its localized message, an
 * optional list of warnings and a set of metric keys. Callers fill it through the setters and
 * addSparklineMetric, then read it back through the getters. The two-argument constructor instead
 * hands an error message and tracer to PlatformResult.
 */
package com.vmware.vcops.platform.api.model.common.result.collection.overview;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterInstanceOverviewResult extends PlatformResult {
   
   private static final long serialVersionUID = -6699975586541037720L;
   
   private String                              adapterName;
   private CommonConstants.ResourceStatusEnum  adapterStatus;
   private LocalizedMsg                        statusMsg;
   private List<AdapterWarningMessage>         adapterWarningMessages;
   /**
    * Created with the object and final, so it is never null; getSparklineMetrics returns this same
    * set rather than a copy, so changes a caller makes through it show up here.
    */
   private final Set<MetricKey>                sparklineMetrics         = new HashSet<MetricKey>();
   
   public AdapterInstanceOverviewResult() {}

   public AdapterInstanceOverviewResult(final String errorMsg, final PlatformTracer tracer) {
      super(errorMsg, tracer);
   }
   
   public String getAdapterName() {
      return this.adapterName;
   }

   public void setAdapterName(final String adapterName) {
      this.adapterName = adapterName;
   }

   public CommonConstants.ResourceStatusEnum getAdapterStatus() {
      return this.adapterStatus;
   }

   public void setAdapterStatus(final CommonConstants.ResourceStatusEnum adapterStatus) {
      this.adapterStatus = adapterStatus;
   }

   public LocalizedMsg getStatusMsg() {
      return this.statusMsg;
   }

   public void setStatusMsg(final LocalizedMsg statusMsg) {
      this.statusMsg = statusMsg;
   }
   
   /**
    * Stores the caller's list by reference; the field stays null until this is called.
    */
   public void setAdapterWarningMessages(final List<AdapterWarningMessage> adapterWarningMessages) {
      this.adapterWarningMessages = adapterWarningMessages;
   }
   
   public List<AdapterWarningMessage> getAdapterWarningMessages() {
      return this.adapterWarningMessages;
   }
   
   /**
    * A null key is dropped silently, and a key already present is not added twice, as decided by
    * MetricKey's equals and hashCode in the HashSet.
    */
   public void addSparklineMetric(final MetricKey metricKey) {
      if (null != metricKey)
      {
         this.sparklineMetrics.add(metricKey);
      }
   }

   public Set<MetricKey> getSparklineMetrics() {
      return this.sparklineMetrics;
   }
}
