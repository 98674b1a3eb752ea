/*
 * Holds one alert definition: a prefixed id, the adapter and resource kinds it applies to, name,
 * description, wait and cancel cycle counts, type and subtype codes, source and status fields, and
 * at most one AlertState kept in a set. Both constructors send every value through the same
 * validating setters that later edits use. Blank kinds, cycles below 1, unknown or deprecated type
 * codes, and a null state or null symptom set all raise IllegalArgumentException. The adapter and
 * resource kind name fields and the modification fields are left out of equals and hashCode.
 * update copies another definition's mutable fields into this one in place.
 */
package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import com.galvarex.alive.common.util.CommonConstants;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.common.AlertLocalizationUtil;
import com.vmware.vcops.platform.api.model.symptomdefinition.Constants;
import com.vmware.vcops.platform.api.model.utils.MiscUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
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

/**
 * This class introduces 2 main data fields associating the alert definition to
 * the workbench: adapterKind and resourceKind. adapterKind refers to the type
 * of adapter; resourceKind refers to the type of resource
 * which this alert is defined on.
 */
public class AlertDefinition implements Serializable
{
    private static final long serialVersionUID = -134534535463215231L;
    
    public static final String ALERT_DEFINITION = "AlertDefinition";
    public static final String KEY_DELIMITER = "-";
    /**
     * Resolves to "AlertDefinition-". constructId prepends it to generated ids, and the id-taking
     * constructor rejects any id that does not start with it.
     */
    public static final String KEY_PREFIX = ALERT_DEFINITION + KEY_DELIMITER;
    
    /**
     * Final, so it is fixed at construction; update never copies it.
     */
    @NotBlank(message="id of " + ALERT_DEFINITION + " cannot be blank.")
    @Size(max=1000, message="AlertDefinition ID can't be longer than 1000 symbols")
    private final String id;
    
    @NotBlank(message="adapterKind of " + ALERT_DEFINITION + " cannot be blank.")
    private String adapterKind;
    
    @NotBlank(message="resourceKind of " + ALERT_DEFINITION + " cannot be blank.")
    private String resourceKind;
    
    @NotBlank(message="AlertDefinition name cannot be blank.")
    private String name;
    
    private String description; // Description is optional
    
    /**
     * The default of 1 matches the Min constraint, and setWaitCycles also rejects anything below 1
     * at runtime.
     */
    @Min(value=1, message="waitCycles of " + ALERT_DEFINITION + " cannot be smaller than 1.")
    private int waitCycles=1;
    
    @Min(value=1, message="cancelCycles of " + ALERT_DEFINITION + " cannot be smaller than 1.")
    private int cancelCycles=1;
    
    /**
     * When this and solutionKindSource are both null, isUserDefined returns true.
     */
    private String adapterKindSource;
    
    private int alertType;
    
    private int alertSubType;
    
    /**
     * Not written by XStream. Both constructors seed it with the raw resourceKind value, and it is
     * excluded from equals and hashCode.
     */
    @XStreamOmitField
    private String resourceKindName = null;
    
    @XStreamOmitField
    private String adapterKindName = null;
    
    @XStreamOmitField
    private String adapterSourceName = null;
    
    /**
     * The one-element size rule is enforced only by bean validation; the constructors leave the
     * set empty until setAlertState or setAlertStates is called.
     */
    @Valid
    @Size(min=1,max=1,  message="AlertDefinition can only include one alert state.")
    private Set<AlertState> alertStates;
    
    /**
     * Public and mutable. setStatus stamps deletionTimeUtc when the value is STATUS_DELETED.
     */
    public Constants.DefinitionStatusEnum status = Constants.DefinitionStatusEnum.STATUS_ACTIVE;
    /**
     * Stays 0 until setStatus(STATUS_DELETED) or setDeletionTimeUtc assigns it.
     */
    public long deletionTimeUtc = 0;
    
    /**
     * Whether the alert definition is disabled in the base policy. Defaults to true.
     **/
    private boolean disableInBasePolicy = true;
    
    private boolean isGeneric = false;
    
    /** Source solution kind; null for user defined definitions. */
    private String solutionKindSource;
    
    @XStreamOmitField
    private String solutionSourceName = null;
    
    /** UUID of the user who last modified this definition. This can be null. */
    private String modifiedByUuid;
    
