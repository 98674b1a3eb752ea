/*
 * Holds the state of one remediation job as a global-data record: job and target identifiers, the
 * per-resource JobContextEntry list, parameters, triggering details and start and completion
 * times. The record is stored under getUniqueKey, which joins PREFIX to the job id, and
 * generateMetaData supplies the string attributes kept beside it, keyed by the MetadataKey names.
 * setJobState stamps completionDate when a completed state is set, and getResourceStatus folds the
 * entry list into one state per resource. The XStreamAlias annotations fix the element names
 * XStream uses when writing or reading the record.
 */
package com.vmware.statsplatform.persistence.remediation;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.vmware.statsplatform.persistence.globaldata.AbstractGlobalData;
import com.vmware.vcops.platform.api.model.action.JobMetadataFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("JobContext")
public class JobContext extends AbstractGlobalData {
    /**
     * SUID
     */
    private static final long serialVersionUID = 4576836954507301991L;
    /**
     * Prefix of every key for this type; getUniqueKey and getFetchableUniqueKey both prepend it,
     * so changing it leaves records saved under the old prefix unreachable by these keys.
     */
    public final static String PREFIX = "REMEDIATION-";
    /**
     * These alias names are the element names in XStream's output, so renaming one changes the XML
     * written and stops XML carrying the old name from mapping onto the field.
     */
    @XStreamAlias("JobId")
    private String jobId;
    @XStreamAlias("JobName")
    private String jobName;
    @XStreamAlias("JobState")
    private RemediationState jobState;
    @XStreamAlias("ManagedObjectIdList")
    private List<String> objectId;
    @XStreamAlias("ManagedObjectNameList")
    private List<String> objectName;
    @XStreamAlias("ActionAdapterKind")
    private String actionAdapterKind;
    @XStreamAlias("TargetAdapterKind")
    private String targetAdapterKind;
    @XStreamAlias("ResourceKind")
    private String resourceKind;
    @XStreamAlias("SubmittedBy")
    private String submittedBy;
    @XStreamAlias("AuthSource")
    private String authSource;
    
	/**
	 * Attribute names written by generateMetaData; getKey gives the stored string, such as
	 * "jobState" for JOB_STATE.
	 */
	public static enum MetadataKey {
		JOB_STATE("jobState"),
        ACTION_ADAPTER_KIND("actionAdapterKind"),
		ACTION_KEY("actionKey"),
		CONTEXT_RESOURCE_UUIDS("contextResourceUuids"),
		TRIGGERING_SOURCE("triggeringSource"),
		TRIGGERING_EVENT_ID("triggeringEventId");
		
		private String key;
		/**
		 * Starts as a mutable set because the static block below fills it; this initializer runs
		 * first since it comes first in the text, and the enum constants already exist by then.
		 */
		private static Set<String> keys = new HashSet<>();
		
		static {
			for (MetadataKey jobMetadataKey : MetadataKey.values()) {
				MetadataKey.keys.add(jobMetadataKey.key);
			}
			// From here on the set rejects changes, so callers of getKeys can read the names but
			// not add or remove any.
			MetadataKey.keys = Collections.unmodifiableSet(MetadataKey.keys);
		}
		
		private MetadataKey(String key) {
			this.key = key;
		}
		
		public String getKey() {
			return this.key;
		}
		
		public static Set<String> getKeys() {
			return keys;
		}

	}

    /**
     * Starts empty so addJobContextEntry works on a fresh instance; setJobContextEntryList may
     * replace it with any list, null included.
     */
    @XStreamAlias("JobContextEntryList")
    private List<JobContextEntry> jobContextEntryList = new ArrayList<JobContextEntry>();
    /**
     * The constructor always assigns its argument over this default, so the field ends up holding
     * whatever list, or null, the caller passed.
     */
    @XStreamAlias("JobParameters")
    private List<JobParameter> jobParameters = new ArrayList<JobParameter>();
    
    @XStreamAlias("TriggeredAutomatically")
	private Boolean triggeredAutomatically;
    
    @XStreamAlias("TriggeringSource")
	private String triggeringSource;
    
