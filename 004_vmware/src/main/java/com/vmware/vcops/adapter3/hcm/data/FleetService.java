package com.vmware.vcops.adapter3.hcm.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.model.FleetAppliance;
import com.vmware.vcops.adapter3.hcm.model.StretchNetwork;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObject;
import com.vmware.vrops.logging.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides an abstract class and factory method to handle the differences between
 * the different services on a Fleet Appliance. There are three types of services supported for HCX
 * <ul>
 * <li>{GatewayService} - created for "HCX-WAN-IX" appliances.
 *
 * <li>{FastL2CService} - created for "HCX-NET-EXT" appliances; tagged with its stretched networks.
 *
 * <li>{WanOptService} - created for "HCX-WAN-OPT" appliances; tied to its parent gateway appliance.
 * </ul>
 */
public abstract class FleetService extends NSXObject
{
   /**
    * adapterKind is passed straight to NSXObject along with the appliance id.
    */
   public FleetService(String applianceId, String adapterKind, Logger logger )
   {
      super( applianceId, adapterKind, logger );
   }

   /**
    * Creates a new FleetService object. The proper service type will be instantiated
    * based on the appliance type found in the FleetAppliance object. If the appliance type is unknown
    * then return null;
    */
   public static FleetService create( FleetAppliance fleetAppliance, List<StretchNetwork> snlist,
                                    Map<String, FleetService> existingFLObjMap, Logger m_logger)
   {
      // Each known type reuses the entry in existingFLObjMap for the appliance id, or creates one
      // and adds it there. Repeated calls therefore return the same object, which keeps its
      // tunnels and metricsCache between loads.
      FleetService toReturn = null;
      // fleetAppliance and its appliance type must be non-null. The type match below ignores case.
      m_logger.debug("Appliance Type is "+fleetAppliance.getApplianceType());

         if(fleetAppliance.getApplianceType().equalsIgnoreCase("HCX-WAN-IX")) {
            if (existingFLObjMap.containsKey(fleetAppliance.getApplianceId())) {
               toReturn = existingFLObjMap.get(fleetAppliance.getApplianceId());
            } else {
               toReturn = new GatewayService(fleetAppliance.getApplianceId(), m_logger);
               existingFLObjMap.put(fleetAppliance.getApplianceId(), toReturn);
            }
         } else if(fleetAppliance.getApplianceType().equalsIgnoreCase("HCX-NET-EXT")) {
            /**
             * Reuse the service already created for this appliance id, if any.
             */
            if (existingFLObjMap.containsKey(fleetAppliance.getApplianceId())) {
               // The entry stored for this id must be a FastL2CService, or the cast below throws
               // ClassCastException.
               toReturn = existingFLObjMap.get(fleetAppliance.getApplianceId());
            } else {
               toReturn = new FastL2CService(fleetAppliance.getApplianceId(), m_logger);
               existingFLObjMap.put(fleetAppliance.getApplianceId(), toReturn);
            }

            // Find the stretch network corresponding to each L2C Object and tag it here
            List<StretchNetwork> tmp = findStretchNetworks(fleetAppliance.getApplianceId(), snlist);
            m_logger.debug("Stretch networks corresponding to "+fleetAppliance.getApplianceName());
            for (StretchNetwork sn : tmp) {
               m_logger.debug("Stretch network : "+sn.getName());
            }
            // The list is only replaced when matches are found. An appliance with no matches keeps
            // whatever list it already had.
            if (!tmp.isEmpty()) {
               ((FastL2CService)toReturn).setStretchNetworkList(tmp);
            }
         } else if(fleetAppliance.getApplianceType().equalsIgnoreCase("HCX-WAN-OPT")) {
            if (existingFLObjMap.containsKey(fleetAppliance.getApplianceId())) {
               toReturn = existingFLObjMap.get(fleetAppliance.getApplianceId());
            } else {
               toReturn = new WanOptService(fleetAppliance.getApplianceId(), m_logger);
               existingFLObjMap.put(fleetAppliance.getApplianceId(), toReturn);
            }
            ((WanOptService)toReturn).setParentGatewayAppId(fleetAppliance.getParentId());

         } else {
            m_logger.warn("Unknown appliance type received hence returning null fleet service object");
         }

      // Initializing the remaining fields
      if (toReturn != null) {
         // This also runs for reused objects, so name, ids and service mesh follow the latest
         // appliance data.
         toReturn.initFromApp(fleetAppliance);
      }

      return toReturn;
   }

   /**
    * As above, logging through the log4j logger's name.
    */
   public static FleetService create( FleetAppliance fleetAppliance, List<StretchNetwork> snlist,
                                    Map<String, FleetService> existingFLObjMap, org.apache.log4j.Logger m_logger)
   {
      return create( fleetAppliance, snlist, existingFLObjMap, new Logger( LogManager.getLogger( m_logger.getName() ) ) );
   }

