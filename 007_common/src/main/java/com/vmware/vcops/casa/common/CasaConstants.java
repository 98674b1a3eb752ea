/*
 * Shared string constants for a performance log channel and the local host name.
 */
package com.vmware.vcops.casa.common;

public class CasaConstants
{

    /**
     * Private, so no instances of this constants holder can be created.
     */
    private CasaConstants()
    {
    }

    public static final String PERFORMANCE_LOG_CHANNEL =
        "com.vmware.vcops.casa.performance";

    public static final String LOCALHOST = "localhost";
}
