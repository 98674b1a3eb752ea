/*
 * Immutable record of one cluster node: its id, availability domain, role, address and lifecycle
 * state. Equality and hashing cover all five fields, so nodes can be used as members of the sets
 * that ClusterCoordinator returns.
 */
package com.vmware.vcops.platform.common.cluster.config;

import java.io.Serializable;
import java.util.Objects;

/**
 * Immutable instance representing a node in the cluster configuration
 */
public class Node implements Serializable {

   private static final long serialVersionUID = 4203316193108303948L;

   public enum Role {
      Master, Replica, Data, RemoteCollector
   }

   public enum State {
      Adding, Removing, Ready
   }

   /**
    * The members are public final instead of being exposed through getters.
    */
   public final String nodeId;
   /**
    * The only field allowed to be null. Equals, hashCode and toString all handle a null domain.
    */
   public final CAConstants.AvailabilityDomain domain;
   public final Role role;
   public final String address;
   public final State state;

   /**
    * Rejects a null nodeId, role, address or state with a NullPointerException carrying the given
    * message. The domain is stored without any check.
    */
   public Node(String nodeId, CAConstants.AvailabilityDomain domain, Role role, String address, State state) {
      this.nodeId = Objects.requireNonNull(nodeId, "NodeId must not be null");
      this.domain = domain;
      this.role = Objects.requireNonNull(role, "Role must not be null");
      this.address = Objects.requireNonNull(address, "Address must not be null");
      this.state = Objects.requireNonNull(state, "State must not be null");
   }

   /**
    * Hashes the same five fields that equals compares. Two nodes that differ only in state are
    * therefore distinct set entries.
    */
   @Override public int hashCode() {
      return Objects.hash(nodeId, domain, role, address, state);
   }

   @Override public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (obj instanceof Node) {
         Node other = (Node) obj;
         return Objects.equals(nodeId, other.nodeId) && Objects.equals(domain, other.domain) && Objects
               .equals(role, other.role) && Objects.equals(address, other.address) && Objects
               .equals(state, other.state);
      }

      return false;
   }

   @Override public String toString() {
      return "NodeID: " + nodeId + ", Domain: " + domain + ", Role: " + role + ", Address: " + address + ", State: "
            + state;
   }
}
