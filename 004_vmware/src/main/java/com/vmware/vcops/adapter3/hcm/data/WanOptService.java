/*
 * Publishes the summary health metric for one WAN optimization appliance, using stats that load()
 * pulls from the HCX client. The appliance id is prefixed with "WANOPTS_ID:" to form the lookup
 * key. When stats come back, the "summary" time series is converted to fleet status values before
 * being stored. If that series is absent, load() stores nothing.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXStats;
import com.vmware.vcops.adapter3.hcm.nsx.util.VCOpsUtil;

import java.util.List;
import java.util.Map;

public class WanOptService extends FleetService {

   public WanOptService (String id, Logger logger)
   {
      // The fixed "HCMWanOpt" string is passed up as the second argument to FleetService,
      // alongside the caller's id and logger.
      super(id, "HCMWanOpt", logger);
   }

   @Override
   public void load (HCXClient hcxClient)
   {
      Map<String, List<VMMetric>> applianceStats =
                  hcxClient.getFleetApplianceStats("WANOPTS_ID:" + getId() );
           
      if (applianceStats == null)
      {
    	  logger.error("No HCM wanOpt metrics found for appliance Id: " + this.getId());
         // Report an unknown summary status when no stats are available.
         putMetric(HCMConstants.METRIC_KEY_SUMMARY, Double.valueOf(NSXConstants.FleetStatusType.UNKNOWN.value), 0L);         
      }
      else
      {
         NSXStats stats = new NSXStats(applianceStats);
         // NSXStats wraps the raw per-key map so that only the "summary" series is read. Other
         // keys the client returns are ignored here.
         List<VMMetric> metrics = stats.getTimeSeriesMetricsForKey("summary");
         
         if (metrics != null)
         {
            // The status values are rewritten inside the same list object before it is stored.
            VCOpsUtil.updateFleetStatusTypeInList(metrics);
            putMetrics(HCMConstants.METRIC_KEY_SUMMARY, metrics);
         }
      }
   }

   public String getParentGatewayAppId() {
	   return parentGatewayAppId;
   }

   public void setParentGatewayAppId(String parentGatewayAppId) {
	   this.parentGatewayAppId = parentGatewayAppId;
   }

   /**
    * Defaults to an empty string, so the getter returns "" rather than null until the setter is
    * called.
    */
   private String parentGatewayAppId = "";
}
