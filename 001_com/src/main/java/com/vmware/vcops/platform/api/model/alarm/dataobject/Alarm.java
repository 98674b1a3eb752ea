/*
 * Holds one alarm raised against a resource as a serializable value object: its ids, start, update
 * and cancel times, criticality, symptom, violation, message text and fault devices. The
 * thirteen-argument constructor sets most fields, and most of them have getters but no setters.
 * alarmType, alarmSubType and symptomName are not constructor arguments, so they keep their
 * defaults (0, 0, null) until their setters run. The ids can also be reassigned through setters.
 * The no-argument constructor leaves every field at its default, so getters return null, zero or
 * false until set, except getFaultDevices, which substitutes an empty set.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.vmware.vcops.common.violation.Violation;
import com.vmware.vcops.platform.common.alarm.AlarmInfo;
import com.vmware.vcops.platform.common.alarm.FaultAlarmDevice;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class Alarm implements Serializable {

    /**
     * Fixed stream id that lets serialized alarms be read back across builds; changing it makes
     * earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3996559886868570322L;

    protected UUID alarmId;

    protected UUID resourceId;

    protected long startTimeUTC;

    protected long updateTimeUTC;

    protected long cancelTimeUTC;

    protected boolean isKPI;

    protected int alarmType;

    protected int alarmSubType;

    protected EventConstants.AlertCriticalityEnum alarmLevel;

    protected String symptomDefinitionId;

    protected String symptomName;

    protected Violation violation;

    protected String messageInfo;

    protected String reason;

    protected AlarmInfo info;

    /**
     * May be null when the no-argument constructor was used or null was passed in; the getter
     * hides that from callers, but toString prints the raw field.
     */
    protected Set<FaultAlarmDevice> faultDevices;

    public Alarm() {
    }

    /**
     * Stores each argument as given, with no null checks and no copying, so the caller's
     * faultDevices set stays shared with this alarm; symptomDefId goes into symptomDefinitionId.
     */
    public Alarm(UUID alarmId, UUID resourceId, long startTimeUTC,
            long updateTimeUTC, long cancelTimeUTC, boolean isKPI,
            EventConstants.AlertCriticalityEnum alarmLevel, String symptomDefId,
            Violation violation, String messageInfo, String reason,
            Set<FaultAlarmDevice> faultDevices, AlarmInfo info) {
        this.alarmId = alarmId;
        this.resourceId = resourceId;
        this.startTimeUTC = startTimeUTC;
        this.updateTimeUTC = updateTimeUTC;
        this.cancelTimeUTC = cancelTimeUTC;
        this.isKPI = isKPI;
        this.alarmLevel = alarmLevel;
        this.symptomDefinitionId = symptomDefId;
        this.violation = violation;
        this.messageInfo = messageInfo;
        this.reason = reason;
        this.faultDevices = faultDevices;
        this.info = info;
    }

    public void setAlarmId(UUID alarmId) {
        this.alarmId = alarmId;
    }

    public UUID getAlarmId() {
        return alarmId;
    }

    public void setResourceId(UUID resourceId) {
        this.resourceId = resourceId;
    }

    public UUID getResourceId() {
        return resourceId;
    }

    public long getStartTimeUTC() {
        return startTimeUTC;
    }

    public long getUpdateTimeUTC() {
        return updateTimeUTC;
    }

    public long getCancelTimeUTC() {
        return cancelTimeUTC;
    }

    public boolean isKPI() {
        return isKPI;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getAlarmSubType() {
        return alarmSubType;
    }

    public void setAlarmSubType(int alarmSubType) {
        this.alarmSubType = alarmSubType;
    }

    public EventConstants.AlertCriticalityEnum getAlarmLevel() {
        return alarmLevel;
    }

    public String getSymptomDefinitionId() {
        return symptomDefinitionId;
    }

    public Violation getViolation() {
        return violation;
    }

    public String getMessageInfo() {
        return messageInfo;
    }

    public String getReason() {
        return reason;
    }

    public AlarmInfo getInfo() {
        return info;
    }

    /**
     * Never returns null: a missing set becomes Collections.emptySet(), which is immutable, so
     * adding to that result throws UnsupportedOperationException; otherwise the stored set itself
     * is returned and changes made through it show in this alarm.
     */
    public Set<FaultAlarmDevice> getFaultDevices() {
        if (faultDevices == null) {
            return Collections.emptySet();
        }

        return faultDevices;
    }

    public String getSymptomName() {
        return symptomName;
    }

    public void setSymptomName(String symptomName) {
        this.symptomName = symptomName;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields one per line in the commons-lang multi-line style; faultDevices
        // is read directly, so an absent set prints as null even though the getter gives an empty
        // set.
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
        .append("alarmId", alarmId).append("resourceId", resourceId)
        .append("startTimeUTC", startTimeUTC)
        .append("updateTimeUTC", updateTimeUTC)
        .append("cancelTimeUTC", cancelTimeUTC)
        .append("isKPI", isKPI).append("alarmType", alarmType)
        .append("alarmSubType", alarmSubType)
        .append("alarmLevel", alarmLevel)
        .append("symptomDefinitionId", symptomDefinitionId)
        .append("symptomName", symptomName)
        .append("violation", violation).append("messageInfo", messageInfo)
        .append("reason", reason).append("info", info)
        .append("faultDevices", faultDevices)
        .toString();
    }
}
