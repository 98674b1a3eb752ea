package com.vmware.vcops.adapter3.vchs.client;

import java.io.File;

/** The constants for the Suite API client */
public class SuiteClientConstants
{
  /** Path for Maintenance credentials **/
  public static final String MAINTENANCE_CREDENTIALS_PATH = "conf"
                                                            + File.separator + "maintenanceuser.properties";
  /** Path for Gemfire **/
  public static final String GEMFIRE_PROPERTIES_PATH = "conf"
                                                       + File.separator + "gemfire.properties";
  /** Property keys and adapter/resource kind names **/
  public static final String GEMFIRE_LOCATORS = "locators";
  /**
   * These match the literal keys SuiteClient reads. The paths above are relative to the ALIVE_BASE
   * user directory.
   */
  public static final String USERNAME_PROPERTY = "username";
  public static final String PASSWORD_PROPERTY = "password";
  public static final String ENCRYPTED_PROPERTY = "encrypted";
  public static final String HCM_ADAPTER_KIND = "HCMAdapter";
  public static final String VMWARE_ADAPTER = "VMWARE";
  public static final String RESKIND_VSPHERE_VM = "VirtualMachine";
}
