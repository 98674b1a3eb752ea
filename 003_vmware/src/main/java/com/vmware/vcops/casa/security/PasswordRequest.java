/*
 * Carries the new admin password and the current one for a password change, mapped from JSON where
 * the current one is keyed old_password. Setters return the object so calls can be chained.
 * toString reports only whether each value is present, so the object can be logged.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.util.StringUtils;

/**
 * An admin user password change request object.
 */
public class PasswordRequest {
  private String password;
  @JsonProperty(value = "old_password")
  private String oldPassword;

  public String getPassword() {
    return password;
  }
  public PasswordRequest setPassword(final String password) {
    this.password = password;
    return this;
  }
  public String getOldPassword() {
    return oldPassword;
  }
  public PasswordRequest setOldPassword(final String oldPassword) {
    this.oldPassword = oldPassword;
    return this;
  }
  /**
   * Prints only whether each password is present, never the passwords themselves.
  */
  @Override
  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append("PasswordRequest{");
    // StringUtils.isEmpty counts both null and the empty string as empty.
    if (StringUtils.isEmpty(oldPassword)) {
      result.append(", oldPassword is empty");
    } else {
      result.append(", oldPassword is not empty");
    }
    if (StringUtils.isEmpty(password)) {
      result.append(", password is empty");
    } else {
      result.append(", password is not empty");
    }
    result.append("}");

    return result.toString();
  }
}
