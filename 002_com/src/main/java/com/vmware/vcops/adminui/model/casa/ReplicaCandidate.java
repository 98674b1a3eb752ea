/*
 * Describes a node offered as a possible replica, with its address, identifier, name, the roles it
 * holds and the reasons it is ruled out. Both sets start empty, getters hand out read-only views
 * and setters store copies, so outside code changes them only through setters or
 * addDisqualification. Equality and hashing use all five fields.
 */
package com.vmware.vcops.adminui.model.casa;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Representation of vApp node that can be used as a replica by a vApp primary node.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplicaCandidate {
   @JsonProperty
   private String address;

   @JsonProperty
   private String identifier;

   @JsonProperty
   private String name;

   /**
    * Role is the enum nested below, not the flag class of the same name in this package.
    */
   @JsonProperty
   private EnumSet<Role> roles = EnumSet.noneOf(Role.class);

   @JsonProperty
   private EnumSet<Disqualification> disqualifications = EnumSet.noneOf(Disqualification.class);

   @Override
   public int hashCode() {
      // HashCodeBuilder requires both seeds to be odd and throws otherwise, so keep them odd if
      // changed.
      return new HashCodeBuilder(13, 7).append(address).append(identifier).append(name).append(roles).append(disqualifications).toHashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      // instanceof lets subclass instances compare equal, unlike the exact class check used in the
      // other model classes.
      if (!(obj instanceof ReplicaCandidate)) {
         return false;
      }
      ReplicaCandidate other = (ReplicaCandidate) obj;
      return new EqualsBuilder().append(address, other.address).append(identifier, other.identifier).append(name, other.name).append(roles, other.roles).append(disqualifications,
            other.disqualifications).isEquals();
   }

   public ReplicaCandidate addDisqualification(Disqualification disqualification) {
      disqualifications.add(disqualification);
      return this;
   }

   public String getAddress() {
      return address;
   }

   public ReplicaCandidate setAddress(String address) {
      this.address = address;
      return this;
   }

   public String getIdentifier() {
      return identifier;
   }

   public ReplicaCandidate setIdentifier(String identifier) {
      this.identifier = identifier;
      return this;
   }

   public String getName() {
      return name;
   }

   public ReplicaCandidate setName(String name) {
      this.name = name;
      return this;
   }

   public Set<Role> getRoles() {
      return Collections.unmodifiableSet(roles);
   }

   public ReplicaCandidate setRoles(EnumSet<Role> roles) {
      // EnumSet.copyOf throws on a null argument, so null is rejected rather than clearing the
      // set; pass an empty EnumSet to clear.
      this.roles = EnumSet.copyOf(roles);
      return this;
   }

   public Set<Disqualification> getDisqualifications() {
      return Collections.unmodifiableSet(disqualifications);
   }

   public ReplicaCandidate setDisqualifications(EnumSet<Disqualification> disqualifications) {
      this.disqualifications = EnumSet.copyOf(disqualifications);
      return this;
   }

   public enum Role {
      ADMIN,
      DATA,
      UI,
      REPLICA,
      REMOTE_COLLECTOR,
      ONE_WAY_REMOTE_COLLECTOR
   }

   public enum Disqualification {
      ADDING,
      MASTER,
      NOT_DATA,
      REMOVING,
      REPLICA,
      UNREACHABLE
   }
}
