/*
 * Loads the load-balancer statistics of one virtual server into metrics on this object. Its id
 * serves both as its display name and as the suffix of every statistics key. Status, inbound and
 * outbound traffic and the session and HTTP request series are stored as fetched. Utilization is
 * built here by adding outbound and inbound bytes at each shared timestamp.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;

import java.util.List;
import java.util.Map;

public class LoadBalancerVirtualServer  extends NSXSubObject{

	public LoadBalancerVirtualServer(String id, LoadBalancerEdgeService service) {
		super(id, "virtualserver", service, service.getEdge().getEnvironment().getLogger(LoadBalancerVirtualServer.class));
	}
	public void load(NSXStats lbStats, CollectInfo collectInfo) {
		// Set before any metric, so the object is named even when every series lookup comes back
		// empty.
		putName(getId());
		Map<Long, Double> timeToTxBytesMap = lbStats.getTimeToValueMap("loadbalancer-virtualserver.bytesOut.summation." + getId());
		Map<Long, Double> timeToRxBytesMap = lbStats.getTimeToValueMap("loadbalancer-virtualserver.bytesIn.summation." + getId());
		List<VMMetric> poolStatusList = lbStats.getTimeSeriesMetricsForKey("loadbalancer-virtualserver.status.latest." + getId());
		VCOpsUtil.updateStatusTypeInList(poolStatusList);
		putMetrics(NSXConstants.METRIC_VIRTUALSERVER_STATUS,poolStatusList,collectInfo);
		// Traffic comes from the time-series lists for the same keys that feed the two maps above;
		// the maps are used only for the utilization sum.
		putMetrics(NSXConstants.METRIC_VIRTUALSERVER_RX_TRAFFIC,Metric.MetricType.DISCRETE,lbStats.getTimeSeriesMetricsForKey("loadbalancer-virtualserver.bytesIn.summation." + getId()),collectInfo,0.001);
		putMetrics(NSXConstants.METRIC_VIRTUALSERVER_TX_TRAFFIC,Metric.MetricType.DISCRETE,lbStats.getTimeSeriesMetricsForKey("loadbalancer-virtualserver.bytesOut.summation." + getId()),collectInfo,0.001);
		if(timeToTxBytesMap != null && timeToRxBytesMap != null) {
			for(Long timestamp : timeToTxBytesMap.keySet()) {
				// Only timestamps found in both maps count; outbound 300.0 and inbound 200.0 at
				// the same time give 500.0.
				if(timeToRxBytesMap.containsKey(timestamp)){
		    		putMetric(NSXConstants.METRIC_VIRTUALSERVER_UTILIZATION, Metric.MetricType.DISCRETE, timeToTxBytesMap.get(timestamp)+timeToRxBytesMap.get(timestamp), timestamp, collectInfo,0.001);	
		    	}
		    }		
		}
		else {
			// When either byte map is null, a single utilization metric with a null value and
			// timestamp 0 is put instead. Two non-null maps with no timestamp in common put
			// nothing.
			putMetric(NSXConstants.METRIC_VIRTUALSERVER_UTILIZATION, Metric.MetricType.DISCRETE, null, 0, collectInfo);
		}
		putMetrics(NSXConstants.METRIC_VIRTUALSERVER_CURRENT_SESSIONS, lbStats.getTimeSeriesMetricsForKey("loadbalancer-virtualserver.curSessions.latest." + getId()), collectInfo);
		putMetrics(NSXConstants.METRIC_VIRTUALSERVER_MAX_SESSIONS,lbStats.getTimeSeriesMetricsForKey("loadbalancer-virtualserver.maxSessions.maximum." + getId()),collectInfo);
		putMetrics(NSXConstants.METRIC_VIRTUALSERVER_TOTAL_SESSIONS,Metric.MetricType.DISCRETE,lbStats.getTimeSeriesMetricsForKey("loadbalancer-virtualserver.totalSessions.latest." + getId()),collectInfo);
		putMetrics(NSXConstants.METRIC_VIRTUALSERVER_RATE_MAX,lbStats.getTimeSeriesMetricsForKey("loadbalancer-virtualserver.sessionRateMax.maximum." + getId()),collectInfo);
		putMetrics(NSXConstants.METRIC_VIRTUALSERVER_RATE_LIMIT,lbStats.getTimeSeriesMetricsForKey("loadbalancer-virtualserver.sessionRateLimit.average." + getId()),collectInfo);
		putMetrics(NSXConstants.METRIC_VIRTUALSERVER_HTTPREQUEST_RATE,lbStats.getTimeSeriesMetricsForKey("loadbalancer-virtualserver.httpReqRate.average." + getId()),collectInfo);
		putMetrics(NSXConstants.METRIC_VIRTUALSERVER_HTTPREQUEST_RATE_MAX,lbStats.getTimeSeriesMetricsForKey("loadbalancer-virtualserver.httpReqRateMax.maximum." + getId()),collectInfo);
		putMetrics(NSXConstants.METRIC_VIRTUALSERVER_HTTPREQUEST_TOTAL,lbStats.getTimeSeriesMetricsForKey("loadbalancer-virtualserver.httpReqTotal.latest." + getId()),collectInfo);
	}
}
