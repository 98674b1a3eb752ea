package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class MetricDataAndDTBulkResult extends PlatformResult {

   private static final long serialVersionUID = -9079574634017998565L;
   
   /**
    * A map keyed by resource Uuid, and the value is another map keyed by
    * the metric key.
    */
   private Map<UUID, Map<MetricKey, DataPointList>> dataPoints;
   /**
    * Same layout as dataPoints, keyed by resource UUID and then by metric key.
    */
   private Map<UUID, Map<MetricKey, DataPointList>> predictiveDTs;
   
   
   public MetricDataAndDTBulkResult()
   {
      super();
   }
   
   public MetricDataAndDTBulkResult(String message,  PlatformTracer parentTracer)
   {
      super(message, parentTracer);
   }

   /**
    * sets the data points.
    *
    * @param dataPoints the data points to set
    */
   public void setDataPoints(Map<UUID, Map<MetricKey, DataPointList>> dataPoints)
   {
      this.dataPoints = dataPoints;
   }
   
   /**
    * returns the data points.
    *
    * @return the data points
    */
   public Map<UUID, Map<MetricKey, DataPointList>> getDataPoints()
   {
      return this.dataPoints;
   }

   /**
    * adds data points for the specified resourceUuid.
    * @param resourceUuid the resourceUuid
    * @param resourceDataPoints a map from metric key to data point list
    */
   public void addDataPoints(UUID resourceUuid, Map<MetricKey, DataPointList> resourceDataPoints) {
      // A null UUID is rejected. TreeMap cannot order a null key.
      if (resourceUuid == null)
      {
         throw new IllegalArgumentException("resourceUuid is null");
      }
      
      if (this.dataPoints == null)
      {
         // Created lazily as a TreeMap, so resources iterate in UUID order.
         this.dataPoints = new TreeMap<UUID, Map<MetricKey, DataPointList>>();
      }
      // Replaces the whole metric map for this resource. Existing metric keys are not merged per
      // key.
      this.dataPoints.put(resourceUuid, resourceDataPoints);
   }
   
   /**
    * gets the data points for the specified resourceUuid.
    * @param resourceUuid the resource UUID
    * @return the data points for the specified resourceUuid
    */
   public Map<MetricKey, DataPointList> getResourceDataPoints(UUID resourceUuid)
   {
      // Returns null both when no data has been added and when the UUID is absent.
      if (this.dataPoints == null || resourceUuid == null)
      {
         return null;
      }
      
      return this.dataPoints.get(resourceUuid);
   }

   /**
    * @param predictiveDTs the predictiveDTs to set
    */
   public void setPredictiveDTs(Map<UUID, Map<MetricKey, DataPointList>> predictiveDTs)
   {
      this.predictiveDTs = predictiveDTs;
   }

   /**
    * @return the predictiveDTs
    */
   public Map<UUID, Map<MetricKey, DataPointList>> getPredictiveDTs()
   {
      return this.predictiveDTs;
   }

   /**
    * adds predictive DTs for the specified resourceUuid.
    * @param resourceUuid the resource UUID
    * @param resourcePredictiveDTs a map from metric key to data point list
    */
   public void addPredictiveDTs(UUID resourceUuid, Map<MetricKey, DataPointList> resourcePredictiveDTs)
   {
      // Same rule as addDataPoints: null UUIDs are rejected because the TreeMap cannot order them.
      if (resourceUuid == null)
      {
         throw new IllegalArgumentException("resourceUuid is null");
      }
    
      if (this.predictiveDTs == null)
      {
         this.predictiveDTs = new TreeMap<UUID, Map<MetricKey, DataPointList>>();
      }
      // Replaces any predictive DTs stored earlier for this resource.
      this.predictiveDTs.put(resourceUuid, resourcePredictiveDTs);
   }
   
   /**
    * gets the predictive DTs for the specified resourceUuid.
    * @param resourceUuid the resource UUID
    * @return the predictive DTs for the specified resourceUuid
    */
   public Map<MetricKey, DataPointList> getResourcePredictiveDTs(UUID resourceUuid)
   {
      if (this.predictiveDTs == null || resourceUuid == null)
      {
         return null;
      }
      return this.predictiveDTs.get(resourceUuid);
   }
  
   /**
    * 
    * @see com.vmware.vcops.platform.api.PlatformResult#merge(com.vmware.vcops.platform.api.PlatformResult)
    */
   @Override
   public void merge(PlatformResult obj)
   {
      if (obj instanceof MetricDataAndDTBulkResult)
      {
         MetricDataAndDTBulkResult otherResult = (MetricDataAndDTBulkResult) obj;
         
         // Unlike the setters, merge copies into a map owned by this result and does not adopt the
         // other result's map.
         if (otherResult.dataPoints != null)
         {
            if (this.dataPoints == null)
            {
               this.dataPoints = new TreeMap<UUID, Map<MetricKey, DataPointList>>();
            }
            // For a UUID present in both results, the other result's inner map replaces this one's
            // whole. For example, {u:{m1}} merged with {u:{m2}} gives {u:{m2}}.
            this.dataPoints.putAll(otherResult.dataPoints);
         }
         
         if (otherResult.predictiveDTs != null)
         {
            if (this.predictiveDTs == null)
            {
               this.predictiveDTs = new TreeMap<UUID, Map<MetricKey, DataPointList>>();
            }
            this.predictiveDTs.putAll(otherResult.predictiveDTs);
         }
         
         // Runs only when the source is a MetricDataAndDTBulkResult. Other result types are
         // ignored, including their errors.
         super.merge(obj);
      }
   }
   
}
