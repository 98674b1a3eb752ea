/*
 * Represents one load balancer pool and its members for one collection pass. The edge service
 * calls loadPoolMembers while reading the config to rebuild the name-keyed member map, and later
 * calls loadStats once stats arrive. loadStats reads series whose keys end in the pool's name and
 * writes pool status, traffic, utilization, session and HTTP metrics. It then calls
 * loadMemberStats, which loads each known member's stats and computes the percentage of members
 * not down.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;
import com.vmware.vshield.edge.loadbalancer.dto.trinity.LoadBalancerMemberDtoV4;
import com.vmware.vshield.edge.loadbalancer.dto.trinity.LoadBalancerPoolDtoV4;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * A single pool instance for load balancer service of an 
 * edge instance, collecting metrics for same
 **/
public class LoadBalancerPool extends NSXSubObject {

	/**
	 * The owning service is kept in its own field, returned by getService, in addition to being
	 * passed to the superclass.
	 */
	private LoadBalancerEdgeService service;
	private NSXObjectMap<LoadBalancerPoolMember> members;

	/**
	 * Constructor 
	 * @param id : Id of LB pool
	 * @param service LB edge service on which pool exists
	 */
	public LoadBalancerPool(String id, LoadBalancerEdgeService service) {
		super(id, "pool", service, service.getEdge().getEnvironment().getLogger(
				LoadBalancerPool.class));
		members = new NSXObjectMap<LoadBalancerPoolMember>();
		this.service = service;
	}

	/**
	 * @return LB edge service object
	 */
	public LoadBalancerEdgeService getService() {
		return service;
	}

	/**
	 * @return member names to corresponding LoadBalancerPoolMember objects map
	 */
	public Map<String, LoadBalancerPoolMember> getMembers() {
		return members;
	}

