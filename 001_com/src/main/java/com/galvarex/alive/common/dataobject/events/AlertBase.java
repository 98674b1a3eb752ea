package com.galvarex.alive.common.dataobject.events;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.api.model.alarm.dataobject.Statistics;
import com.vmware.vcops.platform.common.XDBDocumentID;
import com.vmware.vcops.platform.common.XDBDocumentIDReferenceCache;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Base class of all alerts.
 *
 */
public class AlertBase implements Serializable {
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;
    /** Logger instance to print messages */
    protected static transient Logger logger = LogManager.getLogger(AlertBase.class);
    /** Alert ID. */
    protected XDBDocumentID alertID = null;
    /** ID of the resource for which the alert has been generated.*/
    protected Integer resourceId;
    /** The resource type. */
    protected Integer resourceType;
    /** The attribute key ID. */
    protected Integer attributeKeyId;
    /** Criticality of the alert. */
    protected int criticality = 0;
    /** Status of the alert. */
    protected int status = 0;
    /** Time the alert was started. */
    protected Long startDate;
    /** Time the alert was updated for the last time. */
    protected Long updateDate;
    /** Time the alert was cancelled for the last time. */
    protected Long cancelDate;
    /** Health metric score associated with this alert. */
    protected double health;
    /** Risk metric score associated with this alert. */
    protected double risk;
    /** Efficiency metric score associated with this alert. */
    protected double efficiency;
    /** Type of the alert. */
    protected int type = 0;
    /** Subtype of the alert. */
    protected Integer subtype = null;
    /** Alarms */
    protected Map<String /* Symptom Set UUID */, SymptomSetAlarmSymptomDef > alarms = new HashMap<>();
    /** ID of the Trigger Alarm */
    protected XDBDocumentID triggerAlarmID = null;
    /** Additional information about the alert. */
    protected String info = null;
    /** ID of the alert definition. */
    protected String alertDefinitionId;
    /** Impact of the state of the resource at start time. */
    protected String impact;
    /** New lifecycle**/
    private CommonConstants.AlertStateEnum controlState;
    private long suspendUntilUTC;
    /** The ID of the ROC alert */
    protected XDBDocumentID rootCauseID = null;
    /** ranking of the alert */
    protected Float rank;	

    /** Creates a new alert object. */
    public AlertBase() {
    }

    /**
     * Copy constructor.
     *
     * @param other The AlertBase to copy from
     */
    public AlertBase(AlertBase other) {
        // Goes through the reference cache like setAlertID, whereas triggerAlarmID and rootCauseID
        // are copied as plain references.
        this.alertID = XDBDocumentIDReferenceCache.getInstance().get(other.alertID);
        this.resourceId = other.resourceId;
        this.resourceType = other.resourceType;
        this.attributeKeyId = other.attributeKeyId;
        this.criticality = other.criticality;
        this.status = other.status;
        this.startDate = other.startDate;
        this.updateDate = other.updateDate;
        this.cancelDate = other.cancelDate;
        this.type = other.type;
        this.subtype = other.subtype;
        // Only the map is new. The SymptomSetAlarmSymptomDef values are shared, so symptoms added
        // to an existing set through either alert appear in both.
        this.alarms = new HashMap<>(other.alarms);
        this.triggerAlarmID = other.triggerAlarmID;
        this.info = other.info;
        this.alertDefinitionId = other.alertDefinitionId;
        this.impact = other.impact;
        this.rootCauseID = other.rootCauseID;
        this.health = other.health;
        this.risk = other.risk;
        this.efficiency = other.efficiency;
        this.controlState = other.controlState;
        this.suspendUntilUTC = other.suspendUntilUTC;
        this.rank = other.rank;
    }

