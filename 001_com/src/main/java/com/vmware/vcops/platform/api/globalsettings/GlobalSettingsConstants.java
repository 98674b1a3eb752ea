/*
 * Holds the default, minimum and maximum values for the global settings and describes each setting
 * as a GlobalSettingConfig entry that pairs a string key with its default as text, data type,
 * unit, bounds, validation flag, forever sentinel and read-only flag. Several defaults and
 * read-only flags depend on PlatformConstants.IS_SAAS, which is read once when the class is
 * initialized. Callers look up an entry by its stored key with getEnumFromKey, or a WLPOptionType
 * by its numeric id with getWlpOptionTypeById. Both lookups return null when nothing matches.
 */
package com.vmware.vcops.platform.api.globalsettings;

import com.galvarex.alive.common.PlatformConstants;

import java.util.concurrent.TimeUnit;

/**
 * This class contains global settings related constants
 */
public class GlobalSettingsConstants {

    /**
     * Defaults that branch on PlatformConstants.IS_SAAS take the first value when it is true: here
     * 14 days of action retention on SaaS and 30 otherwise. The choice is fixed when the class
     * loads.
     */
    static final Long ACTION_RETENTION_DAYS_DEFAULT = PlatformConstants.IS_SAAS ? 14L : 30L;
    static final long ACTION_RETENTION_DAYS_MIN = 1;
    /**
     * TimeUnit.DAYS.toHours(60) evaluates to 60 * 24 = 1440, the same number the day-based enum
     * entries pass as their literal maximum. The other toHours(60) maxima below also evaluate to
     * 1440.
     */
    static final long ACTION_RETENTION_DAYS_MAX = TimeUnit.DAYS.toHours(60);

    static final Long SESSION_TIMEOUT_MINUTES_DEFAULT = 30L;
    static final long SESSION_TIMEOUT_MINUTES_MIN = 1;
    /**
     * TimeUnit.DAYS.toMinutes(24) is 24 * 1440 = 34560, the same value SESSION_TIMEOUT_IN_MINUTES
     * passes as the literal 34560l.
     */
    static final long SESSION_TIMEOUT_MINUTES_MAX = TimeUnit.DAYS.toMinutes(24);

    /**
     * Off SaaS this is TimeUnit.DAYS.toHours(7) = 168 hours; on SaaS it is 144 hours.
     */
    static final Long DELETED_OBJECTS_RETENTION_DEFAULT = PlatformConstants.IS_SAAS ? 144L : TimeUnit.DAYS.toHours(7);
    static final long DELETED_OBJECTS_RETENTION_HOURS_MIN = 1;
    static final long DELETED_OBJECTS_RETENTION_HOURS_MAX = TimeUnit.DAYS.toHours(60);

    static final Long OBJECT_HISTORY_RETENTION_DAYS_DEFAULT = PlatformConstants.IS_SAAS ? 60L : 90L;
    static final long OBJECT_HISTORY_RETENTION_DAYS_MIN = 10L;
    static final long OBJECT_HISTORY_RETENTION_DAYS_MAX = TimeUnit.DAYS.toHours(60);

    static final Long NEAR_REAL_TIME_OBJECT_HISTORY_RETENTION_DAYS_DEFAULT = 3L;
    static final long NEAR_REAL_TIME_OBJECT_HISTORY_RETENTION_DAYS_MIN = 1L;
    static final long NEAR_REAL_TIME_OBJECT_HISTORY_RETENTION_DAYS_MAX = 7L;

    static final Long ALERTS_RETENTION_DAYS_DEFAULT = PlatformConstants.IS_SAAS ? 30L : 45L;
    static final long ALERTS_RETENTION_DAYS_MIN = 1L;
    static final long ALERTS_RETENTION_DAYS_MAX = TimeUnit.DAYS.toHours(60);

    static final Long ACTIVE_EVENT_BASED_SYMPTOMS_RETENTION_DAYS_DEFAULT = 30L;
    static final long ACTIVE_EVENT_BASED_SYMPTOMS_RETENTION_DAYS_MIN = 10;
    static final long ACTIVE_EVENT_BASED_SYMPTOMS_RETENTION_DAYS_MAX = TimeUnit.DAYS.toHours(60);

