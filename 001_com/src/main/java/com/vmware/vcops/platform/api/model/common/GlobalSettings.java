/*
 * Holds system-wide retention, session, login and feature settings as nullable boxed fields, each
 * starting at a public default constant. Setters store whatever they are given, including null or
 * negative values. validateAndPopulateDefaults is the one method here that swaps null or negative
 * values for those defaults, so it needs to run before values are read or printed; toString needs
 * a non-null wlpOptionType. The nested WLPOptionType enum maps the integer held in wlpOptionType
 * to a named option. Deleted-object and time-series retention each exist twice: as a deprecated
 * day-based field and as a newer field that validation checks.
 */
package com.vmware.vcops.platform.api.model.common;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

@Deprecated
public class GlobalSettings implements Serializable {

    private static final long serialVersionUID = 4665063172987777623L;
    /**
     * Used by validateAndPopulateDefaults; the field initializer for
     * generatedReportsRetentionMonths repeats the same value 36 as a literal.
     */
    public static final long GENERATED_REPORTS_RETENTION_MONTHS_DEFAULT=36;
    public static final boolean GENERATED_REPORTS_RETENTION_MONTHS_ENABLED_DEFAULT = false;

    public static final long ACTION_RETENTION_DAYS_DEFAULT=90;
    public static final long SESSION_TIMEOUT_MINUTES_DEFAULT=30;
    public static final boolean AUTOMATED_ACTIONS_DEFAULT = true;
    @Deprecated
    public static final long DELETED_OBJECTS_RETENTION_DAYS_DEFAULT=15;
    /**
     * Converts the 15-day default into hours: 15 × 24 = 360.
     */
    public static final long DELETED_OBJECTS_RETENTION_DEFAULT=TimeUnit.DAYS.toHours(DELETED_OBJECTS_RETENTION_DAYS_DEFAULT);
    public static final int DELETION_SCHEDULE_PERIOD_DEFAULT=24;
    public static final long OBJECT_HISTORY_RETENTION_DAYS_DEFAULT=300;
    public static final boolean OBJECT_RELATIONSHIP_HISTORY_ENABLED_DEFAULT=false;
    public static final long ALERTS_RETENTION_DAYS_DEFAULT=90;
    public static final long ACTIVE_EVENT_BASED_SYMPTOMS_RETENTION_DAYS_DEFAULT=90;
    @Deprecated
    public static final long TIME_SERIES_DATA_RETENTION_DAYS_DEFAULT=180;
    /**
     * Default for timeSeriesDataRetention, the field that validation checks; the day-based 180
     * above feeds only the deprecated field.
     */
    public static final long TIME_SERIES_DATA_RETENTION_DEFAULT=6;
    public static final boolean LOGIN_VC_WITH_USERNAME_PSWD_DEFAULT=false;
    public static final boolean LOGIN_VC_WITH_SESSION_ID_DEFAULT=true;
    public static final boolean LOGIN_TO_ALLVCS=true;
    /**
     * Resolves to 1, the id of SHORT_TERM; the enum's private field is readable here because the
     * enum is nested in this class.
     */
    public static final Integer WLPOPTION_TYPE_DEFAULT=WLPOptionType.SHORT_TERM.optionTypeId;

    public static final boolean OUTDATED_EVENT_BASED_SYMPTOMS_CANCELING_ENABLED=false;
    public static final boolean DT_ENABLED=true;
    public static final boolean CIQ_ENABLED=true;



    // Action retention days set to 90
    private Long actionRetentionDays = ACTION_RETENTION_DAYS_DEFAULT;

    // Session timeout in minutes
    private Long sessionTimeout = SESSION_TIMEOUT_MINUTES_DEFAULT;

    // Deleted objects retention in hours
    private Long deletedObjectsRetentionDays = DELETED_OBJECTS_RETENTION_DAYS_DEFAULT;
    /**
     * Starts at 360, the hour-based value that validation checks; -1 is also accepted there.
     */
    private Long deletedObjectsRetention = DELETED_OBJECTS_RETENTION_DEFAULT;

    // The period of deleting deleted objects
    private Integer deletionSchedulePeriod = DELETION_SCHEDULE_PERIOD_DEFAULT;

