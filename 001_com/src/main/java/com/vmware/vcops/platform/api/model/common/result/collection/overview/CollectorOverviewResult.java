/*
 * Carries the overview of one collector: identity text, a collector type, two Long timestamps,
 * four Double readings and a set of metric keys. Every field except the metric set starts null, so
 * an unset reading stays null rather than zero. Nothing here computes or checks values; callers
 * set them and read them back unchanged. The two-argument constructor hands an error message and
 * tracer to PlatformResult for a failed lookup.
 */
package com.vmware.vcops.platform.api.model.common.result.collection.overview;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vrops.collector.CollectorType;

import java.util.HashSet;
import java.util.Set;

public class CollectorOverviewResult extends PlatformResult {
    
   private static final long serialVersionUID = 7221179197255556423L;
   private String                   collectorName;
   private String                   ipAddress;
   private String                   version;
   private CollectorType            collectorType;
   /**
    * The boxed Long and Double types let a missing value be told apart from a real 0; callers that
    * unbox these must handle null or get a NullPointerException.
    */
   private Long                     creationDate;
   private Long                     lastHeartbeat;
   private Double                   cpuUsage;
   private Double                   memTotal;
   private Double                   memUsage;
   private Double                   uptime;
   /**
    * Final and created with the object, so never null; getSparklineMetrics returns this same set,
    * not a copy.
    */
   private final Set<MetricKey>     sparklineMetrics     = new HashSet<MetricKey>();
   
   public CollectorOverviewResult() {
      super();
   }

   public CollectorOverviewResult(final String errMsg, final PlatformTracer tracer) {
      super(errMsg, tracer);
   }

   public String getCollectorName() {
      return this.collectorName;
   }

   public void setCollectorName(final String collectorName) {
      this.collectorName = collectorName;
   }

   public String getIpAddress() {
      return this.ipAddress;
   }

   public void setIpAddress(final String ipAddress) {
      this.ipAddress = ipAddress;
   }

   public String getVersion() {
      return this.version;
   }

   public void setVersion(final String version) {
      this.version = version;
   }
   
   public void setCollectorType(final CollectorType collectorType){
      this.collectorType = collectorType;
   }
   
   public CollectorType getCollectorType() {
      return this.collectorType;
   }

   public Long getCreationDate() {
      return this.creationDate;
   }

   public void setCreationDate(final Long creationDate) {
      this.creationDate = creationDate;
   }

   public Long getLastHeartbeat() {
      return this.lastHeartbeat;
   }

   public void setLastHeartbeat(final Long lastHeartbeat) {
      this.lastHeartbeat = lastHeartbeat;
   }

   public Double getCpuUsage() {
      return this.cpuUsage;
   }

   public void setCpuUsage(final Double cpuUsage) {
      this.cpuUsage = cpuUsage;
   }

   public Double getMemTotal() {
      return this.memTotal;
   }

   public void setMemTotal(final Double memTotal) {
      this.memTotal = memTotal;
   }

   public Double getMemUsage() {
      return this.memUsage;
   }

   public void setMemUsage(final Double memUsage) {
      this.memUsage = memUsage;
   }

   public Double getUptime() {
      return this.uptime;
   }

   public void setUptime(final Double uptime) {
      this.uptime = uptime;
   }
   
   /**
    * Null keys are ignored, and duplicates collapse through MetricKey's equals and hashCode, so
    * adding the same key twice leaves one entry.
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
