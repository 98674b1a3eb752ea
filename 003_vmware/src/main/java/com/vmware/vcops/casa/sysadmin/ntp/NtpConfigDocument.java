/*
 * Holds an ordered list of NTP time server addresses and converts it to and from JSON using the
 * shared object mapper from CasaBeanFactory. Time servers compare by address alone, so list
 * lookups and removals match on the address string. Addresses added through addTimeServer have
 * their square brackets removed before they are stored. The list can be read back as an array copy
 * or as a JSON array of address strings.
 */
package com.vmware.vcops.casa.sysadmin.ntp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NtpConfigDocument {

   /**
    * Serialized under the JSON key time_servers; insertion order is kept and duplicates are
    * allowed.
    */
   @JsonProperty("time_servers")
   private final List<TimeServer> timeServers = new ArrayList<TimeServer>();

   public static class TimeServer {
      private String address;

      public TimeServer setAddress(final String address) {
         this.address = address;
         return this;
      }

      public String getAddress() {
         return address;
      }

      @Override
      public int hashCode() {
         // A null address hashes to 0, which agrees with equals treating two null addresses as
         // equal.
         return address == null ? 0 : address.hashCode();
      }

      @Override
      public boolean equals(final Object obj) {
         if (obj instanceof TimeServer) {
            final TimeServer other = (TimeServer) obj;
            return address == null ? other.address == null : address.equals(other.address);
         }
         return false;
      }

      @Override
      public String toString() {
         return "TimeServer{" +
                 "address='" + address + '\'' +
                 '}';
      }
   }

   public TimeServer[] getTimeServers() {
      // Returns a new array, so a caller that edits it does not change the stored list.
      return timeServers.toArray(new TimeServer[timeServers.size()]);
   }

   public NtpConfigDocument addTimeServer(final TimeServer ts) {
      // Strips every [ and ], so a bracketed IPv6 form such as [fe80::1] is stored as fe80::1. The
      // TimeServer passed in is changed in place, and a null address throws NullPointerException
      // here.
      ts.setAddress(ts.getAddress().replaceAll("\\[",""));
      ts.setAddress(ts.getAddress().replaceAll("]",""));
      timeServers.add(ts);
      return this;
   }

   public boolean removeTimeServer(final TimeServer timeServer) {
      // Removes only the first entry with an equal address. No brackets are stripped here, so
      // [fe80::1] will not match a stored fe80::1.
      return timeServers.remove(timeServer);
   }

   public void clearTimeServers() {
      timeServers.clear();
   }

   public boolean containsTimeServer(final TimeServer timeServer) {
      return timeServers.contains(timeServer);
   }

   /**
    * Return the time server addresses as a json array string
    */
   public String ntpServersAsJson() {
      final List<String> addresses = new ArrayList<String>();
      for (final TimeServer ts : getTimeServers()) {
         addresses.add(ts.getAddress());
      }
      // Addresses are passed to StrFunction.toJson in list order; for example, servers a then b
      // give an array of a then b.
      return StrFunction.toJson(addresses.toArray(new String[addresses.size()]));
   }

   public static NtpConfigDocument valueOfFromResource(final String resource) throws InstantiationException {
      // Class.getResourceAsStream resolves a path without a leading slash relative to this class's
      // package.
      final InputStream is = NtpConfigDocument.class.getResourceAsStream(resource);
      if (is == null) {
         throw new InstantiationException ("InputStream is null");
      }
      try {
         return CasaBeanFactory.getObjectMapper().readValue(is, NtpConfigDocument.class);
      } catch (final IOException e) {
         // Only the string form of the cause is kept in the message, not its stack trace.
         throw new InstantiationException ("could not create: " + e.toString());
      }
   }

   public static NtpConfigDocument valueOf(final String json) {
      try {
         return CasaBeanFactory.getObjectMapper().readValue(
                 json, NtpConfigDocument.class);
      } catch (IOException e) {
         throw new CasaException(
                 e,
                 "JSON error unmarshalling; class=" + NtpConfigDocument.class
                         .getName() + ", json=" + json);
      }
   }

   @Override
   public int hashCode() {
      // The hash is derived from the document's JSON serialization.
      return StrFunction.toJson(this).hashCode();
   }

   @Override
   public boolean equals(final Object obj) {
      if (obj instanceof NtpConfigDocument) {
         final NtpConfigDocument other = (NtpConfigDocument) obj;
         return timeServers.equals(other.timeServers);
      }
      return false;
   }

   @Override
   public String toString() {
      return "NtpConfigDocument{" +
              "timeServers=" + timeServers +
              '}';
   }
}
