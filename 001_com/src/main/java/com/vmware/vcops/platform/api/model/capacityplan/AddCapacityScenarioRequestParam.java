/*
 * Immutable request for a capacity-adding scenario. It carries the target cluster, one server
 * hardware configuration, the number of such servers, and a start and end time as longs. Every
 * field is public and final and is set once by the constructor.
 */
package com.vmware.vcops.platform.api.model.capacityplan;

import java.io.Serializable;
import java.util.UUID;

public class AddCapacityScenarioRequestParam implements Serializable {
   private static final long serialVersionUID = 1L;
   public final UUID targetClusterUUID;
   public final ServerHardwareConfiguration serverHardwareConfiguration;
   public final int serverCount;
   public final long startDate;
   public final long endDate;

   public static class ServerHardwareConfiguration implements Serializable {
      public final double cpuInMhz;
      public final double memoryInKB;

      public ServerHardwareConfiguration(double cpuInMhz, double memoryInKB) {
         this.cpuInMhz = cpuInMhz;
         this.memoryInKB = memoryInKB;
      }
   }


   /**
    * The config argument is stored as serverHardwareConfiguration. No argument is checked, so a
    * null UUID, a null config or a negative serverCount passes through unchanged.
    */
   public AddCapacityScenarioRequestParam(final UUID targetClusterUUID, final ServerHardwareConfiguration config, final int serverCount, final long startDate, final long endDate) {
      this.targetClusterUUID = targetClusterUUID;
      this.serverCount = serverCount;
      this.serverHardwareConfiguration = config;
      this.startDate = startDate;
      this.endDate = endDate;
   }
}
