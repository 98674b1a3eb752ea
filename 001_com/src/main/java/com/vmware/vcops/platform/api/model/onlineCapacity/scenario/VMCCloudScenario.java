/*
 * Public cloud scenario that fixes the cloud type to VMC and passes every other constructor
 * argument, including the base configurations and starting conditions, unchanged to
 * PublicCloudScenario.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.scenario;

import java.util.List;
import java.util.UUID;

/**
 * A public cloud scenario for VMC cloud data.
 *
 * See PublicCloudScenario for more info
 */
public class VMCCloudScenario extends PublicCloudScenario {
   public VMCCloudScenario(UUID iId, String iName, String iType, long iCreationDate, long iStartDate, long iEndDate, List<AddWorkloadScenario.ManualConfig> iBaseConfigs, List<AddWorkloadScenario.ExistingVmConfig> iStartingConditions) {
      super(iId, iName, iType, iCreationDate, iStartDate, iEndDate, PublicCloudScenario.PublicCloudType.VMC, iBaseConfigs, iStartingConditions);
   }

   /**
    * Serialization version identifier for this class, separate from the one declared in Scenario.
    */
   private static final long serialVersionUID = 4217210724888376532L;
}
