/*
 * Describes a planning run request: the clusters to target, whether to include details, and an
 * ordered list of scenarios. Each scenario has an id, a name, start and end dates and an ADD or
 * REMOVE action. Capacity scenarios add a server hardware configuration and a server count.
 * Workload scenarios add a set of VM configurations such as RealVMConfiguration or
 * ImaginaryVMConfiguration.
 */
package com.vmware.vcops.platform.api.model.capacityplan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 *
 * Object for holding parameters needed for scenario request from client
 *
 */
public class RunScenarioRequestParam implements Serializable {

   private static final long serialVersionUID = -5111527258563180321L;

   public boolean includeDetails = false;

   /**
    * The only constructor overwrites these initializers with its arguments, so passing null leaves
    * the fields null rather than empty.
    */
   public Set<UUID> targetClusterUuids = new HashSet<>();

   public List<ScenarioDetails> scenarioDetailsList = new ArrayList<>();

   /**
    * Abstract base: each subclass decides the kind of scenario and the fields it adds to the
    * shared id, name, dates and action.
    */
   public static abstract class ScenarioDetails implements Serializable {

	      private static final long serialVersionUID = -3796620417312210913L;

	      public final UUID scenarioUuid;

	      public final String scenarioName;

	      public final long startDate;

	      public final long endDate;

	      public enum ScenarioAction {
	         ADD,
	         REMOVE;
	      }

	      public final ScenarioAction scenarioAction;

	      /**
	       * A separate type from the ServerHardwareConfiguration in
	       * AddCapacityScenarioRequestParam, and it adds disk space.
	       */
	      public static class ServerHardwareConfiguration implements Serializable {
	         public final double cpuInMhz;
	         public final double memoryInKB;
	         public final double diskspaceInGB;

	         /**
	          * The two-argument form sets diskspaceInGB to 0.0. For example, (2400.0, 1048576.0)
	          * yields 2400.0 MHz, 1048576.0 kB and 0.0 GB.
	          */
	         public ServerHardwareConfiguration(double cpuInMhz, double memoryInKB) {
	            this.cpuInMhz = cpuInMhz;
	            this.memoryInKB = memoryInKB;
	            this.diskspaceInGB = 0.0;
	         }

	         public ServerHardwareConfiguration(double cpuInMhz, double memoryInKB, double diskspaceInGB) {
	            this.cpuInMhz = cpuInMhz;
	            this.memoryInKB = memoryInKB;
	            this.diskspaceInGB = diskspaceInGB;
	         }
	      }

	      public ScenarioDetails(final UUID scenarioUuid, final String scenarioName,
	            final long startDate, final long endDate, final ScenarioAction scenarioAction) {
	         this.scenarioUuid = scenarioUuid;
	         this.scenarioName = scenarioName;
	         this.startDate = startDate;
	         this.endDate = endDate;
	         this.scenarioAction = scenarioAction;
	      }

	      public long getStartDate() {
	         return startDate;
	      }

	      public long getEndDate() {
	         return endDate;
	      }
	   }

   /**
    * Pairs the inherited action with one hardware configuration and a server count. Neither value
    * is checked.
    */
   public static class CapacityScenarioDetails extends ScenarioDetails {

      private static final long serialVersionUID = -8362078401372346876L;

      public final ServerHardwareConfiguration serverHardwareConfiguration;

      public final int serverCount;

      public CapacityScenarioDetails(final UUID scenarioUuid, final String scenarioName,
            final long startDate, final long endDate, final ScenarioAction scenarioAction,
            final ServerHardwareConfiguration serverHardwareConfiguration, final int serverCount) {
         super(scenarioUuid, scenarioName, startDate, endDate, scenarioAction);

         this.serverHardwareConfiguration = serverHardwareConfiguration;
         this.serverCount = serverCount;
      }
   }

   /**
    * Pairs the inherited action with a set of VM configurations, each of which carries its own
    * quantity. The set is stored by reference as given.
    */
   public static class WorkloadScenarioDetails extends ScenarioDetails {

      private static final long serialVersionUID = 1578747717155500476L;

      public final Set<VMConfiguration> configurations;

      public WorkloadScenarioDetails(final UUID scenarioUuid, final String scenarioName,
            final long startDate, final long endDate, final ScenarioAction scenarioAction,
            final Set<VMConfiguration> configurations) {
         super(scenarioUuid, scenarioName, startDate, endDate, scenarioAction);

         this.configurations = configurations;
      }
   }

/**
 * Stores all three arguments as given, with no copy and no null check.
 */
public RunScenarioRequestParam(
      final boolean includeDetails,
      final Set<UUID> targetClusterUuids,
      final List<ScenarioDetails> scenarioDetailsList) {
   this.includeDetails = includeDetails;
   this.targetClusterUuids = targetClusterUuids;
   this.scenarioDetailsList = scenarioDetailsList;
}

public boolean isIncludeDetails() {
    return includeDetails;
}

public void setIncludeDetails(boolean includeDetails) {
    this.includeDetails = includeDetails;
}

public Set<UUID> getTargetClusterUuids() {
    return targetClusterUuids;
}

public void setTargetClusterUuids(Set<UUID> targetClusterUuids) {
    this.targetClusterUuids = targetClusterUuids;
}

/**
 * These accessor names differ from the field: getScenarioDetails and setScenarioDetails read and
 * write scenarioDetailsList, which is also public.
 */
public List<ScenarioDetails> getScenarioDetails() {
    return scenarioDetailsList;
}

public void setScenarioDetails(List<ScenarioDetails> scenarioDetails) {
    this.scenarioDetailsList = scenarioDetails;
}
}