    static final Boolean OUTDATED_EVENT_BASED_SYMPTOMS_CANCELING_ENABLED_DEFAULT = Boolean.FALSE;

    static final Long TIME_SERIES_DATA_RETENTION_MONTHS_DEFAULT = PlatformConstants.IS_SAAS ? 3L : 6L;
    static final long TIME_SERIES_DATA_RETENTION_MONTHS_MIN = 1;
    static final long TIME_SERIES_DATA_RETENTION_MONTHS_MAX = 120L;

    static final Long ROLLUP_TIME_SERIES_DATA_RETENTION_MONTHS_DEFAULT = PlatformConstants.IS_SAAS ? 12L : 36L;
    /**
     * Zero is an allowed minimum for rolled-up data, while the raw time-series retention above has
     * a minimum of 1 month.
     */
    static final long ROLLUP_TIME_SERIES_DATA_RETENTION_MONTHS_MIN = 0;
    static final long ROLLUP_TIME_SERIES_DATA_RETENTION_MONTHS_MAX = 120L;

    static final Long DELETION_SCHEDULE_PERIOD_DEFAULT = 24L;
    static final long DELETION_SCHEDULE_PERIOD_MIN = 1;
    /**
     * DELETION_SCHEDULING_INTERVAL_IN_HOURS passes the literal 87599l rather than this constant,
     * so changing one does not change the other.
     */
    static final long DELETION_SCHEDULE_PERIOD_MAX = 87599L;

    static final Long DT_CALCULATION_TIME_MINUTES_DEFAULT = 120L;
    static final long DT_CALCULATION_TIME_MINUTES_MIN = 0L;
    /**
     * TimeUnit.DAYS.toMinutes(1) is 1440, so this setting and the two calculation-time settings
     * below range from 0 to 1440 minutes.
     */
    static final long DT_CALCULATION_TIME_MINUTES_MAX = TimeUnit.DAYS.toMinutes(1);

    static final Long COST_CALCULATION_TIME_MINUTES_DEFAULT = 1260L;
    static final long COST_CALCULATION_TIME_MINUTES_MIN = 0L;
    static final long COST_CALCULATION_TIME_MINUTES_MAX = TimeUnit.DAYS.toMinutes(1);

    static final Long ORPHANED_VMDK_COLLECTION_TIME_IN_MINUTES_DEFAULT = 1200L;
    static final long ORPHANED_VMDK_COLLECTION_TIME_IN_MINUTES_MIN = 0L;
    static final long ORPHANED_VMDK_COLLECTION_TIME_IN_MINUTES_MAX = TimeUnit.DAYS.toMinutes(1);

    static final Long DELETED_USERS_RETENTION_DAYS_DEFAULT = 100L;
    static final long DELETED_USERS_RETENTION_DAYS_MIN = 10;
    static final long DELETED_USERS_RETENTION_DAYS_MAX = TimeUnit.DAYS.toHours(60);

    @Deprecated
    static final Long GENERATED_REPORTS_RETENTION_MONTHS_DEFAULT = PlatformConstants.IS_SAAS ? 3L : 36L;
    static final long GENERATED_REPORTS_RETENTION_MONTHS_MIN = 1;
    static final long GENERATED_REPORTS_RETENTION_MONTHS_MAX = 120L;

    /**
     * Day-based report retention is on by default only when IS_SAAS is true; its day default is
     * then 90, and 1080 otherwise.
     */
    static final Boolean GENERATED_REPORTS_RETENTION_DAYS_ENABLED_DEFAULT = PlatformConstants.IS_SAAS ? Boolean.TRUE
                    : Boolean.FALSE;
    static final Long GENERATED_REPORTS_RETENTION_DAYS_DEFAULT = PlatformConstants.IS_SAAS ? 90L : 1080L;
    static final long GENERATED_REPORTS_RETENTION_DAYS_MIN = 1;
    static final long GENERATED_REPORTS_RETENTION_DAYS_MAX = 3600L;

    static final Long CLUSTER_UTILIZATION_ROUND_OFF_DEFAULT = 5L;
    static final long CLUSTER_UTILIZATION_ROUND_OFF_MIN = 0L;
    static final long CLUSTER_UTILIZATION_ROUND_OFF_MAX = 20L;

