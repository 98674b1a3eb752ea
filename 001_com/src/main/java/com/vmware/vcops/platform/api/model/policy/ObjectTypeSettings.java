/*
 * Groups the per-object-type policy settings, one slot per capacity concern (idle, powered off,
 * underused, stressed, usable capacity and time remaining), each exposed through a plain getter
 * and setter. Every slot starts as null and stays null until a caller sets it, so readers must
 * handle a missing group. Unlike the other settings classes in this package, it defines no equals
 * or hashCode, so two instances compare by identity only, and it does not extend
 * PolicyElementBase, so no localization or enablement pass reaches through it.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;

public class ObjectTypeSettings implements Serializable {
    private static final long serialVersionUID = -2268072552625768796L;

    /**
     * Null until set; the same holds for every settings slot below, as no constructor or
     * initializer fills them.
     */
    private IdleSettings idleSettings;

    private PoweredOffSettings poweredOffSettings;

    private UnderusedSettings underusedSettings;

    private StressedSettings stressedSettings;

    private UsableCapacitySettings usableCapacitySettings;

    private CapacityTimeRemainingSettings capacityTimeRemainingSettings;

    public IdleSettings getIdleSettings() {
        return idleSettings;
    }

    public void setIdleSettings(IdleSettings idleSettings) {
        this.idleSettings = idleSettings;
    }

    public PoweredOffSettings getPoweredOffSettings() {
        return poweredOffSettings;
    }

    public void setPoweredOffSettings(PoweredOffSettings poweredOffSettings) {
        this.poweredOffSettings = poweredOffSettings;
    }

    public UnderusedSettings getUnderusedSettings() {
        return underusedSettings;
    }

    public void setUnderusedSettings(UnderusedSettings underusedSettings) {
        this.underusedSettings = underusedSettings;
    }

    public StressedSettings getStressedSettings() {
        return stressedSettings;
    }

    public void setStressedSettings(StressedSettings stressedSettings) {
        this.stressedSettings = stressedSettings;
    }

    public UsableCapacitySettings getUsableCapacitySettings() {
        return usableCapacitySettings;
    }

    public void setUsableCapacitySettings(UsableCapacitySettings usableCapacitySettings) {
        this.usableCapacitySettings = usableCapacitySettings;
    }

    public CapacityTimeRemainingSettings getCapacityTimeRemainingSettings() {
        return capacityTimeRemainingSettings;
    }

    public void setCapacityTimeRemainingSettings(CapacityTimeRemainingSettings capacityTimeRemainingSettings) {
        this.capacityTimeRemainingSettings = capacityTimeRemainingSettings;
    }
}
