/*
 * Collects metrics for one gateway appliance, together with its current migrations. The status
 * series and tunnel set are handled the same way as in FastL2CService. Unlike that class, load
 * does not return when the appliance stats are missing, so migrations and running maxima are still
 * processed. Migrations come from four client calls: forward, reverse, vMotion and cloud motion.
 * All of them go into one map keyed by migration id, within a single update pass. The tunnel and
 * migration maps live on the instance and are returned directly by their getters.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.vmware.vcloud.extensions.metrics.model.Migration;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.vchs.nsx.NSXConstants;
import com.vmware.vcops.adapter3.vchs.nsx.data.NSXObjectMap;
import com.vmware.vcops.adapter3.vchs.nsx.data.NSXStats;
import com.vmware.vcops.adapter3.vchs.nsx.util.VCOpsUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class GatewayService extends FleetService {

    public GatewayService(String id, Logger logger) {
        super(id, "HCMGateway", logger);
    }

    @Override
    public void load(HCXClient client) {
        NSXStats gatewayStats = client.getFleetApplianceStats(this.getId());
        // When stats are missing, every status metric is put as UNKNOWN at timestamp 0 and the
        // tunnel map is left untouched; execution then continues to the migration section.
        if (gatewayStats == null) {
            logger.error("No HCM gateway metrics found for appliance Id: " + this.getId());
            this.putMetric(HCMConstants.METRIC_KEY_TUNNEL_STATUS, (double) NSXConstants.FleetStatusType.UNKNOWN.value, 0L);
            this.putMetric(HCMConstants.METRIC_KEY_OVERALL_STATUS, (double) NSXConstants.FleetStatusType.UNKNOWN.value, 0L);
            this.putMetric(HCMConstants.METRIC_KEY_SERVICE_PIPELINE_STATUS, (double) NSXConstants.FleetStatusType.UNKNOWN.value, 0L);
            this.putMetric(HCMConstants.METRIC_KEY_OVERALL_TRANSPORT_STATUS, (double) NSXConstants.FleetStatusType.UNKNOWN.value, 0L);
            this.putMetric(HCMConstants.METRIC_KEY_OVERALL_ENCRYPTION_TUNNEL_STATUS, (double) NSXConstants.FleetStatusType.UNKNOWN.value, 0L);

        } else {
            // Each status series is converted in place to fleet status values before it is
            // published; absent series are skipped.
            List<VMMetric> tunnelStatusList = gatewayStats.getTimeSeriesMetricsForKey("tunnelStatus");
            if (tunnelStatusList != null) {
                VCOpsUtil.updateFleetStatusTypeInList(tunnelStatusList);
                this.putMetrics(HCMConstants.METRIC_KEY_TUNNEL_STATUS, tunnelStatusList);
            }

            List<VMMetric> overallStatusList = gatewayStats.getTimeSeriesMetricsForKey("overallStatus");
            if (overallStatusList != null) {
                VCOpsUtil.updateFleetStatusTypeInList(overallStatusList);
                this.putMetrics(HCMConstants.METRIC_KEY_OVERALL_STATUS, overallStatusList);
            }

            List<VMMetric> servicePipelineStatusList = gatewayStats.getTimeSeriesMetricsForKey("servicePipelineStatus");
            if (servicePipelineStatusList != null) {
                VCOpsUtil.updateFleetStatusTypeInList(servicePipelineStatusList);
                this.putMetrics(HCMConstants.METRIC_KEY_SERVICE_PIPELINE_STATUS, servicePipelineStatusList);
            }

            List<VMMetric> overallTransportStatusList = gatewayStats.getTimeSeriesMetricsForKey("overallTransportStatus");
            if (overallTransportStatusList != null) {
                VCOpsUtil.updateFleetStatusTypeInList(overallTransportStatusList);
                this.putMetrics(HCMConstants.METRIC_KEY_OVERALL_TRANSPORT_STATUS, overallTransportStatusList);
            }

            List<VMMetric> overallEncryptionTunnelStatusList = gatewayStats.getTimeSeriesMetricsForKey("overallEncryptionTunnelStatus");
            if (overallEncryptionTunnelStatusList != null) {
                VCOpsUtil.updateFleetStatusTypeInList(overallEncryptionTunnelStatusList);
                this.putMetrics(HCMConstants.METRIC_KEY_OVERALL_ENCRYPTION_TUNNEL_STATUS, overallEncryptionTunnelStatusList);
            }

            String tunnelSummaryPrefix = "Tunnel.summary.";
            Map<String, List<VMMetric>> metricMap = gatewayStats.getTimeSeriesMetricsForPrefix(tunnelSummaryPrefix);

            long numActive = 0;
            this.tunnels.startUpdate();
            // The tunnel id is the key text after the prefix; ids already active in this pass are
            // skipped so each tunnel is built and counted once.
            for (String key : metricMap.keySet()) {
                String tunnelId = StringUtils.substringAfter(key, tunnelSummaryPrefix);
                if (this.tunnels.getActiveObjects().containsKey(tunnelId)) {
                    continue;
                }
                // Each tunnel is rebuilt from the current stats and replaces the entry under its
                // id.
                GatewayTunnel tunnel = new GatewayTunnel(tunnelId, this, logger);
                tunnel.loadTunnel(gatewayStats);
                this.tunnels.put(tunnelId, tunnel);
                this.tunnels.markActive(tunnel);

                if (!tunnel.isStatusDown()) {
                    numActive++;
                }
            }
            this.tunnels.endUpdate();

            // numActive is a long, so the cast keeps the division from truncating: 1 of 4 up gives
            // 25, where integer division would give 0. The size check avoids NaN from 0/0.
            if (this.tunnels.getActiveObjects().size() > 0) {
                this.putMetric(HCMConstants.METRIC_KEY_TUNNEL_ACTIVE, Math.ceil(((double) numActive / this.tunnels.getActiveObjects().size()) * 100), 0L);
            }
        }


        //forward migrations
        this.migrations.startUpdate();
        // All four migration sources are collected inside one startUpdate/endUpdate pass, so the
        // map holds the entries from every source for this cycle.
        Map<String, Migration> migrationStatsMapById = client.getForwardMigrationStats();
        for(String migrationId: migrationStatsMapById.keySet()) {
            Migration tmp = migrationStatsMapById.get(migrationId);
            // Records of UNKNOWN type are dropped; each of the four loops applies the same check.
            if(tmp.type.equals(HCMConstants.MigrationType.UNKNOWN)) {
                continue;
            }
            // Forward and reverse records get the gateway's vdc id and full stats through
            // loadStats; the vMotion and cloud motion loops below do neither.
            CurrentMigration curMigration = new CurrentMigration(migrationId, "ForwardMigration", tmp.type, this);
            curMigration.setVdcId(this.getVdcId());
            curMigration.initializePropertiesFromMigration(tmp);
            curMigration.loadStats(tmp);
            this.migrations.put(migrationId, curMigration);
            this.migrations.markActive(curMigration);
        }

        //reverse migrations
        migrationStatsMapById = client.getReverseMigrationStats();
        // Reverse records share the map with forward ones, so a reverse record whose id is already
        // present replaces that entry.
        for(String migrationId: migrationStatsMapById.keySet()) {
            Migration tmp = migrationStatsMapById.get(migrationId);
            if(tmp.type.equals(HCMConstants.MigrationType.UNKNOWN)) {
                continue;
            }
            CurrentMigration curMigration = new CurrentMigration(migrationId, "ReverseMigration", tmp.type, this);
            curMigration.setVdcId( this.getVdcId());
            curMigration.initializePropertiesFromMigration(tmp);
            curMigration.loadStats(tmp);
            this.migrations.put(migrationId, curMigration);
            this.migrations.markActive(curMigration);

        }

        //vMotion migrations
        Map<String, Migration> vMotionMap = client.getVMotionMigrations();
        for (String migrationId : vMotionMap.keySet()) {
            Migration tmp = vMotionMap.get(migrationId);
            if(tmp.type.equals(HCMConstants.MigrationType.UNKNOWN)) {
                continue;
            }
            // The direction label comes from the record itself; these entries get property updates
            // only, with no stats and no vdc id.
            CurrentMigration curMigration = new CurrentMigration(migrationId, (tmp.isForward() ? "ForwardMigration": "ReverseMigration"), tmp.type, this);
            curMigration.initializePropertiesFromMigration(tmp);
            curMigration.updateProperties(tmp);
            this.migrations.put(migrationId, curMigration);
            this.migrations.markActive(curMigration);
        }

        //cloud motion migrations
        Map<String, Migration> cloudMotionMap = client.getCloudMotionMigrations();
        // Cloud motion records are handled like vMotion records and share the same id space in the
        // map.
        for (String  cloudMotionMigrationId: cloudMotionMap.keySet()) {
            Migration cloudMotion = cloudMotionMap.get(cloudMotionMigrationId);
            if(cloudMotion.type.equals(HCMConstants.MigrationType.UNKNOWN)) {
                continue;
            }
            CurrentMigration curMigration = new CurrentMigration(cloudMotionMigrationId, (cloudMotion.isForward() ? "ForwardMigration": "ReverseMigration"), cloudMotion.type, this);
            curMigration.initializePropertiesFromMigration(cloudMotion);
            curMigration.updateProperties(cloudMotion);
            this.migrations.put(cloudMotionMigrationId, curMigration);
            this.migrations.markActive(curMigration);
        }

        // Closes the single update pass over all four migration sources.
        this.migrations.endUpdate();

        // Runs on both branches, unlike FastL2CService, which returns before reaching its maxima
        // update when stats are missing.
        this.updateMaxObservedMetrics();
    }


    /**
     * Returns the tunnel map object itself, not a copy, so callers see the changes made by later
     * loads.
     */
    public Map<String, GatewayTunnel> getTunnels() {
        return tunnels;
    }

    /**
     * Returns the migration map object itself, which each load repopulates.
     */
    public Map<String, CurrentMigration> getMigrations() {
        return migrations;
    }



    public Logger getLogger() {
        return this.logger;
    }

    protected void updateMaxObservedMetrics() {
        this.updateMaxObservedMetric(HCMConstants.METRIC_KEY_TUNNEL_RX_BYTES, HCMConstants.METRIC_KEY_TUNNEL_MAX_RX_BYTES);
        this.updateMaxObservedMetric(HCMConstants.METRIC_KEY_TUNNEL_TX_BYTES, HCMConstants.METRIC_KEY_TUNNEL_MAX_TX_BYTES);
        this.updateMaxObservedMetric(HCMConstants.METRIC_KEY_TUNNEL_UTILIZATION, HCMConstants.METRIC_KEY_TUNNEL_MAX_UTILIZATION);
    }

    private NSXObjectMap<GatewayTunnel> tunnels = new NSXObjectMap<>();

    /**
     * Migrations keyed by migration id, filled from all four sources on each load.
     */
    private NSXObjectMap<CurrentMigration> migrations = new NSXObjectMap<>();
}
