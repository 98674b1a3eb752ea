/*
 * Looks up short and long plugin property descriptions in the "notificationPlugin" bundle, keyed
 * "<className>.<propName>.shortDesc" or ".longDesc".
 */
package com.vmware.vcops.common;

public class NotificationPluginLocalizationUtil {

    private static final String SHORT_DESC = ".shortDesc";
    private static final String LONG_DESC = ".longDesc";

    public static String getShortDescription(String platingClassName, int propName) {
        String key = (platingClassName) + "." + propName + SHORT_DESC;
        return getDescription(key);
    }

    public static String getLongDescription(String pluginClassName, int propName) {
        String key = (pluginClassName) + "." + propName + LONG_DESC;
        return getDescription(key);
    }

    private static String getDescription(String key) {
        String localizedDescription = MessageBundleHelper.renderTemplate( "notificationPlugin", key);
        // renderTemplate returns the key itself on a miss, so getting the key back means not found
        // and is turned into null.
        if (!localizedDescription.equals(key)) {
            return localizedDescription;
        } else {
            return null;
        }
    }
}
