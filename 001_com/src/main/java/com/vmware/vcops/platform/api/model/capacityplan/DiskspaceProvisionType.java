package com.vmware.vcops.platform.api.model.capacityplan;

/**
 * 
 *Enum class for diskspace provisionning type (thin or thick )
 */
public enum DiskspaceProvisionType {
    /**
     * Used by ImaginaryVMConfiguration to state how its diskspace is provisioned.
     */
    THIN, THICK
}