    // Object history retention in days
    private Long objectHistoryRetentionDays = OBJECT_HISTORY_RETENTION_DAYS_DEFAULT;

    // is object relationship history enabled
    private Boolean objectRelationshipHistoryEnabled = OBJECT_RELATIONSHIP_HISTORY_ENABLED_DEFAULT;

    // Alerts retention in days
    private Long alertsRetentionDays = ALERTS_RETENTION_DAYS_DEFAULT;

    // Active Event-Based Symptoms retention in days
    private Long activeEventBasedSymptomsRetentionDays = ACTIVE_EVENT_BASED_SYMPTOMS_RETENTION_DAYS_DEFAULT;

    // Time Series data retention in days
    private Long timeSeriesDataRetentionDays = TIME_SERIES_DATA_RETENTION_DAYS_DEFAULT;
    /**
     * Starts at 6; unlike the day-based field above it, this is the value
     * validateAndPopulateDefaults checks and toString prints.
     */
    private Long timeSeriesDataRetention = TIME_SERIES_DATA_RETENTION_DEFAULT ;

    // vCenter user login from vROps UI is allowed
    private Boolean vcUserLoginFromVROpsUIAllowed = LOGIN_VC_WITH_USERNAME_PSWD_DEFAULT;

    // vCenter user login from vCenter UI is allowed
    private Boolean vcUserLoginFromVcWebUIAllowed = LOGIN_VC_WITH_SESSION_ID_DEFAULT;

    private Boolean automatedActions = AUTOMATED_ACTIONS_DEFAULT;
    /**
     * Stores the enum's integer id rather than the enum, so any integer can be set; only ids 1 and
     * 2 name an option.
     */
    private Integer wlpOptionType = WLPOPTION_TYPE_DEFAULT;
    // vCenter user login to all vCenters from UI is allowed
    private Boolean vcUserLoginToAllVcsFromUIAllowed = LOGIN_TO_ALLVCS;

    private Boolean outdatedEventBasedSymptomsCancelingEnabled=OUTDATED_EVENT_BASED_SYMPTOMS_CANCELING_ENABLED;

    private Boolean dtEnabled = DT_ENABLED;
    private Boolean ciqEnabled = CIQ_ENABLED;

    /**
     * Same values as GENERATED_REPORTS_RETENTION_MONTHS_DEFAULT and
     * GENERATED_REPORTS_RETENTION_MONTHS_ENABLED_DEFAULT, written here as literals.
     */
    private Long generatedReportsRetentionMonths = 36L;
    private Boolean generatedReportsRetentionEnabled = false;

    // Is global settings enabled
    private boolean enabled = true;

    public GlobalSettings() {
    }

    /**
     * Runs the no-argument constructor so every other field keeps its default; a null argument is
     * stored as is and replaced only by validateAndPopulateDefaults.
     */
    public GlobalSettings(Long actionRetentionDays) {
        this();
        this.actionRetentionDays = actionRetentionDays;
    }

    public Long getActionRetentionDays() {
        return actionRetentionDays;
    }

    /**
     * Like every setter in this class, it stores the value unchecked, even null or negative;
     * defaults come back only through validateAndPopulateDefaults.
     */
    public void setActionRetentionDays(Long actionRetentionDays) {
        this.actionRetentionDays = actionRetentionDays;
    }

    public Long getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(Long sessionTimeout) {
        this.sessionTimeout = sessionTimeout;
    }

    /**
     * Reads the deprecated day-based field, which validation and toString ignore; it is not
     * derived from the hour-based deletedObjectsRetention, and setting one does not change the
     * other.
     */
    @Deprecated
    public Long getDeletedObjectsRetentionDays() {
        return deletedObjectsRetentionDays;
    }

    @Deprecated
    public void setDeletedObjectsRetentionDays(Long deletedObjectsRetentionDays) {
        this.deletedObjectsRetentionDays = deletedObjectsRetentionDays;
    }

    public Long getObjectHistoryRetentionDays() {
        return objectHistoryRetentionDays;
    }

    public void setObjectHistoryRetentionDays(Long objectHistoryRetentionDays) {
        this.objectHistoryRetentionDays = objectHistoryRetentionDays;
    }

