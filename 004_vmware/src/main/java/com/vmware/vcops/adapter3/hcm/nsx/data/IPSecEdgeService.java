/*
 * Fetches the edge's IPSec configuration and keeps an IPSecChannel child for each distinct site
 * local IP; these children persist across calls. After the channels are registered, the edge's
 * IPSec stats are read to set each channel's latest status and timestamp, to publish the
 * active-tunnel series and the inbound and outbound traffic, and to write a maximum tunnel count
 * based on the appliance size. A combined utilization value is written only for timestamps that
 * appear in both traffic maps. Channels must be in the map before handleIPSecStatistics runs,
 * because status samples are matched to channels by local IP.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;
import com.vmware.vshield.edge.ipsec.dto.SiteConfigDto;
import com.vmware.vshield.edge.ipsec.dto.SiteConfigsDto;
import com.vmware.vshield.edge.ipsec.dto.trinity.IPsecTrinityDto;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Represents the IPSec service hosted by an EdgeServicesGateway (ESG).
 */
public class IPSecEdgeService extends EdgeService {

    /**
     * A non-static inner class: it holds the last status and timestamp set by
     * handleIPSecStatistics and writes them as a single metric in load.
     */
    public class IPSecChannel extends NSXSubObject {

        /**
         * Starts at UNKNOWN; because channels are reused, a channel with no new sample reports the
         * status it was given in an earlier call.
         */
        private double status = NSXConstants.StatusType.UNKNOWN.value;

        /**
         * Stays 0 until a status sample sets it.
         */
        private long statusTimestamp;

        public IPSecChannel(String id, IPSecEdgeService ipsecEdge) {
            super(id, "channel", ipsecEdge, ipsecEdge.edge.getEnvironment().getLogger(IPSecChannel.class));
        }

        public void setStatus(double channelStatus) {
            status = channelStatus;
        }

        public void setTimestamp(long timestamp) {
            statusTimestamp = timestamp;
        }

        @SuppressWarnings("boxing")
        public void load(CollectInfo collectInfo) {
            // Unlike the service-level metrics, which use 0L, this metric carries the timestamp of
            // the sample that supplied the status.
            putMetric(NSXConstants.METRIC_CHANNEL_STATUS, status, statusTimestamp, collectInfo);
        }
    }

    private NSXObjectMap<IPSecChannel> channels = new NSXObjectMap<IPSecChannel>();

    public IPSecEdgeService(String id, GatewayServicesEdge edge) {
        super(id, "IPSecEdgeService", edge, edge.getEnvironment().getLogger(IPSecEdgeService.class));
    }

    public Map<String, IPSecChannel> getChannels() {
        return channels;
    }

    /**
     * Discover and load data for the IPSec service hosted by the edge.
     *
     * @param client
     *            the HCM REST client
     * @param collectInfo
     *            a CollectInfo instance to be populated
     * @param statusValue
     *            status of the service
     * @return true if successful, false otherwise
     */
    @SuppressWarnings("boxing")
    @Override
    public boolean load(NSXFetcher client, CollectInfo collectInfo, String statusValue) {
        // Returning false here makes GatewayServicesEdge.loadServices skip adding this service.
        if (getEdge().gatewayType == null) {
            return false;
        }

        // Fetching the list of IPsec tunnels and loading them
        IPsecTrinityDto ipSecDto = client.getEdgeIPsecConfig(getEdge().gatewayType);
        if (ipSecDto == null) {
            logger.info("Null ipsec configs received for edge " + getEdge().gatewayType.getHref());
            return false;
        }
        // For an edge named "esg-1", the name becomes "esg-1 IPSec".
        putName(edge.getName() + " " + "IPSec");
        putMetric(NSXConstants.METRIC_SERVICE_STATUS, VCOpsUtil.convertStatusType(statusValue), 0L, collectInfo);

        SiteConfigsDto sitesDto = ipSecDto.getSites();
        if (sitesDto != null) {
            channels.startUpdate();

            List<SiteConfigDto> sitesList = sitesDto.getSites();
            if (sitesList != null) {
                for (SiteConfigDto siteConfigDto : sitesList) {
                    String localIp = siteConfigDto.getLocalIp();
                    // Channels are keyed by local IP, so two sites that share a local IP map to
                    // one channel.
                    IPSecChannel channel = channels.get(localIp);
                    if (channel == null) {
                        channel = new IPSecChannel(localIp, this);
                        // Only a channel created on this call is named and marked here.
                        channel.putName(localIp);
                        channels.put(channel.getId(), channel);
                        channels.markActive(channel);
                    }
                }
            }
            channels.endUpdate();
        }

        // Get tunnel stats for this edge (need this for the tunnel status)
        NSXStats ipsecStats = client.getNSXStats(NSXType.IPSEC, getEdge().getId());
        // Runs even when ipsecStats is null, so every channel still writes its status and the
        // tunnel maximum is still published.
        handleIPSecStatistics(ipsecStats, client, collectInfo);
        // Read value of various metrics
        Map<Long, Object> rxBytesMap = null;
        Map<Long, Object> txBytesMap = null;
        try {
            if (ipsecStats != null) {

                // Both traffic series are loaded with a factor of 0.001. The returned maps are
                // keyed by timestamp and are used below to build the utilization metric.
                rxBytesMap = loadStats(ipsecStats, "ipsec.bytesIn.average", NSXConstants.METRIC_TUNNEL_RX_TRAFFIC, Metric.MetricType.DISCRETE, collectInfo,
                        0.001);
                txBytesMap = loadStats(ipsecStats, "ipsec.bytesOut.average", NSXConstants.METRIC_TUNNEL_TX_TRAFFIC, Metric.MetricType.DISCRETE, collectInfo,
                        0.001);
            }
        } catch (Exception e) {
            // If an exception occurs here, one or both maps may stay null, so no utilization is
            // written; load still returns true.
            logger.error("Failed to retrieve ipsec stats of edge " + getEdge().getName() + " (" + getEdge().getId() + ").", e);
        }

        // The two values are added per shared timestamp; for example, tx 3.0 and rx 2.0 at time t
        // give 5.0, which is passed on with a factor of 0.001. Timestamps found in only one map
        // are skipped, and each value must be a Double or the cast throws.
        if ((txBytesMap != null) && (rxBytesMap != null)) {
            for (Long timestamp : txBytesMap.keySet()) {
                if (rxBytesMap.containsKey(timestamp)) {
                    putMetric(NSXConstants.METRIC_TUNNEL_UTILIZATION, Metric.MetricType.DISCRETE, (Double)txBytesMap.get(timestamp) + (Double)rxBytesMap.get(timestamp),
                            timestamp, collectInfo, 0.001);
                }
            }
        }

        return true;
    }

