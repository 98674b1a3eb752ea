package com.vmware.vcops.platform.api.model.common.info;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.List;

/**
 * An FSDB (metric store) process of an LDU: its instance id, host and addresses.
 */
public class FsdbInfo implements Serializable {

   private static final long serialVersionUID = 1L;

   private final String instanceId;

   private final String hostName;

   private final List<InetAddress> ipAddresses;

   public FsdbInfo(String instanceId, String hostName, List<InetAddress> ipAddresses) {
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
      return "FsdbInfo[" + instanceId + "@" + hostName + "]";
   }
}
