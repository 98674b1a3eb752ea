/*
 * Carries a username and password as the JSON keys username and password; the accessors only get
 * and set them.
 */
package com.vmware.vcops.casa.saas.security;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The platform user to create for a cloud proxy.
 */
public class CloudProxyPlatformUserRequestDTO {

   @JsonProperty("username")
   private String username;

   @JsonProperty("password")
   private String password;


   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getPassword() {
      return password;
   }

   public void setPassword(String password) {
      this.password = password;
   }
}
