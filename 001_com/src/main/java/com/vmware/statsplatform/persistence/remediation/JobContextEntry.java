/*
 * Records one step of a remediation job: its kind, state, creation and completion times, messages
 * and the action's results, serializable by Java serialization and by XStream under the aliased
 * element names. The constructor routes the state through setEntryState, which keeps
 * completionDate in step with the state. It also turns the raw message lists into stamped form:
 * info, warning and error strings become StampedMessage objects after passing through
 * TimeStampUtil, while async statuses stay as stamped strings.
 */
package com.vmware.statsplatform.persistence.remediation;

import com.galvarex.alive.common.util.TimeStampUtil;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Single entry of a job's context: its kind, state, time-stamped messages
 * and the results returned by the action.
 */
@XStreamAlias("JobContextEntry")
public class JobContextEntry implements Serializable {

    private static final long serialVersionUID = 8711975626202358772L;
    /*
     * Date instance when the entry was created
     */
    @XStreamAlias("EntryDate")
    private Date entryDate = new Date();

    /*
     * Date instance for when the entry moved to the completed state
     */
    @XStreamAlias("CompletionDate")
    private Date completionDate;

    /*
     * kind of entry
     */
    @XStreamAlias("EntryKind")
    private String entryKind;

    /*
     *  current state of the entry
     */
    @XStreamAlias("EntryState")
    private RemediationState entryState;

    /**
     * Status messages generated during the creation of the Job Context Entry
     */
    @XStreamAlias("StampedInfoMessageList")
    private Collection<StampedMessage> stampedInfoMessages;

    /**
     * Warning messages generated during the creation of the Job Context Entry
     */
    @XStreamAlias("StampedWarningMessageList")
    private Collection<StampedMessage> stampedWarningMessages;

    /**
     *  Error messages generated during the creation of the Job Context Entry
     */
    @XStreamAlias("StampedErrorMessageList")
    private Collection<StampedMessage> stampedErrorMessages;

    /**
     *  Status Messages from an asynchronous call to another product
     */
    @XStreamAlias("AsyncStatusList")
    private Collection<String> asyncStatuses;


    /**
     * Returned results containing additional information
     */
    @XStreamAlias("ActionReturnResults")
    private Object actionReturnResults;

    @XStreamAlias("ResourceUUid")
    private String resourceUUid;

    /**
     * Creates the entry with the given state and time-stamps the given messages.
     */
    public JobContextEntry(String entryKind, RemediationState entryState,
                           Collection<String> stampedInfoMessages, Collection<String> stampedWarningMessages,
                           Collection<String> stampedErrorMessages, Collection<String> asyncStatuses, Object actionReturnResults, String resourceUUid) {

        this.entryKind = entryKind;

        // Assigning the field directly would skip the completion stamp, so an entry created as
        // FAILED would have no completionDate.
        setEntryState(entryState);
        // Arguments go in the order error, warning, info to match timeStampMessages' parameters,
        // even though the constructor takes info first; swapping them would file messages under
        // the wrong severity.
        timeStampMessages(stampedErrorMessages, stampedWarningMessages, stampedInfoMessages, asyncStatuses);
        this.actionReturnResults = actionReturnResults;
        this.resourceUUid = resourceUUid;
    }

    /**
     * Creation time comes from the field initializer when the object is built, and no setter
     * changes it.
     */
    public Date getEntryDate() {
        return entryDate;
    }

    public Date getCompletionDate() {
        return completionDate;
    }

    public String getEntryKind() {
        return entryKind;
    }

    public RemediationState getEntryState() {
        return entryState;
    }

    public void setEntryState(RemediationState entryState) {
        this.entryState = entryState;

        // Each completed state overwrites completionDate with the current time, while null or a
        // non-completed state leaves it as it was: moving from IN_PROGRESS to
        // COMPLETED_SUCCESSFULLY stamps it, and moving to STARTED does not.
        if (entryState != null && entryState.isCompletedState()) {
            completionDate = new Date();
        }
    }

    public Object getActionReturnResults() {
        return actionReturnResults;
    }

    public void setActionReturnResults(Object actionReturnResults) {
        this.actionReturnResults = actionReturnResults;
    }

    /**
     * Returns the stored collection itself, so a caller that adds to it changes this entry; the
     * warning and error getters below do the same.
     */
    public Collection<StampedMessage> getStampedInfoMessages() {
        return stampedInfoMessages;
    }

    public Collection<StampedMessage> getStampedWarningMessages() {
        return stampedWarningMessages;
    }

    public Collection<StampedMessage> getStampedErrorMessages() {
        return stampedErrorMessages;
    }

    public String getResourceUUid() {
        return resourceUUid;
    }

    public void setResourceUUid(String resourceUUid) {
        this.resourceUUid = resourceUUid;
    }

    private void timeStampMessages(Collection<String> errorMessages, Collection<String> warningMessages,
                                   Collection<String> infoMessages, Collection<String> asyncStatuses) {

        // Each list is stamped by TimeStampUtil first, so convertToStampedMessages receives
        // strings that StampedMessage can split into date, fraction and text.
        stampedErrorMessages = convertToStampedMessages(TimeStampUtil.timeStampMessages(errorMessages));
        stampedWarningMessages = convertToStampedMessages(TimeStampUtil.timeStampMessages(warningMessages));
        stampedInfoMessages = convertToStampedMessages(TimeStampUtil.timeStampMessages(infoMessages));
        this.asyncStatuses = TimeStampUtil.timeStampMessages(asyncStatuses);
    }

    /**
     * Wraps each string in a StampedMessage in iterator order, keeping the same count as the
     * input.
     */
    private Collection<StampedMessage> convertToStampedMessages(Collection<String> messages) {
        List<StampedMessage> stampedMessages = new ArrayList<StampedMessage>();
        Iterator<String> iterator = messages.iterator();
        while (iterator.hasNext()) {
            String message = iterator.next();
            stampedMessages.add(new StampedMessage(message));
        }
        return stampedMessages;
    }

    @Override
    public String toString() {
        return "JobContextEntry{" +
                "entryDate=" + entryDate +
                ", completionDate=" + completionDate +
                ", entryKind='" + entryKind + '\'' +
                ", entryState=" + entryState +
                ", stampedInfoMessages=" + stampedInfoMessages +
                ", stampedWarningMessages=" + stampedWarningMessages +
                ", stampedErrorMessages=" + stampedErrorMessages +
                ", asyncStatuses=" + asyncStatuses +
                ", actionReturnResults=" + actionReturnResults +
                ", resourceUUid='" + resourceUUid + '\'' +
                '}';
    }
}
