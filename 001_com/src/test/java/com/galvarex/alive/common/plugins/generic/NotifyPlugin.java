package com.galvarex.alive.common.plugins.generic;

import com.galvarex.alive.common.adapter3.config.AlertTransmissionConfig;

import java.util.jar.Attributes;

/** Outbound notification plug-in for the loader test; a plug-in of the "Broken" key fails init. */
public class NotifyPlugin extends PluginBase {

    public NotifyPlugin(Attributes attributes, String auxFolder) {
        super(attributes, auxFolder);
        pluginInfo = new PluginInfo(attributes);
    }

    @Override
    public boolean init() {
        return !"Broken".equals(pluginInfo.getPluginKey());
    }

    @Override
    public boolean configure(AlertTransmissionConfig config) {
        return true;
    }

    @Override
    public void clear() {
    }
}
