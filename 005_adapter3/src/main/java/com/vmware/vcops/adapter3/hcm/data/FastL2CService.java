/*
 * Collects status and tunnel metrics for one appliance each time load is called. load fetches the
 * appliance's stats by id from the client and publishes five status time series. It then rebuilds
 * the tunnel set from the keys under the tunnel summary prefix, publishes running maxima, and
 * publishes the share of tunnels that are not down. The tunnel map and the inherited maxima cache
 * are held on the instance, so they carry over between calls only when the same object is reused.
 * The stretched-network list is only stored here and is set from outside.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.model.StretchNetwork;
import com.vmware.vcops.adapter3.vchs.nsx.NSXConstants;
import com.vmware.vcops.adapter3.vchs.nsx.data.NSXObjectMap;
import com.vmware.vcops.adapter3.vchs.nsx.data.NSXStats;
import com.vmware.vcops.adapter3.vchs.nsx.util.VCOpsUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class FastL2CService extends FleetService {


    public FastL2CService(String id, Logger logger) {
        super(id, "HCML2C-HT", logger);
    }

    @Override
    public void load(HCXClient client) {
        NSXStats fastL2cStats = client.getFleetApplianceStats(this.getId());

        // With no stats, each of the five status metrics is put as UNKNOWN at timestamp 0 and the
        // method returns early, so the tunnel map, the maxima and the active percentage are not
        // touched on this call.
        if (fastL2cStats == null) {
            logger.error("No HCM Fast-L2C metrics found for appliance Id: " + this.getId());
            this.putMetric(HCMConstants.METRIC_KEY_TUNNEL_STATUS, (double) NSXConstants.FleetStatusType.UNKNOWN.value, 0L);
            this.putMetric(HCMConstants.METRIC_KEY_OVERALL_STATUS, (double) NSXConstants.FleetStatusType.UNKNOWN.value, 0L);
            this.putMetric(HCMConstants.METRIC_KEY_SERVICE_PIPELINE_STATUS, (double) NSXConstants.FleetStatusType.UNKNOWN.value, 0L);
            this.putMetric(HCMConstants.METRIC_KEY_OVERALL_TRANSPORT_STATUS, (double) NSXConstants.FleetStatusType.UNKNOWN.value, 0L);
            this.putMetric(HCMConstants.METRIC_KEY_OVERALL_ENCRYPTION_TUNNEL_STATUS, (double) NSXConstants.FleetStatusType.UNKNOWN.value, 0L);
            return;
        }

        // Each status series is converted in place to fleet status values before it is published;
        // a missing series is skipped, so no value is put for that key on this call.
        List<VMMetric> tunnelStatusList = fastL2cStats.getTimeSeriesMetricsForKey("tunnelStatus");
        if (tunnelStatusList != null) {
            VCOpsUtil.updateFleetStatusTypeInList(tunnelStatusList);
            this.putMetrics(HCMConstants.METRIC_KEY_TUNNEL_STATUS, tunnelStatusList);
        }

        List<VMMetric> overallStatusList = fastL2cStats.getTimeSeriesMetricsForKey("overallStatus");
        if (overallStatusList != null) {
            VCOpsUtil.updateFleetStatusTypeInList(overallStatusList);
            this.putMetrics(HCMConstants.METRIC_KEY_OVERALL_STATUS, overallStatusList);
        }

        List<VMMetric> servicePipelineStatusList = fastL2cStats.getTimeSeriesMetricsForKey("servicePipelineStatus");
        if (servicePipelineStatusList != null) {
            VCOpsUtil.updateFleetStatusTypeInList(servicePipelineStatusList);
            this.putMetrics(HCMConstants.METRIC_KEY_SERVICE_PIPELINE_STATUS, servicePipelineStatusList);
        }

        List<VMMetric> overallTransportStatusList = fastL2cStats.getTimeSeriesMetricsForKey("overallTransportStatus");
        if (overallTransportStatusList != null) {
            VCOpsUtil.updateFleetStatusTypeInList(overallTransportStatusList);
            this.putMetrics(HCMConstants.METRIC_KEY_OVERALL_TRANSPORT_STATUS, overallTransportStatusList);
        }

        List<VMMetric> overallEncryptionTunnelStatusList = fastL2cStats.getTimeSeriesMetricsForKey("overallEncryptionTunnelStatus");
        if (overallEncryptionTunnelStatusList != null) {
            VCOpsUtil.updateFleetStatusTypeInList(overallEncryptionTunnelStatusList);
            this.putMetrics(HCMConstants.METRIC_KEY_OVERALL_ENCRYPTION_TUNNEL_STATUS, overallEncryptionTunnelStatusList);
        }

        String tunnelSummaryPrefix = "Tunnel.summary.";
        Map<String, List<VMMetric>> metricMap = fastL2cStats.getTimeSeriesMetricsForPrefix(tunnelSummaryPrefix);

        double numActive = 0;
        this.tunnels.startUpdate();
        // The text after the prefix is taken as the tunnel id, e.g. Tunnel.summary.t1 gives t1; an
        // id already marked active in this pass is skipped so each tunnel is built and counted
        // once.
        for (String key : metricMap.keySet()) {
            String tunnelId = StringUtils.substringAfter(key, tunnelSummaryPrefix);
            if (this.tunnels.getActiveObjects().containsKey(tunnelId)) {
                continue;
            }
            // A fresh tunnel object is built on every pass and loads its own figures from the same
            // stats, replacing any earlier entry under that id.
            GatewayTunnel tunnel = new GatewayTunnel(tunnelId, this, logger);
            tunnel.loadTunnel(fastL2cStats);
            this.tunnels.put(tunnelId, tunnel);
            this.tunnels.markActive(tunnel);

            // Only tunnels not reported down count toward the active percentage.
            if (!tunnel.isStatusDown()) {
                numActive++;
            }
        }
        this.tunnels.endUpdate();
        // Folds this cycle's tunnel receive, transmit and utilization values into the cached
        // maxima and publishes them before the active percentage is put.
        this.updateMaxObservedMetrics();
        // The size check avoids putting NaN from 0/0 when no tunnel is active. Example: 2 of 3
        // tunnels up gives 66.67, rounded up to 67.
        if (this.tunnels.getActiveObjects().size() > 0) {
            this.putMetric(HCMConstants.METRIC_KEY_TUNNEL_ACTIVE, Math.ceil((numActive / this.tunnels.getActiveObjects().size()) * 100D), 0L);
        }
    }


    /**
     * Pairs each tunnel traffic key with its max key; a pair is skipped when there are no metrics
     * under its source key.
     */
    protected void updateMaxObservedMetrics() {
        this.updateMaxObservedMetric(HCMConstants.METRIC_KEY_TUNNEL_RX_BYTES, HCMConstants.METRIC_KEY_TUNNEL_MAX_RX_BYTES);
        this.updateMaxObservedMetric(HCMConstants.METRIC_KEY_TUNNEL_TX_BYTES, HCMConstants.METRIC_KEY_TUNNEL_MAX_TX_BYTES);
        this.updateMaxObservedMetric(HCMConstants.METRIC_KEY_TUNNEL_UTILIZATION, HCMConstants.METRIC_KEY_TUNNEL_MAX_UTILIZATION);
    }


    public NSXObjectMap<GatewayTunnel> getTunnels() {
        return tunnels;
    }

    public List<StretchNetwork> getStretchNetworkList() {
        return stretchNetworkList;
    }

    public void setStretchNetworkList(List<StretchNetwork> stretchNetworkList) {
        this.stretchNetworkList = stretchNetworkList;
    }


    /**
     * Tunnels keyed by tunnel id, rebuilt between startUpdate and endUpdate on each load that
     * finds stats.
     */
    private NSXObjectMap<GatewayTunnel> tunnels = new NSXObjectMap<>();

    /**
     * Assigned by FleetService.create only when the appliance reports stretched network names; it
     * stays null until then.
     */
    private List<StretchNetwork> stretchNetworkList;
}
