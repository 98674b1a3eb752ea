package com.vmware.vcops.platform.api.model.capacityplan;

/**
 * Enumeration for the Types of VM profile. 
 *
 */

public enum VMProfileType {
    /**
     * Imaginary VM profile. Represents a theoretical instantiation of a VM
     * configuration.
     */
    IMAGINARY,
    /**
     * Real VM profile. Refers to an existing VM.
     */
    REAL

}
