/*
 * Describes one slice entry of the cluster document: its uuid, the uuid of its paired slice, its
 * address, its name, membership state and region, plus a map of preferred addresses for reaching
 * other slices, keyed by their uuid. The fields are public and mapped by Jackson under snake_case
 * names. Because they are public, code can write ipAddress directly and skip the formatting that
 * setIpAddress applies. equals and hashCode use only the address, the admin flag, the membership
 * state, the uuid and the name, so the pair uuid, preferred addresses and region never affect
 * equality.
 */
package com.vmware.vcops.casa.sysadmin.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.common.util.IPHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * A class to define a Slice in a CaSA cluster.
 *
 */
public class Slice {

	/**
	 * This is the value Cluster.getSlice matches against, rather than the key under which the
	 * slice sits in the cluster's map.
	 */
	@JsonProperty("slice_uuid")
	public String sliceIdentifier;

	@JsonProperty("pair_uuid")
	public String pairSliceIdentifier;

	@JsonProperty("is_admin_node")
	@Deprecated
	public Boolean isAdminNode;

	@JsonProperty("ip_address")
	public String ipAddress;

	/**
	 * Preferred addresses to use when communicating to another slice, keyed by slice uuid.
	 */
	@JsonProperty("preferred_addresses")
	public Map<String, String> preferredAddresses = new HashMap<>();

	@JsonProperty("slice_name")
	public String sliceName;

	/**
	 * The enum has only ADDING and REMOVING; this field has no default and stays null until set.
	 */
	@JsonProperty("membership_state")
	private SliceMembershipState membershipState;

	/**
	 * Defaults to null, and it is left out of equals and hashCode.
	 */
	@JsonProperty("region")
	private ContinuousAvailabilityService.CaRegion region = null;

	public ContinuousAvailabilityService.CaRegion getRegion() {
		return region;
	}

	public void setRegion(ContinuousAvailabilityService.CaRegion region) {
		this.region = region;
	}

	public String getSliceIdentifier() {
		return sliceIdentifier;
	}

	public Slice setSliceIdentifier(String sliceIdentifier) {
		this.sliceIdentifier = sliceIdentifier;
		return this;
	}

	public String getPairSliceIdentifier() {
		return pairSliceIdentifier;
	}

	public void setPairSliceIdentifier(String pairSliceIdentifier) {
		this.pairSliceIdentifier = pairSliceIdentifier;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public Slice setIpAddress(String ipAddress) {
		// Normalises the address through IPHelper.format before storing, so two spellings of one
		// address should compare equal afterwards.
		this.ipAddress = IPHelper.format(ipAddress);
		return this;
	}

	public Slice addPreferredAddress(String uui, String address) {
		// A later address for the same uuid replaces the earlier one, since this is a plain
		// HashMap put.
		preferredAddresses.put(uui, address);
		return this;
	}

	public Map<String, String> getPreferredAddresses() {
		// Returns the live map, so callers' changes alter this slice.
		return this.preferredAddresses;
	}

	public String getSliceName() {
		return sliceName;
	}

	public Slice setSliceName(String sliceName) {
		this.sliceName = sliceName;
		return this;
	}

	@Deprecated
	public Boolean getIsAdminNode() {
		return isAdminNode;
	}

	@Deprecated
	public Slice setIsAdminNode(Boolean isAdminNode) {
		this.isAdminNode = isAdminNode;
		return this;
	}

	public SliceMembershipState getMembershipState() {
		return membershipState;
	}

	public Slice setMembershipState(SliceMembershipState membershipState) {
		this.membershipState = membershipState;
		return this;
	}

	@Override
	public int hashCode() {
		// Starts at 1 and mixes in the five fields that equals checks, in a fixed order, with
		// prime 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((ipAddress == null) ? 0 : ipAddress.hashCode());
		result = prime * result
				+ ((isAdminNode == null) ? 0 : isAdminNode.hashCode());
		result = prime * result
				+ ((membershipState == null) ? 0 : membershipState.hashCode());
		result = prime * result
				+ ((sliceIdentifier == null) ? 0 : sliceIdentifier.hashCode());
		result = prime * result
				+ ((sliceName == null) ? 0 : sliceName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Slice other = (Slice) obj;
		// Each nullable field is compared so that two nulls match and null against a value does
		// not.
		if (ipAddress == null) {
			if (other.ipAddress != null)
				return false;
		} else if (!ipAddress.equals(other.ipAddress))
			return false;
		if (isAdminNode == null) {
			if (other.isAdminNode != null)
				return false;
		} else if (!isAdminNode.equals(other.isAdminNode))
			return false;
		// The membership state is an enum, so reference comparison is enough.
		if (membershipState != other.membershipState)
			return false;
		if (sliceIdentifier == null) {
			if (other.sliceIdentifier != null)
				return false;
		} else if (!sliceIdentifier.equals(other.sliceIdentifier))
			return false;
		if (sliceName == null) {
			if (other.sliceName != null)
				return false;
		} else if (!sliceName.equals(other.sliceName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return StrFunction.toJson(this);
	}
}
