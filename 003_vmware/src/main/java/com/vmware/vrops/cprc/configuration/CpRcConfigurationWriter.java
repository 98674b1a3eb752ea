package com.vmware.vrops.cprc.configuration;

import com.vmware.vrops.cprc.common.CpRcCommon;

/**
 * Writes the main cloud-proxy configuration (cprc.configuration).
 */
public class CpRcConfigurationWriter {

   public static final String PATH = CpRcCommon.CONFIGURATION_DIR + "cprc.configuration";

   /**
    * @return true when the document was written
    */
   public boolean write(CpRcConfigurationDO document) {
      return CpRcCommon.write(document, PATH);
   }
}
