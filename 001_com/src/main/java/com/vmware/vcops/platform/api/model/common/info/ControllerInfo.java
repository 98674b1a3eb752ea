package com.vmware.vcops.platform.api.model.common.info;

import java.net.InetAddress;
import java.util.List;

/**
 * A controller process of an LDU: its instance id, host and addresses.
 */
public class ControllerInfo extends LDUProcessInfo {

   private static final long serialVersionUID = 1L;

   public ControllerInfo(String instanceId, String hostName, List<InetAddress> ipAddresses) {
      super(instanceId, hostName, ipAddresses);
   }
}
