package com.galvarex.alive.common.util;

import org.apache.log4j.Logger;

/**
 * Hands out log4j loggers for one instance (e.g. one adapter instance). The logger name is the
 * class name followed by the instance key, so each instance logs under its own name and still
 * inherits the settings made for the class or its package.
 */
public class InstanceLoggerFactory {
    private final String instanceKey;

    /** Loggers named after the class only. */
    public InstanceLoggerFactory() {
        this(null);
    }

    public InstanceLoggerFactory(String instanceKey) {
        this.instanceKey = (instanceKey == null || instanceKey.isEmpty()) ? null : instanceKey;
    }

    public String getInstanceKey() {
        return instanceKey;
    }

    public Logger getLogger(Class<?> clazz) {
        return getLogger(clazz.getName());
    }

    public Logger getLogger(String name) {
        return Logger.getLogger(instanceKey == null ? name : name + "." + instanceKey);
    }
}