    /** time of last modification by the user. Can be  0*/
    private long lastModificationTimeUtc;
    
    /**
     * Creates an <code>AlertDefinition<code> object with given adapterKind,
     * resourceKind, etc. Please refer to
     * javadoc of this class for the details about adapterKind.
     * 
     * The alert id has two elements: a prefix of AlertDefinition and a
     * generated UUID.
     *  
     * @param adapterKind
     * @param resourceKind
     * @param description
     * @param waitCycles
     * @param cancelCycles
     * @param type
     * @param subType
     * @param name
     */
    public AlertDefinition(final String adapterKind, final String resourceKind, final String description, final int waitCycles,
            final int cancelCycles, final int type, final int subType, final String name)
    {
        // Builds an id such as "AlertDefinition-" followed by a random UUID string. Because each
        // setter below may throw, an invalid argument aborts construction before the object can be
        // used.
        this.id = constructId(UUID.randomUUID().toString());
        setAdapterKindResourceKind(adapterKind, resourceKind);
        setName(name);
        setDescription(description);
        setWaitCycles(waitCycles);
        setCancelCycles(cancelCycles);
        setAlertType(type);
        setAlertSubType(subType);

        // Starts empty. A state must be added with setAlertState before update can be called on
        // this object.
        this.alertStates = new HashSet<AlertState>();
        // The display names default to the kind keys themselves until setAdapterKindName or
        // setResourceKindName replaces them.
        this.adapterKindName = adapterKind;
        this.resourceKindName = resourceKind;
    }
    
    public AlertDefinition(final String id, final String adapterKind, final String resourceKind, final String description, final int waitCycles,
                           final int cancelCycles, final int type, final int subType, final String name)
    {
        // A null id fails here with a NullPointerException. For example, "AlertDefinition-42" is
        // accepted, while "42" throws IllegalArgumentException.
        if(id.startsWith(KEY_PREFIX)==false)
        {
            throw new IllegalArgumentException("Invalid format for the id " + id + ". Id should have the prefix " + KEY_PREFIX);
        }
        this.id = id;
        setAdapterKindResourceKind(adapterKind, resourceKind);
        setName(name);
        setDescription(description);
        setWaitCycles(waitCycles);
        setCancelCycles(cancelCycles);
        setAlertType(type);
        setAlertSubType(subType);

        this.alertStates = new HashSet<AlertState>();
        this.adapterKindName = adapterKind;
        this.resourceKindName = resourceKind;
    }
    
    
    /**
     * This method can be used to set adapter and resource kinds of an
     * <code>AlertDefinition<code> object that has been created.
     * 
     * Both the adapterKind and resourceKind must be non-blank.
     * 
     * @param adapterKind
     * @param resourceKind
     */
    public void setAdapterKindResourceKind(final String adapterKind, final String resourceKind)
    {
        // isBlank treats null, empty and whitespace-only strings as blank. Both values are checked
        // before either is assigned, so a failed call leaves both fields unchanged.
        if(StringUtils.isBlank(adapterKind)||StringUtils.isBlank(resourceKind)) 
        {
            throw new IllegalArgumentException("Invalid input"); 
        }
        this.adapterKind=adapterKind;
        this.resourceKind=resourceKind;
    }
    
    /**
     * Performs no checking. For example, "1234" becomes "AlertDefinition-1234".
     */
    static public String constructId(final String uuidString)
    {
        return KEY_PREFIX + uuidString;
    }
    
    public String getId()
    {
        return this.id;
    }
    
    public String getAdapterKind()
    {
        return adapterKind;
    }
    
