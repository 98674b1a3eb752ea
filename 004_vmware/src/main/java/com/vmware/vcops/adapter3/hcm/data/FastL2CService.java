/*
 * Collects the metrics of one network-extension fleet appliance and builds its tunnel objects.
 * load asks the HCX client for the appliance's stats and copies six status time series into this
 * object under fixed metric keys, after converting their values through VCOpsUtil. It then creates
 * a GatewayTunnel for each distinct tunnel id found under the "Tunnel.summary." prefix and
 * publishes the share of tunnels that are not down. Running maxima of the tunnel byte and
 * utilization metrics are refreshed through the inherited updateMaxObservedMetric, whose cache
 * lives on this instance. The stretched-network list is filled in from outside, by
 * FleetService.create.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.model.StretchNetwork;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObjectMap;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXStats;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a Fast L2C (network extension) service of a fleet appliance,
 * together with its tunnels and stretched networks.
 */
public class FastL2CService extends FleetService
{
   public FastL2CService( String applianceId, Logger logger )
   {
      // Passes "HCML2C-HT" as the adapter kind of the underlying NSXObject, so every instance of
      // this class has that kind whatever appliance id it gets.
      super( applianceId, "HCML2C-HT", logger );
   }

   /**
    * Used to retrieve a map of all metrics currently collected for the HCML2C appliance. These metrics are
    * filtered by the sub key name to categorize the data.
    */
   @Override
   public void load( HCXClient client )
   {
      String                 metricPrefix   = null;
      Map<String, List<VMMetric>> metricsMap     = null;

      // Stats are fetched by this object's own id, which is the appliance id given at
      // construction.
      metricsMap = client.getFleetApplianceStats( getId() );

      // With no stats at all, each of the six status keys gets an UNKNOWN value at timestamp 0 so
      // the appliance still reports a status; the early return skips the tunnels, the active
      // percentage and the maximum updates.
      if ( metricsMap == null )
      {
         logger.error( "No HCM Fast-L2C metrics found for appliance Id: " + getId() );

         putMetric( HCMConstants.METRIC_KEY_TUNNEL_STATUS,
                    Double.valueOf(NSXConstants.FleetStatusType.UNKNOWN.value), 0L);
         putMetric( HCMConstants.METRIC_KEY_OVERALL_STATUS,
                    Double.valueOf(NSXConstants.FleetStatusType.UNKNOWN.value), 0L);
         putMetric( HCMConstants.METRIC_KEY_SYSTEM_STATE,
                    Double.valueOf(NSXConstants.SystemStateType.UNKNOWN.value), 0L);
         putMetric( HCMConstants.METRIC_KEY_SERVICE_PIPELINE_STATUS,
                    Double.valueOf(NSXConstants.FleetStatusType.UNKNOWN.value), 0L);
         putMetric( HCMConstants.METRIC_KEY_OVERALL_TRANSPORT_STATUS,
                    Double.valueOf(NSXConstants.FleetStatusType.UNKNOWN.value), 0L);
         putMetric( HCMConstants.METRIC_KEY_OVERALL_ENCRYPTION_TUNNEL_STATUS,
                    Double.valueOf(NSXConstants.FleetStatusType.UNKNOWN.value), 0L);

         return;
      }

      // Wraps the raw map so that series can be looked up either by exact key or by key prefix.
      NSXStats l2cStats = new NSXStats( metricsMap );

      // A key missing from the stats yields null, and that metric is simply not written this
      // cycle, unlike the all-missing case above, which writes UNKNOWN.
      List<VMMetric> tunnelStatusList = l2cStats.getTimeSeriesMetricsForKey("tunnelStatus");
      if( tunnelStatusList != null )
      {
         // Converts the values in place to fleet status codes before they are stored; systemState
         // below uses the system state conversion instead.
         VCOpsUtil.updateFleetStatusTypeInList(tunnelStatusList);
         putMetrics( HCMConstants.METRIC_KEY_TUNNEL_STATUS, tunnelStatusList );
      }

      List<VMMetric> overallStatusList = l2cStats.getTimeSeriesMetricsForKey("overallStatus");
      if (overallStatusList != null )
      {
         VCOpsUtil.updateFleetStatusTypeInList( overallStatusList );
         putMetrics(HCMConstants.METRIC_KEY_OVERALL_STATUS, overallStatusList);
      }

      List<VMMetric> systemStateList = l2cStats.getTimeSeriesMetricsForKey("systemState");
      if (systemStateList != null)
      {
         VCOpsUtil.updateSystemSateTypeInList(systemStateList);
         putMetrics(HCMConstants.METRIC_KEY_SYSTEM_STATE, systemStateList);
      }

      List<VMMetric> servicePipelineStatusList = l2cStats.getTimeSeriesMetricsForKey("servicePipelineStatus");
      if (servicePipelineStatusList != null)
      {
         VCOpsUtil.updateFleetStatusTypeInList(servicePipelineStatusList);
         putMetrics(HCMConstants.METRIC_KEY_SERVICE_PIPELINE_STATUS, servicePipelineStatusList);
      }

      List<VMMetric> overallTransportStatusList = l2cStats.getTimeSeriesMetricsForKey("overallTransportStatus");
      if (overallTransportStatusList != null)
      {
         VCOpsUtil.updateFleetStatusTypeInList(overallTransportStatusList);
         putMetrics(HCMConstants.METRIC_KEY_OVERALL_TRANSPORT_STATUS, overallTransportStatusList);
      }

      List<VMMetric> overallEncryptionTunnelStatusList = l2cStats.getTimeSeriesMetricsForKey("overallEncryptionTunnelStatus");
      if (overallEncryptionTunnelStatusList != null)
      {
         VCOpsUtil.updateFleetStatusTypeInList(overallEncryptionTunnelStatusList);
         putMetrics(HCMConstants.METRIC_KEY_OVERALL_ENCRYPTION_TUNNEL_STATUS, overallEncryptionTunnelStatusList);
      }

      // Update the tunnel's information
      metricPrefix = "Tunnel.summary.";
      // Reuses metricsMap for the subset of series whose keys start with the tunnel prefix; only
      // its key set is read.
      metricsMap = l2cStats.getTimeSeriesMetricsForPrefix( metricPrefix );

      // Held as a double so that the division below is done in floating point.
      double numActive = 0;
      // Each tunnel found in this pass is marked active between startUpdate and endUpdate; the
      // same active set serves as the duplicate check and as the denominator of the percentage.
      tunnels.startUpdate();
      for ( String key : metricsMap.keySet() )
      {
         // The tunnel id is the text after the prefix; for example, the key "Tunnel.summary.t1"
         // gives "t1".
         String tunnelId = StringUtils.substringAfter( key, metricPrefix );

         if (tunnels.getActiveObjects().containsKey( tunnelId ))
         {
            /**
             * The same tunnel can appear under several keys, so only
             * initialize each tunnel once.
             */
            continue;
         }

         GatewayTunnel tunnel = new GatewayTunnel( tunnelId, this, logger );
         // Each tunnel reads its own series from the same NSXStats, so the stats are wrapped only
         // once per load.
         tunnel.loadTunnel( l2cStats );
         tunnels.put( tunnelId, tunnel );
         tunnels.markActive( tunnel );
         // Only tunnels whose status is not down count toward the active share.
         if(!tunnel.isStatusDown())
            numActive++;
      }
      tunnels.endUpdate();

      // Runs after the tunnels are loaded, and only when stats were present.
      updateMaxObservedMetrics();

      // Calculate percent tunnels active
      if ( tunnels.getActiveObjects().size() > 0 )
      {
         // Example: 3 active tunnels with 2 not down gives ceil(2 / 3 * 100) = ceil(66.67) = 67;
         // with no tunnels the metric is not written, which avoids dividing by zero.
         putMetric( HCMConstants.METRIC_KEY_TUNNEL_ACTIVE,
                    Math.ceil( numActive / tunnels.getActiveObjects().size() * 100 ),
                    0L);
      }

   }

