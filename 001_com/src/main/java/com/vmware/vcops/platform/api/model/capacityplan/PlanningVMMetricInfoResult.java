/*
 * Carries the metric keys and unit definitions used to read VM sizes, grouped under a resource
 * kind key. CPU has core count, configuration and utilization keys plus a unit definition. Memory
 * and disk space each have a configuration and a utilization key plus a unit definition. Every
 * field starts null and is filled only through its setter, and the class does no checks or
 * conversions.
 */
package com.vmware.vcops.platform.api.model.capacityplan;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

/**
 *
 * Planning VM metric info Objects 
 *
 */
public class PlanningVMMetricInfoResult extends PlatformResult {

    private static final long serialVersionUID = -5943258177196798596L;

    /**
     * Stored alongside the metric keys; nothing in this class ties the kind key to the keys below.
     */
    private ResourceKindKey resourceKindKey;

    /**
     * The CPU group has three keys where memory and disk space have two. The extra core count key
     * sits beside the configuration and utilization keys, yet only one UnitDefinition is stored
     * for the whole group.
     */
    private MetricKey cpuCoreCountMetricKey;
    private MetricKey cpuConfigurationMetricKey;
    private MetricKey cpuUtilizationMetricKey;
    private UnitDefinition cpuUnitDefinition;

    /**
     * The memory group is a configuration key and a utilization key with one unit definition. It
     * matches memoryInKB and memoryUtilization in ImaginaryVMConfiguration by name only, since no
     * code here links them.
     */
    private MetricKey memConfigurationMetricKey;
    private MetricKey memUtilizationMetricKey;
    private UnitDefinition memUnitDefinition;

    /**
     * Disk space follows the same pattern of a key pair plus a unit. A getter for a group that was
     * never set returns null, so callers must check before use.
     */
    private MetricKey diskspaceConfigurationMetricKey;
    private MetricKey diskspaceUtilizationMetricKey;
    private UnitDefinition diskspaceUnitDefinition;

    /**
     * The only constructor requires a tracer, which is passed on to PlatformResult.
     */
    public PlanningVMMetricInfoResult(final PlatformTracer tracer) {
        super(tracer);
    }

    public ResourceKindKey getResourceKindKey() {
        return resourceKindKey;
    }

    public void setResourceKindKey(ResourceKindKey resourceKindKey) {
        this.resourceKindKey = resourceKindKey;
    }

    /**
     * Returns null until setCpuCoreCountMetricKey has been called.
     */
    public MetricKey getCpuCoreCountMetricKey() {
        return cpuCoreCountMetricKey;
    }

    public void setCpuCoreCountMetricKey(MetricKey cpuCoreCountMetricKey) {
        this.cpuCoreCountMetricKey = cpuCoreCountMetricKey;
    }

    public MetricKey getCpuConfigurationMetricKey() {
        return cpuConfigurationMetricKey;
    }

    public void setCpuConfigurationMetricKey(MetricKey cpuConfigurationMetricKey) {
        this.cpuConfigurationMetricKey = cpuConfigurationMetricKey;
    }

    public MetricKey getCpuUtilizationMetricKey() {
        return cpuUtilizationMetricKey;
    }

    public void setCpuUtilizationMetricKey(MetricKey cpuUtilizationMetricKey) {
        this.cpuUtilizationMetricKey = cpuUtilizationMetricKey;
    }

    public UnitDefinition getCpuUnitDefinition() {
        return cpuUnitDefinition;
    }

    public void setCpuUnitDefinition(UnitDefinition cpuUnitDefinition) {
        this.cpuUnitDefinition = cpuUnitDefinition;
    }

    public MetricKey getMemConfigurationMetricKey() {
        return memConfigurationMetricKey;
    }

    public void setMemConfigurationMetricKey(MetricKey memConfigurationMetricKey) {
        this.memConfigurationMetricKey = memConfigurationMetricKey;
    }

    public MetricKey getMemUtilizationMetricKey() {
        return memUtilizationMetricKey;
    }

    public void setMemUtilizationMetricKey(MetricKey memUtilizationMetricKey) {
        this.memUtilizationMetricKey = memUtilizationMetricKey;
    }

    public UnitDefinition getMemUnitDefinition() {
        return memUnitDefinition;
    }

    public void setMemUnitDefinition(UnitDefinition memUnitDefinition) {
        this.memUnitDefinition = memUnitDefinition;
    }

    public MetricKey getDiskspaceConfigurationMetricKey() {
        return diskspaceConfigurationMetricKey;
    }

    public void setDiskspaceConfigurationMetricKey(MetricKey diskspaceConfigurationMetricKey) {
        this.diskspaceConfigurationMetricKey = diskspaceConfigurationMetricKey;
    }

    public MetricKey getDiskspaceUtilizationMetricKey() {
        return diskspaceUtilizationMetricKey;
    }

    public void setDiskspaceUtilizationMetricKey(MetricKey diskspaceUtilizationMetricKey) {
        this.diskspaceUtilizationMetricKey = diskspaceUtilizationMetricKey;
    }

    public UnitDefinition getDiskspaceUnitDefinition() {
        return diskspaceUnitDefinition;
    }

    public void setDiskspaceUnitDefinition(UnitDefinition diskspaceUnitDefinition) {
        this.diskspaceUnitDefinition = diskspaceUnitDefinition;
    }
}