    @XStreamAlias("TriggeringEventId")
	private String triggeringEventId;
    
    @XStreamAlias("TriggeringEventName")
	private String triggeringEventName;
    
    @XStreamAlias("ActionContextKey")
	private String actionContextKey;
    
    @XStreamAlias("ActionKey")
    private String actionKey;
    
    @XStreamAlias("StartTime")
    private Date startDate;
    
    @XStreamAlias("CompletionTime")
    private Date completionDate;
    
    @XStreamAlias("contextResourceUUIDs")
    private List<UUID> contextResourceUUIDs;

    /**
     * Stores every argument as given, keeping the caller's list objects rather than copies, and
     * sets startDate to the construction time; completionDate stays null until setJobState
     * receives a completed state.
     */
    public JobContext(String jobId,
                      String jobName,
                      RemediationState jobState,
                      List<String> objectId,
                      List<String> objectName,
                      String actionAdapterKind,
                      String targetAdapterKind,
                      String resourceKind,
                      String submittedBy,
                      String authSource,
                      Boolean triggeredAutomatically,
                      String triggeringSource,
                      String triggeringEventId,
                      String triggeringEventName,
                      List<JobParameter> jobParameters,
                      String actionContextKey,
                      String actionKey,
                      List<UUID> contextResourceUUIDs) {
        super();
        this.jobId = jobId;
        this.jobName = jobName;
        this.jobState = jobState;
        this.objectId = objectId;
        this.objectName = objectName;
        this.resourceKind = resourceKind;
        this.actionAdapterKind = actionAdapterKind;
        this.targetAdapterKind = targetAdapterKind;
        this.submittedBy = submittedBy;
        this.jobParameters = jobParameters;
        this.authSource = authSource;
        this.triggeredAutomatically = triggeredAutomatically;
        this.triggeringSource = triggeringSource;
        this.triggeringEventId = triggeringEventId;
        this.triggeringEventName = triggeringEventName;
        this.actionContextKey = actionContextKey;
        this.actionKey = actionKey;
        this.startDate = new Date();
        this.contextResourceUUIDs = contextResourceUUIDs;
    }
    
    public void addJobContextEntry(JobContextEntry entry) {
        jobContextEntryList.add(entry);
    }

    public String getJobId() {
        return jobId;
    }
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
    public String getJobName() {
        return jobName;
    }
    public void setJobName(String jobName) {
        this.jobName = jobName;
    }
    
    public String getActionContextKey() {
		return this.actionContextKey;
	}

	public void setActionContextKey(String actionContextKey) {
		this.actionContextKey = actionContextKey;
	}
	
    public RemediationState getJobState() {
        return jobState;
    }
    
    /**
     * Requires a non-null state, which the assert checks only when assertions are enabled; each
     * call with a completed state resets completionDate to now, so setting a completed state twice
     * moves the date to the later call.
     */
    public void setJobState(RemediationState jobState) {
        assert jobState != null;
        this.jobState = jobState;
        if(this.jobState.isCompletedState()) {
            completionDate = new Date();
        }
    }
    public List<String> getObjectId() {
        return objectId;
    }
    public void setObjectId(List<String> objectId) {
        this.objectId = objectId;
    }
    
    public List<String> getObjectName() {
        return objectName;
    }

    /**
     * Builds one state string per resource UUID from the entries in list order: the latest entry's
     * state wins, except that once a resource holds FAILED, later non-failed entries leave it.
     * Example: states X, FAILED, Y for resource r1 store X, then FAILED, then keep FAILED, so r1
     * maps to "FAILED"; X then Y alone gives Y. Entries with a null resource UUID are skipped.
     */
    public Map<String, String> getResourceStatus() {
        Map<String, String> resourceStatusMap = new HashMap<>();
        for(JobContextEntry entry : jobContextEntryList) {
            String resource = entry.getResourceUUid();
            RemediationState resourceState = entry.getEntryState();
            String currentState = resourceStatusMap.get(resource);
            if (resource != null) {
                if (currentState == null || currentState.isEmpty()) {
                    resourceStatusMap.put(resource, resourceState.toString());
                } else if (resourceState.equals(RemediationState.FAILED)) {
                    resourceStatusMap.put(resource, resourceState.toString());
                } else if(!currentState.equals(RemediationState.FAILED.toString())) {
                    resourceStatusMap.put(resource, resourceState.toString());
                }
            }
        }
        return resourceStatusMap;
    }
    