   /**
    * Each pair maps a per-cycle tunnel metric to the key that holds the largest value seen so far;
    * a base key with no metrics on this object publishes nothing.
    */
   protected void updateMaxObservedMetrics()
   {
      updateMaxObservedMetric( HCMConstants.METRIC_KEY_TUNNEL_RX_BYTES, HCMConstants.METRIC_KEY_TUNNEL_MAX_RX_BYTES );
      updateMaxObservedMetric( HCMConstants.METRIC_KEY_TUNNEL_TX_BYTES, HCMConstants.METRIC_KEY_TUNNEL_MAX_TX_BYTES );
      updateMaxObservedMetric( HCMConstants.METRIC_KEY_TUNNEL_UTILIZATION, HCMConstants.METRIC_KEY_TUNNEL_MAX_UTILIZATION );
   }

   public NSXObjectMap<GatewayTunnel> getTunnels()
   {
      return tunnels;
   }

   /**
    * Created once per instance and reused by every load call.
    */
   private NSXObjectMap<GatewayTunnel> tunnels = new NSXObjectMap<GatewayTunnel>();

   public List<StretchNetwork> getStretchNetworkList() {
      return stretchNetworkList;
   }

   public void setStretchNetworkList(List<StretchNetwork> stretchNetworkList) {
      this.stretchNetworkList = stretchNetworkList;
   }

   /**
    * Stays null until set; FleetService.create sets it only when at least one stretch network
    * names this appliance as its source.
    */
   private List<StretchNetwork> stretchNetworkList;

}