    /**
     * Tells how an entry's text default is typed. Every NUMBER entry below carries non-null
     * minimum and maximum bounds, while BOOLEAN and STRING entries pass null for both.
     */
    public static enum GlobalSettingsDataType {
        NUMBER, STRING, BOOLEAN;
    }

    /**
     * Pairs each option with a numeric id and a display label. WLP_OPTION_TYPE stores the id, so
     * its default is "1" (SHORT_TERM) and its bounds are 1 and 2.
     */
    public static enum WLPOptionType {
        SHORT_TERM(1, "Short Term"), LONG_TERM(2, "Long Term");

        private String optionType;
        private int optionTypeId;

        private WLPOptionType(int optionTypeId, String optionType) {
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
         * Scans values() in declaration order and returns the first constant whose id matches. An
         * unknown id such as 0 or 3 yields null.
         */
        public static WLPOptionType getWlpOptionTypeById(int id) {
            for (WLPOptionType wlpType : WLPOptionType.values()) {
                if (wlpType.optionTypeId == id) {
                    return wlpType;
                }
            }
            return null;
        }
    }

    /**
     * Each entry's arguments are, in order: key, default as text, data type, unit, minimum,
     * maximum, whether min/max validation applies, forever sentinel and read-only flag. Every key
     * equals its constant's name. Every NUMBER entry turns validation on, and every other entry
     * leaves it off.
     */
    public static enum GlobalSettingConfig {

        /**
         * Read-only follows IS_SAAS, so this entry is flagged read-only exactly when IS_SAAS is
         * true. Many of the retention entries below do the same, and the rest pass false.
         */
        ACTION_RETENTION_IN_DAYS("ACTION_RETENTION_IN_DAYS", Long.toString(GlobalSettingsConstants.ACTION_RETENTION_DAYS_DEFAULT),
            GlobalSettingsDataType.NUMBER, "days", 1l, 1440l, true, null, PlatformConstants.IS_SAAS),
        /**
         * This is the only entry with a non-null forEverValue, -1, which lies outside its 1 to
         * 1440 range. Every other entry passes null, so getForEverValue returns null for them.
         */
        DELETED_OBJECTS_RETENTION_IN_HOURS("DELETED_OBJECTS_RETENTION_IN_HOURS",
            Long.toString(GlobalSettingsConstants.DELETED_OBJECTS_RETENTION_DEFAULT), GlobalSettingsDataType.NUMBER, "hours", 1l, 1440l,
            true, -1L, PlatformConstants.IS_SAAS),
        DELETION_SCHEDULING_INTERVAL_IN_HOURS("DELETION_SCHEDULING_INTERVAL_IN_HOURS",
            Long.toString(GlobalSettingsConstants.DELETION_SCHEDULE_PERIOD_DEFAULT), GlobalSettingsDataType.NUMBER, "hours", 1l, 87599l,
            true, null, false),
        OBJECT_HISTORY_RETENTION_IN_DAYS("OBJECT_HISTORY_RETENTION_IN_DAYS",
            Long.toString(GlobalSettingsConstants.OBJECT_HISTORY_RETENTION_DAYS_DEFAULT), GlobalSettingsDataType.NUMBER, "days", 10l,
            1440l, true, null, PlatformConstants.IS_SAAS),
        NEAR_REAL_TIME_OBJECT_HISTORY_RETENTION("NEAR_REAL_TIME_OBJECT_HISTORY_RETENTION",
            Long.toString(GlobalSettingsConstants.NEAR_REAL_TIME_OBJECT_HISTORY_RETENTION_DAYS_DEFAULT), GlobalSettingsDataType.NUMBER,
            "days", 1l, 7l, true, null, PlatformConstants.IS_SAAS),

        /**
         * Boolean entries turn Boolean.TRUE or Boolean.FALSE into the text "true" or "false" and
         * pass null for unit and both bounds.
         */
        OBJECT_RELATIONSHIP_HISTORY_ENABLED("OBJECT_RELATIONSHIP_HISTORY_ENABLED", Boolean.FALSE.toString(),
            GlobalSettingsDataType.BOOLEAN, null, null, null, false, null, false),

