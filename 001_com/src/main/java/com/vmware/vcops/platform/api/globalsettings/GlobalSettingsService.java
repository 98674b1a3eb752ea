/*
 * Reads and writes global settings kept as single-valued keys in one configuration namespace,
 * serving reads through an injected cache and falling back to each setting's default when the
 * cache has no value. Construction seeds the namespace, writing defaults only for keys that have
 * no stored value, and the cache must be injected afterwards through the setter. Each update path
 * passes a read-only check and type and range validation, writes the value to the configuration
 * service, and then refreshes that key's cache entry. Generated-report retention is kept in both
 * days and months using a 30-day month. Single-key updates of either unit also write the other,
 * while bulk updates derive months from days only.
 */
package com.vmware.vcops.platform.api.globalsettings;

import com.galvarex.alive.common.PlatformConstants;
import com.vmware.vcops.platform.api.configuration.ConfigNotFoundException;
import com.vmware.vcops.platform.api.configuration.IConfigurationService;
import com.vmware.vcops.platform.api.configuration.KeyValuesEntries;
import com.vmware.vcops.platform.api.configuration.KeyValuesEntry;
import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingConfig;
import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingsDataType;
import com.vmware.vcops.platform.common.RealTimeConfig;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

/**
 * GlobalSettingService contains methods to get and update global setting.
 */
public class GlobalSettingsService implements IGlobalSettingsService {

    private Logger logger = LogManager.getLogger(GlobalSettingsService.class);
    /**
     * Backing store for the namespace; every write goes here before the cache entry for that key
     * is refreshed.
     */
    private IConfigurationService configurationService;

    /**
     * Has no value after construction, and every get and update dereferences it, so
     * setGlobalSettingsCache must run before any of them.
     */
    private GlobalSettingsCache globalSettingsCache;

    /**
     * @param configurationService instance of {@link IConfigurationService}
     */
    public GlobalSettingsService(IConfigurationService configurationService){
        this.configurationService = configurationService;
        // Runs before any cache is set, so seeding reads and writes the configuration service
        // directly.
        verifyAndPopulateGlobalSettingNamespace();

    }

