package com.vmware.vcops.platform.api.globalsettings;

/**
 * A singleton which holds the global settings service for global settings init and lookup.
 */
public class GlobalSettingsServiceInstance {
    /**
     * This stays null until setGlobalSettingService is called, and the getter returns null until
     * then.
     */
    private static IGlobalSettingsService globalSettingsService = null;

    /**
     * @param globalSettingsServiceInstance global settings service
     */
    public static void setGlobalSettingService(IGlobalSettingsService globalSettingsServiceInstance) {
        GlobalSettingsServiceInstance.globalSettingsService = globalSettingsServiceInstance;
    }

    /**
     * @return the global settings service
     */
    public static IGlobalSettingsService getGlobalSettingService() {
        return globalSettingsService;
    }


}