        CANCELLED_ALERTS_SYMPTOMS_RETENTION_TIME_IN_DAYS("CANCELLED_ALERTS_SYMPTOMS_RETENTION_TIME_IN_DAYS",
            Long.toString(GlobalSettingsConstants.ALERTS_RETENTION_DAYS_DEFAULT), GlobalSettingsDataType.NUMBER, "days", 1l, 1440l, true,
            null, PlatformConstants.IS_SAAS),
        ACTIVE_EVENT_BASED_SYMPTOMS_RETENTION_TIME_IN_DAYS("ACTIVE_EVENT_BASED_SYMPTOMS_RETENTION_TIME_IN_DAYS",
            Long.toString(GlobalSettingsConstants.ACTIVE_EVENT_BASED_SYMPTOMS_RETENTION_DAYS_DEFAULT), GlobalSettingsDataType.NUMBER,
            "days", 10l, 1440l, true, null, false),
        TIME_SERIES_DATA_RETENTION_IN_MONTHS("TIME_SERIES_DATA_RETENTION_IN_MONTHS",
            Long.toString(GlobalSettingsConstants.TIME_SERIES_DATA_RETENTION_MONTHS_DEFAULT), GlobalSettingsDataType.NUMBER, "months",
            1l, 120l, true, null, PlatformConstants.IS_SAAS),
        ROLLUP_TIME_SERIES_DATA_RETENTION_IN_MONTHS("ROLLUP_TIME_SERIES_DATA_RETENTION_IN_MONTHS",
            Long.toString(GlobalSettingsConstants.ROLLUP_TIME_SERIES_DATA_RETENTION_MONTHS_DEFAULT), GlobalSettingsDataType.NUMBER,
            "months", 0l, 120l, true, null, PlatformConstants.IS_SAAS),

        SESSION_TIMEOUT_IN_MINUTES("SESSION_TIMEOUT_IN_MINUTES",
            Long.toString(GlobalSettingsConstants.SESSION_TIMEOUT_MINUTES_DEFAULT), GlobalSettingsDataType.NUMBER, "minutes", 1l,
            34560l, true, null, false),
        OUTDATED_EVENT_BASED_SYMPTOMS_CANCELING_ENABLED("OUTDATED_EVENT_BASED_SYMPTOMS_CANCELING_ENABLED",
            GlobalSettingsConstants.OUTDATED_EVENT_BASED_SYMPTOMS_CANCELING_ENABLED_DEFAULT.toString(), GlobalSettingsDataType.BOOLEAN,
            null, null, null, false, null, false),
        DYNAMIC_THRESHOLDING_ENABLED("DYNAMIC_THRESHOLDING_ENABLED", Boolean.TRUE.toString(), GlobalSettingsDataType.BOOLEAN, null, null,
            null, false, null, false),
        COST_CALCULATION_ENABLED("COST_CALCULATION_ENABLED", Boolean.TRUE.toString(), GlobalSettingsDataType.BOOLEAN, null, null, null,
            false, null, false),
        AUTOMATED_ACTIONS_ENABLED("AUTOMATED_ACTIONS_ENABLED", Boolean.TRUE.toString(), GlobalSettingsDataType.BOOLEAN, null, null, null,
            false, null, false),
        DYNAMIC_THRESHOLDING_UPDATE_TIME_IN_MINUTES("DYNAMIC_THRESHOLDING_UPDATE_TIME_IN_MINUTES",
            Long.toString(GlobalSettingsConstants.DT_CALCULATION_TIME_MINUTES_DEFAULT), GlobalSettingsDataType.NUMBER, "minutes", 0l,
            1440l, true, null, false),
        COST_CALCULATION_TIME_IN_MINUTES("COST_CALCULATION_TIME_IN_MINUTES",
            Long.toString(GlobalSettingsConstants.COST_CALCULATION_TIME_MINUTES_DEFAULT), GlobalSettingsDataType.NUMBER, "minutes", 0l,
            1440l, true, null, false),
        ORPHANED_VMDK_COLLECTION_TIME_IN_MINUTES("ORPHANED_VMDK_COLLECTION_TIME_IN_MINUTES",
            Long.toString(GlobalSettingsConstants.ORPHANED_VMDK_COLLECTION_TIME_IN_MINUTES_DEFAULT), GlobalSettingsDataType.NUMBER,
            "minutes", 0l, (1440l), true, null, false),
        VC_USER_LOGIN_FROM_VC_WEBUI_ALLOWED("VC_USER_LOGIN_FROM_VC_WEBUI_ALLOWED", Boolean.TRUE.toString(), GlobalSettingsDataType.BOOLEAN,
            null, null, null, false, null, false),
        VC_USER_LOGIN_TO_ALL_VC_ALLOWED("VC_USER_LOGIN_TO_ALL_VC_ALLOWED", Boolean.TRUE.toString(), GlobalSettingsDataType.BOOLEAN, null,
            null, null, false, null, false),
        VC_USER_LOGIN_TO_INDIVIDUAL_VC_ALLOWED("VC_USER_LOGIN_TO_INDIVIDUAL_VC_ALLOWED", Boolean.TRUE.toString(),
            GlobalSettingsDataType.BOOLEAN, null, null, null, false, null, false),

