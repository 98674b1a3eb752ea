/*
 * Holds one cluster document as a mutable bean that Jackson maps to and from JSON using the
 * snake_case names on its fields. valueOf parses a JSON string with the shared ObjectMapper, and
 * toString writes the bean back out through StrFunction.toJson. The document carries the cluster
 * name, several lifecycle and availability states, a version and timestamp, online-state details
 * and a map of Slice entries. About half the setters return this so calls can be chained. Several
 * getters replace a null field with a default on first read, which changes the stored state.
 * isNewer orders two documents by their document_time alone.
 */
package com.vmware.vcops.casa.sysadmin.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityState;
import com.vmware.vcops.casa.deployment.cluster.InstallationState;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.security.Email;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The top-level class that defines a Cluster
 */
public class Cluster {

	/**
	 * Starts as "", and getClusterName puts "" back if JSON or a setter left it null, so callers
	 * of the getter never see null.
	 */
	@JsonProperty("cluster_name")
	private String clusterName = "";
	@JsonProperty("is_ha_enabled")
	@Deprecated
	private Boolean isHaEnabled = false;
	/**
	 * Has no default, so it stays null when the JSON omits ha_transition_state, and the getter
	 * returns that null unchanged.
	 */
	@JsonProperty("ha_transition_state")
	private HighAvailabilityTransitionState haTransitionState;
	/**
	 * Both availability states default to DISABLED when their property is missing from the JSON.
	 */
	@JsonProperty("ca_state")
	private ContinuousAvailabilityState caState = ContinuousAvailabilityState.DISABLED;
	@JsonProperty("cassandra_ca_state")
	private ContinuousAvailabilityState cassandraCAState = ContinuousAvailabilityState.DISABLED;
	/**
	 * The field itself may be null; getInitializationState swaps in NONE on first read. equals and
	 * hashCode read the raw field, so a null held here is not the same as NONE until that getter
	 * has run.
	 */
	@JsonProperty("initialization_state")
	private InitializationState initializationState;
	@JsonProperty("remove_node_state")
	private RemoveNodeState removeNodeState;
	/**
	 * Written as document_version and defaults to 0; equals compares it first because it is a
	 * plain long.
	 */
	@JsonProperty("document_version")
	private long packVersion;
	/**
	 * Written as document_time; isNewer reads it on both documents, so both must have it set
	 * before that call.
	 */
	@JsonProperty("document_time")
	private Date packTime;
	@JsonProperty("online_state")
	private ClusterOnlineState clusterOnlineState;
	@JsonProperty("online_state_time")
	private Date onlineStateTime;
	@JsonProperty("online_state_reason")
	private String onlineStateReason;

	// The slice found out of disk space, or empty string "" if none.
	@JsonProperty("out_of_diskspace_slice")
	private String outOfDiskSpaceSlice = "";

	@JsonProperty("email")
	private Email email;

	/**
	 * getMembers hands out this live set, so edits to the returned set change the document;
	 * setMembers instead copies its argument into a new set.
	 */
	@JsonProperty("cluster_members")
	@Deprecated
	Set<String> members = new HashSet<String>();
	@JsonProperty("admin_slices")
	@Deprecated
	Set<String> adminSlices = new HashSet<String>();
	@JsonProperty("installation_state")
	InstallationState installationState;

	/**
	 * A primitive, so it defaults to false. It is one of three fields, with isHaEnabled and
	 * outOfDiskSpaceSlice, that equals and hashCode leave out.
	 */
	@JsonProperty("fail_going_offline")
	private boolean failGoingOffline = false;

	/**
	 * Rejects both null and "" with IllegalArgumentException before any parsing starts.
	 */
	public static Cluster valueOf(String jsonString) {
		if (jsonString == null || jsonString.isEmpty())
			throw new IllegalArgumentException("JSON String may not be null");
		// Uses the mapper from CasaBeanFactory so parsing follows the same settings as the rest of
		// the application.
		ObjectMapper mapper = CasaBeanFactory.getObjectMapper();
		try {
			return mapper.readValue(jsonString, Cluster.class);
		} catch (IOException ioe) {
			// Any Jackson IOException is wrapped in a CasaException whose message carries the
			// class name and the full input text.
			throw new CasaException(ioe, "JSON error unmarshalling; class=" + Cluster.class.getName()
					+ ", jsonString=" + jsonString);
		}
	}

	/**
	 * Keyed by String, but getSlice does not look entries up by key; it matches each value's own
	 * slice uuid instead.
	 */
	@JsonProperty("slices")
	Map<String, Slice> slices = new HashMap<String, Slice>();

