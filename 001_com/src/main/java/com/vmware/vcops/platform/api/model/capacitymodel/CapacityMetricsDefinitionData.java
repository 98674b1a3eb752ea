/*
 * A serializable holder of eighteen String properties for one capacity metrics definition, each
 * null until its setter runs. Nothing here derives one value from another or checks them, so any
 * subset may be filled and every getter may return null. ResourceContainerData keeps one instance
 * in its metricsDefinition field. No equals or hashCode is defined, so two instances holding the
 * same values compare unequal.
 */
package com.vmware.vcops.platform.api.model.capacitymodel;

import java.io.Serializable;

public class CapacityMetricsDefinitionData implements Serializable {

   /**
    * Fixed serial version, so instances serialized before a compatible field change can still be
    * read; changing this number breaks reading of earlier streams.
    */
   private static final long serialVersionUID = 7806853924579471578L;

   /**
    * Every field is explicitly initialized to null, which matches Java's default, so dropping an
    * initializer changes nothing.
    */
   private String capacity = null;
   private String haCapacity = null; // HA container capacity
   private String totalNeed = null;
   private String demand = null;
   private String usage = null;
   private String childCount = null;
   private String powerState = null;
   private String overhead = null;
   private String contention = null;
   private String entitlement = null;
   private String limit = null;
   private String reservation = null;
   private String maxConsumerCount = null;
   private String capacityConsumptionUnitCount = null;
   /**
    * Held as a String like the rest; no parsing or time conversion happens here.
    */
   private String accessTime = null;
   /**
    * These three names end in MetricKey but are stored and returned exactly like the fields above;
    * their accessors sit at the end of the class in a different order.
    */
   private String resourceCountMetricKey = null;
   private String isDedicatedResourceMetricKey = null;
   private String bufferPercentMetricKey = null;

   public String getCapacity() {
      return capacity;
   }

   public void setCapacity(String capacity) {
      this.capacity = capacity;
   }

   public String getHaCapacity() {
      return haCapacity;
   }

   public void setHaCapacity(String haCapacity) {
      this.haCapacity = haCapacity;
   }

   public String getTotalNeed() {
      return totalNeed;
   }

   public void setTotalNeed(String totalNeed) {
      this.totalNeed = totalNeed;
   }

   public String getDemand() {
      return demand;
   }

   public void setDemand(String demand) {
      this.demand = demand;
   }

   public String getUsage() {
      return usage;
   }

   public void setUsage(String usage) {
      this.usage = usage;
   }

   public String getChildCount() {
      return childCount;
   }

   public void setChildCount(String childCount) {
      this.childCount = childCount;
   }

   public String getPowerState() {
      return powerState;
   }

   public void setPowerState(String powerState) {
      this.powerState = powerState;
   }

   public String getOverhead() {
      return overhead;
   }

   public void setOverhead(String overhead) {
      this.overhead = overhead;
   }

   public String getContention() {
      return contention;
   }

   public void setContention(String contention) {
      this.contention = contention;
   }

   public String getEntitlement() {
      return entitlement;
   }

   public void setEntitlement(String entitlement) {
      this.entitlement = entitlement;
   }

   public String getLimit() {
      return limit;
   }

   public void setLimit(String limit) {
      this.limit = limit;
   }

   public String getReservation() {
      return reservation;
   }

   public void setReservation(String reservation) {
      this.reservation = reservation;
   }

   public String getMaxConsumerCount() {
      return maxConsumerCount;
   }

   public void setMaxConsumerCount(String maxConsumerCount) {
      this.maxConsumerCount = maxConsumerCount;
   }

   public String getCapacityConsumptionUnitCount() {
      return capacityConsumptionUnitCount;
   }

   /**
    * The parameter name differs from the field, but the value lands in
    * capacityConsumptionUnitCount, the field its getter reads.
    */
   public void setCapacityConsumptionUnitCount(String capacityUnitCount) {
      this.capacityConsumptionUnitCount = capacityUnitCount;
   }

   public String getAccessTime() {
      return accessTime;
   }

   public void setAccessTime(String accessTime) {
      this.accessTime = accessTime;
   }
   
   public String getBufferPercentMetricKey() {
      return bufferPercentMetricKey;
   }

   public void setBufferPercentMetricKey(String bufferPercentMetricKey) {
      this.bufferPercentMetricKey = bufferPercentMetricKey;
   }

   public String getResourceCountMetricKey() {
      return resourceCountMetricKey;
   }

   public void setResourceCountMetricKey(String resourceCountMetricKey) {
      this.resourceCountMetricKey = resourceCountMetricKey;
   }

   /**
    * The is prefix belongs to the field name, so the accessors keep get and set rather than a
    * boolean is form; the value is a String.
    */
   public String getIsDedicatedResourceMetricKey() {
      return isDedicatedResourceMetricKey;
   }

   public void setIsDedicatedResourceMetricKey(String isDedicatedResourceMetricKey) {
      this.isDedicatedResourceMetricKey = isDedicatedResourceMetricKey;
   }
}