        TELEMETRY_ENABLED("TELEMETRY_ENABLED", Boolean.FALSE.toString(), GlobalSettingsDataType.BOOLEAN, null, null, null, false, null,
            false),

        /**
         * The (long) casts are needed because the constructor takes Long bounds, and an int cannot
         * be boxed straight to Long.
         */
        WLP_OPTION_TYPE("WLP_OPTION_TYPE", Integer.toString(WLPOptionType.SHORT_TERM.optionTypeId), GlobalSettingsDataType.NUMBER, null,
            (long) WLPOptionType.SHORT_TERM.optionTypeId, (long) WLPOptionType.LONG_TERM.optionTypeId, true, null, false),
        ENABLE_OCSP("ENABLE_OCSP", Boolean.FALSE.toString(), GlobalSettingsDataType.BOOLEAN, null, null, null, false, null, false),
        ENABLE_CERTIFICATE_VALIDATION_STANDARD_WAY("ENABLE_CERTIFICATE_VALIDATION_STANDARD_WAY", Boolean.FALSE.toString(),
            GlobalSettingsDataType.BOOLEAN, null, null, null, false, null, false),
        DELETED_USERS_RETENTION_IN_DAYS("DELETED_USERS_RETENTION_IN_DAYS",
            Long.toString(GlobalSettingsConstants.DELETED_USERS_RETENTION_DAYS_DEFAULT), GlobalSettingsDataType.NUMBER, "days", 10l,
            1440l, true, null, false),
        ALLOW_CONCURRENT_LOGIN_SESSIONS("ALLOW_CONCURRENT_LOGIN_SESSIONS", Boolean.TRUE.toString(), GlobalSettingsDataType.BOOLEAN, null,
            null, null, false, null, false),
        ALLOW_NON_IMPORTED_VIDM_USERS_ACCESS("ALLOW_NON_IMPORTED_VIDM_USERS_ACCESS", Boolean.TRUE.toString(), GlobalSettingsDataType.BOOLEAN,
            null, null, null, false, null, false),

