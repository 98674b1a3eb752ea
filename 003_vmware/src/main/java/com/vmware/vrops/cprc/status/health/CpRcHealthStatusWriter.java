package com.vmware.vrops.cprc.status.health;

import com.vmware.vrops.cprc.common.CpRcCommon;

/**
 * Writes the health-check status of the cloud proxy (cprc.health.check.status).
 */
public class CpRcHealthStatusWriter {

   public static final String PATH = CpRcCommon.STATUS_DIR + "cprc.health.check.status";

   /**
    * @return true when the document was written
    */
   public boolean write(CpRcHealthStatusDO document) {
      return CpRcCommon.write(document, PATH);
   }
}
