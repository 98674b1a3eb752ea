/*
 * Pairs an int resource id with an alarm UUID as an immutable, serializable key whose equality and
 * hash cover both fields.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class AlarmResourceTuple implements Serializable {

    private static final long serialVersionUID = -9166555630093097258L;

    private final int resourceId;
    private final UUID alarmId;

    public AlarmResourceTuple(int resourceId, UUID alarmId) {
        this.resourceId = resourceId;
        this.alarmId = alarmId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public UUID getAlarmId() {
        return alarmId;
    }

    @Override
    public int hashCode() {
        // Combines both fields from the odd seeds 31 and 41 that HashCodeBuilder requires; the
        // append order differs from equals, which is harmless because both use the same two
        // fields, so equal tuples always hash equally.
        return new HashCodeBuilder(31, 41)
        .append(alarmId)
        .append(resourceId)
        .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof AlarmResourceTuple)) {
            return false;
        }

        AlarmResourceTuple o = (AlarmResourceTuple) obj;
        return new EqualsBuilder().append(resourceId, o.resourceId)
                .append(alarmId, o.alarmId).isEquals();
    }
}