    /**
     * @param globalSettingsCache instance of {@link GlobalSettingsCache}
     */
    public void setGlobalSettingsCache(GlobalSettingsCache globalSettingsCache){
        this.globalSettingsCache = globalSettingsCache;
    }


    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.globalsettings.IGlobalSettingsService#getGlobalSettingData(com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingConfig)
     */
    @Override
    public String getGlobalSettingData(GlobalSettingConfig globalSettingKey) {
        String globalSettingValue = null;
        if (logger.isDebugEnabled()) {
            logger.debug("going to get global setting value for key = '" + globalSettingKey + "'");
        }
        // A null from the cache means the key has no cached value, so the setting's own default is
        // returned instead.
        globalSettingValue = globalSettingsCache.getGlobalSetting(globalSettingKey);
        if (globalSettingValue == null) {
            logger.debug("global setting value is null, so returning default value");
            globalSettingValue = globalSettingKey.getDefaultValue();
            // The warning is logged whenever a non-null default replaces the missing value; a null
            // default is returned without a warning.
            if (globalSettingValue != null) {
                logger.warn("global setting value is null, which is not default value for key = '" + globalSettingKey + "'");
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("returning global setting value value = '" + globalSettingValue + "'");
        }
        return globalSettingValue;
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.globalsettings.IGlobalSettingsService#getGlobalSettingData()
     */
    @Override
    public GlobalSettings getGlobalSettingData() {
        logger.debug("going to get all the global setting values ");
        // Arrays.asList returns a fixed-size list whose removeIf rejects removals, so the enum
        // values are copied into a LinkedList before filtering.
        List<GlobalSettingConfig> configs = new LinkedList<>(Arrays.asList(GlobalSettingConfig.values()));
        
        // In SaaS mode the five login, user access and base URL settings are removed, so they
        // never appear in the returned GlobalSettings.
        if (PlatformConstants.IS_SAAS) {
            configs.removeIf(i -> i.equals(GlobalSettingConfig.VC_USER_LOGIN_FROM_VC_WEBUI_ALLOWED));
            configs.removeIf(i -> i.equals(GlobalSettingConfig.VC_USER_LOGIN_TO_ALL_VC_ALLOWED));
            configs.removeIf(i -> i.equals(GlobalSettingConfig.VC_USER_LOGIN_TO_INDIVIDUAL_VC_ALLOWED));
            configs.removeIf(i -> i.equals(GlobalSettingConfig.ALLOW_NON_IMPORTED_VIDM_USERS_ACCESS));
            configs.removeIf(i -> i.equals(GlobalSettingConfig.BASE_URL));
        }

        // The near-real-time object history retention setting is exposed only when real-time
        // monitoring is supported.
        if (!RealTimeConfig.isRealtimeMonitoringSupported()) {
            configs.removeIf(i -> i.equals(GlobalSettingConfig.NEAR_REAL_TIME_OBJECT_HISTORY_RETENTION));
        }
        
        // One bulk cache lookup for the filtered keys produces the map that GlobalSettings wraps.
        Map<GlobalSettingConfig, String> globalSettings = globalSettingsCache.getGlobalSetting(configs);

        if (logger.isDebugEnabled()) {
            logger.debug("retrieved all global setting values successfully " + globalSettings);
        }

        return new GlobalSettings(globalSettings);
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.globalsettings.IGlobalSettingsService#updateGlobalSetting(com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingConfig, java.lang.String)
     */
    @Override
    public void updateGlobalSetting(GlobalSettingConfig globalSettingConfig,
                                    String value) throws GlobalSettingInvalidValueException {
        // Public single-key updates always honour the read-only flag, because the bypass is fixed
        // to false here.
        updateGlobalSetting(globalSettingConfig, value, false);
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.globalsettings.IGlobalSettingsService#updateGlobalSetting(com.vmware.vcops.platform.api.globalsettings.GlobalSetting)
     */
    @Override
    public void updateGlobalSetting(GlobalSetting globalSetting) throws GlobalSettingInvalidValueException {
        // Unlike the key and value overload, the read-only bypass here comes from the
        // GlobalSetting itself.
        updateGlobalSetting(globalSetting.getKey(), globalSetting.getValue(), globalSetting.isIgnoreReadOnlyFlag());
    }

    /* (non-Javadoc)
     * @see com.vmware.vcops.platform.api.globalsettings.IGlobalSettingsService#updateGlobalSettings(com.vmware.vcops.platform.api.globalsettings.GlobalSettings)
     */
    @Override
    public void updateGlobalSettings(GlobalSettings globalSettings) throws GlobalSettingInvalidValueException {
        // A null argument is logged and ignored rather than rejected.
        if (globalSettings != null) {
            // Every entry is validated before anything is written, so a single read-only or
            // invalid entry throws and leaves the whole batch unapplied.
            for (Entry<GlobalSettingConfig, String> globalSettingsMapEntry : globalSettings.getGlobalSettingMap().entrySet()) {
                GlobalSettingConfig globalSettingConfig = globalSettingsMapEntry.getKey();

                ensureUpdateAllowed(globalSettingConfig, globalSettingsMapEntry.getValue(),
                                    globalSettings.isIgnoreReadOnlyFlag());

            }
            
            for (Entry<GlobalSettingConfig, String> globalSettingsMapEntry : globalSettings.getGlobalSettingMap().entrySet()) {
                GlobalSettingConfig config = globalSettingsMapEntry.getKey();
                String value = globalSettingsMapEntry.getValue();
                // The current value comes through the cache with default fallback, so an entry
                // equal to the cached or default value is skipped.
                String currentGlobalSettingValue = getGlobalSettingData(config);

                if (!Objects.equals(currentGlobalSettingValue, value)) {
                    try {
                        // This write does not call ensureUpdateAllowed again, because the first
                        // loop already checked the same entries with the same flag.
                        configurationService.setNamespaceValues(GLOBAL_SETTING_NAMESPACE_NAME, config.getKey(),
                                                                new String[] { value });
                        // The cache is refreshed only after the store write succeeds; a
                        // ConfigNotFoundException skips the refresh and is logged rather than
                        // thrown, so the remaining entries are still processed.
                        globalSettingsCache.updateCache(config);
                    } catch (ConfigNotFoundException e) {
                        logger.error("exception while updating global setting data entryKey = '" + config + "' entryValue = " +
                                     value, e);
                    }

                    // In bulk updates only the days key triggers a derived write; a months entry
                    // is stored on its own.
                    if (GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_DAYS.getKey().equals(config.getKey())) {
                        // if the retention period received is in days,
                        // update retention period in months
                        String retentionPeriodInDaysValue = value;
                        if (retentionPeriodInDaysValue != null) {
                            // Integer division by a 30-day month truncates, so 95 days gives 3
                            // months.
                            Long generatedReportsRetentionMonths = Long.parseLong(retentionPeriodInDaysValue) / 30;
                            // True value is passed for the third parameter for avoiding unwanted checks.
                            updateGlobalSettingKeyValue(GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_MONTHS,
                                                        String.valueOf(generatedReportsRetentionMonths), true);
                        }
                    } 

                } else {
                    // Unchanged values cause no store write, no cache refresh and no derived
                    // months update.
                    logger.info("the global value has not changed, so not updating the global setting");
                }                               
                
            }

        } else {
            logger.warn("global setting map is null, nothing to update");
        }

    }

    /**
     * The method that updates the global setting, this method will take appropriate action
     * based on
     * validation response
     *
     * @param globalSettingConfig       global setting enum
     * @param value               setting value
     * @param ignoreReadOnlyFlag (if marked true, any global setting -- editable, non-editable
     *                                   or hidden -- can be updated by this method)
     * @throws GlobalSettingInvalidValueException the exception
     *                                            
     */
    private void updateGlobalSetting(GlobalSettingConfig globalSettingConfig, String value, boolean ignoreReadOnlyFlag)
                    throws GlobalSettingInvalidValueException {
        if (logger.isDebugEnabled()) {
            logger.debug("going to update global setting data key = '" + globalSettingConfig + "' ,value = '" + value +
                         "'");
        }

        // The requested key is validated and written first, so if it throws, no derived retention
        // value is written.
        updateGlobalSettingKeyValue(globalSettingConfig, value, ignoreReadOnlyFlag);

        // Each retention unit mirrors into the other and reuses the caller's read-only bypass for
        // the derived key.
        if (GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_MONTHS.getKey()
                                                                          .equals(globalSettingConfig.getKey())) {
            // if the retention period received is in months,
            // update retention period in days
            String retentionPeriodInMonthsValue = value;
            if (retentionPeriodInMonthsValue != null) {
                // The parsed number is the month count, so 4 months becomes 120 days.
                Long generatedReportsRetentionMonths = Long.parseLong(retentionPeriodInMonthsValue);
                updateGlobalSettingKeyValue(GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_DAYS,
                                            String.valueOf(generatedReportsRetentionMonths * 30), ignoreReadOnlyFlag);
            }
        } else if (GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_DAYS.getKey()
                                                                               .equals(globalSettingConfig.getKey())) {
            // if the retention period received is in days,
            // update retention period in months
            String retentionPeriodInDaysValue = value;
            if (retentionPeriodInDaysValue != null) {
                // The parsed number is the day count; 61 days becomes 2 months after the integer
                // division below.
                Long generatedReportsRetentionMonths = Long.parseLong(retentionPeriodInDaysValue);
                updateGlobalSettingKeyValue(GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_MONTHS,
                                            String.valueOf(generatedReportsRetentionMonths / 30), ignoreReadOnlyFlag);
            }
        }

    }

    /**
     * Returns false only for NUMBER values that do not parse as a long and BOOLEAN values other
     * than an exact "true" or "false"; every other data type passes.
     */
    private boolean validateValueDataType(GlobalSettingConfig key, String value) {
        boolean validationResponse = true;
        /**
         * Type validation would be based on the type defined in GlobalSettingConfig object
         */
        GlobalSettingsDataType dataType = key.getDataType();

        /**
         * A number is valid if it can be parsed as a long.
         * A boolean is valid only if it is "true" or "false".
         * Other data types are not validated.
         */
        if (dataType.equals(GlobalSettingsDataType.NUMBER)) {
            validationResponse = isDataTypeNumber(value);
        } else if (dataType.equals(GlobalSettingsDataType.BOOLEAN)) {
            validationResponse = isDataTypeBoolean(value);
        }

        return validationResponse;
    }

    /**
     * Range checks apply only to NUMBER settings flagged for min/max validation, and a configured
     * forever value is accepted even outside the range; with a range of 1 to 365 and a forever
     * value of -1, both -1 and 200 pass while 0 fails.
     */
    private boolean validateValueMinMaxRange(GlobalSettingConfig key, String value) {
        boolean validationResponse = true;
        // Any exception, such as a non-numeric value reaching parseLong, becomes a failed check
        // instead of propagating to the caller.
        try {
            GlobalSettingsDataType dataType = key.getDataType();
            if (dataType.equals(GlobalSettingsDataType.NUMBER)) {
                if (key.getMinMaxValidationRequired()) {
                    Long valueInLong = Long.parseLong(value);
                    if (key.getForEverValue() != null && valueInLong.equals(key.getForEverValue())) {
                        validationResponse = true;
                    } else if (key.getMinValue() <= valueInLong && valueInLong <= key.getMaxValue()) {
                        validationResponse = true;
                    } else {
                        validationResponse = false;
                    }
                }
            }
        } catch (Exception e) {
            validationResponse = false;
            logger.error("exception while validating value for min max range, key = " + key + " , value = " + value, e);
        }
        return validationResponse;
    }


    /**
     * Shared gate for every write path: the read-only flag is checked first, and then both
     * validations decide whether a single combined exception is thrown.
     */
    private void ensureUpdateAllowed(GlobalSettingConfig config, String value,
                                     boolean ignoreReadOnlyFlag) throws GlobalSettingInvalidValueException {
        final String configKey = config.getKey();
        
        // A read-only setting can be written only when the caller passes the bypass flag.
        if (config.isReadOnly() && !ignoreReadOnlyFlag) {
            logger.warn("configuration is read-only and can not be modified, key = " + configKey);
            throw new GlobalSettingInvalidValueException("The global setting is read-only, key="+configKey);
        }
        
        boolean isValidValueDataType = validateValueDataType(config, value);
        // Both checks always run, so a non-numeric value for a range-checked NUMBER setting also
        // logs the parse error caught inside the range check.
        boolean isValidMinMaxRange = validateValueMinMaxRange(config, value);

        if (!isValidValueDataType || !isValidMinMaxRange) {
            logger.warn("the global setting key is not a valid one, so not proceeding with update and throwing exception ");
            throw new GlobalSettingInvalidValueException("key="+configKey);
        }
    }
    /**
     * This method checks if global setting already exists in global settings namespace
     * If global setting exists then this method will return it, otherwise returns null
     *
     * @param config GlobalSettingConfig enum
     * @return value of global setting if it exists otherwise null
     */
    private String getValueFromGlobalSettingsNamespace(GlobalSettingConfig config) {
        try {
            // A key that is not stored surfaces as ConfigNotFoundException and is handled below as
            // absent.
            KeyValuesEntry keyValuesEntry = configurationService.getNamespaceKeyValues(GLOBAL_SETTING_NAMESPACE_NAME,
                                                                                       config.getKey());
            Set<String> values = keyValuesEntry.getValues();
            
            // A null or empty value set counts as absent, the same as a missing key.
            if (values == null || values.isEmpty()) {
                return null;
            }

            // There should be only one value as
            // it is global setting which can be one only
            return values.iterator().next();
        } catch (ConfigNotFoundException e) {
            logger.info(
                        "Global setting with key=" + config.getKey() + " not found in " + GLOBAL_SETTING_NAMESPACE_NAME +
                        " namespace");
            return null;
        }
    }

    /**
     * This method verifies if global setting namespace exists, if not then create a new
     * global setting namespace and populate values otherwise,
     * get existing namespace and add all missing configuration values
     */
    private void verifyAndPopulateGlobalSettingNamespace() {
        
        // Collects only the entries that need writing, so an existing namespace that already holds
        // every key causes no write.
        KeyValuesEntries globalSettingKeyValuesEntries = new KeyValuesEntries();

        // A namespace that does not exist yet gets every setting's default value.
        if (!configurationService.checkIfConfigNamespaceExists(GLOBAL_SETTING_NAMESPACE_NAME)) {

            for (GlobalSettingConfig config : GlobalSettingConfig.values()) {
                KeyValuesEntry keyValueEntry = new KeyValuesEntry(config.getKey(), config.getDefaultValue());
                globalSettingKeyValuesEntries.getKeyValues().add(keyValueEntry);
            }
        

        } else {

            for (GlobalSettingConfig config : GlobalSettingConfig.values()) {
                // Values already stored are kept, and only keys with no stored value are filled
                // in.
                String globalSettingValue = getValueFromGlobalSettingsNamespace(config);
                if (globalSettingValue == null) {

                    KeyValuesEntry keyValueEntry = null;
                    // A missing days value is derived from a stored months value so the two units
                    // start consistent; for example, 6 stored months seeds 180 days.
                    if (GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_DAYS.getKey().equals(config.getKey())) {
                        // a missing retention period in days is derived
                        // from the stored retention period in months
                        String retentionPeriodInMonthsValue = getValueFromGlobalSettingsNamespace(GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_MONTHS);
                        if (retentionPeriodInMonthsValue != null) {
                            Long generatedReportsRetentionMonths = Long.parseLong(retentionPeriodInMonthsValue) * 30;
                            keyValueEntry = new KeyValuesEntry(config.getKey(), String.valueOf(generatedReportsRetentionMonths));
                        } else {
                            keyValueEntry = new KeyValuesEntry(config.getKey(), config.getDefaultValue());
                        }
                    } else {
                        keyValueEntry = new KeyValuesEntry(config.getKey(), config.getDefaultValue());
                    }
                    globalSettingKeyValuesEntries.getKeyValues().add(keyValueEntry);

                }
            }

        }

        // All collected entries are written in one bulk call, and nothing is written when no key
        // was missing.
        if (globalSettingKeyValuesEntries.getKeyValues().size() > 0) {
            configurationService.setNamespaceValues(GLOBAL_SETTING_NAMESPACE_NAME, globalSettingKeyValuesEntries);
        }


    }

    /**
     * @param propertyValue property value
     * @return whether propertyValue is boolean
     */
    private boolean isDataTypeBoolean(String propertyValue) {
        boolean isDataTypeBoolean = false;
        // The comparison is exact and case-sensitive, so "TRUE" or " true" fails, and null fails
        // without an exception.
        if (Boolean.TRUE.toString().equals(propertyValue) || Boolean.FALSE.toString().equals(propertyValue)) {
            isDataTypeBoolean = true;
        }

        return isDataTypeBoolean;

    }

    /**
     * @param propertyValue property value
     * @return whether property value is of number format (long)
     */
    private boolean isDataTypeNumber(String propertyValue) {
        boolean isDataTypeLong;
        try {
            // parseLong accepts an optional leading sign, so "-5" and "+5" pass, while "5.0" and
            // null fail.
            Long.parseLong(propertyValue);
            isDataTypeLong = true;
        } catch (Exception e) {
            isDataTypeLong = false;
        }

        return isDataTypeLong;

    }

    /**
     * Validates and writes one key, then refreshes its cache entry; validation failures propagate
     * to the caller, while a ConfigNotFoundException from the store is logged and leaves the cache
     * unchanged.
     */
    private void updateGlobalSettingKeyValue(GlobalSettingConfig globalSettingKey, String value,
                                             boolean ignoreReadOnlyFlag) throws
                                                                         GlobalSettingInvalidValueException {
        ensureUpdateAllowed(globalSettingKey, value, ignoreReadOnlyFlag);
        logger.info("both global setting key and value are validated, so proceeding with update");

        try {
            configurationService.setNamespaceValues(GLOBAL_SETTING_NAMESPACE_NAME,
                                                    globalSettingKey.getKey(), new String[] { value });

            globalSettingsCache.updateCache(globalSettingKey);
        } catch (ConfigNotFoundException e) {
            logger.error("exception while updating global setting data globalSettingConfig = " + globalSettingKey + " value = " +
                         value, e);
        }
    }
}
