package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;
import com.vmware.vshield.edge.sslvpn.dto.CipherList;
import com.vmware.vshield.edge.sslvpn.dto.trinity.SslvpnConfigTrinityDto;

import java.util.Map;

/**
 * The SSL VPN service of a gateway edge, with traffic, client and session stats plus server
 * address, port and cipher config.
 */
public class SSLVPNEdgeService extends EdgeService {

	public SSLVPNEdgeService(String id, GatewayServicesEdge edge) {
		super(id, "SSLVPNEdgeService", edge, edge.getEnvironment().getLogger(SSLVPNEdgeService.class));
	}

	@Override
	public boolean load(NSXFetcher client, CollectInfo ci, String status){
		SslvpnConfigTrinityDto sslvpnConfig = null;
		
		if (getEdge().gatewayType != null){

		    // get sslvpn configs from the data fetcher
			sslvpnConfig = client.getEdgeSslVPNConfig(
					getEdge().gatewayType);
		
			if (sslvpnConfig == null){
				logger.info("Null SSL VPN configs received for edge " + getEdge().gatewayType.getHref());
				return false;
			}
			
			// name of this object
			putName(edge.getName() + " " + "SSL VPN");

			// metrics
			putMetric(NSXConstants.METRIC_SERVICE_STATUS, 
			    Double.valueOf(VCOpsUtil.convertStatusType(status)), 0, ci);
  
			// Get stats from the client to collect metrics
			NSXStats stats = client.getNSXStats(NSXType.SSL_VPN, edge.getId());
		               
			if (stats == null) { // null stats received
			    logger.error("Failed to retrieve the stats of edge SSL VPN "
			        + edge.getName() + " (" + edge.getId() + ").");
				readMetrics(sslvpnConfig, client, stats, ci);
				return true;
			}
			
			// read metrics
			readMetrics(sslvpnConfig, client, stats, ci);	
	    } 
		else {
			return false;
	    }

		return true;
	}
	
	/**
	 * The active clients metric is removed first, so a load that does not write it leaves no old
	 * value behind.
	 */
	public void readMetrics(SslvpnConfigTrinityDto sslVpnConfig, 
			NSXFetcher client, NSXStats stats, CollectInfo ci){
		Map<Long, Object> txSeries = null, rxSeries = null;

	    // remove the active clients metric before loading new stats
	    removeMetric(NSXConstants.METRIC_NETWORK_CLIENTS_ACTIVE);

		if(stats != null) {
			// rx traffic
		          rxSeries = loadStats(stats, 
			        "sslvpn.bytesIn.average", NSXConstants.METRIC_NETWORK_RX_TRAFFIC, 
			        Metric.MetricType.DISCRETE, ci, 0.001);
		        
		     // tx traffic
			    txSeries = loadStats(stats, 
			        "sslvpn.bytesOut.average", NSXConstants.METRIC_NETWORK_TX_TRAFFIC, 
			        Metric.MetricType.DISCRETE, ci, 0.001);

				// rollup of available clients - note: DO NOT NORMALIZE
			    loadStats(stats,
		            "sslvpn.activeClientCount.roundup_average", NSXConstants.METRIC_NETWORK_CLIENTS_ACTIVE, 
		            Metric.MetricType.DISCRETE, ci);
	
				// auth failures per minute
			    loadStats(stats, 
		            "sslvpn.authFailureCount.roundup_average", NSXConstants.METRIC_NETWORK_AUTH_FAILURES, 
		            Metric.MetricType.DISCRETE, ci, 60.0d);
			 
				// rollup of available sessions - note: DO NOT NORMALIZE
				putMetrics(NSXConstants.METRIC_NETWORK_AVG_SESSIONS, Metric.MetricType.DISCRETE,
		            stats.getTimeSeriesMetricsForKey("sslvpn.sessionsCreatedCount.roundup_average"), ci);
		        } 
				else {
		            // no stats, remove the auth failures metric
				    removeMetric(NSXConstants.METRIC_NETWORK_AUTH_FAILURES);
		        }
		        
		    // Utilization is written only for timestamps present in both series. For example, tx
		    // 300 and rx 200 at one timestamp gives 500. Without both series a null value at
		    // timestamp 0 is written instead.
		    if (rxSeries != null && txSeries != null) {
				// add up rx traffic and tx traffic
				for (Long timestamp : txSeries.keySet()) {
					if (rxSeries.containsKey(timestamp)){
						// network utilization with timestamp
						Double networkUtil = (double)txSeries.get(timestamp) +
						(double)rxSeries.get(timestamp);
						putMetric(NSXConstants.METRIC_NETWORK_UTILIZATION, Metric.MetricType.DISCRETE, networkUtil, timestamp, ci);
					}
				}
		    }
		    else {
		        putMetric(NSXConstants.METRIC_NETWORK_UTILIZATION, Metric.MetricType.DISCRETE, null, 0L, ci);
		    }
		    
			// metrics from configuration, set to empty if the edge has no gateway type
			if(edge.gatewayType != null){
			    // The client limit is a fixed value, not one read from the config.
			    int clients_max = 100; // default
			    putMetric(NSXConstants.METRIC_NETWORK_CLIENTS_MAX,  clients_max, 0, ci);
				
				// Server IP address and port
				// Cipher list
			    if(sslVpnConfig.getServerSettings() != null){
				    // server address
				    if(sslVpnConfig.getServerSettings().getServerAddresses() != null) {
					    // using the primary ip
					    putMetric(NSXConstants.METRIC_CONFIG_IP_ADDRESS, 
					        sslVpnConfig.getServerSettings().getServerAddresses().getIpAddress().get(0), 0); 
					    putMetric(NSXConstants.METRIC_CONFIG_PORT, 
					        sslVpnConfig.getServerSettings().getPort(), 0);
				    }
				    // encryptions
					CipherList encryptions = sslVpnConfig.getServerSettings().getCipherList();
					if(encryptions != null) {
						// Ciphers are joined with commas and no spaces, for example "A,B". An
						// empty cipher list gives an empty string.
						StringBuilder encryptionsStr = new StringBuilder();
						for(String encrypt : encryptions.getCipher()) {
							if (encryptionsStr.length() > 0){
								encryptionsStr.append(",");
							} 
							encryptionsStr.append(encrypt);
						}
						putMetric(NSXConstants.METRIC_CONFIG_CIPHERS, encryptionsStr.toString(), 0);
					}
				}
			}
			else {
				// the replacement value for metrics on a disabled edge
			    putMetric(NSXConstants.METRIC_CONFIG_IP_ADDRESS, "", 0);
				putMetric(NSXConstants.METRIC_CONFIG_PORT, "", 0);
				putMetric(NSXConstants.METRIC_CONFIG_CIPHERS, "", 0);
			}		
	}
}
