package com.vmware.vcops.platform.api.model.capacityplan;

import java.io.Serializable;
import java.util.UUID;

/**
 * Sizing profile for one VM shape, counted quantity times. Every field is public and mutable. The
 * boxed Integer and Double fields may be null, while quantity is a primitive and defaults to zero.
 */
public class VMProfile implements Serializable {
    private static final long serialVersionUID = -8960812816155971825L;
    public VMProfileType type;
    /**
     * The constructor does not tie this to type; it is stored as given for IMAGINARY profiles too.
     */
    public UUID referenceVmUuid;
    public String vmName;
    
    public Integer cpuConfigurationCoreCount;
    /**
     * A Double, so utilization can be fractional, e.g. 1.5 cores used of 4 configured.
     */
    public Double cpuUtilizationCoreCount;
    
    public Double cpuConfigurationInMHz;
    public Double cpuUtilizationInMHz;
    public Double memConfigurationInKB;
    public Double memUtilizationInKB;
    public Double diskspaceConfigurationInGB;
    public Double diskspaceUtilizationInGB;
    public int quantity;
    public String os;
    
    /**
     * Constructor to create VMProfile
     * 
     * @param type Type of profile REAL or IMAGINARY (REAL refers to an existing
     *            VM)
     * @param referenceVmUuid Reference VM (UUID) in case of REAL type
     * @param vmName Name of VM
     * @param cpuConfigurationCoreCount CPU cores
     * @param cpuUtilizationCoreCount Utilized CPU cores
     * @param cpuConfigurationInMHz CPU count in MHz
     * @param cpuUtilizationInMHz Utilized CPU count in MHz
     * @param memConfigurationInKB Memory Configuration in KB
     * @param memUtilizationInKB Utilized Memory in KB
     * @param diskspaceConfigurationInGB Diskspace configuration in GB
     * @param diskspaceUtilizationInGB Utilized Diskspace configuration in GB
     * @param quantity number of VM of this profile
     * @param os string value of OS
     */
    
    public VMProfile(VMProfileType type, UUID referenceVmUuid, String vmName, Integer cpuConfigurationCoreCount, Double cpuUtilizationCoreCount, Double cpuConfigurationInMHz,
                     Double cpuUtilizationInMHz, Double memConfigurationInKB, Double memUtilizationInKB, Double diskspaceConfigurationInGB,
                     Double diskspaceUtilizationInGB, int quantity, String os) {
        
        this.type = type;
        this.referenceVmUuid = referenceVmUuid;
        this.vmName = vmName;
        this.cpuConfigurationCoreCount = cpuConfigurationCoreCount;
        this.cpuUtilizationCoreCount = cpuUtilizationCoreCount;
        this.cpuConfigurationInMHz = cpuConfigurationInMHz;
        this.cpuUtilizationInMHz = cpuUtilizationInMHz;
        this.memConfigurationInKB = memConfigurationInKB;
        this.memUtilizationInKB = memUtilizationInKB;
        this.diskspaceConfigurationInGB = diskspaceConfigurationInGB;
        this.diskspaceUtilizationInGB = diskspaceUtilizationInGB;
        this.quantity = quantity;
        this.os = os;
    }
}
