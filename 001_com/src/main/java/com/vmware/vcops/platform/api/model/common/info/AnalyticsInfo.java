package com.vmware.vcops.platform.api.model.common.info;

import java.net.InetAddress;
import java.util.List;

/**
 * An analytics process of an LDU: its instance id, host and addresses.
 */
public class AnalyticsInfo extends LDUProcessInfo {

   private static final long serialVersionUID = 1L;

   public AnalyticsInfo(String instanceId, String hostName, List<InetAddress> ipAddresses) {
      super(instanceId, hostName, ipAddresses);
   }
}