	/**
	 * Returns <b>true</b> if this document is newer than the given document based on the document_time value.
	 * 
	 * @param c
	 *            A cluster document to compare this one against.
	 * @return <b>true</b> if this document is newer, otherwise <b>false</b>.
	 */
	public boolean isNewer(Cluster c) {
		// The test is strictly after, so equal times give false. Example: this at 10:05 and c at
		// 10:00 gives true, while both at 10:00 gives false.
		if (packTime.after(c.getDocumentTime()))
			return true;
		return false;
	}

	public String getClusterName() {
		if (clusterName == null)
			clusterName = "";
		return clusterName;
	}

	public Cluster setClusterName(String clusterName) {
		this.clusterName = clusterName;
		return this;
	}

	@Deprecated
	public Set<String> getMembers() {
		// Lazily replaces a null set, such as one from JSON carrying an explicit null, with an
		// empty one that stays in the document.
		if (members == null)
			members = new HashSet<String>();
		return members;
	}

	@Deprecated
	public Cluster setMembers(Set<String> members) {
		// Always allocates a fresh set; a null argument leaves the field empty rather than null.
		this.members = new HashSet<String>();
		if (members != null)
			this.members.addAll(members);
		return this;
	}

	@Deprecated
	public Set<String> getAdminSlices() {
		if (adminSlices == null)
			adminSlices = new HashSet<String>();
		return adminSlices;
	}


	@Deprecated
	public Cluster setAdminSlices(Set<String> adminSlices) {
		// Same copy rule as setMembers: the caller's set is never kept, and null yields an empty
		// set.
		this.adminSlices = new HashSet<String>();
		if (adminSlices != null)
			this.adminSlices.addAll(adminSlices);
		return this;
	}

	public Date getDocumentTime() {
		return packTime;
	}

	public Cluster setDocumentTime(Date packTime) {
		// Stores the caller's Date object as is.
		this.packTime = packTime;
		return this;
	}

	public long getDocumentVersion() {
		return packVersion;
	}

	public void setDocumentVersion(long version) {
		this.packVersion = version;
	}

	public InstallationState getInstallationState() {
		return installationState;
	}

	public Cluster setInstallationState(InstallationState is) {
		this.installationState = is;
		return this;
	}

	@Deprecated
	public Boolean getIsHaEnabled() {
		return isHaEnabled;
	}

	@Deprecated
	public void setIsHaEnabled(Boolean isHaEnabled) {
		this.isHaEnabled = isHaEnabled;
	}

	public ClusterOnlineState getOnlineState() {
		return this.clusterOnlineState;
	}

	public Cluster setOnlineState(ClusterOnlineState incoming) {
		this.clusterOnlineState = incoming;
		return this;
	}
	
	public String getOutOfDiskSpaceSlice() {
		return this.outOfDiskSpaceSlice;
	}
	
	public void setOutOfDiskSpaceSlice(String incoming) {
		this.outOfDiskSpaceSlice = incoming;
	}

	public Date getOnlineStateTime() {
		return this.onlineStateTime;
	}

	public Cluster setOnlineStateTime(Date incoming) {
		this.onlineStateTime = incoming;
		return this;
	}

	public String getOnlineStateReason() {
		return this.onlineStateReason;
	}

	public Cluster setOnlineStateReason(String reason) {
		this.onlineStateReason = reason;
		return this;
	}

	/**
	 * @return the slices
	 */
	public Map<String, Slice> getSlices() {
		// Returns the live map, so callers can add or remove slices in place.
		return slices;
	}

	/**
	 * @param slices the slices to set
	 */
	public Cluster setSlices(Map<String, Slice> slices) {
		// Keeps the caller's map itself with no copy, so later changes to that map show up in this
		// document.
		this.slices = slices;
		return this;
	}

	public Slice getSlice(String uuid) {
		// A linear scan over the values, returning the first slice whose uuid equals the argument,
		// or null when none match.
		for (Slice slice: slices.values()) {
			if (slice.getSliceIdentifier().equals(uuid))
				return slice;
		}
		return null;
	}

	public HighAvailabilityTransitionState getHaTransitionState() {
		return haTransitionState;
	}

	public void setHaTransitionState(HighAvailabilityTransitionState haTransitionState) {
		this.haTransitionState = haTransitionState;
	}

	public RemoveNodeState getRemoveNodeState() {
		// Same lazy default as the initialization state: null becomes NONE and is stored.
		if (removeNodeState == null) removeNodeState = RemoveNodeState.NONE;
		return removeNodeState;
	}

	public void setRemoveNodeState(RemoveNodeState removeNodeState) {
		this.removeNodeState = removeNodeState;
	}

