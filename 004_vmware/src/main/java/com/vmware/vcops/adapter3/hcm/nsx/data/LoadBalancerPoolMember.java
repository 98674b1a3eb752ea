/*
 * Turns the load-balancer statistics for one pool member into metrics on this object and records
 * whether its latest status reading is DOWN. The owning pool supplies the logger through its
 * service, edge and environment. Each load call looks up series whose keys end in this member's
 * name. It stores the status series, the per-timestamp inbound and outbound byte counts and their
 * sum, and then the session and HTTP request series. isStatusDown reflects only the most recent
 * load.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;

import java.util.List;
import java.util.Map;

public class LoadBalancerPoolMember extends NSXSubObject {
	private boolean statusDown = false;
	private boolean enabled = false;
	
	public LoadBalancerPoolMember(String id, LoadBalancerPool pool) {
		super(id, "member", pool, pool.getService().getEdge().getEnvironment().getLogger(LoadBalancerPoolMember.class));
	}
	
	public boolean isStatusDown() {
		return statusDown;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void load(NSXStats lbStats, CollectInfo collectInfo) {
		// Cleared first so a DOWN seen in an earlier collection does not stick once the member
		// recovers or its status series disappears.
		statusDown = false;
		Map<Long, Double> timeToTxBytes = lbStats.getTimeToValueMap("loadbalancer-pool-member.bytesOut.summation." + getName());
		Map<Long, Double> timeToRxBytes = lbStats.getTimeToValueMap("loadbalancer-pool-member.bytesIn.summation." + getName());
		List<VMMetric> poolStatusList = lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool-member.status.latest." + getName());
		// The list is normalised before it is stored and before its last entry is read below, so
		// both see the same values.
		VCOpsUtil.updateStatusTypeInList(poolStatusList);
		putMetrics(NSXConstants.METRIC_POOL_MEMBER_STATUS, poolStatusList, collectInfo);
		
		if(poolStatusList != null && !poolStatusList.isEmpty()) {
			// The last element is taken as the current status; a null or empty list leaves
			// statusDown false.
			VMMetric latest = poolStatusList.get(poolStatusList.size() - 1);
			if(NSXConstants.StatusType.fromString(latest.getValueAsString()).compareTo(NSXConstants.StatusType.DOWN) == 0) {
				statusDown = true;
			}
		}
		if(timeToRxBytes !=null){
			for(Long timestamp : timeToRxBytes.keySet()){		
				putMetric(NSXConstants.METRIC_POOL_MEMBER_RX_TRAFFIC, Metric.MetricType.DISCRETE, timeToRxBytes.get(timestamp), timestamp, collectInfo,0.001);
			}
		}
		if(timeToTxBytes !=null){
			for(Long timestamp : timeToTxBytes.keySet()){		
				putMetric(NSXConstants.METRIC_POOL_MEMBER_TX_TRAFFIC, Metric.MetricType.DISCRETE, timeToTxBytes.get(timestamp), timestamp, collectInfo,0.001);
			}
		}
		// Utilization is emitted only for timestamps present in both maps, as outbound plus
		// inbound bytes. For example, outbound {100: 400.0, 200: 600.0} and inbound {100: 100.0}
		// give one point, 500.0 at time 100, and nothing for 200. If either map is null, no
		// utilization is emitted at all.
		if(timeToTxBytes !=null && timeToRxBytes !=null){
			for(Long timestamp : timeToTxBytes.keySet()){
				if(timeToRxBytes.containsKey(timestamp)){
					putMetric(NSXConstants.METRIC_POOL_MEMBER_UTILIZATION, Metric.MetricType.DISCRETE, timeToTxBytes.get(timestamp)+timeToRxBytes.get(timestamp), timestamp, collectInfo,0.001);
				}
			}
		}
		putMetrics(NSXConstants.METRIC_POOL_MEMBER_CURRENT_SESSIONS, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool-member.curSessions.latest." + getName()), collectInfo);
		putMetrics(NSXConstants.METRIC_POOL_MEMBER_MAX_SESSIONS, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool-member.maxSessions.maximum." + getName()), collectInfo);
		putMetrics(NSXConstants.METRIC_POOL_MEMBER_TOTAL_SESSIONS, Metric.MetricType.DISCRETE, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool-member.totalSessions.latest." + getName()), collectInfo);
		putMetrics(NSXConstants.METRIC_POOL_MEMBER_RATE_MAX,lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool-member.sessionRateMax.maximum." + getName()), collectInfo);
		putMetrics(NSXConstants.METRIC_POOL_MEMBER_HTTPREQUEST_RATE_MAX,lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool-member.httpReqRateMax.maximum." + getName()),collectInfo);
		putMetrics(NSXConstants.METRIC_POOL_MEMBER_HTTPREQUEST_TOTAL,lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool-member.httpReqTotal.latest." + getName()),collectInfo);
		putMetrics(NSXConstants.METRIC_POOL_MEMBER_AVG_SESSIONS_RATE, Metric.MetricType.DISCRETE, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool-member.sessionRate.average." + getName()), collectInfo);
		putMetrics(NSXConstants.METRIC_POOL_MEMBER_HTTPREQ_RATE,lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool-member.httpReqRate.average." + getName()), collectInfo);
	}

}
