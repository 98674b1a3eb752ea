/*
 * Static helpers that build paths relative to a plugin's folder from its file name, and compose
 * the key of a configurable plugin.
 */
package com.galvarex.alive.common.plugins.generic;

import java.io.File;

public class PluginUtils {
    public static final String COLLECTOR_KEY         = "CollectorID";
    public static final String COLLECTOR_GROUP_KEY   = "CollectorGroupUUID";

    /**
     * Same rule as PluginBase.getAuxFolderName: "mail.jar" gives "/mail" on Unix, and the conf
     * variant below gives "/mail/conf".
     */
    public static String getPluginsAuxFolderRelativePath(String fname) {
        return File.separator + fname.substring(0, fname.length() - 4);
    }

    public static String getPluginsLibFolderRelativePath(String fname) {
        return getPluginsAuxFolderRelativePath(fname) + File.separator + "lib";
    }

    public static String getPluginsConfFolderRelativePath(String fname) {
        return getPluginsAuxFolderRelativePath(fname) + File.separator + "conf";
    }

    public static String getPluginsTemplateFolderRelativePath(String fname) {
        return getPluginsAuxFolderRelativePath(fname) + File.separator + "templates";
    }
    /**
     * Get plugin key for configurable plugin
     * The plugin key has the form: {pluginKeyPrefix}-{confFileName}
     * @param pluginKeyPrefix
     * @param confFileName
     * @return
     */
    public static String getConfigurablePluginKey(String pluginKeyPrefix, String confFileName) {
        // Example: prefix "email" and file "smtp.conf" give "email-smtp.conf". The char is
        // appended as text because the left operand is a String.
        return pluginKeyPrefix + '-' + confFileName;
    }
}
