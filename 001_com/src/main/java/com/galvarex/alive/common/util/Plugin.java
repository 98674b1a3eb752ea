package com.galvarex.alive.common.util;

/**
 * Base of plugins loaded by PluginLoader: built with the plugin's own folder, then init() is called
 * once before the plugin is used.
 */
public abstract class Plugin {
    protected final String pluginFolder;

    public Plugin(String pluginFolder) {
        this.pluginFolder = pluginFolder;
    }

    public String getPluginFolder() {
        return pluginFolder;
    }

    public abstract void init() throws PluginInitializationException;

    /** Thrown by init() when the plugin cannot be used; the loader then leaves it out. */
    public static class PluginInitializationException extends Exception {
        private static final long serialVersionUID = 1L;

        public PluginInitializationException(String message) {
            super(message);
        }

        public PluginInitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