    public String getResourceKind()
    {
        return resourceKind;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(final String name)
    {
        // The name is stored after MiscUtils.trim. A blank name is not rejected here, only by the
        // NotBlank constraint during bean validation.
        this.name = MiscUtils.trim(name);
    }
    
    public String getAdapterKindName()
    {
        return adapterKindName;
    }

    /**
     * Sets adapterKind name.
     * 
     * @param adapterKindName
     */
    public void setAdapterKindName(final String adapterKindName)
    {
        this.adapterKindName = adapterKindName;
    }

    public String getResourceKindName()
    {
        return resourceKindName;
    }

    /**
     * Sets resourceKind name.
     * 
     * @param resourceKindName
     */
    public void setResourceKindName(final String resourceKindName)
    {
        this.resourceKindName = resourceKindName;
    }
    
    public String getAdapterSourceName()
    {
        return adapterSourceName;
    }

    public void setAdapterSourceName(final String adapterSourceName)
    {
        this.adapterSourceName = adapterSourceName;
    }

    public String getDescription()
    {
        return description;
    }
    
    
    public void setDescription(final String description)
    {
        this.description = description;
        // Applies a 5000-character limit through MiscUtils.checkLength. A null description is
        // allowed as far as this class is concerned.
        MiscUtils.checkLength(this.description, 5000);
    }
    public int getWaitCycles()
    {
        return waitCycles;
    }
    public void setWaitCycles(final int waitCycles)
    {
        // Zero and negative values throw; 1 is the smallest value accepted.
        if(waitCycles <= 0) throw new IllegalArgumentException("Invalid wait cycle. Must be 1 or higher");
        this.waitCycles = waitCycles;
    }
    public int getCancelCycles()
    {
        return cancelCycles;
    }
    public void setCancelCycles(final int cancelCycles)
    {
        // Same rule as waitCycles: 0 throws, and 1 and above are stored.
        if(cancelCycles <= 0) throw new IllegalArgumentException("Invalid cancel cycle. Must be 1 or higher");
        this.cancelCycles = cancelCycles;
    }
    
    /**
     * Sets adapter kind sources. If the adapter kind source name is not provided, it
     * will be set to adapter kind source value by default.
     * 
     * @param adapterKind
     */
    public void setAdapterSource(final String adapterKind)
    {
        this.adapterKindSource = adapterKind; 
        // The name is filled in only when none exists, so a name set earlier survives. In update,
        // setAdapterSourceName runs right after this call, so the copied name wins even if it is
        // null.
        if(this.adapterSourceName == null) 
        {
            this.adapterSourceName = adapterKind;
        }
    }
    public String getAdapterSource()
    {
        return adapterKindSource;
    }

    public void setSolutionSource(final String solutionKind)
    {
        this.solutionKindSource = solutionKind;
        // Follows the same rule as setAdapterSource: the kind becomes the display name only if no
        // name is set yet.
        if(this.solutionSourceName == null)
        {
            this.solutionSourceName = solutionKind;
        }
    }

    public String getSolutionSource()
    {
        return solutionKindSource;
    }

    public String getSolutionSourceName()
    {
        return solutionSourceName;
    }

    public void setSolutionSourceName(final String solutionSourceName)
    {
        this.solutionSourceName = solutionSourceName;
    }
    
    public boolean isUserDefined()
    {
        // A definition counts as user-defined only when it has neither an adapter source nor a
        // solution source.
        return (adapterKindSource == null && solutionKindSource == null);
    }
    public int getAlertType()
    {
        return alertType;
    }
    
    public String getAlertTypeName()
    {
        // Converts the stored integer code into its name through AlertLocalizationUtil.
        return AlertLocalizationUtil.getAlertTypeName(this.alertType);
    }

    public String getAlertSubTypeName()
    {
        return AlertLocalizationUtil.getAlertSubTypeName(this.alertSubType);
    }
    
    public void setAlertType(final int alertType)
    {
        // The integer is looked up in AlertTypeEnum. An unknown code (null lookup) or a deprecated
        // one is rejected, and only the raw int is stored.
        CommonConstants.AlertTypeEnum alertTypeEnum = CommonConstants.AlertTypeEnum.getAlertTypeEnumByType(alertType);
        if(alertTypeEnum == null || alertTypeEnum.isDeprecated()) throw new IllegalArgumentException("Invalid alert type, alertType: " + alertType);
        this.alertType = alertType;
    }
    public int getAlertSubType()
    {
        return alertSubType;
    }
    public void setAlertSubType(final int alertSubType)
    {
        // Applies the same rule as setAlertType, using AlertSubtypeEnum.fromInt.
        CommonConstants.AlertSubtypeEnum alertSubTypeEnum =  CommonConstants.AlertSubtypeEnum.fromInt(alertSubType);
        if(alertSubTypeEnum == null || alertSubTypeEnum.isDeprecated()) throw new IllegalArgumentException("Invalid alert sub type, alertSubType:" + alertSubType);
        this.alertSubType = alertSubType;
    }

    public void setAlertState(final AlertState alertState)
    {
        // A state without a symptom set is refused, which lets update assume getSymptoms() is
        // non-null on the new state.
        if(alertState == null || alertState.getSymptoms() == null)
            throw new IllegalArgumentException("Invalid AlertState");

        // Clearing before adding keeps the set at no more than one element.
        alertStates.clear();
        this.alertStates.add(alertState);
    }

    public void setAlertStates(final Set<AlertState> alertStates)
    {
        // Both an empty set and a two-element set throw. The single element is then validated by
        // setAlertState.
        if(alertStates == null || alertStates.size() != 1)
            throw new IllegalArgumentException("Only one AlertState is supported");

        this.setAlertState(alertStates.iterator().next());
    }
    
    public Set<AlertState> getAlertStates()
    {
        // Returns a read-only live view. Callers cannot add states through it, and a later
        // setAlertState is visible through a view taken earlier.
        return Collections.unmodifiableSet(this.alertStates);
    }
    
    public void removeAlertState(final AlertState alertState)
    {
        // This can empty the set, after which update on this object would fail when it reads the
        // current state.
        this.alertStates.remove(alertState);
    }
    
    public Constants.DefinitionStatusEnum getStatus()
    {
        return status;
    }

    public void setStatus(Constants.DefinitionStatusEnum status)
    {
        this.status = status;
        // Only STATUS_DELETED records the current time. Other statuses leave deletionTimeUtc as it
        // was.
        if(status == Constants.DefinitionStatusEnum.STATUS_DELETED) {
            deletionTimeUtc = System.currentTimeMillis();
        }
    }

    public long getDeletionTimeUtc()
    {
        return deletionTimeUtc;
    }

    public void setDeletionTimeUtc(long deletionTimeUtc)
    {
        this.deletionTimeUtc = deletionTimeUtc;
    }

    public String getModifiedByUuid()
    {
        return modifiedByUuid;
    }

    public void setModifiedByUuid(String modifiedByUuid)
    {
        this.modifiedByUuid = modifiedByUuid;
    }

    public long getLastModificationTimeUtc()
    {
        return lastModificationTimeUtc;
    }

    public void setLastModificationTimeUtc(long lastModificationTimeUtc)
    {
        this.lastModificationTimeUtc = lastModificationTimeUtc;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // A null argument fails the instanceof test and returns false.
        if (!(obj instanceof AlertDefinition))
        {
            return false;
        }
        if (this == obj)
        {
            return true;
        }

        AlertDefinition rhs = (AlertDefinition) obj;
        // Compares the same 17 fields that hashCode uses, so equal objects hash alike. The kind
        // and adapter-source display names, modifiedByUuid and lastModificationTimeUtc are
        // ignored, but solutionSourceName is compared.
        return new EqualsBuilder().
                append(id, rhs.getId()).
                append(adapterKind, rhs.getAdapterKind()).
                append(resourceKind, rhs.getResourceKind()).
                append(name, rhs.getName()).
                append(description, rhs.getDescription()).
                append(waitCycles, rhs.getWaitCycles()).
                append(cancelCycles, rhs.getCancelCycles()).
                append(adapterKindSource, rhs.getAdapterSource()).
                append(disableInBasePolicy, rhs.isDisableInBasePolicy()).
                append(isGeneric, rhs.isGeneric()).
                append(alertType, rhs.getAlertType()).
                append(alertSubType, rhs.getAlertSubType()).
                append(alertStates, rhs.getAlertStates()).
                append(status, rhs.getStatus()).
                append(deletionTimeUtc, rhs.getDeletionTimeUtc()).
                append(solutionKindSource, rhs.getSolutionSource()).
                append(solutionSourceName, rhs.getSolutionSourceName()).
                isEquals();
    }
    
    @Override
    public int hashCode()
    {
        // The seeds 17 and 37 are the usual HashCodeBuilder pair. Any field added to equals must
        // be added here too.
        return new HashCodeBuilder(17, 37).
                append(id).
                append(adapterKind).
                append(resourceKind).
                append(name).
                append(description).
                append(waitCycles).
                append(cancelCycles).
                append(adapterKindSource).
                append(alertType).
                append(alertSubType).
                append(disableInBasePolicy).
                append(isGeneric).
                append(alertStates).
                append(status).                
                append(deletionTimeUtc).
                append(solutionKindSource).
                append(solutionSourceName).
                toHashCode();
    }
    
    @Override
    public String toString()
    {
        // Unlike equals, this also prints the display names and the modification fields.
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).
                append("Id", id).
                append("Name", name).
                append("AdapterKind", adapterKind).
                append("Adapter Kind Name", adapterKindName).
                append("ResourceKind", resourceKind).
                append("Resource Kind Name", resourceKindName).
                append("Description", description).
                append("Wait cycles", waitCycles).
                append("Cancel cycles", cancelCycles).
                append("Source adapter", adapterKindSource).
                append("Source adapter name", adapterSourceName).
                append("Alert type", alertType).
                append("Alert sub type", alertSubType).
                append("Alert States", alertStates).
                append("isDisableInBasePolicy", disableInBasePolicy).
                append("isGeneric", isGeneric).
                append("Status",status).
                append("Deletiontime UTC", deletionTimeUtc).
                append("solutionSource", solutionKindSource).
                append("solution source name", solutionSourceName).
                append("modified by user with UUID", modifiedByUuid).
                append("last modification time", lastModificationTimeUtc).
                toString();
    }
    