	/**
	 * loads metric values in LoadBalancerPool object
	 */
	public void loadStats(NSXStats lbStats, CollectInfo collectInfo) {
		// Every stats key ends in getName(), so these lookups work only if the name set by the
		// edge service matches the name used in NSX stats.
		Map<Long, Double> timeToTxBytesMap =
				lbStats.getTimeToValueMap("loadbalancer-pool.bytesOut.summation."+getName());
		Map<Long, Double> timeToRxBytesMap =
				lbStats.getTimeToValueMap("loadbalancer-pool.bytesIn.summation."+getName());
		List<VMMetric> poolStatusList = lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool.status.latest."+getName());
		// Status points are converted in place before being stored.
		VCOpsUtil.updateStatusTypeInList(poolStatusList);
		putMetrics(NSXConstants.METRIC_POOL_STATUS, poolStatusList, collectInfo);

		if (timeToRxBytesMap != null) {
		  for (Long timestamp : timeToRxBytesMap.keySet()) {
		    putMetric(NSXConstants.METRIC_POOL_RX_TRAFFIC, Metric.MetricType.DISCRETE, timeToRxBytesMap.get(timestamp), timestamp, collectInfo,
            0.001); 
		  }
		}

		if (timeToTxBytesMap != null) {
		  for (Long timestamp : timeToTxBytesMap.keySet()) {
		    putMetric(NSXConstants.METRIC_POOL_TX_TRAFFIC, Metric.MetricType.DISCRETE, timeToTxBytesMap.get(timestamp), timestamp, collectInfo,
            0.001);
		  }
		}

    // Utilization iterates the receive timestamps and keeps only those also present in transmit.
    // For example, rx {5: 1.0} and tx {5: 2.0, 6: 3.0} give one point of 3.0 at time 5.
    if (timeToTxBytesMap != null && timeToRxBytesMap != null) {
      for (Long timestamp : timeToRxBytesMap.keySet()) {
        if (timeToTxBytesMap.containsKey(timestamp)) {
          putMetric(NSXConstants.METRIC_POOL_UTILIZATION, Metric.MetricType.DISCRETE, timeToTxBytesMap.get(timestamp) + 
              timeToRxBytesMap.get(timestamp), timestamp, collectInfo, 0.001);
        }
      }
    }

		putMetrics(NSXConstants.METRIC_POOL_TOTAL_SESSIONS, Metric.MetricType.DISCRETE, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool.totalSessions.latest."+getName()),
        collectInfo);
		putMetrics(NSXConstants.METRIC_POOL_RATE_MAX, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool.sessionRateMax.maximum."+getName()), collectInfo);
		putMetrics(NSXConstants.METRIC_POOL_MAX_SESSIONS, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool.maxSessions.maximum."+getName()), collectInfo);
		putMetrics(NSXConstants.METRIC_POOL_HTTPREQUEST_RATE_MAX, Metric.MetricType.DISCRETE, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool.httpReqRateMax.maximum."+getName()),
	        collectInfo);        
		
		putMetrics(NSXConstants.METRIC_POOL_HTTPREQUEST_TOTAL, Metric.MetricType.DISCRETE, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool.httpReqTotal.latest."+getName()),
		        collectInfo); 
		putMetrics(NSXConstants.METRIC_POOL_AVG_SESSIONS_RATE, Metric.MetricType.DISCRETE, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool.sessionRate.average."+getName()),
		        collectInfo);                 
		putMetrics(NSXConstants.METRIC_POOL_HTTPREQ_RATE, Metric.MetricType.DISCRETE, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool.httpReqRate.average."+getName()),
		        collectInfo);                 

		// Member stats are loaded here, which also writes the percent-active metric before current
		// sessions are recorded.
		loadMemberStats(lbStats, collectInfo);
		
    // This overload is called without collectInfo, unlike the other metric writes in this method.
    putMetrics(NSXConstants.METRIC_POOL_CURRENT_SESSIONS, lbStats.getTimeSeriesMetricsForKey("loadbalancer-pool.curSessions.latest."+getName()));
		
	}
 
	/**
	 * Loads pool member objects
	 * @param lbPoolConfig : pool object linked to JAXB response objects
	 */
	public void loadPoolMembers(LoadBalancerPoolDtoV4 lbPoolConfig, CollectInfo collectInfo) {
		// A null member list leaves the existing member map untouched, with no update started.
		List<LoadBalancerMemberDtoV4> lbPoolMemberList = lbPoolConfig.getMember();
		String memberName;
		String memberId;
		LoadBalancerPoolMember member;

		if (lbPoolMemberList != null) {
			members.startUpdate();
			for (LoadBalancerMemberDtoV4 lbPoolMember : lbPoolMemberList) {
				memberName = lbPoolMember.getName();
				memberId = lbPoolMember.getMemberId();
				// Members are keyed by name. An existing member is reused, and a new one gets the
				// config's member id and name.
				member = members.get(memberName);
				if (member == null) {
					member = new LoadBalancerPoolMember(memberId, this);
					member.putName(memberName);
					members.put(memberName, member);
				}
				members.markActive(member, collectInfo);
			}
			members.endUpdate();
		}
	}

	protected void loadMemberStats(NSXStats lbStats, CollectInfo collectInfo) {
		// The prefix covers member status keys, and the member name after the dotted prefix is
		// looked up in this pool's map; names not found there are skipped.
		Map<String, List<VMMetric>> poolMemberMap =
				lbStats.getTimeSeriesMetricsForPrefix("loadbalancer-pool-member.status.latest");
		int activeMembers = 0;

		if (poolMemberMap != null) {
			// now get the latest status of pool members and compute percent
			// active
			for (String key : poolMemberMap.keySet()) {
				String memberName =
						StringUtils.substringAfter(key, "loadbalancer-pool-member.status.latest.");
				LoadBalancerPoolMember member =
						members.get(memberName);
				// Only members found in the stats are loaded and counted, so a member with no
				// status entry counts as inactive.
				if (member != null) {
					member.load(lbStats, collectInfo);
					if (!member.isStatusDown()) {
						activeMembers++;
					}
				}
			}
		}

		// For example, 3 of 4 members not down gives 3 / 4 * 100 = 75.0. An empty pool writes
		// nothing, which avoids dividing by zero.
		if (members.size() > 0) {
			putMetric(NSXConstants.METRIC_POOL_PERCENT_ACTIVE,
					(double) activeMembers / members.size() * 100.0, 0L, collectInfo);
		}
	}
}
