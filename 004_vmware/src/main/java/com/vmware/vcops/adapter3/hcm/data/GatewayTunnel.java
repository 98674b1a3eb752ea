/*
 * Copies one tunnel's statistics out of a gateway's NSXStats into this object's metric series,
 * building each stats key from a prefix plus the tunnel id. The byte counters are stored twice: as
 * discrete points on the tunnel and as aggregate totals on the container object. A combined tx+rx
 * series is also produced. The first summary sample can set a down flag, which callers read
 * through isStatusDown. loadTunnel only ever sets that flag to true, so a value from an earlier
 * load stays until setStatusDown changes it.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXStats;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXSubObject;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;

import java.util.List;
import java.util.Map;

public class GatewayTunnel extends NSXSubObject {
	public GatewayTunnel(String id, FleetService fleetService, Logger logger) {
		super(id, "Tunnel", fleetService, logger);
	}

	public void loadTunnel(NSXStats gatewayStats) {
		putName(getId());

		// Load metrics from perf metrics.
		List<VMMetric> tunnelSummaryList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.summary."
				+ getId());
		// The null and empty check has to come first, because the down test below reads get(0).
		if (tunnelSummaryList != null && !tunnelSummaryList.isEmpty()) {
			// The list is updated before it is stored and before its first entry is compared, so
			// both the stored metric and the status test see the updated values.
			VCOpsUtil.updateFleetStatusTypeInList(tunnelSummaryList);
			putMetrics(HCMConstants.METRIC_KEY_TUNNEL_SUMMARY, tunnelSummaryList);
			// Only the first entry of the summary list decides the down state; later samples are
			// stored but not checked.
			if (NSXConstants.FleetStatusType.DOWN.value == tunnelSummaryList.get(0).getValueAsDouble()) {
				statusDown = true;
			}
		}

		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_COLLISIONS, gatewayStats
				.getTimeSeriesMetricsForKey("Tunnel.Collisions." + getId()));
		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_QUEUE_LEN, gatewayStats
				.getTimeSeriesMetricsForKey("Tunnel.TxQueuelen." + getId()));

		// Both byte maps are fetched before any loop runs, because the utilization series further
		// down needs tx and rx together.
		Map<Long, Double> timeToTxBytes = gatewayStats.getTimeToValueMap("Tunnel.TxBytes."
				+ getId());
		Map<Long, Double> timeToRxBytes = gatewayStats.getTimeToValueMap("Tunnel.RxBytes."
				+ getId());

		// Discrete .large unit
		if (timeToRxBytes != null) {
			for (Long timestamp : timeToRxBytes.keySet()) {
				// Each rx sample is written to this tunnel as a discrete point and then added to
				// the container object as an aggregate total at the same timestamp.
				putMetric(HCMConstants.METRIC_KEY_TUNNEL_RX_BYTES, Metric.MetricType.DISCRETE, timeToRxBytes.get(timestamp),
						timestamp, null, 0.001);
				// Summarized
				getContainerObject().putMetric(HCMConstants.METRIC_KEY_TUNNEL_RX_BYTES, Metric.MetricType.AGGREGATE_TOTAL,
						timeToRxBytes.get(timestamp), timestamp, null, 0.001);
			}
		}

		// Discrete .large unit
		if (timeToTxBytes != null) {
			for (Long timestamp : timeToTxBytes.keySet()) {
				putMetric(HCMConstants.METRIC_KEY_TUNNEL_TX_BYTES, Metric.MetricType.DISCRETE, timeToTxBytes.get(timestamp),
						timestamp, null, 0.001);
				// Summarized
				getContainerObject().putMetric(HCMConstants.METRIC_KEY_TUNNEL_TX_BYTES, Metric.MetricType.AGGREGATE_TOTAL,
						timeToTxBytes.get(timestamp), timestamp, null, 0.001);
			}
		}

		// Summarized
		if (timeToTxBytes != null && timeToRxBytes != null) {
			// Utilization walks the tx timestamps and keeps only those that rx also has. For
			// example, tx {t1:100, t2:50} with rx {t1:20} yields one point, 120 at t1.
			for (Long timestamp : timeToTxBytes.keySet()) {
				if (timeToRxBytes.containsKey(timestamp)) {
					putMetric(HCMConstants.METRIC_KEY_TUNNEL_UTILIZATION, Metric.MetricType.DISCRETE,
							Double.valueOf(timeToTxBytes.get(timestamp) + timeToRxBytes.get(timestamp)), timestamp, null, 0.001);
					getContainerObject().putMetric(HCMConstants.METRIC_KEY_TUNNEL_UTILIZATION,
							Metric.MetricType.AGGREGATE_TOTAL, Double.valueOf(timeToTxBytes.get(timestamp) + timeToRxBytes.get(timestamp)),
							timestamp, null, 0.001);
				}
			}
		}

		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_RX_PACKETS,
				gatewayStats.getTimeSeriesMetricsForKey("Tunnel.RxPackets." + getId()));
		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_PACKETS,
				gatewayStats.getTimeSeriesMetricsForKey("Tunnel.TxPackets." + getId()));
		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_RX_PACKET_ERRORS, gatewayStats
				.getTimeSeriesMetricsForKey("Tunnel.RxPacketErrors." + getId()));
		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_PACKET_ERRORS, gatewayStats
				.getTimeSeriesMetricsForKey("Tunnel.TxPacketErrors." + getId()));
		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_RX_PACKET_DROPPED, gatewayStats
				.getTimeSeriesMetricsForKey("Tunnel.RxPacketDropped." + getId()));
		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_PACKET_DROPPED, gatewayStats
				.getTimeSeriesMetricsForKey("Tunnel.TxPacketDropped." + getId()));
		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_RX_PACKET_OVERRUNS, gatewayStats
				.getTimeSeriesMetricsForKey("Tunnel.RxPacketOverruns." + getId()));
		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_PACKET_OVERRUNS, gatewayStats
				.getTimeSeriesMetricsForKey("Tunnel.TxPacketOverruns." + getId()));
		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_RX_PACKET_FRAME, gatewayStats
				.getTimeSeriesMetricsForKey("Tunnel.RxPacketFrame." + getId()));
		putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_PACKET_CARRIER, gatewayStats
				.getTimeSeriesMetricsForKey("Tunnel.TxPacketCarrier." + getId()));
	}

	public boolean isStatusDown() {
		return this.statusDown;
	}

	public void setStatusDown(boolean status) {
		this.statusDown = status;
	}

	/**
	 * Starts false and changes only through loadTunnel or setStatusDown.
	 */
	private boolean statusDown = false;
}
