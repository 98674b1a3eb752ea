/*
 * Reads global settings through the service returned by
 * GlobalSettingsServiceInstance.getGlobalSettingService() and turns their string values into typed
 * Java values. Most public methods pass a GlobalSettingConfig key to the private
 * getGlobalSettingConfig and parse the result with Long.parseLong, Integer.parseInt or
 * Boolean.parseBoolean. The certificate, login-session and vIDM methods call the service directly,
 * with the same effect. Hour-based retention values are converted to milliseconds with TimeUnit,
 * and one method parses a JSON array of per-resource-kind overrides into a map. The base URL is
 * the only setting written back, through setGlobalSettingsConfig, and the class holds no state
 * besides its logger.
 */
package com.vmware.vcops.platform.api.globalsettings;

import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingConfig;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSettingsHelper {

    /**
     * The log category comes from GlobalSetting rather than this helper, and the only message
     * logged here is the JSON parse warning below.
     */
    private static final com.vmware.vrops.logging.Logger logger = com.vmware.vrops.logging.LogManager
            .getLogger(GlobalSetting.class);

    /**
     * Parses the stored hour count and converts it to milliseconds, for example "24" becomes 24 ×
     * 3,600,000 = 86,400,000. A null or non-numeric value makes Long.parseLong throw
     * NumberFormatException, which reaches the caller.
     */
    public static long getDeletedObjectPeriodInMillis() {
        final String deletedObjectedPeriodInHoursStr =
                getGlobalSettingConfig(GlobalSettingConfig.DELETED_OBJECTS_RETENTION_IN_HOURS);
        final long deletionPeriodHoursLong = Long.parseLong(deletedObjectedPeriodInHoursStr);
        return TimeUnit.MILLISECONDS.convert(deletionPeriodHoursLong, TimeUnit.HOURS);
    }

    /**
     * Builds per adapter-kind and resource-kind retention overrides in milliseconds. A null
     * setting yields an empty map. For example,
     * [{"adapterKind":"A","resourceKind":"B","retentionPeriod":48}] maps key (A, B) to
     * 172,800,000.
     */
    public static Map<ResourceKindKey, Long> getDeletedObjectPeriodInMillisByResKind() {
        Map<ResourceKindKey, Long> deletionPeriodHoursLong = new HashMap<>();
        final String subSettings =
                getGlobalSettingConfig(GlobalSettingConfig.DELETED_OBJECTS_RETENTION_IN_HOURS_EXPANSION);
        if (subSettings != null) {
            // Each entry must be an object with both kind strings and a numeric retentionPeriod,
            // otherwise the org.json getters throw JSONException.
            try {
                final JSONArray jsonArray = new JSONArray(subSettings);
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    final String adapterKind = jsonObject.getString("adapterKind");
                    final String resourceKind = jsonObject.getString("resourceKind");
                    // getInt reads the value as an int and widens it to long, so the conversion
                    // below works in long arithmetic.
                    long retentionPeriod = jsonObject.getInt("retentionPeriod");
                    if (adapterKind != null && resourceKind != null) {
                        // A later entry with the same adapter and resource kind replaces the
                        // earlier one in the map.
                        deletionPeriodHoursLong.put(new ResourceKindKey(adapterKind, resourceKind), TimeUnit.MILLISECONDS.convert(retentionPeriod, TimeUnit.HOURS));
                    }
                }
            } catch (JSONException e) {
                logger.warn("Could not parse to Json array the value of the following key: " + GlobalSettingConfig.DELETED_OBJECTS_RETENTION_IN_HOURS_EXPANSION.getKey());
            }
        }

        return deletionPeriodHoursLong;
    }
    /**
     * The value stays in hours, unlike getDeletedObjectPeriodInMillis. Invalid text throws
     * NumberFormatException.
     */
    public static int getDeletionSchedulePeriodInHours() {
        final String deletionSchedulePeriodInHoursStr =
                getGlobalSettingConfig(GlobalSettingConfig.DELETION_SCHEDULING_INTERVAL_IN_HOURS);
        return Integer.parseInt(deletionSchedulePeriodInHoursStr);
    }

    /**
     * The minute count is returned as stored, with no unit conversion.
     */
    public static long getDTCalculationTimeInMinutes() {
        final String dtCalculationTimeInMinutesStr =
                getGlobalSettingConfig(GlobalSettingConfig.DYNAMIC_THRESHOLDING_UPDATE_TIME_IN_MINUTES);
        return Long.parseLong(dtCalculationTimeInMinutesStr);
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so a null, empty or
     * misspelled value reads as disabled. Every boolean getter in this class behaves the same way.
     */
    public static boolean isOutdatedEventBasedSymptomsCancelingEnabled() {
        final String isOutdatedEventBasedSymptomsCancelingEnabledStr =
                getGlobalSettingConfig(GlobalSettingConfig.OUTDATED_EVENT_BASED_SYMPTOMS_CANCELING_ENABLED);
        return Boolean.parseBoolean(isOutdatedEventBasedSymptomsCancelingEnabledStr);
    }

    public static boolean isDtEnabled() {
        final String isDtEnabledStr =
                getGlobalSettingConfig(GlobalSettingConfig.DYNAMIC_THRESHOLDING_ENABLED);
        return Boolean.parseBoolean(isDtEnabledStr);
    }

    /**
     * Same string-to-long parsing as getDTCalculationTimeInMinutes, so a non-numeric value throws.
     */
    public static long getCostCalculationTimeInMinutes() {
        return Long.parseLong(getGlobalSettingConfig(GlobalSettingConfig.COST_CALCULATION_TIME_IN_MINUTES));
    }

    public static long getOrphanedVMDKCollectionTimeInMinutes(){
        return Long.parseLong(getGlobalSettingConfig(GlobalSettingConfig.ORPHANED_VMDK_COLLECTION_TIME_IN_MINUTES));
    }
    public static boolean isCostCalculationEnabled() {
        return Boolean.parseBoolean(getGlobalSettingConfig(GlobalSettingConfig.COST_CALCULATION_ENABLED));
    }

    /**
     * Retention here is counted in months, while the getters below use days. Callers must apply
     * the right unit.
     */
    public static int getTimeSeriesDataRetentionMonths() {
        final String timeSeriesDataRetentionMonthsStr =
                getGlobalSettingConfig(GlobalSettingConfig.TIME_SERIES_DATA_RETENTION_IN_MONTHS);
        return Integer.parseInt(timeSeriesDataRetentionMonthsStr);
    }

    public static int getRollupTimeSeriesDataRetentionMonths() {
        final String rollupTimeSeriesDataRetentionMonthsStr =
                getGlobalSettingConfig(GlobalSettingConfig.ROLLUP_TIME_SERIES_DATA_RETENTION_IN_MONTHS);
        return Integer.parseInt(rollupTimeSeriesDataRetentionMonthsStr);
    }

    /**
     * The near-real-time history setting is read as a day count.
     */
    public static int getRealTimeTimeSeriesDataRetentionDays() {
        final String realTimeTimeSeriesDataRetentionDaysStr =
            getGlobalSettingConfig(GlobalSettingConfig.NEAR_REAL_TIME_OBJECT_HISTORY_RETENTION);
        return Integer.parseInt(realTimeTimeSeriesDataRetentionDaysStr);
    }

    public static int getAlertRetentionDays() {
        final String alertRetentionDaysStr =
                getGlobalSettingConfig(GlobalSettingConfig.CANCELLED_ALERTS_SYMPTOMS_RETENTION_TIME_IN_DAYS);
        return Integer.parseInt(alertRetentionDaysStr);
    }

    public static int getOutdatedEventAlarmsRetentionDays() {
        final String eventAlarmsRetentionDaysStr =
                getGlobalSettingConfig(GlobalSettingConfig.ACTIVE_EVENT_BASED_SYMPTOMS_RETENTION_TIME_IN_DAYS);
        return Integer.parseInt(eventAlarmsRetentionDaysStr);
    }

    public static int getActionRetentionDays() {
        final String actionRetentionDaysStr =
                getGlobalSettingConfig(GlobalSettingConfig.ACTION_RETENTION_IN_DAYS);
        return Integer.parseInt(actionRetentionDaysStr);
    }


    /**
     * The object history retention is a day count parsed as int.
     */
    public static int getHisRetentionDays() {
        final String hisRetentionDaysStr =
                getGlobalSettingConfig(GlobalSettingConfig.OBJECT_HISTORY_RETENTION_IN_DAYS);
        return Integer.parseInt(hisRetentionDaysStr);
    }

    public static boolean isHisRelationshipEnabled() {
        final String result = getGlobalSettingConfig(GlobalSettingConfig.OBJECT_RELATIONSHIP_HISTORY_ENABLED);
        return Boolean.parseBoolean(result);
    }

    public static boolean isVcUserLoginFromVROpsUIAllowed() {
        final String vcUserLoginFromVROpsUIAllowedStr =
                getGlobalSettingConfig(GlobalSettingConfig.VC_USER_LOGIN_TO_INDIVIDUAL_VC_ALLOWED);
        return Boolean.parseBoolean(vcUserLoginFromVROpsUIAllowedStr);
    }

    public static boolean isVcUserLoginFromVcWebUIAllowed() {
        final String vcUserLoginFromVROpsUIAllowedStr =
                getGlobalSettingConfig(GlobalSettingConfig.VC_USER_LOGIN_FROM_VC_WEBUI_ALLOWED);
        return Boolean.parseBoolean(vcUserLoginFromVROpsUIAllowedStr);
    }

    public static boolean isVcUserLoginToAllVcsFromUIAllowed() {
        final String vcUserLoginFromVROpsUIAllowedStr =
                getGlobalSettingConfig(GlobalSettingConfig.VC_USER_LOGIN_TO_ALL_VC_ALLOWED);
        return Boolean.parseBoolean(vcUserLoginFromVROpsUIAllowedStr);
    }

    /**
     * The deleted-users retention is a day count parsed as int.
     */
    public static int getDeletedUsersRetentionDays() {
        final String alertRetentionDaysStr =
                getGlobalSettingConfig(GlobalSettingConfig.DELETED_USERS_RETENTION_IN_DAYS);
        return Integer.parseInt(alertRetentionDaysStr);
    }

    /**
     * Goes to the service directly instead of through getGlobalSettingConfig, but makes the same
     * call and reaches the same result.
     */
    public static boolean isOCSPEnabled() {
       final String isCertificateRevocationEnabled = GlobalSettingsServiceInstance.getGlobalSettingService().getGlobalSettingData(
                GlobalSettingConfig.ENABLE_OCSP);
       return Boolean.parseBoolean(isCertificateRevocationEnabled);
    }

    public static boolean isCertificateValidationStandardWayEnabled(){
       final String isCertificateRevocationEnabled = GlobalSettingsServiceInstance.getGlobalSettingService().getGlobalSettingData(
               GlobalSettingConfig.ENABLE_CERTIFICATE_VALIDATION_STANDARD_WAY);
       return Boolean.parseBoolean(isCertificateRevocationEnabled);
    }

    /**
     * Uses the same direct service call and the same lenient boolean parsing as isOCSPEnabled.
     */
    public static boolean isConcurrentLoginSessionsAllowed() {
        final String isConcurrentLoginSessionsAllowed = GlobalSettingsServiceInstance.getGlobalSettingService()
            .getGlobalSettingData(GlobalSettingConfig.ALLOW_CONCURRENT_LOGIN_SESSIONS);
        return Boolean.parseBoolean(isConcurrentLoginSessionsAllowed);
    }

    /**
     * The local variable name repeats the one from isConcurrentLoginSessionsAllowed, but the value
     * read is the vIDM access setting.
     */
    public static boolean allowNonImportedVidmUserAccess() {
        final String isConcurrentLoginSessionsAllowed = GlobalSettingsServiceInstance.getGlobalSettingService()
            .getGlobalSettingData(GlobalSettingConfig.ALLOW_NON_IMPORTED_VIDM_USERS_ACCESS);
        return Boolean.parseBoolean(isConcurrentLoginSessionsAllowed);
    }
    /**
     * The generated-reports retention is read as a day count. It is likely only meaningful when
     * isGeneratedReportsRetentionEnabled returns true.
     */
    public static int getGeneratedReportsRetentionDays() {
        final String generatedReportsRetentionMonthsString =
                getGlobalSettingConfig(GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_DAYS);
        return Integer.parseInt(generatedReportsRetentionMonthsString);
    }

    public static boolean isGeneratedReportsRetentionEnabled() {
        final String isGeneratedReportsRetentionEnabledString =
                getGlobalSettingConfig(GlobalSettingConfig.GENERATED_REPORTS_RETENTION_ENABLED);

        return Boolean.parseBoolean(isGeneratedReportsRetentionEnabledString);
    }

    /**
     * Returns the raw string with no parsing, so a null from the service passes straight through
     * to the caller.
     */
    public static String getBaseUrl() {
        return getGlobalSettingConfig(GlobalSettingConfig.BASE_URL);
    }

    /**
     * The value is passed to the service unchanged. A GlobalSettingInvalidValueException from
     * updateGlobalSetting propagates to the caller.
     */
    public static void setBaseUrl(final String baseUrl) throws GlobalSettingInvalidValueException {
        setGlobalSettingsConfig(GlobalSettingConfig.BASE_URL, baseUrl);
    }

    /**
     * This is the shared read path for most getters. Each call asks the service again, and nothing
     * is cached in this class.
     */
    private static String getGlobalSettingConfig(final GlobalSettingConfig globalSettingConfig) {
        return GlobalSettingsServiceInstance.getGlobalSettingService().getGlobalSettingData(globalSettingConfig);
    }

    /**
     * The only write path in this class, and it is used solely by setBaseUrl.
     */
    private static void setGlobalSettingsConfig(final GlobalSettingConfig globalSettingConfig, final String value) throws
        GlobalSettingInvalidValueException {
        GlobalSettingsServiceInstance.getGlobalSettingService().updateGlobalSetting(globalSettingConfig, value);
    }

   /**
    * Follows the same read-then-parseBoolean pattern, so any value other than "true" reads as
    * disabled.
    */
   public static boolean isPropagateStorageProfilePriceEnabled(){
       final String result = getGlobalSettingConfig(GlobalSettingsConstants.GlobalSettingConfig.PROPAGATE_STORAGE_PROFILE_PRICE);
       return Boolean.parseBoolean(result);
   }

}
