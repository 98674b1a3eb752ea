/*
 * Collects the metrics of one gateway fleet appliance, builds its tunnel objects and rebuilds its
 * list of current migrations. When stats are present, load stores six converted status series and
 * creates one GatewayTunnel per distinct tunnel id, then publishes the share of tunnels that are
 * not down. When stats are absent, it writes UNKNOWN statuses instead. In both cases it then asks
 * the client for five kinds of migrations and turns each one of known type into a CurrentMigration
 * keyed by its id. Running maxima of the tunnel byte and utilization metrics are refreshed last,
 * using the cache inherited from FleetService.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcloud.extensions.metrics.model.Migration;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObjectMap;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXStats;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a Gateway of an HCM Deployment, together with its tunnels and migrations.
 */
public class GatewayService extends FleetService
{

   public GatewayService(String gatewayAppId, Logger logger )
   {
      // Passes "HCMGateway" as the adapter kind of the underlying NSXObject.
      super( gatewayAppId, "HCMGateway", logger );
   }

   /**
    * Used to retrieve a map of all metrics currently collected for the HCMGateway appliance. These metrics are
    * filtered by the sub key name to categorize the data, and the migrations are then updated.
    */
   @Override
   public void load( HCXClient hcmClient)
   {

      String                 metricPrefix   = null;
      Map<String, List<VMMetric>> metricsMap     = null;

      // Stats are requested by this service's appliance id.
      metricsMap = hcmClient.getFleetApplianceStats(getId());

      // There is no early return here: a missing stats map only replaces the status and tunnel
      // work, and migrations are still loaded below.
      if ( metricsMap == null )
      {
         logger.error( "No HCM gateway metrics found for appliance Id: " + getId() );

         // Each status key gets an UNKNOWN value at timestamp 0; systemState uses the system state
         // enum's UNKNOWN, and the other keys use the fleet status one.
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

      } else {

         // Every lookup in this pass, including those each tunnel makes, reads from this one
         // wrapper.
         NSXStats gatewayStats = new NSXStats( metricsMap );

         // A key absent from the stats returns null and leaves that metric unwritten for this
         // cycle.
         List<VMMetric> tunnelStatusList = gatewayStats.getTimeSeriesMetricsForKey("tunnelStatus");
         if( tunnelStatusList != null )
         {
            // Converts the values in place to fleet status codes before they are stored.
            VCOpsUtil.updateFleetStatusTypeInList(tunnelStatusList);
            putMetrics( HCMConstants.METRIC_KEY_TUNNEL_STATUS, tunnelStatusList );
         }

         List<VMMetric> overallStatusList = gatewayStats.getTimeSeriesMetricsForKey("overallStatus");
         if (overallStatusList != null )
         {
            VCOpsUtil.updateFleetStatusTypeInList(overallStatusList);
            putMetrics(HCMConstants.METRIC_KEY_OVERALL_STATUS, overallStatusList);
         }

         List<VMMetric> systemStateList = gatewayStats.getTimeSeriesMetricsForKey("systemState");
         if (systemStateList != null)
         {
            // This is the one series converted with the system state mapping rather than the fleet
            // status mapping.
            VCOpsUtil.updateSystemSateTypeInList(systemStateList);
            putMetrics(HCMConstants.METRIC_KEY_SYSTEM_STATE, systemStateList);
         }

         List<VMMetric> servicePipelineStatusList = gatewayStats.getTimeSeriesMetricsForKey("servicePipelineStatus");
         if (servicePipelineStatusList != null)
         {
            VCOpsUtil.updateFleetStatusTypeInList(servicePipelineStatusList);
            putMetrics(HCMConstants.METRIC_KEY_SERVICE_PIPELINE_STATUS, servicePipelineStatusList);
         }

         List<VMMetric> overallTransportStatusList = gatewayStats.getTimeSeriesMetricsForKey("overallTransportStatus");
         if (overallTransportStatusList != null)
         {
            VCOpsUtil.updateFleetStatusTypeInList(overallTransportStatusList);
            putMetrics(HCMConstants.METRIC_KEY_OVERALL_TRANSPORT_STATUS, overallTransportStatusList);
         }

         List<VMMetric> overallEncryptionTunnelStatusList = gatewayStats.getTimeSeriesMetricsForKey("overallEncryptionTunnelStatus");
         if (overallEncryptionTunnelStatusList != null)
         {
            VCOpsUtil.updateFleetStatusTypeInList(overallEncryptionTunnelStatusList);
            putMetrics(HCMConstants.METRIC_KEY_OVERALL_ENCRYPTION_TUNNEL_STATUS, overallEncryptionTunnelStatusList);
         }

         // Update the tunnel's information
         metricPrefix = "Tunnel.summary.";
         // Only the keys of this subset are used, to derive the tunnel ids.
         metricsMap = gatewayStats.getTimeSeriesMetricsForPrefix( metricPrefix );

         // Counts tunnels not reported down; it is cast to double in the division below, so that
         // for example 1 of 2 gives 50 and not 0.
         long numActive = 0;
         // Every tunnel created in this pass is marked active inside this update bracket, and the
         // active set doubles as the duplicate check.
         tunnels.startUpdate();
         for ( String key : metricsMap.keySet() )
         {
            // Text after the tunnel prefix; for example, "Tunnel.summary.t1" gives "t1".
            String tunnelId = StringUtils.substringAfter( key, metricPrefix );

            if (tunnels.getActiveObjects().containsKey( tunnelId ))
            {
               /**
                * The same tunnel can appear under several keys, so only
                * initialize each tunnel once.
                */
               continue;
            }

            GatewayTunnel tunnel = new GatewayTunnel(tunnelId, this, logger );
            // The tunnel reads its own series from the shared stats, with this service passed as
            // its parent.
            tunnel.loadTunnel( gatewayStats );
            tunnels.put( tunnelId, tunnel );
            tunnels.markActive( tunnel );
            if(!tunnel.isStatusDown())
               numActive++;
         }
         tunnels.endUpdate();

         // Calculate percent tunnels active
         if ( tunnels.getActiveObjects().size() > 0 )
         {
            // Example: 4 active tunnels with 3 not down gives ceil(3.0 / 4 * 100) = 75; with no
            // tunnels the metric is skipped rather than dividing by zero.
            putMetric( HCMConstants.METRIC_KEY_TUNNEL_ACTIVE,
                       Math.ceil(  ( (double) numActive ) / tunnels.getActiveObjects().size() * 100 ), 0L);
         }
      }

      // All five migration sources below feed one update bracket, so migrations from every source
      // are marked active in the same pass before endUpdate.
      migrations.startUpdate();

      // Forward migrations
      Map<String, Migration> migrationStatsMapById     = null;
      migrationStatsMapById = hcmClient.getForwardMigrationStats();
      // Forward and reverse stats entries get the service's vDC id and load their stats; the later
      // three sources use updateProperties and set no vDC id.
      for(String migrationId : migrationStatsMapById.keySet()){
         Migration tmp = migrationStatsMapById.get(migrationId);
         // Migrations of UNKNOWN type are skipped and are never marked active in this pass.
         if (tmp.type.equals(HCMConstants.MigrationType.UNKNOWN)) continue;
         // Here the direction label is fixed by which client call returned the entry.
         CurrentMigration curMigration = new CurrentMigration(migrationId, "ForwardMigration", tmp.type, this);
         curMigration.setVdcId(getVdcId());
         curMigration.initializePropertiesFromMigration(tmp);
         curMigration.loadStats(tmp);
         // Stored by migration id, so an id repeated in a later source goes to the same key.
         migrations.put(migrationId, curMigration);
         migrations.markActive(curMigration);
      }

      // Reverse migrations
      migrationStatsMapById = hcmClient.getReverseMigrationStats();
      for(String migrationId : migrationStatsMapById.keySet()){
         Migration tmp = migrationStatsMapById.get(migrationId);
         if (tmp.type.equals(HCMConstants.MigrationType.UNKNOWN)) continue;
         CurrentMigration curMigration = new CurrentMigration(migrationId, "ReverseMigration", tmp.type, this);
         curMigration.setVdcId(getVdcId());
         curMigration.initializePropertiesFromMigration(tmp);
         curMigration.loadStats(tmp);
         migrations.put(migrationId, curMigration);
         migrations.markActive(curMigration);
      }

      // vMotion Migrations
      Map<String, Migration> vMotionMap = hcmClient.getVMotionMigrations();
      for(String migrationId : vMotionMap.keySet()){
         Migration tmp = vMotionMap.get(migrationId);
         if (tmp.type.equals(HCMConstants.MigrationType.UNKNOWN)) continue;
         // For vMotion, cloud motion and OSAM entries, the direction label comes from the
         // migration's own isForward flag rather than from the source call.
         CurrentMigration curMigration = new CurrentMigration(migrationId, (tmp.isForward())  ? "ForwardMigration" : "ReverseMigration", tmp.type, this);
         curMigration.initializePropertiesFromMigration(tmp);
         curMigration.updateProperties(tmp);
         migrations.put(migrationId, curMigration);
         migrations.markActive(curMigration);
      }

      // Cloud Motion Migrations
      Map<String, Migration> cloudMotionMap = hcmClient.getCloudMotionMigrations();
      for(String cloudMotionMigrationId : cloudMotionMap.keySet()){
         Migration cloudMotion = cloudMotionMap.get(cloudMotionMigrationId);
         if (cloudMotion.type.equals(HCMConstants.MigrationType.UNKNOWN)) continue;
         CurrentMigration curMigration = new CurrentMigration(cloudMotionMigrationId, (cloudMotion.isForward())  ? "ForwardMigration" : "ReverseMigration", cloudMotion.type, this);
         curMigration.initializePropertiesFromMigration(cloudMotion);
         curMigration.updateProperties(cloudMotion);
         migrations.put(cloudMotionMigrationId, curMigration);
         migrations.markActive(curMigration);
      }

      // OSAM Migrations
      Map<String, Migration> osamMap = hcmClient.getOsamMigrations();
      for(String osamMigrationId : osamMap.keySet()){
         Migration osam = osamMap.get(osamMigrationId);
         if (osam.type.equals(HCMConstants.MigrationType.UNKNOWN)) continue;
         CurrentMigration curMigration = new CurrentMigration(osamMigrationId, (osam.isForward())  ? "ForwardMigration" : "ReverseMigration", osam.type, this);
         curMigration.initializePropertiesFromMigration(osam);
         curMigration.updateProperties(osam);
         migrations.put(osamMigrationId, curMigration);
         migrations.markActive(curMigration);
      }

      migrations.endUpdate();
      // Runs on every load, even when stats were missing; if there are no metrics under a base
      // key, nothing is published for its maximum.
      this.updateMaxObservedMetrics();
   }

