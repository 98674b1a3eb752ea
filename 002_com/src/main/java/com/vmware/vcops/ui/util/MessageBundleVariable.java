/*
 * Holds one Properties bundle per thread; get returns null on any thread where set has not been
 * called.
 */
package com.vmware.vcops.ui.util;

import java.util.Properties;

public class MessageBundleVariable {

    private static ThreadLocal<Properties> properties = new ThreadLocal<Properties>();

    public static void set(Properties properties) {
        MessageBundleVariable.properties.set(properties);
    }

    public static Properties get() {
        return properties.get();
    }

}
