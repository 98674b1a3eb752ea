/*
 * Holds the plugin key read from a manifest's PLUGIN_KEY attribute. A missing or empty key is only
 * logged as an error, so the object is still built with a null or empty key.
 */
package com.galvarex.alive.common.plugins.generic;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.jar.Attributes;

public class PluginInfo {

    protected static final Logger logger = LogManager.getLogger(PluginInfo.class.getName());

    protected String pluginKey = null;

    public PluginInfo(Attributes attributes) {
        pluginKey = attributes.getValue("PLUGIN_KEY");
        if (pluginKey == null || pluginKey.isEmpty()) {
            logger.error("Plugin key is not specified");
        }
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public void setPluginKey(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    @SuppressWarnings("unused")
    private PluginInfo() {}
}
