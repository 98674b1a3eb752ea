package com.vmware.vcops.casa.sysadmin.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.deployment.Role;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A POJO to represent an node than can be a replica. Note
 * that the name, disqualifications and roles are really pass
 * through attributes from the cluster and are simply
 * duplicated for convenience. This node representation is
 * needed to group an address and ID together.
 *
 */
public class ReplicaCandidate {
	/**
	 * The list of reasons why this node could not be
	 * added to a set.
	 */
	public static enum Disqualification {
		/**
		 * A candidate can carry several of these at once. An empty set means no reason has been
		 * recorded against it.
		 */
		ADDING , MASTER, NOT_DATA, REMOVING, REPLICA, UNREACHABLE
	}

	@JsonProperty
	private String address;

	@JsonProperty
	private String identifier;

	@JsonProperty
	private String name;

	@JsonProperty
	private EnumSet<Role> roles = EnumSet.noneOf(Role.class);

	@JsonProperty
	private EnumSet<Disqualification> disqualifications = EnumSet.noneOf(Disqualification.class);

	@Override
	public int hashCode() {
		// HashCodeBuilder requires odd, non-zero seeds such as 13 and 7, and it covers the same
		// five fields that equals compares.
		return (new HashCodeBuilder(13, 7 )).append(address).append(identifier).append(name).append(roles).append(disqualifications).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Uses instanceof rather than a class check, so a subclass instance can compare equal to a
		// ReplicaCandidate.
		if((obj instanceof ReplicaCandidate) == false) 
			return false;
		ReplicaCandidate other = (ReplicaCandidate) obj;
		return new EqualsBuilder().append(this.address, other.address).append(this.identifier, other.identifier).append(this.name, other.name).append(this.roles, other.roles).append(this.disqualifications, other.disqualifications).isEquals();
	}

	/**
	 * Adding a value that is already present has no effect, since the field is a set.
	 */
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
		return this.name;
	}

	public ReplicaCandidate setName(String name) {
		this.name = name;
		return this;
	}

	/**
	 * Returns an unmodifiable copy of the role set of this node.
	 * @return an unmodifiable copy of the roles
	 */
	public Set<Role> getRoles() {
		return Collections.unmodifiableSet(roles);
	}

	public ReplicaCandidate setRoles(EnumSet<Role> roles) {
		// Copies the argument so the caller cannot change this node's roles afterwards. A null
		// argument throws.
		this.roles = EnumSet.copyOf(roles);
		return this;
	}

	/**
	 * Returns an unmodifiable copy of the disqualification set of this node.
	 * @return an unmodifiable copy of the disqualifications
	 */
	public Set<Disqualification> getDisqualifications() {
		// This is a read-only view, not a snapshot, so later calls to addDisqualification show
		// through it.
		return Collections.unmodifiableSet(disqualifications);
	}

	public ReplicaCandidate setDisqualifications(EnumSet<Disqualification> disqualifications) {
		// Copies the argument the same way setRoles does. An empty EnumSet is accepted, and a null
		// argument throws.
		this.disqualifications = EnumSet.copyOf(disqualifications);
		return this;
	}

	@Override
	public String toString() {
		return "ReplicaCandidate{address='" + address + '\'' + ", identifier='" + identifier + '\'' + ", name='" + name +
				'\'' + ", roles=" + roles + ", disqualifications=" + disqualifications + '}';
	}
}