        /**
         * Passes null as its default, as ENABLE_BASIC_AUTHENTICATION does, so getDefaultValue
         * returns null for both entries. It is a STRING entry that still carries the unit "hours".
         */
        DELETED_OBJECTS_RETENTION_IN_HOURS_EXPANSION("DELETED_OBJECTS_RETENTION_IN_HOURS_EXPANSION", null, GlobalSettingsDataType.STRING,
            "hours", null, null, false, null, false),
        /**
         * Uses the deprecated month default, 3 when IS_SAAS is true and 36 otherwise, with a 1 to
         * 120 month range.
         */
        GENERATED_REPORTS_RETENTION_TIME_IN_MONTHS("GENERATED_REPORTS_RETENTION_TIME_IN_MONTHS",
            Long.toString(GlobalSettingsConstants.GENERATED_REPORTS_RETENTION_MONTHS_DEFAULT), GlobalSettingsDataType.NUMBER, "months",
            1l, 120l, true, null, PlatformConstants.IS_SAAS),
        GENERATED_REPORTS_RETENTION_ENABLED("GENERATED_REPORTS_RETENTION_ENABLED",
            GlobalSettingsConstants.GENERATED_REPORTS_RETENTION_DAYS_ENABLED_DEFAULT.toString(), GlobalSettingsDataType.BOOLEAN, null,
            null, null, false, null, PlatformConstants.IS_SAAS),
        BASE_URL("BASE_URL", "", GlobalSettingsDataType.STRING, null, null, null, false, null, false),
        PROPAGATE_STORAGE_PROFILE_PRICE("PROPAGATE_STORAGE_PROFILE_PRICE", Boolean.TRUE.toString(), GlobalSettingsDataType.BOOLEAN, null,
            null, null, false, null, false),
        ENABLE_BASIC_AUTHENTICATION("ENABLE_BASIC_AUTHENTICATION", null, GlobalSettingsDataType.BOOLEAN, null, null, null, false, null,
            false),
        /**
         * Refers to the MIN and MAX constants, autoboxed to Long, instead of literals, and passes
         * a null unit.
         */
        CLUSTER_UTILIZATION_ROUND_OFF("CLUSTER_UTILIZATION_ROUND_OFF",
            Long.toString(GlobalSettingsConstants.CLUSTER_UTILIZATION_ROUND_OFF_DEFAULT), GlobalSettingsDataType.NUMBER, null,
            CLUSTER_UTILIZATION_ROUND_OFF_MIN, CLUSTER_UTILIZATION_ROUND_OFF_MAX, true, null, false),
        /**
         * Its 1 to 3600 day range matches GENERATED_REPORTS_RETENTION_DAYS_MIN and MAX, but it is
         * written as literals.
         */
        GENERATED_REPORTS_RETENTION_TIME_IN_DAYS("GENERATED_REPORTS_RETENTION_TIME_IN_DAYS",
            Long.toString(GlobalSettingsConstants.GENERATED_REPORTS_RETENTION_DAYS_DEFAULT), GlobalSettingsDataType.NUMBER, "days", 1l,
            3600l, true, null, PlatformConstants.IS_SAAS);

        private String key;
        private String defaultValue;
        private GlobalSettingsDataType dataType;
        private String unit;
        /**
         * These are null for every entry that is not NUMBER, so callers must check for null before
         * unboxing them.
         */
        private Long maxValue, minValue;
        /**
         * This field is boxed from the constructor's primitive boolean, so it is never null.
         */
        private Boolean minMaxValidationRequired;
        /**
         * Only DELETED_OBJECTS_RETENTION_IN_HOURS sets this field, to -1. It is null everywhere
         * else.
         */
        private Long forEverValue;
        private boolean readOnly;

        /**
         * The constructor takes minValue before maxValue, so each entry lists its lower bound
         * first, even though the fields are declared with maxValue first.
         */
        private GlobalSettingConfig(String key, String defaultValue, GlobalSettingsDataType dataType, String unit, Long minValue,
            Long maxValue, boolean minMaxValidationRequired, Long forEverValue, boolean readOnly) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.dataType = dataType;
            this.unit = unit;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.minMaxValidationRequired = minMaxValidationRequired;
            this.forEverValue = forEverValue;
            this.readOnly = readOnly;
        }

        public String getKey() {
            return key;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public GlobalSettingsDataType getDataType() {
            return dataType;
        }

        public String getUnit() {
            return unit;
        }

        public Long getMaxValue() {
            return maxValue;
        }

        public Long getMinValue() {
            return minValue;
        }

        /**
         * This method never returns null, because the value comes from a primitive boolean
         * constructor argument.
         */
        public Boolean getMinMaxValidationRequired() {
            return minMaxValidationRequired;
        }

        /**
         * This method returns -1 for DELETED_OBJECTS_RETENTION_IN_HOURS and null for every other
         * entry.
         */
        public Long getForEverValue() {
            return forEverValue;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        /**
         * Returns the GlobalSettingConfig enum constant for the given key, or null if none matches.
         */
        public static GlobalSettingConfig getEnumFromKey(String key) {
            // The method stays null unless some entry's key equals the argument. A null key
            // matches nothing, because every stored key is non-null and equals(null) is false.
            GlobalSettingConfig config = null;
            // Unlike getWlpOptionTypeById, the loop does not stop at a match and always walks
            // every entry. Because all keys are distinct, the result is the same as stopping
            // early.
            for (GlobalSettingConfig globalSettingConfig : GlobalSettingConfig.values()) {
                if (globalSettingConfig.getKey().equals(key)) {
                    config = globalSettingConfig;
                }
            }
            return config;
        }
    }
}
