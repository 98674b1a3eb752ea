package com.vmware.vrops.cprc.configuration;

import com.vmware.vrops.cprc.common.CpRcCommon;

/**
 * Writes the private cloud-proxy configuration (cprc.private.configuration).
 */
public class CpRcPrivateConfigurationWriter {

   public static final String PATH = CpRcCommon.CONFIGURATION_DIR + "cprc.private.configuration";

   /**
    * @return true when the document was written
    */
   public boolean write(CpRcPrivateConfigurationDO document) {
      return CpRcCommon.write(document, PATH);
   }
}
