/*
 * Public-cloud scenario whose cloud type the constructor fixes to AWS, with an added mutable
 * region key.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.scenario;

import java.util.List;
import java.util.UUID;

public class AWSCloudScenario extends PublicCloudScenario {

    private static final long serialVersionUID = 2249335730334256036L;

    private String regionKey;

    public AWSCloudScenario(UUID id, String name, String type, long creationDate, long startDate, long endDate, List<AddWorkloadScenario.ManualConfig> manualConfigs, List<AddWorkloadScenario.ExistingVmConfig> vms, String regionKey) {
        // AWS is passed here whatever the caller wants, although the inherited setCloudType can
        // change it later.
        super(id, name, type, creationDate, startDate, endDate, PublicCloudType.AWS, manualConfigs, vms);
        this.regionKey = regionKey;
    }

    public String getRegionKey() {
        return regionKey;
    }

    public void setRegionKey(String regionKey) {
        this.regionKey = regionKey;
    }

}