    /**
     * Returns the boxed value, so it can be null before validation, and unboxing it in a boolean
     * test would then throw NullPointerException.
     */
    public Boolean isObjectRelationshipHistoryEnabled() {
        return objectRelationshipHistoryEnabled;
    }

    public void setObjectRelationshipHistoryEnabled(Boolean objectRelationshipHistoryEnabled) {
        this.objectRelationshipHistoryEnabled = objectRelationshipHistoryEnabled;
    }

    public Long getAlertsRetentionDays() {
        return alertsRetentionDays;
    }

    public Long getActiveEventBasedSymptomsRetentionDays() {
        return activeEventBasedSymptomsRetentionDays;
    }

    public void setAlertsRetentionDays(Long alertsRetentionDays) {
        this.alertsRetentionDays = alertsRetentionDays;
    }

    public void setActiveEventBasedSymptomsRetentionDays(Long activeEventBasedSymptomsRetentionDays) {
        this.activeEventBasedSymptomsRetentionDays = activeEventBasedSymptomsRetentionDays;
    }

    /**
     * The deprecated time-series field is likewise independent of timeSeriesDataRetention.
     */
    @Deprecated
    public Long getTimeSeriesDataRetentionDays() {
        return timeSeriesDataRetentionDays;
    }

    @Deprecated
    public void setTimeSeriesDataRetentionDays(Long timeSeriesDataRetentionDays) {
        this.timeSeriesDataRetentionDays = timeSeriesDataRetentionDays;
    }

    /**
     * A primitive, so unlike the other settings it is never null and validation leaves it alone.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getAutomatedActions() {
        return automatedActions;
    }

    public void setAutomatedActions(Boolean automatedActions) {
        this.automatedActions = automatedActions;
    }

    public Integer getWlpOptionType() {
        return wlpOptionType;
    }

    public void setWlpOptionType(Integer wlpOptionType) {
        this.wlpOptionType = wlpOptionType;
    }

    public void setGeneratedReportsRetentionMonths(Long generatedReportsRetentionMonths) {
        this.generatedReportsRetentionMonths = generatedReportsRetentionMonths;
    }

    public Long getGeneratedReportsRetentionMonths() {
        return generatedReportsRetentionMonths;
    }
    public Boolean getGeneratedReportsRetentionEnabled() {
        return generatedReportsRetentionEnabled;
    }

    public void setGeneratedReportsRetentionEnabled(Boolean generatedReportsRetentionEnabled) {
        this.generatedReportsRetentionEnabled = generatedReportsRetentionEnabled;
    }
    /**
     * wlpOptionType is unboxed here, so it must be non-null; an id other than 1 or 2 prints as
     * null. The deprecated day-based fields are not included.
     */
    @Override
    public String toString() {
        return "GlobalSettings [actionRetentionDays=" + actionRetentionDays + ", sessionTimeout=" + sessionTimeout + ", deletedObjectsRetention="
                + deletedObjectsRetention + ", deletionSchedulePeriod=" + deletionSchedulePeriod + ", objectHistoryRetentionDays="
                + objectHistoryRetentionDays + ", objectRelationshipHistoryEnabled=" + objectRelationshipHistoryEnabled + ", alertsRetentionDays="
                + alertsRetentionDays + ", activeEventBasedSymptomsRetentionDays=" + activeEventBasedSymptomsRetentionDays + ", timeSeriesDataRetention="
                + timeSeriesDataRetention + ", enabled=" + enabled + ", vcUserLoginFromVROpsUIAllowed="
                + vcUserLoginFromVROpsUIAllowed + ", vcUserLoginFromVcWebUIAllowed=" + vcUserLoginFromVcWebUIAllowed
                + ", vcUserLoginToAllVcsFromUIAllowed=" + vcUserLoginToAllVcsFromUIAllowed
                + ", outdatedEventBasedSymptomsCancelingEnabled" + outdatedEventBasedSymptomsCancelingEnabled
                + ", dtEnabled=" + dtEnabled
                + ", ciqEnabled=" + ciqEnabled
                + ", automatedActions=" + automatedActions
                + ", wlpOptionType=" + WLPOptionType.getWlpOptionTypeById(wlpOptionType.intValue())
                + ", generatedReportsRetentionMonths=" + generatedReportsRetentionMonths
                + ", generatedReportsRetentionEnabled=" + generatedReportsRetentionEnabled
                + "]";
    }

