/*
 * Builds the metric set for one gateway tunnel from a gateway-wide NSXStats snapshot, reading each
 * series under a key formed as "Tunnel.<metric>." plus the tunnel id. The constructor starts with
 * the status flag cleared. loadTunnel then copies the summary, packet, error, drop, overrun, frame
 * and carrier series onto this object, and derives byte and utilization figures that it also
 * pushes to the container object as aggregate totals. The summary series decides whether the
 * tunnel is flagged down, which callers read through isStatusDown.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.vchs.nsx.NSXConstants;
import com.vmware.vcops.adapter3.vchs.nsx.data.Metric;
import com.vmware.vcops.adapter3.vchs.nsx.data.NSXStats;
import com.vmware.vcops.adapter3.vchs.nsx.data.NSXSubObject;
import com.vmware.vcops.adapter3.vchs.nsx.util.VCOpsUtil;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GatewayTunnel extends NSXSubObject {
   /**
    * Set only by loadTunnel when the first summary entry equals the DOWN status value, or through
    * the setter. loadTunnel never clears it, so a true value survives later loads.
    */
   private boolean statusDown;

   public GatewayTunnel (String id, FleetService fleetService, Logger logger) {
      super(id, "Tunnel", fleetService, logger);
      statusDown = false;
   }

   public void loadTunnel (NSXStats gatewayStats) {
      // The tunnel id doubles as its name.
      putName(getId());

      List<VMMetric> summaryList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.summary." + getId());
      if (summaryList != null && !summaryList.isEmpty()) {
         // Status values in the list are converted before storing, and the DOWN check below reads
         // the first entry after this call; the empty check above guards the get(0).
         VCOpsUtil.updateFleetStatusTypeInList(summaryList);
         putMetrics(HCMConstants.METRIC_KEY_TUNNEL_SUMMARY, summaryList);
         if (NSXConstants.FleetStatusType.DOWN.value == summaryList.get(0).getValueAsDouble()) {
            setStatusDown(true);
         }
      }

      List<VMMetric> collisionsList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.Collisions." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_COLLISIONS, collisionsList);

      List<VMMetric> txQueuleLenList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.TxQueuelen." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_QUEUE_LEN, txQueuleLenList);

      Map<Long, Double> txBytesMap = gatewayStats.getTimeToValueMap("Tunnel.TxBytes." + getId());
      Map<Long, Double> rxBytesMap = gatewayStats.getTimeToValueMap("Tunnel.RxBytes." + getId());

      // Scale factor passed with every byte and utilization point; the same 0.001 goes with both
      // the per-tunnel discrete value and the container's aggregate total.
      double factorScaleKbps = 0.001;
      if (rxBytesMap != null) {
         for (Long timeStamp : rxBytesMap.keySet()) {
            // Each received-bytes point is recorded twice: as a DISCRETE value on this tunnel and
            // as an AGGREGATE_TOTAL point under the same key on the container object. The transmit
            // loop below follows the same pattern.
            this.putMetric(HCMConstants.METRIC_KEY_TUNNEL_RX_BYTES, Metric.MetricType.DISCRETE, rxBytesMap.get(timeStamp), timeStamp, null,
                  factorScaleKbps);
            this.getContainerObject().putMetric(HCMConstants.METRIC_KEY_TUNNEL_RX_BYTES, Metric.MetricType.AGGREGATE_TOTAL, rxBytesMap.get(timeStamp),
                  timeStamp, null, factorScaleKbps);
         }
      }

      if (txBytesMap != null) {
         for (Long timeStamp : txBytesMap.keySet()) {
            this.putMetric(HCMConstants.METRIC_KEY_TUNNEL_TX_BYTES, Metric.MetricType.DISCRETE, txBytesMap.get(timeStamp), timeStamp, null,
                  factorScaleKbps);
            this.getContainerObject().putMetric(HCMConstants.METRIC_KEY_TUNNEL_TX_BYTES, Metric.MetricType.AGGREGATE_TOTAL, txBytesMap.get(timeStamp),
                  timeStamp, null, factorScaleKbps);
         }
      }

      // Calculate derived utilization metrics
      if (txBytesMap != null && rxBytesMap != null) {
         // Utilization is the sum of transmitted and received bytes at timestamps present in both
         // maps, and a timestamp found in only one map is skipped. For example, tx 3000 and rx
         // 2000 at the same time give 5000, passed with the 0.001 factor. If either map is null,
         // no utilization is recorded.
         for (Long timeStamp : txBytesMap.keySet()) {
            if (rxBytesMap.containsKey(timeStamp)) {
               this.putMetric(HCMConstants.METRIC_KEY_TUNNEL_UTILIZATION, Metric.MetricType.DISCRETE, txBytesMap.get(timeStamp)
                     + rxBytesMap.get(timeStamp), timeStamp, null, factorScaleKbps);
               this.getContainerObject().putMetric(HCMConstants.METRIC_KEY_TUNNEL_UTILIZATION, Metric.MetricType.AGGREGATE_TOTAL,
                     txBytesMap.get(timeStamp) + rxBytesMap.get(timeStamp), timeStamp, null, factorScaleKbps);
            }
         }
      }

      // The remaining packet counters are copied straight from their series, with no status
      // conversion or derived values.
      List<VMMetric> rxPacketList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.RxPackets." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_RX_PACKETS, rxPacketList);

      List<VMMetric> txPacketList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.TxPackets." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_PACKETS, txPacketList);

      List<VMMetric> rxPacketErrorList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.RxPacketErrors." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_RX_PACKET_ERRORS, rxPacketErrorList);

      List<VMMetric> txPacketErrorList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.TxPacketErrors." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_PACKET_ERRORS, txPacketErrorList);

      List<VMMetric> rxPacketDroppedList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.RxPacketDropped." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_RX_PACKET_DROPPED, rxPacketDroppedList);

      List<VMMetric> txPacketDroppedList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.TxPacketDropped." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_PACKET_DROPPED, txPacketDroppedList);

      List<VMMetric> rxPacketOverrunsList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.RxPacketOverruns." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_RX_PACKET_OVERRUNS, rxPacketOverrunsList);

      List<VMMetric> txPacketOverrunsList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.TxPacketOverruns." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_PACKET_OVERRUNS, txPacketOverrunsList);

      List<VMMetric> rxPacketFrameList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.RxPacketFrame." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_RX_PACKET_FRAME, rxPacketFrameList);

      List<VMMetric> txPacketCarrierList = gatewayStats.getTimeSeriesMetricsForKey("Tunnel.TxPacketCarrier." + getId());
      putMetrics(HCMConstants.METRIC_KEY_TUNNEL_TX_PACKET_CARRIER, txPacketCarrierList);
   }

   public boolean isStatusDown () {
      return statusDown;
   }

   public void setStatusDown (boolean statusDown) {
      this.statusDown = statusDown;
   }
}
