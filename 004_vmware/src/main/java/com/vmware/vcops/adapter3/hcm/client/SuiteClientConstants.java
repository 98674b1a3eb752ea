/*
 * Holds the relative paths of the properties files that SuiteClient reads from ALIVE_BASE/user/,
 * the keys it looks up in them, and adapter and resource kind names.
 */
package com.vmware.vcops.adapter3.hcm.client;

import java.io.File;

public class SuiteClientConstants {

    /**
     * Each path is relative and uses the platform separator, so it is appended directly after the
     * home path that getVropsHome returns.
     */
    public static final String MAINTENANCE_CREDENTIALS_PATH = "conf" + File.separator + "maintenanceuser.properties";
    public static final String GEMFIRE_PROPERTIES_PATH = "conf" + File.separator + "gemfire.properties";

    public static final String GEMFIRE_LOCATORS = "locators";
    public static final String USERNAME_PROPERTY = "username";
    public static final String PASSWORD_PROPERTY = "password";
    public static final String ENCRYPTED_PROPERTY = "encrypted";
    public static final String HCM_ADAPTER_KIND = "HCXAdapter";
    public static final String VMWARE_ADAPTER = "VMWARE";
    public static final String RESKIND_VSPHERE_VM = "VirtualMachine";

}
