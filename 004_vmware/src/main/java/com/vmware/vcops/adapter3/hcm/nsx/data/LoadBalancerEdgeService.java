/*
 * Models the load balancer service of an edge and its pools and virtual servers, refreshing them
 * on each collection pass. load first rebuilds the pool and virtual-server maps from the fetched
 * config, then applies NSX stats to the objects in those maps. It also writes edge-level receive,
 * transmit, utilization, session and HTTP request metrics, plus used and maximum counts for pools
 * and virtual servers. Both maps are keyed by name, and the stats loaders find their objects
 * through those names, so the config step must run before the stats step.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;
import com.vmware.vshield.edge.loadbalancer.dto.trinity.LoadBalancerConfigDtoV4;
import com.vmware.vshield.edge.loadbalancer.dto.trinity.LoadBalancerPoolDtoV4;
import com.vmware.vshield.edge.loadbalancer.dto.trinity.LoadBalancerVirtualServerDtoV4;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * A single edge Load Balancer service instance, collecting metrics 
 * for same
 **/
public class LoadBalancerEdgeService extends EdgeService {

	/**
	 * Pools keyed by pool name, not pool id, because stat keys end in the name and are looked up
	 * by it.
	 */
	private NSXObjectMap<LoadBalancerPool> pools;
	private NSXObjectMap<LoadBalancerVirtualServer> virtualServers;
	
	/**
	 * Constructor
	 * @param id of LB service
	 * @param edge edge object on which LB service exists
	 */
	public LoadBalancerEdgeService(String id, GatewayServicesEdge edge) {
		super(id, "LoadBalancerEdgeService", edge, edge.getEnvironment().getLogger(
				LoadBalancerEdgeService.class));
		pools = new NSXObjectMap<LoadBalancerPool>();
		virtualServers = new NSXObjectMap<LoadBalancerVirtualServer>();
	}

	/**
	 * @return map of pool names to LoadBalancerPool objects
	 */
	public Map<String, LoadBalancerPool> getPools() {
		return pools;
	}

	/**
	 * @return map of virtual server names to LoadBalancerVirtualServer objects
	 */
	public Map<String, LoadBalancerVirtualServer> getVirtualServers() {
		return virtualServers;
	}

	/**
	 * Returns false when the edge has no gateway type or the config fetch gives null; otherwise
	 * writes the metrics and returns true, even when no stats came back.
	 */
	@Override
	public boolean load(NSXFetcher client, CollectInfo collectInfo,
			String statusValue) {
		LoadBalancerConfigDtoV4 lbConfig = null;
		if (getEdge().gatewayType != null) {	
			lbConfig =
					client.getEdgeLBConfig(getEdge().gatewayType);
			if (lbConfig == null) {
				logger.info("Null LB configs received for edge " + getEdge().gatewayType.getHref());
				return false;
			}

			putName(edge.getName() + " " + "Load Balancer");

			// Unlike the L2 VPN service, the status value is passed to convertStatusType as given,
			// with no fallback for null or empty.
			putMetric(NSXConstants.METRIC_SERVICE_STATUS, VCOpsUtil.convertStatusType(statusValue), 0L, collectInfo);

			// iterate over pools and update
			loadPools(lbConfig, collectInfo);

			// iterate over virtual servers and update
			loadVirtualServers(lbConfig, collectInfo);
			
			// Stats are applied only after both maps are rebuilt; any pool or virtual server named
			// in the stats but not in the config is skipped.
			NSXStats lbStats = client.getNSXStats(NSXType.LOAD_BALANCER, edge.getId());

			if( lbStats != null) {
				loadPoolStats(lbStats, collectInfo);
				loadVirtualServerStats(lbStats, collectInfo);
				
				Map<Long, Double> timeToTxBytes = lbStats.getTimeToValueMap("loadbalancer.lbBpsOut.average");
				Map<Long, Double> timeToRxBytes = lbStats.getTimeToValueMap("loadbalancer.lbBpsIn.average");
				
				// Receive and transmit points are written once per timestamp from the average
				// series, each scaled by 0.001.
				if (timeToRxBytes != null) {
				  for (Long timestamp : timeToRxBytes.keySet()) {
			      putMetric(NSXConstants.METRIC_NETWORK_RX_TRAFFIC, Metric.MetricType.DISCRETE, timeToRxBytes.get(timestamp), timestamp, collectInfo, 0.001);
				  }
				}
				
				if (timeToTxBytes != null) {
				  for (Long timestamp : timeToTxBytes.keySet()) {
            putMetric(NSXConstants.METRIC_NETWORK_TX_TRAFFIC, Metric.MetricType.DISCRETE, timeToTxBytes.get(timestamp), timestamp, collectInfo, 0.001);
				  }
				}
				
        // Utilization sums transmit and receive only at timestamps present in both maps. For
        // example, tx {10: 4.0} and rx {10: 1.0, 20: 2.0} give a single point of 5.0 at time 10.
        if (timeToTxBytes != null && timeToRxBytes != null) {
          for (Long timestamp : timeToTxBytes.keySet()) {
            if (timeToRxBytes.containsKey(timestamp)) {
              putMetric(NSXConstants.METRIC_NETWORK_UTILIZATION, Metric.MetricType.DISCRETE,
                  timeToTxBytes.get(timestamp) + timeToRxBytes.get(timestamp), timestamp,
                        collectInfo, 0.001);
            }
          }
        }

				// Average sessions in LB
        putMetrics(NSXConstants.METRIC_NETWORK_AVG_SESSIONS, lbStats.getTimeSeriesMetricsForKey("loadbalancer.lbSessions.roundup_average"), collectInfo);
				
        // HTTP request rate in LB
        putMetrics(NSXConstants.METRIC_NETWORK_HTTPREQ_RATE, lbStats.getTimeSeriesMetricsForKey("loadbalancer.lbHttpReqs.roundup_average"), collectInfo);
			}
			// System defaults for load balancer
			putMetric(NSXConstants.METRIC_POOL_MAX, 64, 0L, collectInfo);
			// The used counts are the map sizes after this pass's rebuild, written next to fixed
			// maximums of 64.
			putMetric(NSXConstants.METRIC_POOL_USED, Integer.valueOf(pools.size()), 0L, collectInfo);
			putMetric(NSXConstants.METRIC_VIRTUALSERVER_MAX, 64, 0L, collectInfo);
			putMetric(NSXConstants.METRIC_VIRTUALSERVER_USED, Integer.valueOf(virtualServers.size()), 0L, collectInfo);
			
			return true;
		}
		return false;
	}

