/*
 * Describes a hypothetical VM by the configured size and utilization of its CPU, memory and disk
 * space, plus how many such VMs the superclass quantity stands for. The two constructors differ
 * only in whether the three growth rates are passed in. The growth rates are the only non-final
 * fields, so they can still change after construction.
 */
package com.vmware.vcops.platform.api.model.capacityplan;

import java.io.Serializable;

public class ImaginaryVMConfiguration extends VMConfiguration implements Serializable {

    private static final long serialVersionUID = 60118004632056270L;
    public final int numCpuCores;
    public final double cpuUtilization;
    public double cpuGrowthRate = 0.0;
    public final double memoryInKB;
    public final double memoryUtilization;
    public double memoryGrowthRate = 0.0;
    public final double diskspaceInGB;
    public final double diskspaceUtilization;
    public double diskspaceGrowthRate = 0.0;
    public final DiskspaceProvisionType diskspaceProvisionType;

    /**
     * Without growth rates, cpuGrowthRate, memoryGrowthRate and diskspaceGrowthRate keep their 0.0
     * initializers. Quantity goes to VMConfiguration first, as Java requires super to run before
     * the fields are set.
     */
    public ImaginaryVMConfiguration(int numCpuCores, double cpuUtilization, double memoryInKB, double memoryUtilization,
            double diskspaceInGB, double diskspaceUtilization, DiskspaceProvisionType diskspaceProvisionType,
            int quantity) {
        super(quantity);
        this.numCpuCores = numCpuCores;
        this.cpuUtilization = cpuUtilization;
        this.memoryInKB = memoryInKB;
        this.memoryUtilization = memoryUtilization;
        this.diskspaceInGB = diskspaceInGB;
        this.diskspaceUtilization = diskspaceUtilization;
        this.diskspaceProvisionType = diskspaceProvisionType;
    }

    public ImaginaryVMConfiguration(int numCpuCores, double cpuUtilization, double cpuGrowthRate, double memoryInKB,
                                    double memoryUtilization, double memoryGrowthRate, double diskspaceInGB, double diskspaceUtilization,
                                    double diskspaceGrowthRate, final DiskspaceProvisionType diskspaceProvisionType,
                                    int quantity) {
        super(quantity);
        this.numCpuCores = numCpuCores;
        this.cpuUtilization = cpuUtilization;
        this.cpuGrowthRate = cpuGrowthRate;
        this.memoryInKB = memoryInKB;
        this.memoryUtilization = memoryUtilization;
        this.memoryGrowthRate = memoryGrowthRate;
        this.diskspaceInGB = diskspaceInGB;
        this.diskspaceUtilization = diskspaceUtilization;
        this.diskspaceGrowthRate = diskspaceGrowthRate;
        this.diskspaceProvisionType = diskspaceProvisionType;
    }

    @Override
    public String toString() {
        // Uses %s, so the numbers print as Java renders them. For example, 2 cores, 4194304.0 kB
        // and 40.0 GB give "Imaginary VM with 2 vCPU, 4194304.0 kB memory, and 40.0 GB diskspace".
        // Utilization, growth rates, provision type and quantity are left out.
        return String.format("Imaginary VM with %s vCPU, %s kB memory, and %s GB diskspace", numCpuCores, memoryInKB, diskspaceInGB);
    }
}
