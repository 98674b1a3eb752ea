/*
 * Gathers LDUMonitoringInfo entries into one result keyed by lduId, merging entries that share an
 * id. The map is created on the first add, and every adding constructor and merge go through
 * addLduInfo, so the same null check and merge rule hold on each path.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.LDUMonitoringInfo;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MonitoringResult extends PlatformResult {
   private static final Logger logger = LogManager.getLogger(LDUMonitoringInfo.class);
   private static final long serialVersionUID = -6717125124834555855L;

   /**
    * Null until the first addLduInfo; getLDUInfos hides this by returning an empty list.
    */
   private Map<LDUID, LDUMonitoringInfo> lduInfos;

   public MonitoringResult() {
   }

   public MonitoringResult(LDUMonitoringInfo lduInfo) {
      addLduInfo(lduInfo);
   }

   public MonitoringResult(Collection<LDUMonitoringInfo> lduInfos) {
      for (LDUMonitoringInfo lduInfo : lduInfos) {
         addLduInfo(lduInfo);
      }
   }

   public MonitoringResult(String errorMessage, PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
   }

   /**
    * Returns the live values view of the map, not a copy; never null.
    */
   public Collection<LDUMonitoringInfo> getLDUInfos() {
      if (lduInfos != null) {
         return lduInfos.values();
      }
      return Collections.emptyList();
   }

   /**
    * A null entry is logged and rejected with IllegalArgumentException. For a repeated lduId the
    * first stored object stays and merges the new one into itself, so it is never replaced.
    */
   public void addLduInfo(LDUMonitoringInfo lduInfo) {
      if (lduInfo == null) {
         String message = "LDUMonitoringInfo is null";
         logger.error(message);
         throw new IllegalArgumentException(message);
      }
      if (lduInfos == null) {
         lduInfos = new HashMap<LDUID, LDUMonitoringInfo>();
      }

      LDUMonitoringInfo existLDUInfo = lduInfos.get(lduInfo.lduId);

      if (existLDUInfo != null) {
         existLDUInfo.merge(lduInfo);
      } else {
         lduInfos.put(lduInfo.lduId, lduInfo);
      }
   }

   /**
    * Only another MonitoringResult is merged; its entries go through addLduInfo before the
    * superclass merge runs, and ids new to this result are stored as the other result's own
    * objects.
    */
   @Override
   public void merge(PlatformResult obj) {
      if (obj instanceof MonitoringResult) {
         MonitoringResult result = (MonitoringResult) obj;
         if (result.getLDUInfos() != null) {
            for (LDUMonitoringInfo lduInfo : result.getLDUInfos()) {
               addLduInfo(lduInfo);
            }
         }
         super.merge(obj);
      }
   }
};