   /**
    * Loads the metrics of this service from the HCX client.
    */
   public abstract void load( HCXClient hcmClient);

   public String getApplianceMoId() { return applianceMoId; }

   public String getvCenterId() { return vCenterId; }

   public String getVdcId() { return vdcId; }

   public String getPeerApplianceId() { return peerApplianceId; }

   public void setPeerApplianceId(String peerApplianceId) {
      this.peerApplianceId = peerApplianceId;
   }

   public ResourceKey getPeerApplianceResourceKey()
   {
      return peerApplianceResourceKey;
   }

   public void setPeerApplianceResourceKey(ResourceKey appRsrcKey)
   {
      this.peerApplianceResourceKey = appRsrcKey;
   }

   public String getEndpointId() {
      return endpointId;
   }

   public void setEndpointId(String endpointId) {
      this.endpointId = endpointId;
   }


   @Override
   public void putName( String name )
   {
      super.putName( name );
   }

   /**
    * A null appliance leaves every field unchanged.
    */
   protected void initFromApp(FleetAppliance app )
   {
      if (app == null)
         return;

      applianceMoId = app.getApplianceMoId();
      putName(app.getApplianceName());
      vCenterId = app.getvCenterId();
      this.vdcId = app.getVdcId();
      this.peerApplianceId = app.getPeerApplianceId();
      this.endpointId = app.getEndpointId();
      this.serviceMeshId = app.getServiceMeshId();
   }
   /**
    * Returns the stretched networks whose source appliance is the given appliance.
    */
   protected static List<StretchNetwork> findStretchNetworks(String userDefinedId, List<StretchNetwork> stretchNetworks) {
      // Matching uses exact, case-sensitive content equality. Every source appliance id must be
      // non-null. No match yields an empty list, never null.
      List<StretchNetwork> subset = new ArrayList<StretchNetwork>();
      for (StretchNetwork next : stretchNetworks) {
         if (next.getSourceApplianceId().contentEquals(
               userDefinedId)) {
            subset.add(next);
         }

      }
      return subset;
   }

   /**
    * Find the metric with the maximum value among a list of metrics.
    */
   protected Metric getMaxMetric(List<Metric> metricList) {
      // Returns null for an empty list. On ties the earliest metric wins. Each formatted value
      // must be a Double, or the cast throws.
      Metric max = null;
      for (Metric m : metricList) {
         if (max == null) {
            max = m;
            continue;
         }
         if (( (Double) m.getFormattedValue()).compareTo((Double) max.getFormattedValue()) > 0) {
            max = m;
         }
      }
      return max;
   }

   /**
    * Keeps track of the maximum observed running values seen for a key.
    *
    * @param key Key representing base metric to be used with comparison
    * @param maxKey Key representing max value metric to be stored.
    */
   protected void updateMaxObservedMetric( MetricKey key, MetricKey maxKey )
   {
      // metricsCache outlives each load, so the stored maximum never decreases. For example, a
      // load peaking at 10 followed by one peaking at 7 still reports 10.
      Metric max = null;

      Map<MetricKey, List<Metric>> existingMetricsMap = getMetrics();

      // Does nothing when the base metric was not collected, so the previous maximum is neither
      // updated nor re-reported.
      if (existingMetricsMap.containsKey(key))
      {
         // Getting the metric for maximum value for the key
         max = getMaxMetric(existingMetricsMap.get(key));
         if (metricsCache.containsKey(maxKey)){
            Metric curMax = metricsCache.get(maxKey);
            List<Metric> tmpList = new ArrayList<Metric>();
            // The new maximum is listed first, so on a tie the newer metric replaces the cached
            // one.
            Collections.addAll(tmpList,max,curMax);
            metricsCache.put(maxKey, getMaxMetric(tmpList));
         } else {
            metricsCache.put(maxKey,max);
         }
         Metric tmp = metricsCache.get(maxKey);
         // The running maximum is re-reported on every load, at timestamp 0.
         putMetric(maxKey,tmp.getFormattedValue(),0L);
      }
   }

   protected Map<MetricKey, Metric> metricsCache = new HashMap<MetricKey, Metric>();

   public String getServiceMeshId() {
      return serviceMeshId;
   }

   public void setServiceMeshId(String serviceMeshId) {
      this.serviceMeshId = serviceMeshId;
   }



   private String applianceMoId;
   private String vCenterId;
   private String vdcId;
   private String peerApplianceId;
   private String endpointId;
   private String serviceMeshId;

   private ResourceKey peerApplianceResourceKey;


}