    public void setObjectName(List<String> objectName) {
        this.objectName = objectName;
    }
    public String getActionAdapterKind() {
        return actionAdapterKind;
    }
    public void setActionAdapterKind(String actionAdapterKind) {
        this.actionAdapterKind = actionAdapterKind;
    }
    public String getTargetAdapterKind() {
        return targetAdapterKind;
    }
    public void setTargetAdapterKind(String targetAdapterKind) {
        this.targetAdapterKind = targetAdapterKind;
    }
    public String getResourceKind() {
        return resourceKind;
    }
    public void setResourceKind(String resourceKind) {
        this.resourceKind = resourceKind;
    }
    public String getSubmittedBy() {
        return submittedBy;
    }
    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }
    public String getAuthSource() {
        return authSource;
    }
    public void setAuthSource(String authSource) {
        this.authSource = authSource;
    }

    /**
     * Returns the live list, so changes made through it show up in getResourceStatus, equals and
     * hashCode.
     */
    public List<JobContextEntry> getJobContextEntryList() {
        return jobContextEntryList;
    }

    public void setJobContextEntryList(List<JobContextEntry> jobContextEntryList) {
        this.jobContextEntryList = jobContextEntryList;
    }

    public List<JobParameter> getJobParameters() {
        return jobParameters;
    }

    public void setJobParameters(List<JobParameter> jobParameters) {
        this.jobParameters = jobParameters;
    }
    
	@Override
	public String getUniqueKey() {
        // Example: job id "42" gives "REMEDIATION-42"; a null job id gives "REMEDIATION-null"
        // through string concatenation.
        return PREFIX + jobId;
	}

	/**
	 * Builds the unique key for an already known job id.
	 * @param knownJobId
	 * @return
	 */
	public static String getFetchableUniqueKey(final String knownJobId) {
        // Yields the same key getUniqueKey gives a job with this id, so a record can be looked up
        // without first building a JobContext.
        return PREFIX + knownJobId;
    }

	public Boolean getTriggeredAutomatically() {
		return this.triggeredAutomatically;
	}

	public String getTriggeringSource() {
		return this.triggeringSource;
	}

	public String getTriggeringEventId() {
		return this.triggeringEventId;
	}

	public String getTriggeringEventName() {
		return this.triggeringEventName;
	}

	public String getActionKey() {
		return actionKey;
	}

	public void setActionKey(String actionKey) {
		this.actionKey = actionKey;
    }

    public Date getStartDate() { return startDate; }

    public Date getCompletionDate() { return completionDate; }

    public List<UUID> getContextResourceUUIDs() { return contextResourceUUIDs; }

    /**
     * Writes up to six attributes keyed by MetadataKey names: job state, action adapter kind,
     * action key, triggering source and triggering event id every time, keeping null values when
     * those fields are null, plus the context UUIDs only when that list is non-null. jobState must
     * be non-null here because its toString is called; triggeredAutomatically and
     * triggeringEventName are not written.
     */
    @Override
    public Map<String, String> generateMetaData() {
        Map<String, String> metadataMap = new HashMap<String,String>(5);
        metadataMap.put(MetadataKey.JOB_STATE.getKey(), this.jobState.toString());
        metadataMap.put(MetadataKey.ACTION_ADAPTER_KIND.getKey(), this.actionAdapterKind);
		metadataMap.put(MetadataKey.ACTION_KEY.getKey(), this.actionKey);
		metadataMap.put(MetadataKey.TRIGGERING_SOURCE.getKey(), this.triggeringSource);
		metadataMap.put(MetadataKey.TRIGGERING_EVENT_ID.getKey(), this.triggeringEventId);
		if (this.contextResourceUUIDs != null) {
		    // The UUID list is turned into a single string through
		    // JobMetadataFilter.getContextUuidsAsString, since every metadata value is a string.
		    metadataMap.put(MetadataKey.CONTEXT_RESOURCE_UUIDS.getKey(), JobMetadataFilter.getContextUuidsAsString(this.contextResourceUUIDs));
        }
        return metadataMap;
    }

    /**
     * Combines super.equals with sixteen fields; actionContextKey, actionKey, startDate,
     * completionDate and contextResourceUUIDs are not compared, so two jobs differing only in
     * those are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if(obj == null) {
            return false;
        }
        if(obj == this) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a JobContext, which
        // keeps equals symmetric.
        if(obj.getClass() != getClass()) {
            return false;
        }
        JobContext aJobContext = (JobContext) obj;
        // Lists are compared element by element in order, so the same entries in another order
        // make two jobs unequal.
        return new EqualsBuilder()
            .appendSuper(super.equals(obj))
            .append(jobId, aJobContext.jobId)
            .append(jobName, aJobContext.jobName)
            .append(jobState, aJobContext.jobState)
            .append(objectId, aJobContext.objectId)
            .append(objectName, aJobContext.objectName)
            .append(actionAdapterKind, aJobContext.actionAdapterKind)
            .append(targetAdapterKind, aJobContext.targetAdapterKind)
            .append(resourceKind, aJobContext.resourceKind)
            .append(submittedBy, aJobContext.submittedBy)
            .append(authSource, aJobContext.authSource)
            .append(triggeredAutomatically, aJobContext.triggeredAutomatically)
            .append(triggeringSource, aJobContext.triggeringSource)
            .append(triggeringEventId, aJobContext.triggeringEventId)
            .append(triggeringEventName, aJobContext.triggeringEventName)
            .append(jobContextEntryList, aJobContext.jobContextEntryList)
            .append(jobParameters, aJobContext.jobParameters)
            .isEquals();
    }
    
    /**
     * Hashes the same sixteen fields equals compares and leaves out the superclass state; any
     * field hashed here must stay among those equals compares, or equal objects could hash
     * differently.
     */
    @Override
    public int hashCode() {
        // HashCodeBuilder requires both seed numbers to be odd; 99 and 41 are.
        return new HashCodeBuilder(99, 41)
            .append(jobId)
            .append(jobName)
            .append(jobState)
            .append(objectId)
            .append(objectName)
            .append(actionAdapterKind)
            .append(targetAdapterKind)
            .append(resourceKind)
            .append(submittedBy)
            .append(authSource)
            .append(triggeredAutomatically)
            .append(triggeringSource)
            .append(triggeringEventId)
            .append(triggeringEventName)
            .append(jobContextEntryList)
            .append(jobParameters)
            .toHashCode();
    }

    @Override
    public String toString() {
        // Prints jobParameters through JobParameter.getCpyOfCensoredProcessedParams rather than
        // the list itself, while every other field, the entry list included, is printed as it
        // stands, followed by super.toString().
        return "JobContext{" + "jobId='" + jobId + '\'' + ", jobName='" + jobName + '\'' + ", jobState=" + jobState + ", objectId=" + objectId + ", objectName=" + objectName + ", actionAdapterKind='" + actionAdapterKind + '\''
                + ", targetAdapterKind='" + targetAdapterKind + '\'' + ", resourceKind='" + resourceKind + '\'' + ", submittedBy='" + submittedBy + '\'' + ", authSource='" + authSource + '\'' + ", jobContextEntryList=" + jobContextEntryList
                + ", jobParameters=" + JobParameter.getCpyOfCensoredProcessedParams(jobParameters) + ", triggeredAutomatically=" + triggeredAutomatically + ", triggeringSource='" + triggeringSource + '\'' + ", triggeringEventId='"
                + triggeringEventId + '\'' + ", triggeringEventName='" + triggeringEventName + '\'' + ", actionContextKey='" + actionContextKey + '\'' + ", actionKey='" + actionKey + '\'' + ", startDate=" + startDate + ", completionDate="
                + completionDate + ", contextResourceUUIDs=" + contextResourceUUIDs + '}' + " " + super.toString();
    }
}
