package com.vmware.vcops.casa.security;

/**
 * Defines a set of security roles used in casa. The names are effectively arbitrary and internal to the security
 * services
 */
public enum SecurityRole {

  /**
   * NONE has a null id, so its toString returns null.
   */
  NONE(null),
  MAINTENANCE_USER("ROLE_MAINT_USER"),
  MIGRATION_USER("ROLE_MIGR_USER"),
  ADMIN_USER("ROLE_ADMIN_USER"),
  OTP_USER("ROLE_OTP"),
  SAAS_USER("ROLE_CLOUDPROXY_USER");

  // this string, excluding the enum name, is the internal name stored by spring security
  private String id;

  private SecurityRole(String id) {
    this.id = id;
  }

  @Override
  public String toString() {
    // Returns the Spring Security role name rather than the constant name. authenticateUser hands
    // out this string.
    return id;
  }


}
