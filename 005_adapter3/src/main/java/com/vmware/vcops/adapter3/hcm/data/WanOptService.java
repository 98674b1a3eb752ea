/*
 * Loads the status summary for a WAN optimisation fleet service from the HCX client and keeps the
 * id of its parent gateway appliance. load either stores the converted summary series, or, when
 * the client returns no stats, a single UNKNOWN status point.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.vchs.nsx.NSXConstants;
import com.vmware.vcops.adapter3.vchs.nsx.data.NSXStats;
import com.vmware.vcops.adapter3.vchs.nsx.util.VCOpsUtil;

import java.util.List;

import org.apache.log4j.Logger;

public class WanOptService extends FleetService {
   private String parentGatewayAppId = "";

   public WanOptService(String id, Logger logger) {
      super(id, "HCMWanOpt", logger);
   }

   @Override
   public void load (HCXClient client) {
      // The stats are looked up by the fixed key "WANOPTS_ID", not by this service's id.
      NSXStats wanoptStats = client.getFleetApplianceStats("WANOPTS_ID");
      // If no metrics are found for this appliance, create only the status metric
      if (wanoptStats == null) {
         logger.error("No HCM wanOpt metrics found for appliance Id: " + this.getId());
         // Falls back to one UNKNOWN summary point at timestamp 0.
         putMetric(HCMConstants.METRIC_KEY_SUMMARY, Double.valueOf(NSXConstants.FleetStatusType.UNKNOWN.value), 0L);
      } else {
         List<VMMetric> summaryStatusList1 = wanoptStats.getTimeSeriesMetricsForKey("summary");
         // A null series leaves no summary metric at all, unlike the null-stats case above, which
         // still records UNKNOWN.
         if (summaryStatusList1 != null) {
            VCOpsUtil.updateFleetStatusTypeInList(summaryStatusList1); 
            putMetrics(HCMConstants.METRIC_KEY_SUMMARY, summaryStatusList1);
         }
      }
   }

   /**
    * @return the parentGatewayAppId
    */
   public String getParentGatewayAppId () {
      return parentGatewayAppId;
   }

   /**
    * @param parentGatewayAppId
    *           the parentGatewayAppId to set
    */
   public void setParentGatewayAppId (String parentGatewayAppId) {
      this.parentGatewayAppId = parentGatewayAppId;
   }
}
