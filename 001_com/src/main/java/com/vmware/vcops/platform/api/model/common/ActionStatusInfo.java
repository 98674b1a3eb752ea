/*
 * Describes one remediation job as a page entry: its identity, state, target objects, submitter,
 * timing, result, its error, warning and info messages, and what triggered it. Most fields are
 * final and set once. The shorter constructor leaves the four triggering fields null, and the
 * longer one chains to it before filling them in. getTriggeringSourceEvent turns the triggering
 * source and event name into a display label, translated to the current user's locale when a user
 * context is present. Entries are ordered by their pagination key.
 */
package com.vmware.vcops.platform.api.model.common;

import com.vmware.statsplatform.persistence.remediation.RemediationState;
import com.vmware.statsplatform.persistence.remediation.StampedMessage;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.common.l10n.LocalizedMsgUtils;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.common.param.TriggeringSourceParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActionStatusInfo extends PaginationEntry<ActionStatusInfo, String> {
	private static final long serialVersionUID = -7070771212581912884L;
	private final String jobId;
	private final String jobName;
	private final RemediationState jobState;
	/**
	 * Stored by reference without copying, unlike the message collections.
	 */
	private final List<String> objectId;
	private final List<String> objectName;
	private final String adapterKind;
	private final String resourceKind;
	// Localized resource kind, for display in non en-US languages.
	private final String localizedResourceKind;
	private final String submittedBy;
	private final String authSource;
	private final Date startDate;
	private final Date completedDate;
	private final Object actionResult;
	/**
	 * The three message collections stay null when the constructor receives null, so their getters
	 * can return null rather than an empty collection.
	 */
	private Collection<StampedMessage> errorMessages = null;
	private Collection<StampedMessage> infoMessages = null;
	private Collection<StampedMessage> warningMessages = null;
    private Boolean triggeredAutomatically = null;
	private String triggeringSource = null;
	private String triggeringEventId = null;
    private String triggeringEventName = null;

	public ActionStatusInfo(String jobId, String jobName, RemediationState jobState, List<String> objectId, List<String> objectName, String adapterKind, String resourceKind, String localizedResourceKind,
			String submittedBy, String authSource, Date startDate, Date completeDate, Object actionResult, Collection<StampedMessage> errorMessages, Collection<StampedMessage> warningMessages,
			Collection<StampedMessage> infoMessages) {
		// jobId goes to the base class as the second argument, with null as the first; compareTo
		// reads the key back through getKey.
		super(null, jobId);
		this.jobId = jobId;
		this.jobName = jobName;
		this.jobState = jobState;
		this.objectId = objectId;
		this.objectName = objectName;
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
		this.localizedResourceKind = localizedResourceKind;
		this.submittedBy = submittedBy;
		this.authSource = authSource;
		this.startDate = startDate;
		this.completedDate = completeDate;
		this.actionResult = actionResult;
		// Non-null message collections are copied into new lists, so later changes to the caller's
		// collections do not reach this entry.
		if (errorMessages != null) {
			this.errorMessages = new ArrayList<StampedMessage>(errorMessages);
		}
		if (warningMessages != null) {
			this.warningMessages = new ArrayList<StampedMessage>(warningMessages);
		}
		if (infoMessages != null) {
			this.infoMessages = new ArrayList<StampedMessage>(infoMessages);
		}
	}
	
	public ActionStatusInfo(String jobId, String jobName, RemediationState jobState, List<String> objectId, List<String> objectName, String adapterKind, String resourceKind, String localizedResourceKind,
			String submittedBy, String authSource, Date startDate, Date completeDate, Object actionResult, Collection<StampedMessage> errorMessages, Collection<StampedMessage> warningMessages,
			Collection<StampedMessage> infoMessages, Boolean triggeredAutomatically, String triggeringSource, String triggeringEventId, String triggeringEventName) {
	    // Chaining first runs the shorter constructor, which assigns every final field and copies
	    // the message collections; only the non-final triggering fields can be set afterwards.
	    this(jobId, jobName, jobState, objectId, objectName, adapterKind, resourceKind, localizedResourceKind, submittedBy, authSource, 
	            startDate, completeDate, actionResult, errorMessages, warningMessages, infoMessages);
	    this.triggeredAutomatically = triggeredAutomatically;
	    this.triggeringSource = triggeringSource;
        this.triggeringEventId = triggeringEventId;
        this.triggeringEventName = triggeringEventName;
    }

	public String getJobId() {
		return jobId;
	}

	public String getJobName() {
	    return jobName;
	}
	
	public RemediationState getJobState() {
		return jobState;
	}

	public List<String> getObjectId() {
		return objectId;
	}

	public List<String> getObjectName() {
		return objectName;
	}

	public String getAdapterKind() {
		return adapterKind;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	public String getLocalizedResourceKind() {
		return localizedResourceKind;
	}

	public String getSubmittedBy() {
		return submittedBy;
	}

	public String getAuthSource() {
		return authSource;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getCompletedDate() {
		return completedDate;
	}

	public Object getActionResult() {
		return actionResult;
	}
	
	/**
	 * Returns the internal copy itself, so callers can modify it; null when none was given.
	 */
	public Collection<StampedMessage> getErrorMessages() {
    	return errorMessages;
    }
	
	public Collection<StampedMessage> getWarningMessages() {
	    return warningMessages;
	}
	
	public Collection<StampedMessage> getInfoMessages() {
	    return infoMessages;
	}

	public Boolean getTriggeredAutomatically() {
        return triggeredAutomatically;
    }
	
	public String getTriggeringSource() {
        return triggeringSource;
    }
	
	public String getTriggeringEventId() {
        return triggeringEventId;
    }
	
	public String getTriggeringEventName() {
        return triggeringEventName;
    }
	
    /**
     * Builds a display label for what triggered the job. For example, with triggeringSource equal
     * to the ALERT key and event name "High CPU", the result is the translated form of "Alert"
     * followed by ": High CPU".
     */
    public String getTriggeringSourceEvent() {
        // "Alert", "Schedule" and "WLP Automation" must be localized.
        final LocalizedMsg alertSource = LocalizedMsg._tr("Alert");
        final LocalizedMsg scheduleSource = LocalizedMsg._tr("Schedule");
        final LocalizedMsg wlpAutomationSource = LocalizedMsg._tr("WLP Automation");
        LocalizedMsg localizedSource = null;

        // Calling equals on the key keeps a null triggeringSource from throwing. Unmatched
        // sources, including null, skip translation: the event name is returned when non-empty,
        // otherwise the raw source, which may itself be null.
        if (TriggeringSourceParam.SourceName.ALERT.getKey().equals(triggeringSource)) {
            localizedSource = alertSource;
        } else if (TriggeringSourceParam.SourceName.SCHEDULE.getKey().equals(this.triggeringSource)) {
            localizedSource = scheduleSource;
        } else if (TriggeringSourceParam.SourceName.WLP_AUTOMATION.getKey().equals(this.triggeringSource)) {
            localizedSource = wlpAutomationSource;
        } else
            return (this.triggeringEventName == null || this.triggeringEventName.isEmpty()) ? this.triggeringSource : this.triggeringEventName;
        // Past this point localizedSource is non-null, because each matched branch set it. Without
        // a user context, the message's own toString is used with no locale lookup.
        UserContext userContext = UserContextHolder.get();
        StringBuilder sb = new StringBuilder();
        if (userContext == null) {
            sb.append(localizedSource.toString());
        } else {
            Locale locale = userContext.getLocale();
            if (locale == null) {
                // Falls back to the JVM default locale when the user has none; locale.toString
                // supplies the language code passed to translate, for example en_US.
                locale = Locale.getDefault();
            }
            String langCode = locale.toString();
            String localizeSourceStr = LocalizedMsgUtils.translate(localizedSource, langCode);
            sb.append(localizeSourceStr);
        }

        // The event name is appended only when non-empty, so a matched source with no event name
        // yields just the translated label.
        if (this.triggeringEventName != null && !this.triggeringEventName.isEmpty()) {
            sb.append(": ").append(this.triggeringEventName);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "ActionStatusInfo{" +
                "jobId='" + jobId + '\'' +
                ", jobName='" + jobName + '\'' +
                ", jobState=" + jobState +
                ", objectId=" + objectId +
                ", objectName=" + objectName +
                ", adapterKind='" + adapterKind + '\'' +
                ", resourceKind='" + resourceKind + '\'' +
                ", localizedResourceKind='" + localizedResourceKind + '\'' +
                ", submittedBy='" + submittedBy + '\'' +
                ", authSource='" + authSource + '\'' +
                ", startDate=" + startDate +
                ", completedDate=" + completedDate +
                ", actionResult=" + actionResult +
                ", errorMessages=" + errorMessages +
                ", infoMessages=" + infoMessages +
                ", warningMessages=" + warningMessages +
                ", triggeredAutomatically=" + triggeredAutomatically +
                ", triggeringSource='" + triggeringSource + '\'' +
                ", triggeringEventId='" + triggeringEventId + '\'' +
                ", triggeringEventName='" + triggeringEventName + '\'' +
                '}';
    }

    @Override
	public boolean isPartial() {
		// there is no partial entry in the structure of the class.
		return false;
	}

	@Override
	public boolean isPartialVersionOf(
			PaginationEntry<ActionStatusInfo, String> entry) {
		// there is no such thing as partial version of an entry.
		return false;
	}

	@Override
	public int compareTo(ActionStatusInfo actionStatusInfo) {
		// The same instance gives 0, and a null argument sorts this entry after it. An entry whose
		// key is null sorts before any other, even one that also has a null key; otherwise the
		// keys' own ordering decides.
		if (this == actionStatusInfo) {
			return 0;
		}
		if (actionStatusInfo == null) {
			return 1;
		}
		if (this.getKey() != null) {
			return this.getKey().compareTo(actionStatusInfo.getKey());
		} else {
			return -1;
		}
	}
        

}
