/*
 * Bundles the operating-system user data and the admin user sync package that one node sends to
 * others so they can take on the same admin password. Both parts are serialized under snake_case
 * JSON keys and set through chainable setters.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.os.user.OperatingSystemUser;

/**
 * This class is used to pass data between nodes
 * to synchronize the admin password across them.
 *
 */
public class PasswordSyncData {
  @JsonProperty(value = "os_user_data")
  private OperatingSystemUser osUserData;
  @JsonProperty(value = "admin_user_data")
  private CasaAdminUserUtils.SyncPackage adminUserData;

  public OperatingSystemUser getOsUserData() {
    return osUserData;
  }
  public PasswordSyncData setOsUserData(final OperatingSystemUser osUserData) {
    this.osUserData = osUserData;
    return this;
  }
  public CasaAdminUserUtils.SyncPackage getAdminUserData() {
    return adminUserData;
  }
  public PasswordSyncData setAdminUserData(final CasaAdminUserUtils.SyncPackage adminUserData) {
    this.adminUserData = adminUserData;
    return this;
  }
}