    /**
     * Repairs the settings in place, field by field. Each retention, period or timeout value that
     * is null or negative becomes its default, and zero is kept; the Boolean fields and
     * wlpOptionType are only checked for null. For example, actionRetentionDays -5 becomes 90
     * while 0 stays 0.
     */
    public void validateAndPopulateDefaults(){
        if (this.actionRetentionDays==null || this.actionRetentionDays<0){
            this.actionRetentionDays=ACTION_RETENTION_DAYS_DEFAULT;
        }

        // -1 is kept as a valid value
        if (this.deletedObjectsRetention==null || (this.deletedObjectsRetention<0 && this.deletedObjectsRetention!=-1)){
            // So -1 survives, while -2 is reset to 360 hours.
            this.deletedObjectsRetention=DELETED_OBJECTS_RETENTION_DEFAULT;
        }

        if (this.deletionSchedulePeriod==null || this.deletionSchedulePeriod<0){
            this.deletionSchedulePeriod=DELETION_SCHEDULE_PERIOD_DEFAULT;
        }

        if (this.objectHistoryRetentionDays==null || this.objectHistoryRetentionDays<0){
            this.objectHistoryRetentionDays=OBJECT_HISTORY_RETENTION_DAYS_DEFAULT;
        }

        if (this.objectRelationshipHistoryEnabled==null){
            this.objectRelationshipHistoryEnabled=OBJECT_RELATIONSHIP_HISTORY_ENABLED_DEFAULT;
        }

        if (this.alertsRetentionDays==null || this.alertsRetentionDays<0){
            this.alertsRetentionDays=ALERTS_RETENTION_DAYS_DEFAULT;
        }

        if (this.activeEventBasedSymptomsRetentionDays==null || this.activeEventBasedSymptomsRetentionDays<0){
            this.activeEventBasedSymptomsRetentionDays=ACTIVE_EVENT_BASED_SYMPTOMS_RETENTION_DAYS_DEFAULT;
        }

        // Checks the newer timeSeriesDataRetention; the deprecated timeSeriesDataRetentionDays is
        // never validated.
        if (this.timeSeriesDataRetention==null || this.timeSeriesDataRetention<0){
            this.timeSeriesDataRetention=TIME_SERIES_DATA_RETENTION_DEFAULT;
        }

        if (this.sessionTimeout==null || this.sessionTimeout<0){
            this.sessionTimeout=SESSION_TIMEOUT_MINUTES_DEFAULT;
        }

        if (this.vcUserLoginFromVROpsUIAllowed==null) {
            this.vcUserLoginFromVROpsUIAllowed=LOGIN_VC_WITH_USERNAME_PSWD_DEFAULT;
        }

        if (this.vcUserLoginFromVcWebUIAllowed==null) {
            this.vcUserLoginFromVcWebUIAllowed=LOGIN_VC_WITH_SESSION_ID_DEFAULT;
        }

        if (this.vcUserLoginToAllVcsFromUIAllowed==null) {
            this.vcUserLoginToAllVcsFromUIAllowed=LOGIN_TO_ALLVCS;
        }

        if (this.outdatedEventBasedSymptomsCancelingEnabled==null) {
            this.outdatedEventBasedSymptomsCancelingEnabled=OUTDATED_EVENT_BASED_SYMPTOMS_CANCELING_ENABLED;
        }

        if (this.dtEnabled==null) {
            this.dtEnabled=DT_ENABLED;
        }

        if (this.ciqEnabled==null) {
            this.ciqEnabled=CIQ_ENABLED;
        }

        if (this.automatedActions==null) {
            this.automatedActions=AUTOMATED_ACTIONS_DEFAULT;
        }
        // Only null is replaced; an unknown id such as 3 is kept, and toString then prints it as
        // null.
        if (this.wlpOptionType==null){
            this.wlpOptionType= WLPOPTION_TYPE_DEFAULT;
        }

        // Negative months, such as -1, become 36.
        if (this.generatedReportsRetentionMonths==null ||
                this.generatedReportsRetentionMonths<0){
            this.generatedReportsRetentionMonths = GENERATED_REPORTS_RETENTION_MONTHS_DEFAULT;
        }

        if (this.generatedReportsRetentionEnabled==null) {
            this.generatedReportsRetentionEnabled=GENERATED_REPORTS_RETENTION_MONTHS_ENABLED_DEFAULT;
        }
    }

