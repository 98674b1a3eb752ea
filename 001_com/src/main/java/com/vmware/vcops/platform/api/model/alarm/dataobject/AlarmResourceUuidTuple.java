/*
 * Pairs a UUID resource id with an alarm UUID as an immutable key; two tuples are equal only when
 * both ids match.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class AlarmResourceUuidTuple implements Serializable {

    private final UUID resourceId;
    private final UUID alarmId;

    public AlarmResourceUuidTuple(UUID resourceId, UUID alarmId) {
        this.resourceId = resourceId;
        this.alarmId = alarmId;
    }

    public UUID getResourceId() {
        return resourceId;
    }

    public UUID getAlarmId() {
        return alarmId;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(31, 41).append(alarmId).append(resourceId)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof AlarmResourceUuidTuple)) {
            return false;
        }

        AlarmResourceUuidTuple o = (AlarmResourceUuidTuple) obj;
        // EqualsBuilder treats two null ids as equal, so tuples built with null ids still compare
        // and hash consistently; because the type check is instanceof, a subclass instance can
        // equal one of this class.
        return new EqualsBuilder().append(resourceId, o.resourceId)
                .append(alarmId, o.alarmId).isEquals();
    }
}
