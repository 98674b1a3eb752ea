/*
 * Bundles the five reclaimable-capacity groups (idle, powered off, underused, unused, waste) and
 * passes the shared PolicyElementBase operations on to whichever groups are present. Each pass
 * checks every slot for null and calls only the groups that exist, so a partly filled object is
 * handled without error. The passes do not reach the same set of groups: enabling reaches all
 * five, localizing and resetting reach only idle, unused and waste, and the enabled check is
 * decided by the waste group alone. Equality and hashing compare the five groups and nothing
 * inherited.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.model.common.param.LocalizedResourceContainerName;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ReclaimableCapacitySettings extends PolicyElementBase implements Serializable {
    private static final long serialVersionUID = 8379108457020259223L;

    /**
     * Stays null until set; the same is true of every group slot below, and each pass skips a slot
     * that is null.
     */
    private IdleSettings idleSettngs;

    private PoweredOffSettings poweredOffSettngs;

    private UnderusedSettings underusedSettings;

    private UnUsedSettings unUsedSettings;

    private WasteSettings wasteSettings;

    public ReclaimableCapacitySettings() {
        super();
    }

    /**
     * Any argument may be null; the values are stored as given and nothing is copied or checked.
     */
    public ReclaimableCapacitySettings(IdleSettings idleSettings, PoweredOffSettings poweredOffSettings,
            UnderusedSettings underusedSettings, UnUsedSettings unUsedSettings, WasteSettings wasteSettings) {
        this.idleSettngs = idleSettings;
        this.poweredOffSettngs = poweredOffSettings;
        this.underusedSettings = underusedSettings;
        this.unUsedSettings = unUsedSettings;
        this.wasteSettings = wasteSettings;
    }

    public IdleSettings getIdleSettngs() {
        return idleSettngs;
    }

    public void setIdleSettngs(IdleSettings idleSettngs) {
        this.idleSettngs = idleSettngs;
    }

    public PoweredOffSettings getPoweredOffSettngs() {
        return poweredOffSettngs;
    }

    public void setPoweredOffSettngs(PoweredOffSettings poweredOffSettngs) {
        this.poweredOffSettngs = poweredOffSettngs;
    }

    public UnderusedSettings getUnderusedSettings() {
        return underusedSettings;
    }

    public void setUnderusedSettings(UnderusedSettings underusedSettings) {
        this.underusedSettings = underusedSettings;
    }

    public UnUsedSettings getUnUsedSettings() {
        return unUsedSettings;
    }

    public void setUnUsedSettings(UnUsedSettings unUsedSettings) {
        this.unUsedSettings = unUsedSettings;
    }
    
    public WasteSettings getWasteSettings() {
        return wasteSettings;
    }

    public void setWasteSettings(WasteSettings wasteSettings) {
        this.wasteSettings = wasteSettings;
    }

    /**
     * Package-private, so only code in this package can start the enable pass. The order below is
     * fixed, but each group is handled on its own with no shared state between them.
     */
    @Override
    void enableResourceContainerBySubResourceContainers() {
        if (this.idleSettngs != null) {
            this.idleSettngs.enableResourceContainerBySubResourceContainers();
        }
        if (this.poweredOffSettngs != null) {
            this.poweredOffSettngs.enableResourceContainerBySubResourceContainers();
        }
        if (this.underusedSettings != null) {
            this.underusedSettings.enableResourceContainerBySubResourceContainers();
        }
        if (this.unUsedSettings != null) {
            this.unUsedSettings.enableResourceContainerBySubResourceContainers();
        }
        if (this.wasteSettings != null) {
            this.wasteSettings.enableResourceContainerBySubResourceContainers();
        }
    }

    /**
     * Hands the same name map to each group. The powered-off and underused groups are not called
     * here, so their containers keep whatever localized names they already had.
     */
    @Override
    public void localizeResourceContainer(Map<String, LocalizedResourceContainerName> localizedNameMap) {
        if (this.idleSettngs != null) {
            this.idleSettngs.localizeResourceContainer(localizedNameMap);
        }
        if (this.unUsedSettings != null) {
            this.unUsedSettings.localizeResourceContainer(localizedNameMap);
        }
        if (this.wasteSettings != null) {
            this.wasteSettings.localizeResourceContainer(localizedNameMap);
        }
    }

    /**
     * Matches the groups touched by localizeResourceContainer, so a localize followed by a reset
     * clears the same three groups.
     */
    @Override
    public void resetLocalizedResourceContainer() {
        if (this.idleSettngs != null) {
            this.idleSettngs.resetLocalizedResourceContainer();
        }
        if (this.unUsedSettings != null) {
            this.unUsedSettings.resetLocalizedResourceContainer();
        }
        if (this.wasteSettings != null) {
            this.wasteSettings.resetLocalizedResourceContainer();
        }
    }

    /**
     * Only the waste group counts: if it is present, its answer is returned even when other groups
     * have enabled containers. If it is null, the inherited behaviour decides.
     */
    @Override
    public boolean hasEnabledResourceContainers() {
        return wasteSettings != null ? wasteSettings.hasEnabledResourceContainers() : super
                .hasEnabledResourceContainers();
    }

    @Override
    public int hashCode() {
        // Hashes the same five groups that equals compares, in the same order, so equal objects
        // always give equal hash codes.
        return new HashCodeBuilder(307, 331).append(this.idleSettngs).append(this.poweredOffSettngs)
                .append(this.underusedSettings).append(this.unUsedSettings).append(this.wasteSettings).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReclaimableCapacitySettings)) {
            return false;
        }
        ReclaimableCapacitySettings reclaimableCapacitySettings = (ReclaimableCapacitySettings) obj;
        return new EqualsBuilder().append(this.idleSettngs, reclaimableCapacitySettings.idleSettngs)
                .append(this.poweredOffSettngs, reclaimableCapacitySettings.poweredOffSettngs)
                .append(this.underusedSettings, reclaimableCapacitySettings.underusedSettings)
                .append(this.unUsedSettings, reclaimableCapacitySettings.unUsedSettings)
                .append(this.wasteSettings, reclaimableCapacitySettings.wasteSettings).isEquals();
    }
}