    public Long getTimeSeriesDataRetention() {
        return timeSeriesDataRetention;
    }

    public void setTimeSeriesDataRetention(Long timeSeriesDataRetention) {
        this.timeSeriesDataRetention = timeSeriesDataRetention;
    }

    public Long getDeletedObjectsRetention() {
        return deletedObjectsRetention;
    }

    /**
     * Takes hours; -1 is the one negative value validation keeps.
     */
    public void setDeletedObjectsRetention(Long deletedObjectsRetention) {
        this.deletedObjectsRetention = deletedObjectsRetention;
    }

    public Integer getDeletionSchedulePeriod() {
        return deletionSchedulePeriod;
    }

    public void setDeletionSchedulePeriod(Integer deletionSchedulePeriod) {
        this.deletionSchedulePeriod = deletionSchedulePeriod;
    }

    public Boolean getVcUserLoginFromVROpsUIAllowed() {
        return vcUserLoginFromVROpsUIAllowed;
    }

    public void setVcUserLoginFromVROpsUIAllowed(Boolean vcUserLoginFromVROpsUIAllowed) {
        this.vcUserLoginFromVROpsUIAllowed = vcUserLoginFromVROpsUIAllowed;
    }

    public Boolean getVcUserLoginFromVcWebUIAllowed() {
        return vcUserLoginFromVcWebUIAllowed;
    }

    public void setVcUserLoginFromVcWebUIAllowed(Boolean vcUserLoginFromVcWebUIAllowed) {
        this.vcUserLoginFromVcWebUIAllowed = vcUserLoginFromVcWebUIAllowed;
    }

    public Boolean getVcUserLoginToAllVcsFromUIAllowed() {
        return vcUserLoginToAllVcsFromUIAllowed;
    }

    public void setVcUserLoginToAllVcsFromUIAllowed(Boolean vcUserLoginToAllVcsFromUIAllowed) {
        this.vcUserLoginToAllVcsFromUIAllowed = vcUserLoginToAllVcsFromUIAllowed;
    }

    public Boolean getOutdatedEventBasedSymptomsCancelingEnabled() {
        return outdatedEventBasedSymptomsCancelingEnabled;
    }

    public Boolean getDtEnabled() {
        return dtEnabled;
    }

    public Boolean getCiqEnabled() {
        return ciqEnabled;
    }

    public void setOutdatedEventBasedSymptomsCancelingEnabled(
            Boolean outdatedEventBasedSymptomsCancelingEnabled) {
        this.outdatedEventBasedSymptomsCancelingEnabled = outdatedEventBasedSymptomsCancelingEnabled;
    }

    public void setDtEnabled(Boolean dtEnabled) {
        this.dtEnabled = dtEnabled;
    }

    public void setCiqEnabled(Boolean ciqEnabled) {
        this.ciqEnabled = ciqEnabled;
    }

    /**
     * Pairs each option with the integer id that GlobalSettings stores and with a display label.
     */
    public enum WLPOptionType {
        SHORT_TERM(1, "Short Term"),
        LONG_TERM(2, "Long Term");

        private String optionType;
        private int optionTypeId;

        WLPOptionType(int optionTypeId, String optionType) {
            this.optionTypeId = optionTypeId;
            this.optionType = optionType;
        }

        public int getOptionTypeId() {
            return optionTypeId;
        }

        public String getOptionType() {
            return optionType;
        }

        /**
         * Linear search over values(); for example, 2 gives LONG_TERM and 3 gives null, so callers
         * must handle a null result.
         */
        public static WLPOptionType getWlpOptionTypeById(int id) {
            for (WLPOptionType wlpType : WLPOptionType.values())
                if (wlpType.optionTypeId == id)
                    return wlpType;
            return null;
        }
    }
}
