/*
 * Holds six role flags for a node, each read from an upper-case JSON key. Setters return this so
 * flags can be chained, and equality and hashing compare all six flags.
 */
package com.vmware.vcops.adminui.model.casa;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Role {

   /**
    * The false defaults apply whenever a key is missing from the JSON, since Jackson only sets
    * fields present in the input.
    */
   @JsonProperty(value = "DATA")
   private boolean data = false;
   @JsonProperty(value = "ADMIN")
   private boolean admin = false;
   @JsonProperty(value = "REPLICA")
   private boolean replica = false;
   @JsonProperty(value = "UI")
   private boolean ui = false;
   @JsonProperty(value = "REMOTE_COLLECTOR")
   private boolean remoteCollector = false;
   @JsonProperty(value = "ONE_WAY_REMOTE_COLLECTOR")
   private boolean oneWayRemoteCollector = false;

   public boolean isData() {
      return data;
   }

   public Role setData(boolean data) {
      this.data = data;
      return this;
   }

   public boolean isAdmin() {
      return admin;
   }

   public Role setAdmin(boolean admin) {
      this.admin = admin;
      return this;
   }

   public boolean isReplica() {
      return replica;
   }

   public Role setReplica(boolean replica) {
      this.replica = replica;
      return this;
   }

   public boolean isUi() {
      return ui;
   }

   public Role setUi(boolean ui) {
      this.ui = ui;
      return this;
   }

   public boolean isRemoteCollector() {
      return remoteCollector;
   }

   public Role setRemoteCollector(boolean remoteCollector) {
      this.remoteCollector = remoteCollector;
      return this;
   }

   public boolean isOneWayRemoteCollector() {
      return oneWayRemoteCollector;
   }

   public Role setOneWayRemoteCollector(boolean oneWayRemoteCollector) {
      this.oneWayRemoteCollector = oneWayRemoteCollector;
      return this;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      if (o == null || getClass() != o.getClass())
         return false;

      Role that = (Role) o;
      // Two Role values are equal only when every flag matches; a subclass instance never equals a
      // base instance because of the exact class check.
      return data == that.data && admin == that.admin && replica == that.replica && ui == that.ui
            && remoteCollector == that.remoteCollector && oneWayRemoteCollector == that.oneWayRemoteCollector;
   }

   @Override
   public int hashCode() {
      // Objects.hash boxes the six booleans, covering exactly the fields equals compares.
      return Objects.hash(data, admin, replica, ui, remoteCollector, oneWayRemoteCollector);
   }
}
