/*
 * Mutable serializable holder for one unit of data to forward: resource ids, a resource key, a
 * collector id, a metric list, event data, property changes and a store-only flag. Callers fill it
 * through setters, and no accessor checks or copies its value.
 */
package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.PropertyChanges;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.dataobject.events.EventData;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * Holder for data to be forwarded.
 * 
 */
public class ForwardDataParam implements Serializable {
   
   /**
    * Fixed so that serialized instances stay readable across builds; changing it makes earlier
    * serialized forms fail to deserialize.
    */
   private static final long serialVersionUID = 4110864462484224937L;
   
   /**
    * Boxed, so resourceId and airId read as null until set, unlike collectorId, a primitive that
    * defaults to 0.
    */
   private Integer resourceId;
   private Integer airId;
   private ResourceKey aiResourceKey;
   private int collectorId;
   /**
    * Serializing this holder works only if the metric list, event data, resource key and property
    * changes it holds are serializable themselves.
    */
   private List<MetricData> idMetric;
   private EventData eventData;
   private boolean storeOnly;
   private PropertyChanges propertyChanges;
   
   public ForwardDataParam() {
   }

   public Integer getResourceId() {
      return resourceId;
   }

   public void setResourceId(Integer resourceId) {
      this.resourceId = resourceId;
   }

   public Integer getAirId() {
      return airId;
   }

   public void setAirId(Integer airId) {
      this.airId = airId;
   }

   public ResourceKey getAiResourceKey() {
      return aiResourceKey;
   }

   public void setAiResourceKey(ResourceKey aiResourceKey) {
      this.aiResourceKey = aiResourceKey;
   }

   public int getCollectorId() {
      return collectorId;
   }

   public void setCollectorId(int collectorId) {
      this.collectorId = collectorId;
   }

   public List<MetricData> getIdMetric() {
      return idMetric;
   }

   public void setIdMetric(List<MetricData> idMetric) {
      this.idMetric = idMetric;
   }

   public EventData getEventData() {
      return eventData;
   }

   public void setEventData(EventData eventData) {
      this.eventData = eventData;
   }

   public boolean isStoreOnly() {
      return storeOnly;
   }

   public void setStoreOnly(boolean storeOnly) {
      this.storeOnly = storeOnly;
   }

   public PropertyChanges getPropertyChanges() {
      return propertyChanges;
   }

   public void setPropertyChanges(PropertyChanges propertyChanges) {
      this.propertyChanges = propertyChanges;
   }

}
