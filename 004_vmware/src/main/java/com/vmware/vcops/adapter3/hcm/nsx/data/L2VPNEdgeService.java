/*
 * Builds the L2 VPN service object of an edge for one collection pass. load reads the edge's L2
 * VPN config and returns false when the edge has no gateway type or no config comes back.
 * Otherwise it records the service name, the service status and the tunnel status series, then
 * passes the config and the stats to readMetrics. readMetrics turns the stats into receive,
 * transmit and summed utilization series, or removes those metrics when there are no stats, and
 * then copies each site's mode, address, port and ciphers from the config into config metrics.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;
import com.vmware.vshield.edge.l2vpn.dto.L2VpnConfigDto;
import com.vmware.vshield.edge.l2vpn.dto.L2VpnSiteClientDto;
import com.vmware.vshield.edge.l2vpn.dto.L2VpnSiteDto;
import com.vmware.vshield.edge.l2vpn.dto.L2VpnSiteServerDto;
import com.vmware.vshield.edge.l2vpn.dto.L2VpnSitesDto;

import java.util.List;
import java.util.Map;

/**
 * A single edge L2 VPN service instance, collecting metrics 
 * for same
 **/
public class L2VPNEdgeService extends EdgeService {

  /**
   * Constructor
   * @param id of L2 VPN service
   * @param edge the edge object on which L2 VPN service exists
   */
  public L2VPNEdgeService(String id, GatewayServicesEdge edge) {
    super(id, "L2VPNEdgeService", edge, edge.getEnvironment().getLogger(
        L2VPNEdgeService.class));
  }

  @Override
  public boolean load(NSXFetcher client, CollectInfo collectInfo,
      String statusValue) {
    L2VpnConfigDto l2VpnConfigDto = null;
    // Without a gateway type nothing is fetched or written, and the method returns false.
    if (getEdge().gatewayType != null) {
      l2VpnConfigDto =
          client.getEdgeL2VPNConfig(getEdge().gatewayType);
      if (l2VpnConfigDto == null) {
        logger.info("Null L2VPN configs received for edge " + getEdge().gatewayType.getHref());
        return false;
      }
      putName(edge.getName() + " " + "L2 VPN");
      // A missing or empty status is replaced by the unknown-status key before conversion, so the
      // status metric is written on every path that gets past the config check.
      if (statusValue == null || statusValue.isEmpty()) {
        statusValue = "nsx.event.l2vpn.service.status.unknown";
      }
      putMetric(NSXConstants.METRIC_SERVICE_STATUS, VCOpsUtil.convertStatusType(statusValue), 0L, collectInfo);

      // The stats may be null; readMetrics still runs and uses that null to remove the traffic
      // metrics instead of writing them.
      NSXStats l2vpnStats = client.getNSXStats(NSXType.L2_VPN, edge.getId());
      if (l2vpnStats != null) {
        List<VMMetric> vmMetricList = l2vpnStats.getTimeSeriesMetricsForKey("l2vpn.tunnelStatus.latest");
        // Tunnel status is written only when the series has points, after updateStatusTypeInList
        // converts each point's status in place.
        if (vmMetricList != null && vmMetricList.size() > 0) {
          VCOpsUtil.updateStatusTypeInList(vmMetricList);
          putMetrics(NSXConstants.METRIC_NETWORK_STATUS, vmMetricList, collectInfo);
        }
      }
      // Returns true even when no stats were available, as long as the config was read.
      readMetrics(l2VpnConfigDto, client, l2vpnStats, collectInfo);

      return true;
    }
    return false;
  }

