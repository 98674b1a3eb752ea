/*
 * Models a symptom definition: an id carrying the "SymptomDefinition-" prefix, adapter and
 * resource kinds, a name, wait and cancel cycle counts, source and status metadata, and a set of
 * symptom states limited to one entry. Constructors and setters check their input and throw
 * IllegalArgumentException for blank kinds, cycles below 1, or a state set that is empty or holds
 * more than one state. Display names for kinds and sources fall back to their keys while unset.
 * The metric, badge and unit helpers all reach through the condition of the first state, so a
 * state must be added before they are used. update copies every editable field from another
 * definition but keeps this object's id.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.platform.api.model.utils.MiscUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class SymptomDefinition implements Serializable {
	
	private static final long serialVersionUID = -7434678629144546260L;

    public static final String SYMPTOM_DEFINITION = "SymptomDefinition";
    
    public static final String KEY_DELIMITER = "-";
    
    /**
     * Evaluates to "SymptomDefinition-"; constructId builds ids with it and the id-taking
     * constructor checks for it.
     */
    public static final String KEY_PREFIX = SYMPTOM_DEFINITION + KEY_DELIMITER;
	
    /**
     * Bean Validation demands exactly one state, and addSymptomState and setSymptomStates enforce
     * the same limit at runtime. Both constructors still start with an empty set, so a fresh
     * object fails this constraint until a state is added.
     */
    @Valid
    @Size (min = 1, max = 1, message = "SymptomDefinition can only include one SymptomState.")
    private Set<SymptomState> symptomStates;

    @NotBlank(message = "id of SymptomDefinition cannot be blank.")
    @Size(max = 1000, message = "SymptomDefinition ID can't be longer than 1000 symbols")
    private final String id;

    @NotBlank(message = "adapterKind of SymptomDefinition cannot be blank.")
    private String adapterKind;

    @NotBlank(message = "resourceKind of SymptomDefinition cannot be blank.")
    private String resourceKind;

    @NotBlank(message = "name of SymptomDefinition cannot be blank")
    private String name;

    @Min(value = 1, message = "waitCycle of SymptomDefinition cannot be smaller than 1")
    private int waitCycle = 1;

    @Min(value = 1, message = "cancelCycle of SymptomDefinition cannot be smaller than 1")
    private int cancelCycle = 1;

    // ResourceKindKey name
    @XStreamOmitField
    private String resourceKindName = null;
    
    // AdapterKindKey name
    @XStreamOmitField
    private String adapterKindName = null;

    // Adapter Source name
    @XStreamOmitField
    private String adapterSourceName = null;

    // Source Adapter Kind
    private String adapterSource;

    // Status of the definition.
	public Constants.DefinitionStatusEnum status = Constants.DefinitionStatusEnum.STATUS_ACTIVE;

    // Time when the definition status was set to deleted
    public long deletionTimeUtc = 0L;
    
    /**
     * New definitions start disabled in the base policy unless a caller or update turns the flag
     * off.
     */
    private boolean disableInBasePolicy = true;

    private boolean isGeneric = false;
    private boolean isRealTimeMonitoringEnabled = false;
    
    // Source Solution
    private String solutionSource;

    // Solution name
    @XStreamOmitField
    private String solutionSourceName = null;
    
    // UUID of the user that created or last modified the definition
    private String modifiedByUuid;
    
    // Last time the definition was created or modified in milliseconds, UTC
    private long lastModificationTimeUtc;
 
    /**
     * Generates the id from a random UUID, so it comes out as "SymptomDefinition-" followed by the
     * UUID text. Kinds, name and cycles then go through their setters, so invalid input throws
     * after the id is assigned but before the state set exists.
     */
    public SymptomDefinition(String adapterKind, String resourceKind, String name, int waitCycle, int cancelCycle) {
    	id = constructId(UUID.randomUUID().toString());
    	setAdapterKindResourceKind(adapterKind, resourceKind);
    	setName(name);
    	setWaitCycle(waitCycle);
    	setCancelCycle(cancelCycle);
    	symptomStates = new HashSet<SymptomState>();
    }

    public SymptomDefinition(String id, String adapterKind, String resourceKind, String name, int waitCycle,
            int cancelCycle) {

        // "SymptomDefinition-abc" passes this check and "abc" throws. A null id throws
        // NullPointerException from startsWith before any field is set.
        if (!id.startsWith(KEY_PREFIX)) {
            throw new IllegalArgumentException("Invalid format for the id " + id +
                    ". Id should have the prefix " + KEY_PREFIX);
        }
        
        this.id = id;
        setAdapterKindResourceKind(adapterKind, resourceKind);
        setName(name);
        setWaitCycle(waitCycle);
        setCancelCycle(cancelCycle);
        symptomStates = new HashSet<SymptomState>();
    }

    /**
     * Both kinds are required together; if either is null, empty or whitespace, both fields stay
     * unchanged.
     */
    public void setAdapterKindResourceKind(String adapterKind, String resourceKind) {
        if (StringUtils.isBlank(adapterKind) || StringUtils.isBlank(resourceKind)) {
            throw new IllegalArgumentException("Invalid input");
        }

        this.adapterKind = adapterKind;
        this.resourceKind = resourceKind;
        
        // If the kind names are not set, use the keys as names
        if (adapterKindName == null) {
            adapterKindName = this.adapterKind;
        }   
        if (resourceKindName == null) {
            resourceKindName = this.resourceKind;
        }
    }

    /**
     * For input "abc" this returns "SymptomDefinition-abc". No validation is applied, so a null
     * input yields "SymptomDefinition-null" through string concatenation.
     */
    public static String constructId(String input) {
        return KEY_PREFIX + input;
    }

    /**
     * Scans the states in turn and returns the first whose severity equals the argument; returns
     * null when the set is empty or nothing matches.
     */
    public SymptomState getSymptomState(EventConstants.AlertCriticalityEnum severity) {

        for (SymptomState ss : symptomStates) {
            if (ss.getSeverity().equals(severity)) {
                return ss;
            }
        }

        return null;
    }

    /**
     * Returns a severity only when exactly one state is present; a null or empty set gives null.
     */
    public EventConstants.AlertCriticalityEnum getSeverity() {

        if (symptomStates != null && symptomStates.size() == 1) 
        {
            return symptomStates.iterator().next().getSeverity();
        }

        return null;
    }

    /**
     * Returns the field itself, so changes made through the returned set skip the one-state checks
     * in the setters.
     */
    public Set<SymptomState> getSymptomStates() {
        return symptomStates;
    }

    public void addSymptomState(SymptomState symptomState) {

        // Any state already present makes this throw, so it can only add to an empty set. To
        // replace the state, call setSymptomStates with a new one-element set.
        if (symptomStates.size() > 0) {
            throw new IllegalArgumentException(" Cannot set SymptomStats as only one"
                    + " valid state allowed for a Symptom Definition. ");
        }

        Iterator<SymptomState> iterator = symptomStates.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getSeverity().equals(symptomState.getSeverity())) {
                iterator.remove();
            }
        }
        symptomStates.add(symptomState);
    }

    /**
     * Null, empty, and sets of two or more states all throw. An accepted set is stored as the same
     * instance, so later changes the caller makes to it show up here.
     */
    public void setSymptomStates(Set<SymptomState> symptomStates) {

        if (symptomStates == null || symptomStates.isEmpty()) {
            throw new IllegalArgumentException(" symptom states can not be"
                    + " null or empty in a Symptom Definition.");
        } else if (symptomStates.size() > 1) {
            throw new IllegalArgumentException(" Cannot set SymptomStats as only one"
                    + " valid state allowed for a Symptom Definition. ");
        }
        this.symptomStates = symptomStates;
    }
    
    public String getUniqueKey() {
        return id;
    }

    public String getId() {
        return id;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public String getName() {
        return name;
    }

    /**
     * Trims first, then passes the trimmed value and a limit of 250 to MiscUtils.checkLength; the
     * stored name is the trimmed one.
     */
    public void setName(String name) {
        this.name = MiscUtils.trim(name);
        MiscUtils.checkLength(this.name, 250);
    }

    public int getWaitCycle() {
        return waitCycle;
    }

    public String getAdapterKindName() {
        return adapterKindName;
    }
    
    public void setAdapterKindName(String adapterKindName) {
        this.adapterKindName = adapterKindName;
    }
    
    public String getResourceKindName() {
        return resourceKindName;
    }
    
    public void setResourceKindName(String resourceKindName) {
        this.resourceKindName = resourceKindName;
    }
    
    public String getAdapterSourceName() {
        return adapterSourceName;
    }
    
    public void setAdapterSourceName(String adapterSourceName) {
        this.adapterSourceName = adapterSourceName;
    }
    
    /**
     * Zero and negative values throw, e.g. 0 is rejected and 1 is accepted.
     */
    public void setWaitCycle(int waitCycle) {

        if (waitCycle <= 0) {
            throw new IllegalArgumentException("Invalid wait cycle. Must be 1 or higher");
        }
        this.waitCycle = waitCycle;
    }

    public int getCancelCycle() {
        return cancelCycle;
    }

    /**
     * Same rule as the wait cycle: 0 or less throws and the old value stays.
     */
    public void setCancelCycle(int cancelCycle) {

        if (cancelCycle <= 0) {
            throw new IllegalArgumentException("Invalid cancel cycle. Must be 1 or higher");
        }

        this.cancelCycle = cancelCycle;
    }

    public String getAdapterSource() {
        return adapterSource;
    }
    
    /**
     * The source name defaults to the key only while it is still null; an explicit
     * setAdapterSourceName call afterwards replaces it.
     */
    public void setAdapterSource(String adapterSource) {
        this.adapterSource = adapterSource;

        // If the source name is not set, use the key as name
        if (adapterSourceName == null) {
            adapterSourceName = this.adapterSource;
        }
    }
    
    public String getSolutionSource() {
        return solutionSource;
    }
    
    /**
     * Follows the same pattern as setAdapterSource: the solution name takes the key only while it
     * is null.
     */
    public void setSolutionSource(String solutionSource) {
        this.solutionSource = solutionSource;

        // If the source name is not set, use the key as name
        if (solutionSourceName == null) {
            solutionSourceName = this.solutionSource;
        }
    }
        
    public String getSolutionSourceName() {
        return solutionSourceName;
    }
        
    public void setSolutionSourceName(String solutionSourceName) {
        this.solutionSourceName = solutionSourceName;
    }
        
    /**
     * Counts as user defined only when neither an adapter source nor a solution source is set.
     */
    public boolean isUserDefined() {
        return adapterSource == null && solutionSource == null;
    }

    public Constants.DefinitionStatusEnum getStatus() {
        return status;
    }

    /**
     * Only STATUS_DELETED stamps deletionTimeUtc with the current time in milliseconds; every
     * other status leaves the earlier deletion time in place.
     */
    public void setStatus(Constants.DefinitionStatusEnum status) {
        this.status = status;
        if (this.status == Constants.DefinitionStatusEnum.STATUS_DELETED) {
            deletionTimeUtc = System.currentTimeMillis();
        }
    }
    
    public long getDeletionTimeUtc() {
        return deletionTimeUtc;
    }
    
    public void setDeletionTimeUtc(long deletionTimeUtc) {
        this.deletionTimeUtc = deletionTimeUtc;
    }

    public String getModifiedByUuid() {
        return modifiedByUuid;
    }
    
    public void setModifiedByUuid(String modifiedByUuid) {
        this.modifiedByUuid = modifiedByUuid;
    }
    
    public long getLastModificationTimeUtc() {
        return lastModificationTimeUtc;
    }
    
    public void setLastModificationTimeUtc(long lastModificationTimeUtc) {
        this.lastModificationTimeUtc = lastModificationTimeUtc;
    }
        
    /**
     * Uses the same fields as equals, which keeps the two consistent. Kind and adapter source
     * display names, modifiedByUuid and lastModificationTimeUtc play no part in either.
     */
    @Override
    public int hashCode() {

        return new HashCodeBuilder(17, 37).append(id).append(name)
                .append(adapterKind).append(resourceKind).append(waitCycle)
                .append(cancelCycle).append(adapterSource).append(disableInBasePolicy)
                .append(isGeneric).append(isRealTimeMonitoringEnabled)
                .append(symptomStates).append(status)
                .append(deletionTimeUtc).append(solutionSource)
                .append(solutionSourceName).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {

        // A null argument fails this instanceof test and returns false, so no separate null check
        // is needed.
        if (!(obj instanceof SymptomDefinition)) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        SymptomDefinition other = (SymptomDefinition) obj;

        return new EqualsBuilder().append(id, other.id).append(name, other.name)
                .append(adapterKind, other.adapterKind).append(resourceKind, other.resourceKind)
                .append(waitCycle, other.waitCycle).append(cancelCycle, other.cancelCycle)
                .append(adapterSource, other.adapterSource).append(symptomStates, other.symptomStates)
                .append(disableInBasePolicy, other.isDisableInBasePolicy())
                .append(isGeneric, other.isGeneric())
                .append(isRealTimeMonitoringEnabled, other.isRealTimeMonitoringEnabled())
                .append(status, other.status)
                .append(deletionTimeUtc, other.deletionTimeUtc)
                .append(solutionSource, other.solutionSource)
                .append(solutionSourceName, other.solutionSourceName)
                .isEquals();

    }

    @Override
    public String toString() {
        // Produces multi-line output with one entry per field, including the display names and
        // modification data that equals ignores.
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append(SYMPTOM_DEFINITION)
                .append("id", id).append("adapterKind", adapterKind)
                .append("Adapter kind name", adapterKindName)
                .append("resourceKind", resourceKind)
                .append("Resource kind name", resourceKindName)
                .append("adapterSource", adapterSource)
                .append("Adapter source name", adapterSourceName)
                .append("name", name).append("waitCycle", waitCycle)
                .append("cancelCycle", cancelCycle).append("Source adapter name", adapterSource)
                .append("symptomStates", symptomStates).append("status", status)
                .append("deletionTimeUtc", deletionTimeUtc)
                .append("isDisableInBasePolicy", disableInBasePolicy)
                .append("isGeneric", isGeneric)
                .append("isRealTimeMonitoringEnabled", isRealTimeMonitoringEnabled)
                .append("solutionSource", solutionSource)
                .append("solution source name", solutionSourceName)
                .append("modified by user with UUID", modifiedByUuid)
                .append("last modification time", lastModificationTimeUtc)
                .toString();

    }

    // If Metric is null, then isBadgeSymptom returns false
    public boolean isBadgeSymptom() {

        // True only when getBadge resolves a badge, so it shares getBadge's need for at least one
        // state.
        return getBadge() != null;
    }

    /**
     * Returns null when the first state's condition has no metric key; otherwise it passes the
     * metric name to Badge.fromMetricKey.
     */
    public Badge getBadge() {

        String metric = getMetric();
        if (metric == null) {
            return null;
        }

        return Badge.fromMetricKey(metric);
    }

    public void setUnit(String unit) {
        // Acts on the first state's condition and changes the unit only when that condition has a
        // key, so conditions without a key keep their unit.
        Condition condition = symptomStates.iterator().next().getCondition();
        if (condition.getKey() != null) {
            condition.setUnit(unit);
        }
    }

    public void SetTargetUnit(String unit) {
        // Same pattern as setUnit, but for the target unit: it applies only when the condition has
        // a target key.
        Condition condition = symptomStates.iterator().next().getCondition();
        if (condition.getTargetKey() != null) {
            condition.setTargetUnit(unit);
        }
    }

    // Return null when cannot get MetricKey from Symptom Definition
    public String getMetric() {

        // Takes the key from the first state's condition and returns the metric name from that
        // key, or null when the condition has no key.
        MetricKey metric = symptomStates.iterator().next().getCondition().getKey();
        if (metric == null) {
            return null;
        }

        return metric.getMetric();
    }

    // Return null when cannot get MetricKey from Symptom Definition
    public MetricKey getMetricKey() {

        // Returns the first state's condition key as it is, which can be null.
        MetricKey metric = symptomStates.iterator().next().getCondition().getKey();

        return metric;
    }
    
    // Update editable fields in the current symptom definition object.
    public void update(SymptomDefinition other) {
    	
    	// A null argument leaves this object unchanged.
    	if (other == null){
    		return;
    	}
    	
    	setName(other.getName());
    	// Kinds are set before the kind names so that the names taken from other replace any
    	// fallback that setAdapterKindResourceKind filled in.
    	setAdapterKindResourceKind(other.getAdapterKind(), other.getResourceKind());
    	setAdapterKindName(other.getAdapterKindName());
    	setResourceKindName(other.getResourceKindName());
        setWaitCycle(other.getWaitCycle());
        setCancelCycle(other.getCancelCycle());
        // Same ordering as the kinds: setting the source first and then its name lets other's name
        // win over the fallback.
        setAdapterSource(other.getAdapterSource());
        setAdapterSourceName(other.getAdapterSourceName());
        // Goes through the one-state check, and afterwards both objects hold the same set
        // instance.
        setSymptomStates(other.getSymptomStates());
        setDisableInBasePolicy(other.isDisableInBasePolicy());
        setGeneric(other.isGeneric());
        setRealTimeMonitoringEnabled(other.isRealTimeMonitoringEnabled());
        // setStatus stamps the current time when other is deleted, and the next line overwrites
        // that stamp with other's deletion time; swapping the two lines would keep the fresh stamp
        // instead.
        setStatus(other.getStatus());
        setDeletionTimeUtc(other.getDeletionTimeUtc());
        setSolutionSource(other.getSolutionSource());
        setSolutionSourceName(other.getSolutionSourceName());
        setModifiedByUuid(other.getModifiedByUuid());
        setLastModificationTimeUtc(other.getLastModificationTimeUtc());
    }

    public boolean isDisableInBasePolicy() {
        return disableInBasePolicy;
    }

    public void setDisableInBasePolicy(boolean disableInBasePolicy) {
        this.disableInBasePolicy = disableInBasePolicy;
    }

    public boolean isGeneric() {
        return isGeneric;
    }

    public void setGeneric(boolean isGeneric) {
        this.isGeneric = isGeneric;
    }

    public boolean isRealTimeMonitoringEnabled() {
        return isRealTimeMonitoringEnabled;
    }

    public void setRealTimeMonitoringEnabled(boolean isRealTimeMonitoringEnabled) {
        this.isRealTimeMonitoringEnabled = isRealTimeMonitoringEnabled;
    }
}