    /**
     * Updates non final fields of the current alert definition with the non final fields of the provided alert definition
     * 
     * @param alertDef 
     */
    public void update(AlertDefinition alertDef)
    {
    	// A null source is ignored, and this definition is left unchanged.
    	if(alertDef == null)
    	{
    		return;
    	}
    	
    	// Each value goes through its validating setter, so an invalid value in alertDef throws
    	// partway, after the earlier fields have already been overwritten.
    	setName(alertDef.getName());
    	setDescription(alertDef.getDescription());
    	
    	setAdapterKindResourceKind(alertDef.getAdapterKind(), alertDef.getResourceKind());
    	setAdapterKindName(alertDef.getAdapterKindName());
    	setResourceKindName(alertDef.getResourceKindName());
    	
    	setWaitCycles(alertDef.getWaitCycles());
    	setCancelCycles(alertDef.getCancelCycles());
    	// setAdapterSource may default the source name, but the next line always replaces it with
    	// alertDef's name, even when that is null.
    	setAdapterSource(alertDef.getAdapterSource());
    	setAdapterSourceName(alertDef.getAdapterSourceName());
    	
    	setAlertType(alertDef.getAlertType());
    	setAlertSubType(alertDef.getAlertSubType());

        // The old symptom set is captured before replacement. This requires this definition to
        // hold a state already, because next() on an empty set throws NoSuchElementException.
        AbstractSymptomSet currSymptomSet =  this.getAlertStates().iterator().next().getSymptoms();
    	setAlertStates(alertDef.getAlertStates());
        // Read through the live view after setAlertStates, so this is alertDef's symptom set,
        // which setAlertState has already checked is non-null.
        AbstractSymptomSet newSymptomSet = this.getAlertStates().iterator().next().getSymptoms();
        if(currSymptomSet != null)
        {
            // The old set is passed the new one via updateSymptomSetIds before the old set goes
            // out of reach.
            currSymptomSet.updateSymptomSetIds(newSymptomSet);
        }
    	
    	// Order matters here. Setting STATUS_DELETED stamps the current time, and the next line
    	// replaces that stamp with alertDef's deletion time.
    	setStatus(alertDef.getStatus());
    	setDeletionTimeUtc(alertDef.getDeletionTimeUtc());

        // As with the adapter source, the explicit name copied next overrides any default set by
        // setSolutionSource.
        setSolutionSource(alertDef.getSolutionSource());
        setSolutionSourceName(alertDef.getSolutionSourceName());
        setDisableInBasePolicy(alertDef.isDisableInBasePolicy());
        setGeneric(alertDef.isGeneric());
        // modified by
        setModifiedByUuid(alertDef.getModifiedByUuid());
        setLastModificationTimeUtc(alertDef.getLastModificationTimeUtc());
    }

    public boolean isDisableInBasePolicy()
    {
        return disableInBasePolicy;
    }

    /**
     * Defaults to true, and the value takes part in equals and hashCode.
     */
    public void setDisableInBasePolicy(boolean disableInBasePolicy)
    {
        this.disableInBasePolicy = disableInBasePolicy;
    }

    public boolean isGeneric()
    {
        return isGeneric;
    }

    public void setGeneric(boolean isGeneric)
    {
        this.isGeneric = isGeneric;
    }
}