  /**
   * Loads the metrics in service object from the L2 VPN config and NSX stats
   */
  public void readMetrics(L2VpnConfigDto l2VpnConfigDto, NSXFetcher client, NSXStats l2vpnStats, CollectInfo collectInfo) {
    // With stats present, receive and transmit are written as whole series scaled by 0.001, and
    // the per-timestamp maps are read separately to build the summed utilization below.
    if( l2vpnStats != null) {
      Map<Long, Double> timeToTxBytesMap = l2vpnStats.getTimeToValueMap("l2vpn.txBytesFromLocalSubnet.latest");
      Map<Long, Double> timeToRxBytesMap = l2vpnStats.getTimeToValueMap("l2vpn.rxBytesOnLocalSubnet.latest");
      putMetrics(NSXConstants.METRIC_NETWORK_RX_TRAFFIC, Metric.MetricType.DISCRETE, l2vpnStats.getTimeSeriesMetricsForKey("l2vpn.rxBytesOnLocalSubnet.latest"), collectInfo, 0.001);
      putMetrics(NSXConstants.METRIC_NETWORK_TX_TRAFFIC, Metric.MetricType.DISCRETE, l2vpnStats.getTimeSeriesMetricsForKey("l2vpn.txBytesFromLocalSubnet.latest"), collectInfo, 0.001);
      // Utilization is transmit plus receive at timestamps found in both maps. For example, tx
      // {100: 5.0, 200: 3.0} and rx {100: 2.0} give one point of 7.0 at time 100, and time 200 is
      // dropped.
      if (timeToTxBytesMap != null && timeToRxBytesMap != null) {
        for (Long timestamp : timeToTxBytesMap.keySet()) {
          if (timeToRxBytesMap.containsKey(timestamp)) {
            putMetric(NSXConstants.METRIC_NETWORK_UTILIZATION, Metric.MetricType.DISCRETE,
                timeToTxBytesMap.get(timestamp) + timeToRxBytesMap.get(timestamp),
                timestamp, collectInfo, 0.001);
          }
        }
      } else {
        // If either map is missing, a null utilization value is written at time 0.
        putMetric(NSXConstants.METRIC_NETWORK_UTILIZATION, Metric.MetricType.DISCRETE, null, 0L, collectInfo);
      }
    } else {
      // With no stats at all, the three traffic metrics are removed rather than left holding
      // values from an earlier pass.
      removeMetric(NSXConstants.METRIC_NETWORK_RX_TRAFFIC);
      removeMetric(NSXConstants.METRIC_NETWORK_TX_TRAFFIC);
      removeMetric(NSXConstants.METRIC_NETWORK_UTILIZATION);
    }

    // The config is dereferenced without a null check, so callers must pass a non-null config;
    // load returns early before reaching this call when it is null.
    L2VpnSitesDto l2vpnSitesDto = l2VpnConfigDto.getL2VpnSites();
    if (l2vpnSitesDto != null) {
      List<L2VpnSiteDto> l2vpnSitesList = l2vpnSitesDto.getL2VpnSites();
      if (l2vpnSitesList != null) {
        // Every site writes to the same config metric keys, so when there are several sites the
        // last one in the list wins.
        for (L2VpnSiteDto siteDto : l2vpnSitesList) {
          L2VpnSiteServerDto serverDto = siteDto.getServer();
          if (serverDto != null) {
            putMetric(NSXConstants.METRIC_CONFIG_MODE, "Server", 0L);
            putMetric(NSXConstants.METRIC_CONFIG_IP_ADDRESS, serverDto.getConfiguration().getListenerIp(), 0L);
            putMetric(NSXConstants.METRIC_CONFIG_PORT, serverDto.getConfiguration().getListenerPort(), 0L);
            putMetric(NSXConstants.METRIC_CONFIG_CIPHERS, serverDto.getConfiguration().getEncryptionAlgorithm(), 0L);
          } else {
            // A site with no server part is either a client or neither. Both cases set ciphers to
            // an empty string, because only the server branch reads an encryption algorithm.
            L2VpnSiteClientDto clientDto = siteDto.getClient();
            if (clientDto != null) {
              putMetric(NSXConstants.METRIC_CONFIG_MODE, "Client", 0L);
              putMetric(NSXConstants.METRIC_CONFIG_IP_ADDRESS, clientDto.getConfiguration().getServerAddress(), 0L);
              putMetric(NSXConstants.METRIC_CONFIG_PORT, clientDto.getConfiguration().getServerPort(), 0L);
            } else {
              // A site with neither part still overwrites mode, address and port with empty
              // strings, so values from an earlier site do not survive.
              putMetric(NSXConstants.METRIC_CONFIG_MODE, "", 0L);
              putMetric(NSXConstants.METRIC_CONFIG_IP_ADDRESS, "", 0L);
              putMetric(NSXConstants.METRIC_CONFIG_PORT, "", 0L);
            }
            putMetric(NSXConstants.METRIC_CONFIG_CIPHERS, "", 0L);
          }
        }
      }
    }
  }

}
