package com.vmware.vcops.platform.api.model.common.info;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.List;

/**
 * An analytics process of an LDU: its instance id, host and addresses.
 */
public class AnalyticsInfo implements Serializable {

   private static final long serialVersionUID = 1L;

   private final String instanceId;

   private final String hostName;

   private final List<InetAddress> ipAddresses;

   public AnalyticsInfo(String instanceId, String hostName, List<InetAddress> ipAddresses) {
      this.instanceId = instanceId;
      this.hostName = hostName;
      this.ipAddresses = ipAddresses;
   }

   public String getInstanceId() {
      return instanceId;
   }

   public String getHostName() {
      return hostName;
   }

   public List<InetAddress> getIpAddresses() {
      return ipAddresses;
   }

   @Override
   public String toString() {
      return "AnalyticsInfo[" + instanceId + "@" + hostName + "]";
   }
}
