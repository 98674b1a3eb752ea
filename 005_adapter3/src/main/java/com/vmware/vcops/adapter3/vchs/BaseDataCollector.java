/*
 * Shared base for collectors that track which monitored resources are active, age out inactive
 * ones, compute the metric time window for an HCX client and turn raw values into metric data for
 * the adapter. The constructor loads the monitored resources into a resource cache, and
 * ageInactiveResources marks a VCHSAdapter resource NOTEXIST on the third consecutive call that
 * finds it inactive. updateHCXClient derives start and end times from the adapter's lagged
 * collection time and settings, and the addMetricValue overloads build keys and typed MetricData
 * stamped with a given time or the collect info's current collection time.
 */
package com.vmware.vcops.adapter3.vchs;

import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.vchs.client.IVCloudClient;
import com.vmware.vcops.adapter3.vchs.client.SuiteClient;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class BaseDataCollector {
   protected ResourceCache resources = new ResourceCache();
   protected CollectInfo collectInfo = new CollectInfo();
   protected IVCloudClient vCHSClient;
   protected SuiteClient sclient;
   
   // Inactive resources handling
   protected Map<ResourceConfig, Integer> inactiveResources = new HashMap<ResourceConfig, Integer>();
   protected Set<String> relations = new HashSet<String>();
   protected static final int DEFAULT_MAX_AGE = 3;
   protected VCHSAdapterBase adapter;
   
   protected Collection<ResourceConfig> monitoringResources;
   protected long startTimeForMetrics=0;
   protected long endTimeForMetrics=0;
   /**
    * Starts null, so a subclass must assign it before updateHCXClient or ageInactiveResources
    * runs, since both log through it without a null check.
    */
   protected Logger logger = null;
   protected InstanceLoggerFactory loggerFactory = null;

   public List<ResourceConfig> getInactiveResources()
   {
      return this.resources.getInactiveResources();
   }
   
   public List<ResourceConfig> getActiveResources()
   {
      return this.resources.getActiveResources();
   }
   
   public IVCloudClient getvCHSClient() {
      return vCHSClient;
   }

   public void setvCHSClient(IVCloudClient vCHSClient) {
      this.vCHSClient = vCHSClient;
   }
   
   public long getStartTimeForMetrics() {
      return startTimeForMetrics;
   }

   public void setStartTimeForMetrics(long startTimeForMetrics) {
      this.startTimeForMetrics = startTimeForMetrics;
   }

   public long getEndTimeForMetrics() {
      return endTimeForMetrics;
   }

   public void setEndTimeForMetrics(long endTimeForMetrics) {
      this.endTimeForMetrics = endTimeForMetrics;
   }
   
   /**
    * The cache and monitoringResources both receive the same collection, and the collection is
    * kept by reference.
    */
   public BaseDataCollector(long startTime,long endTime,Collection<ResourceConfig> monitoringResources,VCHSAdapterBase adapter)
   {
      this.adapter = adapter;
      this.startTimeForMetrics = startTime;
      this.endTimeForMetrics = endTime;

      this.resources.add(monitoringResources);

      this.monitoringResources = monitoringResources;
   }
   
   public void markResourcesActive()
   {
      this.resources.markAllActive();
   }
   
   /**
    * Computes the collection window, pushes it into the HCX client and returns the end time. A
    * stored start of zero means there is no earlier window: metrics go back historicalGoBackTime
    * and changed VMs go back maxRetentionOnServer, neither earlier than adapterStartTime when it
    * is known. Later windows start at the later of the look-back limit and the stored start, with
    * a buffer applied. This method does not update startTimeForMetrics itself.
    */
   public long updateHCXClient(HCXClient hcxClient) {
	      long startTimeForAdapterMetrics=0;
	      long startTimeForChangedVmsMetrics=0,endTime=0;
	      long interval= this.adapter.getCollectionInterval();

	      if(this.startTimeForMetrics==0)
	      {

	          if(this.adapter.adapterStartTime == null)
	          {
	             // Without an adapter start time, both starts are aligned to interval multiples
	             // against the lagged end time, while the end time itself stays unaligned.
	             startTimeForAdapterMetrics=this.adapter.getQueryLaggedCollectionTime() - this.adapter.ai.historicalGoBackTime ;
	             endTime=this.adapter.getQueryLaggedCollectionTime();
	             startTimeForChangedVmsMetrics=this.adapter.getQueryLaggedCollectionTime() - this.adapter.ai.maxRetentionOnServer;   
	             
	             startTimeForAdapterMetrics = VCHSUtil.calculateStartTimeAsMultipleOfInterval(startTimeForAdapterMetrics, endTime, interval);
	             startTimeForChangedVmsMetrics = VCHSUtil.calculateStartTimeAsMultipleOfInterval(startTimeForChangedVmsMetrics, endTime, interval);  

	          }
	          else 
	          {
	              // Neither start may precede adapterStartTime; e.g. with a lagged time of
	              // 10,000,000 ms, a go-back of 3,600,000 ms and an adapter start of 7,000,000 ms,
	              // the metrics start is max(6,400,000, 7,000,000) = 7,000,000.
	              startTimeForAdapterMetrics = Math.max(this.adapter.getQueryLaggedCollectionTime() - this.adapter.ai.historicalGoBackTime, this.adapter.adapterStartTime.getTime());
	              startTimeForChangedVmsMetrics = Math.max(this.adapter.getQueryLaggedCollectionTime() - this.adapter.ai.maxRetentionOnServer, this.adapter.adapterStartTime.getTime()); 
	              endTime = this.adapter.getQueryLaggedCollectionTime();
	              // The end is aligned from the metrics start, and the changed-VM start is then
	              // aligned against that aligned end, so this order of steps matters.
	              endTime = VCHSUtil.calculateEndTimeAsMultipleOfInterval(startTimeForAdapterMetrics, endTime, interval);
	              //Getting the startime updated as multiple of interval 
	              startTimeForChangedVmsMetrics=VCHSUtil.calculateStartTimeAsMultipleOfInterval(startTimeForChangedVmsMetrics,endTime,interval);
	          }
	          this.logger.debug("vDCVmsMinLastCollectTime is null and startTime "+new Date(startTimeForAdapterMetrics) + " endTime " +new Date(endTime));
	      }
	      else
	      {
	         // The stored start wins only when it is later than the look-back limit, so a long gap
	         // never reaches further back than historicalGoBackTime.
	         startTimeForAdapterMetrics = Math.max(this.adapter.getQueryLaggedCollectionTime() - this.adapter.ai.historicalGoBackTime, this.startTimeForMetrics);           

	         //Re-adjust starttime with a buffer
	          startTimeForAdapterMetrics=VCHSUtil.calculateStartTimeWithBuffer(startTimeForAdapterMetrics, interval);

	         endTime = this.adapter.getQueryLaggedCollectionTime();
	         //Getting the endtime updated as multiple of interval 
	         endTime = VCHSUtil.calculateEndTimeAsMultipleOfInterval(startTimeForAdapterMetrics, endTime, interval);

	         //Making migrations call for same window
	         startTimeForChangedVmsMetrics=startTimeForAdapterMetrics;
	      } 

	      hcxClient.setStartTimeForMetrics(startTimeForAdapterMetrics);
	      hcxClient.setEndTimeForMetrics(endTime);
	      hcxClient.setStartTimeForMigrationMetrics(startTimeForChangedVmsMetrics);
	      hcxClient.setCurrentCollectionTime(endTime);
	      return endTime;
	}

   
   /**
    * First drops tracking entries for resources that are active again, so their count restarts
    * from zero if they later turn inactive, then ages each VCHSAdapter resource that is still
    * inactive; inactive resources of other adapter kinds are only logged.
    */
   protected void ageInactiveResources(){

	   
	      // Update the collection of inactive resources, remove any resources that are no longer marked
	      // inactive. Increment the age of the remaining resources.
	      List<ResourceConfig> inactive = this.resources.getInactiveResources();
	      
	      Iterator<Map.Entry<ResourceConfig, Integer>> it = this.inactiveResources.entrySet().iterator();
	      while(it.hasNext())
	      {
	         Map.Entry<ResourceConfig, Integer> next = it.next();
	         ResourceConfig resource = next.getKey();

	         if(!inactive.contains(resource))
	            it.remove();
	      }

	      for (ResourceConfig resource: this.resources.getInactiveResources()){
	         
	         this.logger.debug("Setting resource as inactive = " + resource.getResourceName() + ", Adapter:  "+resource.getAdapterKind() );
	         
	         if (resource.getAdapterKind( ).equals("VCHSAdapter"))
	         {	            
	            Integer age = this.inactiveResources.get(resource);
	            if(age == null)
	            {
	               age = new Integer(0);
	               this.inactiveResources.put(resource, age);
	            }

	            age ++;

	            // The state change fires only when the age is exactly 3, on the third consecutive
	            // call with the resource inactive; the age keeps growing afterwards, so the change
	            // is not repeated.
	            if(age==3)
	            {
	               this.adapter.changeResourceState(resource, DiscoveryResult.StateChangeEnum.NOTEXIST);
	               this.logger.info("State change NOTEXIST = " + resource.getResourceName() + ", Adapter:  "+resource.getAdapterKind() );
	            }

	            this.inactiveResources.put(resource, age);
	      }
	             
	         }
	   }

   
   protected void addMetricValue(ResourceConfig resource, MetricKey key, Object value){
      addMetricValue(resource, key, value, 0);
   }
   
   /**
    * A timestamp of 0 means the current collection time from collectInfo is used. Null values and
    * types other than String, Double, Long and Integer (a Float, say) produce no metric and return
    * null. A Double is rounded to two places HALF_UP from its exact binary value, so 12.345
    * becomes 12.34 because that double lies just below 12.345.
    */
   protected MetricData addMetricValue(ResourceConfig resource, MetricKey key, Object value, long timestamp){

      if(value == null)
         return null;
      MetricData metricData = null;
      if (timestamp==0)
      {
          timestamp = this.collectInfo.getCurrentCollectionTime();
      }
      
      if (value instanceof String)
         metricData = new MetricData(key, timestamp, (String)value);
      else if(value instanceof Double){
          Double doubleValue = (Double)value;
          BigDecimal decimalValue = new BigDecimal(doubleValue);
          metricData = new MetricData(key, timestamp, decimalValue.setScale(2, RoundingMode.HALF_UP).doubleValue());
      }
      else if(value instanceof Long)
         metricData = new MetricData(key, timestamp, ((Long)value).longValue());
      else if(value instanceof Integer)
         metricData = new MetricData(key, timestamp, ((Integer)value).intValue());
      else
         return null;

      this.adapter.addMetricData(resource, metricData);
      return metricData;
   }
   
   /**
    * Rebuilds a two-node key with the instance attached to the first node and the second node
    * bare, keeping the property flag; the key passed in needs at least two nodes. Nothing is added
    * for a null value.
    */
   protected MetricData addMetricValue(ResourceConfig resource, MetricKey key, String instance, Object value, long timestamp){
      if(value == null)
         return null;
      
      MetricKey instanceKey = new MetricKey(key.isProperty());
      instanceKey.add(key.getNodes().get(0).name, instance);
      instanceKey.add(key.getNodes().get(1).name);
      return addMetricValue(resource, instanceKey, value, timestamp);
   }
   
   /**
    * Same as the two-node form but for keys with at least three nodes, putting the parent on the
    * first node and the instance on the second; the resulting MetricData is discarded.
    */
   protected void addMetricValue(ResourceConfig resource, MetricKey key, String parent, String instance, Object value, long timestamp){
      if(value == null)
         return;
      
      MetricKey instanceKey = new MetricKey(key.isProperty());
      instanceKey.add(key.getNodes().get(0).name, parent);
      instanceKey.add(key.getNodes().get(1).name, instance);
      instanceKey.add(key.getNodes().get(2).name);
      addMetricValue(resource, instanceKey, value, timestamp);
   }

}
