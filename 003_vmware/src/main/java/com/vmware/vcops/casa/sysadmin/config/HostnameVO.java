/*
 * Wraps one hostname string for JSON exchange. valueOf parses a document such as one returned by
 * the hostname endpoint, using the shared CasaBeanFactory mapper, and toString serialises the
 * object back through StrFunction. equals and hashCode use only the hostname, and two null names
 * count as equal.
 */
package com.vmware.vcops.casa.sysadmin.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.io.IOException;

/**
 * Holds the hostname string.
 * 
 * <p>USAGE: HostnameService.execHostname
 */
public class HostnameVO {

   public static HostnameVO valueOf(final String json) throws InstantiationException {
      // Null input is rejected before the mapper is called.
      if (json == null) {
         throw new IllegalArgumentException("Cannot unmarshall null into HostnameVO");
      }
      try {
         return CasaBeanFactory.getObjectMapper().readValue(json, HostnameVO.class);
      } catch (IOException e) {
         // Read or parse errors become the checked InstantiationException, which
         // HostnameService.getHostnames wraps in a CasaException.
         throw new InstantiationException("Could not create HostnameVO: " + e.toString());
      }
   }

   @JsonProperty("hostname")
   private String hostname;

   @Override
   public String toString() {
      return StrFunction.toJson(this);
   }

   @Override
   public boolean equals(final Object o) {
      if (this == o) return true;
      if (!(o instanceof HostnameVO)) return false;

      HostnameVO that = (HostnameVO) o;

      if (hostname != null ? !hostname.equals(that.hostname) : that.hostname != null) return false;

      return true;
   }

   @Override
   public int hashCode() {
      return hostname != null ? hostname.hashCode() : 0;
   }

   public String getHostname() {
      return hostname;
   }
   
   public HostnameVO setHostname(String hostname) {
      this.hostname = hostname;
      return this;
   }

}
