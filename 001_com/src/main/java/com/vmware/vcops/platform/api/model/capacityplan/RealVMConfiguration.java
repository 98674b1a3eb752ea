/*
 * Points to an existing VM by UUID as the template for a quantity of VMs. Unlike the fields in
 * ImaginaryVMConfiguration, refVMUuid is not final and can be reassigned.
 */
package com.vmware.vcops.platform.api.model.capacityplan;

import java.io.Serializable;
import java.util.UUID;

public class RealVMConfiguration extends VMConfiguration implements Serializable {

    private static final long serialVersionUID = 2546320274502348798L;

    public UUID refVMUuid;

    public RealVMConfiguration(UUID refVMUuid, int quantity) {
        super(quantity);
        this.refVMUuid = refVMUuid;
    }

}