   /**
    * Returns the tunnel map held by this object, typed as a plain Map.
    */
   public Map<String, GatewayTunnel> getTunnels()
   {
      return tunnels;
   }

   /**
    * Returns the migration map held by this object, which each load rebuilds.
    */
   public Map<String, CurrentMigration> getMigrations()
   {
      return migrations;
   }

   public Logger getLogger()
   {
      return logger;
   }

   /**
    * Pairs each tunnel metric with its running-maximum key; the stored maximum is the larger of
    * the current largest value and the one cached on this instance by an earlier load.
    */
   protected void updateMaxObservedMetrics()
   {
      updateMaxObservedMetric( HCMConstants.METRIC_KEY_TUNNEL_RX_BYTES, HCMConstants.METRIC_KEY_TUNNEL_MAX_RX_BYTES );
      updateMaxObservedMetric( HCMConstants.METRIC_KEY_TUNNEL_TX_BYTES, HCMConstants.METRIC_KEY_TUNNEL_MAX_TX_BYTES );
      updateMaxObservedMetric( HCMConstants.METRIC_KEY_TUNNEL_UTILIZATION, HCMConstants.METRIC_KEY_TUNNEL_MAX_UTILIZATION );
   }

   /**
    * Created once per instance and reused across load calls, since FleetService.create hands back
    * the existing service for a known appliance id.
    */
   private NSXObjectMap<GatewayTunnel> tunnels = new NSXObjectMap<GatewayTunnel>();
   private NSXObjectMap<CurrentMigration> migrations = new NSXObjectMap<CurrentMigration>();
}