    public AlertBase(Integer resourceVcopsId, Long startDate) {
        this.resourceId = resourceVcopsId;
        this.startDate = startDate;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Convenience method to add a non-triggering symptom to an active
     * symptom-set.
     *
     * @param symptomSetUuid
     * @param symptomDefUuid
     * @param metricKey
     * @param resourceId
     */
    @Deprecated
    public void addNonTrigSymptom(String symptomSetUuid, String symptomDefUuid, MetricKey metricKey, int resourceId) {
        addNonTrigSymptom(symptomSetUuid, true, null, symptomDefUuid, metricKey, resourceId);
    }

    /**
     * This method create map entry for given symptom set uuid
     * @param symptomSetUuid
     * @param isActive
     * @param stats
     */
    public void addSymptomSetId(String symptomSetUuid, boolean isActive, Statistics stats) {
        // Unlike the add methods, a null ID is rejected here rather than filed under "UNKNOWN",
        // and an empty ID is rejected too.
        if (symptomSetUuid == null || symptomSetUuid.isEmpty()) {
            logger.error("Invalid request: null symptomSetId id : " + symptomSetUuid);
            return;
        }
        SymptomSetAlarmSymptomDef setAlarmSymptomDef = this.alarms.get(symptomSetUuid);
        // An existing entry is kept as is, so isActive and stats from later calls for the same set
        // are ignored. The evaluation result is fixed by the first call.
        if (setAlarmSymptomDef == null) {
            setAlarmSymptomDef = new SymptomSetAlarmSymptomDef(symptomSetUuid, isActive, stats);
            this.alarms.put(symptomSetUuid, setAlarmSymptomDef);
        }
    }
    /**
     * Convenience method to add a non-triggering symptom which belongs to
     * non-hierarchy based symptom-set.
     *
     * @param symptomSetUuid
     * @param symptomDefUuid
     * @param metricKey
     * @param resourceId
     */
    public void addNonTrigSymptom(String symptomSetUuid, boolean isActive, Statistics stats, String symptomDefUuid, MetricKey metricKey, int resourceId) {
        // The symptom definition is checked first, so a bad definition ID adds no set entry at
        // all.
        if (symptomDefUuid == null || symptomDefUuid.isEmpty()) {
            logger.error("Invalid request: null symptomDef id : " + symptomDefUuid);
            return;
        }
        // Only null is mapped to "UNKNOWN"; an empty set ID becomes its own key.
        if (symptomSetUuid == null) {
            symptomSetUuid = "UNKNOWN";
        }
        SymptomSetAlarmSymptomDef setAlarmSymptomDef = this.alarms.get(symptomSetUuid);
        if (setAlarmSymptomDef == null) {
            setAlarmSymptomDef = new SymptomSetAlarmSymptomDef(symptomSetUuid, isActive, stats);
            this.alarms.put(symptomSetUuid, setAlarmSymptomDef);
        }
        // The result is dropped. A symptom equal to one already in the set (same definition list,
        // metric key and resource) is not added twice.
        setAlarmSymptomDef.addAlarmSymptoms(new AlarmSymptomDef(symptomDefUuid, metricKey, resourceId));
    }

    /**
     * Convenience method to add an active alarm, result for causing symptomset is unknown
     * @param symptomSetUuid
     * @param alarmId
     * @param symptomDefId
     * @param resId
     * @return true, if the alarm was added successfully
     */
    @Deprecated
    public boolean addActiveAlarm(String symptomSetUuid, XDBDocumentID alarmId, String symptomDefId, int resId) {
        return addActiveAlarm(symptomSetUuid, true, null, alarmId, Collections.singletonList(symptomDefId), resId);
    }

    /**
     * Convenience method to add an active alarm.
     *
     * @param symptomSetUuid
     * @param alarmId
     * @param symptomDefIds
     * @param resId
     * @return true, if the alarm was added successfully
     */
    public boolean addActiveAlarm(String symptomSetUuid, boolean isActive, Statistics statistics, XDBDocumentID alarmId, List<String> symptomDefIds, int resId) {

        // The alarm is not added and nothing is thrown; the RuntimeException only gives the log
        // entry a stack trace.
        if (alarmId == null) {
            logger.error("Invalid request: null alarm id", new RuntimeException("Null alarm id"));
            return false;
        }
        if (symptomSetUuid == null) {
            symptomSetUuid = "UNKNOWN";
        }
        SymptomSetAlarmSymptomDef setAlarmSymptomDef = this.alarms.get(symptomSetUuid);
        if (setAlarmSymptomDef == null) {
            setAlarmSymptomDef = new SymptomSetAlarmSymptomDef(symptomSetUuid, isActive, statistics);
            this.alarms.put(symptomSetUuid, setAlarmSymptomDef);
        }
        // Returns false when the set already holds an alarm with the same alarm ID and resource,
        // even if the symptom definition IDs differ, because AlarmSymptomDef equality ignores them
        // for triggered alarms.
        return setAlarmSymptomDef.addAlarmSymptoms(new AlarmSymptomDef(alarmId, symptomDefIds, resId));
    }

    /**
     * Replaces all alarms with the given collection; clears them if it is null or empty.
     *
     * @param newEventsIds
     */
    public void replaceActiveAlarms(Map<String/*symptomsetuuid*/, SymptomSetAlarmSymptomDef> newEventsIds) {

        // A null or empty argument clears the current map in place, so anyone holding it from
        // getAlarmsMap or setAlarms sees it emptied. A non-empty argument swaps in a copy instead,
        // leaving earlier holders with the old contents, while the values themselves stay shared
        // with the caller.
        if (newEventsIds == null || newEventsIds.isEmpty()) {
            this.alarms.clear();
            logger.info("Collection is null/empty");
            return;
        }

        this.alarms = new HashMap<>(newEventsIds);
    }

    /**
     * Gets the vCOPS resource id of the resource on which the alert was generated.
     * @return vCOPS resource id.
     */
    public Integer getResourceId() {
        return resourceId;
    }

    /**
     * Gets the resource type.
     *
     * @return The resource type
     */
    public Integer getResourceType() {
        return resourceType;
    }

    /**
     * Gets the time the alert was cancelled for the last time.
     * @return Alert cancel time.
     */
    public Long getCancelDate() {
        return cancelDate;
    }

    /**
     * Will return true if the alert has a cancel date.
     */
    public boolean isCancelled() {
        // A stored 0 counts as not cancelled, the same as null.
        if (this.cancelDate != null && this.cancelDate != 0L) {
            return true;
        }
        return false;
    }

    /**
     * Set the cancel date.
     * @param cancelDate the date to set
     */
    public void setCancelDate(Long cancelDate) {
        this.cancelDate = cancelDate;
    }

    /**
     * Gets the alert start date in milliseconds since the epoch.
     * @return Alert start time in milliseconds since the epoch.
     */
    public Long getStartDate() {
        return startDate;
    }

    /**
     * Gets the time the alert was updated for the last time.
     * @return Alert update time.
     */
    public Long getUpdateDate() {
        return updateDate;
    }

    /**
     * Updates the alert update date; a date not later than the current one is ignored.
     * @param updateDate
     */
    public void setUpdateDate(Long updateDate) {
        // The date only moves forward: with 2000 stored, 1500 or 2000 is ignored and 2500 is
        // taken. A null argument or a null current value always overwrites, so passing null clears
        // the date.
        if ( !((this.updateDate != null) && (updateDate != null) && (this.updateDate >= updateDate)) ){
            this.updateDate = updateDate;
        }
    }

    /**
     * Collects the alarm symptoms of every symptom set into a new set, so a symptom present in two
     * sets appears once. The result is detached from the alert, except that a null or empty map
     * returns an immutable empty set.
     */
    public Set<AlarmSymptomDef> getAlarms() {
        Set<AlarmSymptomDef> allAlarmSymptoms = new HashSet<>();
        if(alarms == null || alarms.isEmpty()) {
            return Collections.emptySet();
        }
        Collection<SymptomSetAlarmSymptomDef> symptomSetAlarmSymptomDefs = alarms.values();
        for (SymptomSetAlarmSymptomDef symptomSetAlarmSymptomDef : symptomSetAlarmSymptomDefs) {
            // The field is read directly because it stays null until the first symptom is added.
            if (symptomSetAlarmSymptomDef.alarmSymptoms != null) {
                allAlarmSymptoms.addAll(symptomSetAlarmSymptomDef.alarmSymptoms);
            }
        }
        return allAlarmSymptoms;
    }

    /**
     * Returns the live map; changes made through it change the alert.
     */
    public Map<String /* Symptom Set UUID */, SymptomSetAlarmSymptomDef > getAlarmsMap() {
        return alarms;
    }

    public int getCriticality() {
        return criticality;
    }

    public void setCriticality(int newValue) {
        criticality = newValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int newValue) {
        status = newValue;
    }

    /**
     * The caller's map is stored as is, not copied, and may be null. getAlarms tolerates null, but
     * the add methods and replaceActiveAlarms read the map directly.
     */
    public void setAlarms(Map<String /* Symptom Set UUID */, SymptomSetAlarmSymptomDef > alarmsMap) {
        alarms = alarmsMap;
    }

    public int getType() {
        return type;
    }

    public void setType(int newValue) {
        type = newValue;
    }

    public Integer getSubtype() {
        return subtype;
    }

    public void setSubtype(Integer newValue) {
        subtype = newValue;
    }

    public double getHealth() {
        return health;
    }

    public double getRisk() {
        return risk;
    }

    public double getEfficiency() {
        return efficiency;
    }

    public void setHealth(double newHealth) {
        health = newHealth;
    }

    public void setRisk(double newRisk) {
        risk = newRisk;
    }

    public void setEfficiency(double newEfficiency) {
        efficiency = newEfficiency;
    }

    /**
     * Two alerts are equal if they have the same type and the same alert ID,
     * or, when either alert ID is missing, the same resource ID.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AlertBase)) {
            return false;
        }

        if(this == object) {
            return true;
        }

        AlertBase rhs = (AlertBase) object;
        // These checks run only with assertions enabled. Otherwise an alert with neither ID is
        // never equal to any other instance.
        assert (alertID != null || resourceId != null);
        assert (rhs.alertID != null || rhs.resourceId != null);

        if (type != rhs.type) {
            return false;
        }
        // Each alert must carry an alert ID or a resource ID. When both sides have an alert ID,
        // the alert ID alone decides and the resource is ignored. The resource ID is used only
        // when either alert ID is missing. For example, two alerts of the same type with alert ID
        // A on resources 1 and 2 are equal. One with alert ID A and one without, both on resource
        // 1, are equal by resource.
        if (alertID != null && rhs.alertID != null) {
            return alertID.equals(rhs.alertID);
        } else if (resourceId != null && rhs.resourceId != null) {
            return resourceId.equals(rhs.resourceId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        assert (alertID != null || resourceId != null);
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder(57, 97);
        // equals matches by alert ID alone or by resource alone, so only the type may take part
        hashCodeBuilder.append(type);
        return hashCodeBuilder.toHashCode();
    }

    /**
     * Sets the vCOPS resource id of the resource on which the alert was generated.
     * @param newResourceId The resource id.
     */
    public void setResourceId(Integer newResourceId) {
        resourceId = newResourceId;
    }

    /**
     * Sets the resource type.
     * @param newValue The resource type.
     */
    public void setResourceType(Integer newValue) {
        resourceType = newValue;
    }

    /**
     * Sets the alert start date in milliseconds since the epoch.
     * @param startDate Alert start time in milliseconds since the epoch.
     */
    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Integer getAttributeKeyId() {
        return attributeKeyId;
    }

    public void setAttributeKeyId(Integer inKeyId) {
        this.attributeKeyId = inKeyId;
    }

    /**
     * Gets the ID of the trigger alarm of the alert.
     * @return Trigger alarm ID.
     */
    public XDBDocumentID getTriggerAlarmID() {
        return triggerAlarmID;
    }

    /**
     * Sets the ID of the trigger alarm of the alert.
     * @param alarmId Alarm ID.
     */
    public void setTriggerAlarmID(XDBDocumentID alarmId) {
        this.triggerAlarmID = alarmId;
    }

    public XDBDocumentID getAlertID() {
        return alertID;
    }

    public void setAlertID(XDBDocumentID xAlertID) {
        this.alertID = XDBDocumentIDReferenceCache.getInstance().get(xAlertID);
    }

    public XDBDocumentID getRootCauseID() {
        return rootCauseID;
    }

    public void setRootCauseID(XDBDocumentID xRootCauseID) {
        this.rootCauseID = xRootCauseID;
    }

    /**
     * Gets the ID of the Alert Definition of the alert.
     * @return Alert Definition ID.
     */
    public String getAlertDefinitionId() {
        return alertDefinitionId;
    }

    /**
     * Sets the ID of the Alert Definition of the alert.
     * @param alertDefinitionId Alert Definition ID.
     */
    public void setAlertDefinitionId(String alertDefinitionId) {
        this.alertDefinitionId = alertDefinitionId;
    }

    /**
     * Gets the impact of the current state of the resource.
     * @return Impact description.
     */
    public String getImpact() {
        return impact;
    }

    /**
     * Sets the impact of the alert.
     * @param impact Impact description.
     */
    public void setImpact(String impact) {
        this.impact = impact;
    }

    /**
     * Getter for control state.
     *
     * @return the controlState
     */
    public CommonConstants.AlertStateEnum getControlState() {
        return controlState;
    }

    /**
     * Setter for control state.
     *
     * @param controlState the controlState to set
     */
    public void setControlState(CommonConstants.AlertStateEnum controlState) {
        this.controlState = controlState;
    }

    /**
     * Getter for suspend until UTC.
     *
     * @return the suspendUntilUTC
     */
    public long getSuspendUntilUTC() {
        return suspendUntilUTC;
    }

    /**
     * Setter for suspend until UTC.
     *
     * @param suspendUntilUTC the suspendUntilUTC to set
     */
    public void setSuspendUntilUTC(long suspendUntilUTC) {
        this.suspendUntilUTC = suspendUntilUTC;
    }

    /**  returns ranking of the alert */
    public Float getRank() {
        return rank;
    }

    /** set ranking of the alert */
    public void setRank(Float rank) {
        this.rank = rank;
    }


    /**
     * Returns representation of alert as a string.
     *
     * @return String representation of alert.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE)
                .append("alertID", this.alertID)
                .append("resourceId", this.resourceId)
                .append("resourceType", this.resourceType)
                .append("attributeKeyId", this.attributeKeyId)
                .append("criticality", this.criticality)
                .append("status", this.status)
                .append("startDate", this.startDate)
                .append("updateDate", this.updateDate)
                .append("cancelDate", this.cancelDate)
                .append("type", this.type)
                .append("subtype", this.subtype)
                .append("alarms", this.alarms)
                .append("triggerAlarmID", this.triggerAlarmID)
                .append("info", this.info)
                .append("alertDefinitionId", this.alertDefinitionId)
                .append("impact", this.impact)
                .append("rootCauseID", this.rootCauseID)
                .append("health", this.health)
                .append("risk", this.risk)
                .append("efficiency", this.efficiency)
                .append("controlState", this.controlState)
                .append("suspendUntilUTC",this.suspendUntilUTC)
                .append("rank",this.rank)
                .toString();
    }

    /**
     * Map value of an alert's alarms map: one symptom set with its evaluation
     * result, its statistics and its alarm symptoms.
     */
    public static class SymptomSetAlarmSymptomDef implements Serializable {
        /**
         * Hash code and equality include the symptom set, which grows with addAlarmSymptoms, so an
         * instance's hash changes after symptoms are added. The alarms map holds these only as
         * values, never as keys.
         */
        private static final long serialVersionUID = -6844393583664741279L;

        /**
         * Stays null until the first addAlarmSymptoms call.
         */
        private Set<AlarmSymptomDef> alarmSymptoms;
        private Statistics statistics;
        private final String symptomSetUuid;
        /**
         * Fixed at construction; a later call for the same symptom set cannot change it.
         */
        private final boolean evalResult;

        /**
         * @param symptomSetUuid
         * @param result
         * @param statistics 
         */
        public SymptomSetAlarmSymptomDef(String symptomSetUuid, boolean result, Statistics statistics) {
            this.symptomSetUuid = symptomSetUuid;
            this.evalResult = result;
            this.statistics = statistics;
        }

        public boolean addAlarmSymptoms(AlarmSymptomDef alarmSymptomDef) {
            if (alarmSymptoms == null) {
                alarmSymptoms = new HashSet<>();
            }
            // Returns false when an equal symptom is already present.
            return alarmSymptoms.add(alarmSymptomDef);
        }
        
        public Set<AlarmSymptomDef> getAlarmSymptoms() {
            // With no symptoms an immutable empty set is returned; otherwise the live set.
            if(alarmSymptoms == null) return Collections.emptySet();
            return alarmSymptoms;
        }
        
        public String getSymptomSetUuid() {
            return symptomSetUuid;
        }
        
        public Statistics getStatistics() {
            return statistics;
        }

        public boolean isEvalResult() {
            return evalResult;
        }
        
        @Override
        public int hashCode() {
            HashCodeBuilder codeBuilder = new HashCodeBuilder(37, 11);
            codeBuilder.append(alarmSymptoms).append(symptomSetUuid).append(statistics).append(evalResult);
            return codeBuilder.toHashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof SymptomSetAlarmSymptomDef)) {
                return false;
            }

            SymptomSetAlarmSymptomDef rhs = (SymptomSetAlarmSymptomDef) other;
            EqualsBuilder equalsBuilder = new EqualsBuilder();
            equalsBuilder.append(alarmSymptoms, rhs.alarmSymptoms).
                append(symptomSetUuid, rhs.symptomSetUuid). 
                append(statistics, rhs.statistics). 
                append(evalResult, rhs.evalResult);
            return equalsBuilder.isEquals();
        }

    }

    /**
     * Either a triggered alarm with its symptom definition IDs, or a
     * non-triggering symptom definition with its metric key, on a resource.
     */
    public static class AlarmSymptomDef implements Serializable {
        private static final long serialVersionUID = 1L;

        private final XDBDocumentID alarmId;
        private final List<String> symptomDefIds;
        private final MetricKey metricKey;
        private final int resourceId;
        private final int hashcode;
        private final boolean isTriggered;

        public AlarmSymptomDef(XDBDocumentID alarmIdUuid, List<String> symptomDefUuid, int resourceId) {
            this.alarmId = XDBDocumentIDReferenceCache.getInstance().get(alarmIdUuid);
            // The list is kept as passed, not copied; it takes no part in equality or hashing of a
            // triggered entry.
            this.symptomDefIds = symptomDefUuid;
            this.metricKey = null;
            this.resourceId = resourceId;
            this.isTriggered = true;
            HashCodeBuilder codeBuilder = new HashCodeBuilder(37, 11);
            codeBuilder.append(alarmId).append(resourceId);
            hashcode = codeBuilder.toHashCode();
        }

        public AlarmSymptomDef(String symptomDefUuid, MetricKey metricKey, int resourceId) {
            this.alarmId = null;
            // An immutable single-element list, so the hash computed below stays in step with
            // equals.
            this.symptomDefIds = Collections.singletonList(symptomDefUuid);
            this.metricKey = metricKey;
            this.resourceId = resourceId;
            this.isTriggered = false;
            HashCodeBuilder codeBuilder = new HashCodeBuilder(37, 11);
            codeBuilder.append(symptomDefIds).append(metricKey).append(resourceId);
            hashcode = codeBuilder.toHashCode();
        }

        public XDBDocumentID getAlarmId() {
            return alarmId;
        }

        public List<String> getSymptomDefIds() {
            return symptomDefIds;
        }

        public int getResourceId() {
            return resourceId;
        }

        public MetricKey getMetricKey() {
            return metricKey;
        }

        public boolean isTriggered() {
            return isTriggered;
        }

        @Override
        public int hashCode() {
            return hashcode;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof AlarmSymptomDef)) {
                return false;
            }

            AlarmSymptomDef rhs = (AlarmSymptomDef) other;
            EqualsBuilder equalsBuilder = new EqualsBuilder();
            if (!isTriggered) {
                equalsBuilder.append(symptomDefIds, rhs.symptomDefIds).
                append(resourceId, rhs.resourceId).
                append(metricKey, rhs.metricKey);
            }
            else {
                equalsBuilder.append(alarmId, rhs.alarmId).
                    append(resourceId, rhs.resourceId);
            }
            return equalsBuilder.isEquals();
        }

        @Override
        public String toString() {
            return "AlarmSymptomDef [alarmId=" + alarmId + ", symptomDefIds=" + symptomDefIds + "]";
        }
        
    }
}
