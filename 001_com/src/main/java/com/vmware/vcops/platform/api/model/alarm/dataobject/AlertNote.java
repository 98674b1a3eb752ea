/*
 * Mutable serializable bean for one note on an alert for a resource: when and by whom it was
 * written, its text, and whether it is a system or a user note. It can be built empty and filled
 * through setters, or built whole by the eight-argument constructor, which stores each value as
 * given without checks.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class AlertNote implements Serializable {

    private UUID alertNoteId;

    private UUID resourceId;

    private UUID alertId;

    /**
     * Stored as a primitive long, so a note whose time was never set reads as 0 rather than null.
     */
    private long creationTimeUtc;

    /**
     * Holds SYSTEM or USER; AlertNoteType.getAlertNoteType turns a short code back into one of
     * these constants.
     */
    private AlertNoteType alertNoteType;

    private UUID userId;

    /**
     * Kept alongside userId, but nothing here keeps the two consistent; setting one does not
     * change the other.
     */
    private String userName;

    private String note;

    public AlertNote () {
    }

    public AlertNote(UUID alertNoteId, UUID resourceId, UUID alertId, long creationTimeUtc,
            AlertNoteType alertNoteType, UUID userId, String userName, String note) {
        super();
        this.alertNoteId = alertNoteId;
        this.resourceId = resourceId;
        this.alertId = alertId;
        this.creationTimeUtc = creationTimeUtc;
        this.alertNoteType = alertNoteType;
        this.userId = userId;
        this.userName = userName;
        this.note = note;
    }
    public UUID getAlertNoteId() {
        return this.alertNoteId;
    }

    public void setAlertNoteId(UUID alertNoteId) {
        this.alertNoteId = alertNoteId;
    }

    public UUID getResourceId() {
        return this.resourceId;
    }

    public void setResourceId(UUID resourceId) {
        this.resourceId = resourceId;
    }

    public UUID getAlertId() {
        return alertId;
    }

    public void setAlertId(UUID alertId) {
        this.alertId = alertId;
    }

    public long getCreationTimeUtc() {
        return creationTimeUtc;
    }

    public void setCreationTimeUtc(long creationTimeUtc) {
        this.creationTimeUtc = creationTimeUtc;
    }

    public AlertNoteType getAlertNoteType() {
        return this.alertNoteType;
    }

    public void setAlertNoteType(AlertNoteType alertNoteType) {
        this.alertNoteType = alertNoteType;
    }

    public UUID getUserId() {
        return this.userId;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNote() {
        return this.note;
    }


    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        // Lists all eight fields one per line, including the full note text, in the commons-lang
        // multi-line style.
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).
            append("alertNoteId", this.alertNoteId).
            append("resourceId", this.resourceId).
            append("alertId", this.alertId).
            append("creationTimeUtc", this.creationTimeUtc).
            append("alertNoteType", this.alertNoteType).
            append("userId", this.userId).
            append("userName", this.userName).
            append("note", this.note).
            toString();
    }


}
