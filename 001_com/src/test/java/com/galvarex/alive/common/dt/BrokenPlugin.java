/*
 * Test DT plug-in whose init always throws PluginInitializationException, so PluginLoader should
 * drop it.
 */
package com.galvarex.alive.common.dt;

import com.galvarex.alive.common.dt.plugins.PluginBase;
import com.galvarex.alive.common.dt.plugins.PluginInstance;
import com.galvarex.alive.common.dt.plugins.PluginParam;

/** A DT plug-in whose initialization fails, so the loader must leave it out. */
public class BrokenPlugin extends PluginBase {

    public BrokenPlugin(String pluginFolder) {
        super("Broken", DTType.dt, DTSubtype.common, pluginFolder);
    }

    @Override
    public void init() throws PluginInitializationException {
        // The message names the plug-in folder given to the constructor.
        throw new PluginInitializationException("no model files in " + pluginFolder);
    }

    @Override
    public PluginInstance createInstance(PluginParam param) {
        return null;
    }
}
