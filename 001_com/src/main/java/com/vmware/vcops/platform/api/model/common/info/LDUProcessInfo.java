/*
 * Base class for the LDU process info types. It stores the instance id, host name and address list
 * that all of them share. The subclasses add only their own constructors.
 */
package com.vmware.vcops.platform.api.model.common.info;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.List;

/**
 * A process of an LDU (collector, controller, analytics, FSDB): its instance id, host and addresses.
 */
public abstract class LDUProcessInfo implements Serializable {

   private static final long serialVersionUID = 1L;

   private final String instanceId;

   private final String hostName;

   private final List<InetAddress> ipAddresses;

   protected LDUProcessInfo(String instanceId, String hostName, List<InetAddress> ipAddresses) {
      this.instanceId = instanceId;
      this.hostName = hostName;
      // The list is kept by reference, not copied, and getIpAddresses returns that same list, so a
      // change made by either side is visible to the other.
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
      // Names the concrete subclass. For example, a CollectorInfo with instance id c1 on host h1
      // prints as CollectorInfo[c1@h1].
      return getClass().getSimpleName() + "[" + instanceId + "@" + hostName + "]";
   }
}