	public InitializationState getInitializationState() {
		if (initializationState == null)
			initializationState = InitializationState.NONE;
		return initializationState;
	}

	public Cluster setInitializationState(InitializationState initializationState) {
		this.initializationState = initializationState;
		return this;
	}

	public Email getEmail() {
		return email;
	}

	public void setEmail(Email email) {
		this.email = email;
	}

	public Boolean getFailGoingOffline() {
		// Auto-boxes the primitive flag into a Boolean.
		return failGoingOffline;
	}

	public void setFailGoingOffline(Boolean failGoingOffline) {
		this.failGoingOffline = failGoingOffline;
	}

	public ContinuousAvailabilityState getCaState() {
		return caState;
	}

	public void setCaState(ContinuousAvailabilityState caState) {
		this.caState = caState;
	}

	public ContinuousAvailabilityState getCassandraCAState() {
		return cassandraCAState;
	}

	public void setCassandraCAState(ContinuousAvailabilityState cassandraCAState) {
		this.cassandraCAState = cassandraCAState;
	}

	@Override
	public String toString() {
		// Serialises the whole document, so logs show the same JSON shape that valueOf accepts.
		return StrFunction.toJson(this);
	}

	@Override
	public int hashCode() {
		// Combines the same sixteen fields that equals compares, using the usual multiply-by-31
		// chain, so equal documents get equal hashes.
		int result = (clusterName != null ? clusterName.hashCode() : 0);
		result = 31 * result + (haTransitionState != null ? haTransitionState.hashCode() : 0);
		result = 31 * result + (caState != null ? caState.hashCode() : 0);
		result = 31 * result + (cassandraCAState != null ? cassandraCAState.hashCode() : 0);
		result = 31 * result + (initializationState != null ? initializationState.hashCode() : 0);
		result = 31 * result + (removeNodeState != null ? removeNodeState.hashCode() : 0);
		// Folds the long into an int by xoring its high and low halves. Example: 2^32 + 5 has high
		// half 1 and low half 5, so (int)(v ^ (v >>> 32)) yields 4.
		result = 31 * result + (int) (packVersion ^ (packVersion >>> 32));
		result = 31 * result + (packTime != null ? packTime.hashCode() : 0);
		result = 31 * result + (clusterOnlineState != null ? clusterOnlineState.hashCode() : 0);
		result = 31 * result + (onlineStateTime != null ? onlineStateTime.hashCode() : 0);
		result = 31 * result + (onlineStateReason != null ? onlineStateReason.hashCode() : 0);
		result = 31 * result + (members != null ? members.hashCode() : 0);
		result = 31 * result + (adminSlices != null ? adminSlices.hashCode() : 0);
		result = 31 * result + (installationState != null ? installationState.hashCode() : 0);
		result = 31 * result + (slices != null ? slices.hashCode() : 0);
		result = 31 * result + (email != null ? email.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Compares exact classes, so an instance of a subclass never equals a plain Cluster.
		if (o == null || getClass() != o.getClass()) return false;

		Cluster cluster = (Cluster) o;

		if (packVersion != cluster.packVersion) return false;
		if (clusterName != null ? !clusterName.equals(cluster.clusterName) : cluster.clusterName != null) return false;
		// Enum states are compared by reference, which also handles null on either side.
		if (haTransitionState != cluster.haTransitionState) return false;
		if (caState != cluster.caState) return false;
        if (cassandraCAState != cluster.cassandraCAState) return false;
		if (initializationState != cluster.initializationState) return false;
		if (removeNodeState != cluster.removeNodeState) return false;
		if (packTime != null ? !packTime.equals(cluster.packTime) : cluster.packTime != null) return false;
		if (clusterOnlineState != cluster.clusterOnlineState) return false;
		if (onlineStateTime != null ? !onlineStateTime.equals(cluster.onlineStateTime) : cluster.onlineStateTime != null)
			return false;
		if (onlineStateReason != null ? !onlineStateReason.equals(cluster.onlineStateReason) : cluster.onlineStateReason != null)
			return false;
		if (members != null ? !members.equals(cluster.members) : cluster.members != null) return false;
		if (adminSlices != null ? !adminSlices.equals(cluster.adminSlices) : cluster.adminSlices != null) return false;
		if (installationState != cluster.installationState) return false;
		if (email != null ? !email.equals(cluster.email) : cluster.email != null) return false;
		// Map.equals is checked last and in turn relies on Slice.equals for each entry.
		return !(slices != null ? !slices.equals(cluster.slices) : cluster.slices != null);

	}
}