    /**
     * Reads the channel status and tunnel metrics from the IPSec stats of the edge.
     *
     * @param ipsecStats
     *            the IPSec stats of the edge, may be null
     * @param client
     *            the HCM REST client
     * @param collectInfo
     *            a CollectInfo instance to be populated
     */
    @SuppressWarnings("boxing")
    private void handleIPSecStatistics(NSXStats ipsecStats, NSXFetcher client, CollectInfo collectInfo) {
        try {
            if (ipsecStats != null) {
                // Retrieving the channel status
                Map<String, List<VMMetric>> ipsecChannelStatsMap = ipsecStats
                        .getTimeSeriesMetricsForPrefix("ipsec.channelStatus.latest.");
                if (ipsecChannelStatsMap != null) {
                    for (String key : ipsecChannelStatsMap.keySet()) {

                        String localIp = StringUtils.substringAfter(key, "ipsec.channelStatus.latest.");
                        List<VMMetric> vmMetricList = ipsecChannelStatsMap.get(key);
                        if (vmMetricList != null && vmMetricList.size() > 0) {
                            // The last sample in the series is taken as the current status.
                            String channelStatus = vmMetricList.get(vmMetricList.size() - 1).getValueAsString();
                            IPSecChannel channel = channels.get(localIp);
                            // A status for a local IP with no registered channel is dropped.
                            if (channel != null) {
                                channel.setStatus(VCOpsUtil.convertStatusType(channelStatus));
                                channel.setTimestamp(vmMetricList.get(vmMetricList.size() - 1).getTimestampInMS());
                            }
                        }
                    }
                }
                // Retrieving the number of active tunnels
                Map<String, List<VMMetric>> tunnelCountMap = ipsecStats.getTimeSeriesMetricsForPrefix("ipsec.tunnelCount.roundup_average");
                if (tunnelCountMap != null) {
                    for (String key : tunnelCountMap.keySet()) {
                        // Every series that matches the prefix is published under the same
                        // active-tunnel metric.
                        putMetrics(NSXConstants.METRIC_TUNNEL_ACTIVE, tunnelCountMap.get(key), collectInfo);
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown, so channel metrics and the tunnel maximum
            // are still written below.
            logger.error("Failed to parse the list of tunnels for " + edge.getName() + " (" + edge.getId() + ").", e);
        }

        for (IPSecChannel channel : channels.values()) {
            // Every channel writes its status, including channels that received no fresh sample in
            // this call.
            channel.load(collectInfo);
        }
        // The maximum number of tunnels depends on the appliance size
        int maxTunnels = 1600;
        if (getEdge().getApplianceSize() != null) {
            // The match is exact and case-sensitive, unlike the firewall check. An unmatched or
            // null size keeps 1600, the same value as "large".
            switch (getEdge().getApplianceSize()) {
            case "compact":
                maxTunnels = 512;
                break;
            case "large":
                maxTunnels = 1600;
                break;
            case "xlarge":
                maxTunnels = 4096;
                break;
            case "quadlarge":
                maxTunnels = 6000;
                break;
            }
        }
        putMetric(NSXConstants.METRIC_TUNNEL_MAX, maxTunnels, 0L, collectInfo);
    }
}
