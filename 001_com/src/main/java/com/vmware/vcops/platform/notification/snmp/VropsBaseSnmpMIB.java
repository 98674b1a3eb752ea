/*
 * Holds the base OID for traps and builds the test OID from it.
 */
package com.vmware.vcops.platform.notification.snmp;

public class VropsBaseSnmpMIB {

    public static final String baseOid = "1.3.6.1.4.1.6876.4.50.1";

    public static String getTestOid() {
        Integer majorVersion = 0;
        Integer minorVersion = 200;
        // Appends major 0 and minor 200, giving baseOid + ".0.200".
        String testOid = baseOid + "." + majorVersion + "." + minorVersion;
        return testOid;
    }
}