	/**
	 * Each pool in the config is looked up by name. An existing pool object is kept, and a new one
	 * is created with the config's pool id and given its name.
	 */
	private void loadPools(LoadBalancerConfigDtoV4 lbConfig, CollectInfo collectInfo) {
		List<LoadBalancerPoolDtoV4> lbPoolList = lbConfig.getPool();
		String poolId;
		String poolName;
		LoadBalancerPool pool;
		if (lbPoolList != null) {
			// startUpdate and endUpdate bracket the loop, and every pool seen in the config is
			// marked active in between. A null pool list skips the whole update.
			pools.startUpdate();
			for (LoadBalancerPoolDtoV4 lbPool : lbPoolList) {
				poolId = lbPool.getPoolId();
				poolName = lbPool.getName();
				pool = pools.get(poolName);

				if(pool == null) {
					pool = new LoadBalancerPool(poolId, this);
					pool.putName(poolName);
					pools.put(poolName, pool);
				}

				// Members are reloaded for every listed pool on every pass, whether the pool is
				// new or existing.
				pool.loadPoolMembers(lbPool, collectInfo);
				pools.markActive(pool ,collectInfo);
			}
			pools.endUpdate();
		}
	}

	private void loadPoolStats(NSXStats lbStats, CollectInfo collectInfo) {
		// The prefix has no trailing dot, but names are cut after the dotted form; for example,
		// the key "loadbalancer-pool.status.latest.web" gives "web".
		Map<String, List<VMMetric>> poolNameToMetricsMap = lbStats.getTimeSeriesMetricsForPrefix("loadbalancer-pool.status.latest");
		String poolName;
		LoadBalancerPool pool;
		if (poolNameToMetricsMap != null) {
			for (String key : poolNameToMetricsMap.keySet()) {
				poolName =
						StringUtils.substringAfter(key, "loadbalancer-pool.status.latest.");
				pool = pools.get(poolName);
				if (pool != null) {
					pool.loadStats(lbStats, collectInfo);
				}
			}
		} else {
			// Missing pool status means no per-pool stats at all for this pass, including member
			// stats.
			logger.warn("Load balancer pool status not found in NSX metrics" +
					", hence not loading pools for " + getId());
		}
	}

	private void loadVirtualServers(LoadBalancerConfigDtoV4 lbConfig, CollectInfo collectInfo) {
		List<LoadBalancerVirtualServerDtoV4> lbVirtualServerList = lbConfig.getVirtualServer();
		String serverName;
		LoadBalancerVirtualServer virtualServer;
		if (lbVirtualServerList != null) {
			virtualServers.startUpdate();
			for (LoadBalancerVirtualServerDtoV4 lbVirtualServer : lbVirtualServerList) {
				serverName = lbVirtualServer.getName();
				virtualServer = virtualServers.get(serverName);
				if (virtualServer == null) {
					// A virtual server's name serves as its id, and it is given no separate name
					// here.
					virtualServer = new LoadBalancerVirtualServer(serverName, this);
					virtualServers.put(serverName, virtualServer);
				}
				virtualServers.markActive(virtualServer, collectInfo);
			}
			virtualServers.endUpdate();
		}
	}

	private void loadVirtualServerStats(NSXStats lbStats, CollectInfo collectInfo) {
		// Here the prefix includes the trailing dot, and the name is the text after it, used to
		// find the server built by loadVirtualServers.
		Map<String, List<VMMetric>> virtualServerStatusMap = lbStats.getTimeSeriesMetricsForPrefix("loadbalancer-virtualserver.status.latest.");
		String serverName;
		LoadBalancerVirtualServer virtualServer;
		if (virtualServerStatusMap != null) {
			for (String key : virtualServerStatusMap.keySet()) {
				serverName =
						StringUtils.substringAfter(key, "loadbalancer-virtualserver.status.latest.");
				virtualServer =
						virtualServers.get(serverName);
				if (virtualServer != null) {
					virtualServer.load(lbStats, collectInfo);
				}
			}
		} else {
			logger.warn("Load balancer virtual server status not found in NSX metrics" +
					", hence not loading virtual servers for " + getId());
		}
	}

}
