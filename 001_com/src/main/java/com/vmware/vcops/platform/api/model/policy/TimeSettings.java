/*
 * Policy element that holds one optional maintenance schedule reference as a UUID. Equality,
 * hashing and copying work on that value alone.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class TimeSettings extends PolicyElementBase implements Serializable {
    private static final long serialVersionUID = -8739885299081206876L;

    /**
     * Null until set; the no-arg constructor leaves it unset.
     */
    private UUID maintenanceSchedule;


    public TimeSettings() {
    }

    /**
     * Base state is copied by the parent copy constructor first. The UUID reference is then
     * shared, and since UUID is immutable the two copies stay independent.
     */
    public TimeSettings(TimeSettings timeSettings) {
        super(timeSettings);
        maintenanceSchedule = timeSettings.maintenanceSchedule;
    }

    public UUID getMaintenanceSchedule() {
        return maintenanceSchedule;
    }

    public void setMaintenanceSchedule(UUID maintenanceSchedule) {
        this.maintenanceSchedule = maintenanceSchedule;
    }

    @Override
    public int hashCode() {
        // A null schedule hashes to 487 * 499 = 243013.
        return new HashCodeBuilder(487, 499)
                .append(maintenanceSchedule)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check lets subclass instances compare equal. super.equals is not called,
        // so only the schedule decides.
        if (!(obj instanceof TimeSettings)) {
            return false;
        }
        TimeSettings rhs = (TimeSettings) obj;
        return new EqualsBuilder().append(maintenanceSchedule, rhs.maintenanceSchedule).isEquals();
    }

    @Override
    public TimeSettings clone() {
        // Builds a new instance through the copy constructor instead of Object.clone.
        return new TimeSettings(this);
    }
}
