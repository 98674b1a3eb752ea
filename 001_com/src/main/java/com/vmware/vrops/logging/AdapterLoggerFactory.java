package com.vmware.vrops.logging;

import com.galvarex.alive.common.adapter3.Logger;

/**
 * Gives an adapter (instance) its loggers, of the adapter SDK's Logger type. Logger names are the
 * class or given names, so the adapter's code logs under the same hierarchy as the rest.
 */
public class AdapterLoggerFactory {

    public Logger getLogger(Class<?> cls) {
        return new Logger(LogManager.getLogger(cls));
    }

    public Logger getLogger(String name) {
        return new Logger(LogManager.getLogger(name));
    }
}
