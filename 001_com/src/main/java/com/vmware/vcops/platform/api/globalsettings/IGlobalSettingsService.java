package com.vmware.vcops.platform.api.globalsettings;

import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingConfig;

/**
 * IGlobalSettingService contains methods to get and update global setting.
 */
public interface IGlobalSettingsService {

    /**
     * Every GlobalSettingConfig key is stored under this configuration namespace. Interface fields
     * are implicitly public, static and final. Changing this name would make the service read and
     * populate a different namespace, and values stored under the old name would no longer be
     * found.
     */
    final String GLOBAL_SETTING_NAMESPACE_NAME = "GLOBAL_SETTINGS";

    /**
     * Method for getting global setting data
     *
     * @param globalSettingKey global setting key
     * @return String
     */
    String getGlobalSettingData(GlobalSettingConfig globalSettingKey);

    /**
     * Method for getting all global settings
     *
     * @return GlobalSettings
     */
    GlobalSettings getGlobalSettingData();

    /**
     * A method to update global setting. Update will not be possible
     * if global setting is non-editable.
     *
     * @param globalSettingConfig global setting key
     * @param value               setting value
     * @throws GlobalSettingInvalidValueException the exception
     */
    void updateGlobalSetting(GlobalSettingConfig globalSettingConfig,
                             String value) throws GlobalSettingInvalidValueException;

    /**
     * A method to update a single global setting by passing
     * GlobalSetting instance.
     *
     * @param globalSetting the global setting value
     * @throws GlobalSettingInvalidValueException on invalid value
     */
    void updateGlobalSetting(GlobalSetting globalSetting) throws GlobalSettingInvalidValueException;

    /**
     * A method to update all the global setting
     *
     * @param globalSettings GlobalSettings class instance
     * @throws GlobalSettingInvalidValueException on invalid value in the global settings
     */
    void updateGlobalSettings(GlobalSettings globalSettings) throws GlobalSettingInvalidValueException;
}
