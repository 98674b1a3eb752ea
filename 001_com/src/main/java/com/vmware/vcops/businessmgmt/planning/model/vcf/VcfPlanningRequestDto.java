/*
 * Carries one planning request: the clusters to plan for, the target region, instance type, host
 * type, host count and cloud name, tagged by a request identifier. Fields are set through setters
 * and read through getters. equals, hashCode and toString are all built from the same seven
 * getters in the same order, so two requests are equal exactly when every field matches or is null
 * on both sides.
 */
package com.vmware.vcops.businessmgmt.planning.model.vcf;

import java.io.Serializable;
import java.util.List;

public class VcfPlanningRequestDto implements Serializable{


	/**
	 * Fixed explicitly so the serialized form does not depend on a computed identifier that would
	 * change whenever the class is recompiled with different members.
	 */
	private static final long serialVersionUID = 39274304147997008L;
	private String requestIdentifier;
	/**
	 * Compared with List.equals in equals, so the same ids in a different order make a different
	 * request.
	 */
	private List<String> clusterIds;
	private VcfRegion region;
	private VcfInstanceType instanceType;
	private VmcHostType hostType;
	/**
	 * Boxed, so an unset count stays null rather than zero, and equals treats two unset counts as
	 * equal.
	 */
	private Integer numberOfHosts;
	private VcfCloudName cloudName;

	public String getRequestIdentifier() {
		return requestIdentifier;
	}

	public List<String> getClusterIds() {
		return clusterIds;
	}

	public VcfRegion getRegion() {
		return region;
	}

	public VcfInstanceType getInstanceType() {
		return instanceType;
	}

	public VmcHostType getHostType() {
		return hostType;
	}

	public Integer getNumberOfHosts() {
		return numberOfHosts;
	}

	public VcfCloudName getCloudName() {
		return cloudName;
	}

	public void setRequestIdentifier(String requestIdentifier) {
		this.requestIdentifier = requestIdentifier;
	}

	public void setClusterIds(List<String> clusterIds) {
		this.clusterIds = clusterIds;
	}

	public void setRegion(VcfRegion region) {
		this.region = region;
	}

	public void setInstanceType(VcfInstanceType instanceType) {
		this.instanceType = instanceType;
	}

	public void setHostType(VmcHostType hostType) {
		this.hostType = hostType;
	}

	public void setNumberOfHosts(Integer numberOfHosts) {
		this.numberOfHosts = numberOfHosts;
	}

	public void setCloudName(VcfCloudName cloudName) {
		this.cloudName = cloudName;
	}

	/**
	 * Checks each field null-safely: two nulls match, but a null and a non-null value do not.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof VcfPlanningRequestDto)) return false;
		final VcfPlanningRequestDto other = (VcfPlanningRequestDto) o;
		// Asks the other object rather than this one, so a subclass that overrides canEqual can
		// refuse equality with a plain instance and the check stays symmetric.
		if (!other.canEqual((Object) this)) return false;
		final Object this$requestIdentifier = this.getRequestIdentifier();
		final Object other$requestIdentifier = other.getRequestIdentifier();
		if (this$requestIdentifier == null ? other$requestIdentifier != null : !this$requestIdentifier.equals(other$requestIdentifier))
			return false;
		final Object this$clusterIds = this.getClusterIds();
		final Object other$clusterIds = other.getClusterIds();
		if (this$clusterIds == null ? other$clusterIds != null : !this$clusterIds.equals(other$clusterIds)) return false;
		final Object this$region = this.getRegion();
		final Object other$region = other.getRegion();
		if (this$region == null ? other$region != null : !this$region.equals(other$region)) return false;
		final Object this$instanceType = this.getInstanceType();
		final Object other$instanceType = other.getInstanceType();
		if (this$instanceType == null ? other$instanceType != null : !this$instanceType.equals(other$instanceType))
			return false;
		final Object this$hostType = this.getHostType();
		final Object other$hostType = other.getHostType();
		if (this$hostType == null ? other$hostType != null : !this$hostType.equals(other$hostType)) return false;
		final Object this$numberOfHosts = this.getNumberOfHosts();
		final Object other$numberOfHosts = other.getNumberOfHosts();
		if (this$numberOfHosts == null ? other$numberOfHosts != null : !this$numberOfHosts.equals(other$numberOfHosts))
			return false;
		final Object this$cloudName = this.getCloudName();
		final Object other$cloudName = other.getCloudName();
		if (this$cloudName == null ? other$cloudName != null : !this$cloudName.equals(other$cloudName)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof VcfPlanningRequestDto;
	}

	/**
	 * Folds each field into the result as result*59 plus that field's hash, using 43 for null.
	 * With every field null, the first two steps give 1*59+43=102 and 102*59+43=6061, and later
	 * steps wrap around in int arithmetic. Every field is mutable and feeds this hash, so changing
	 * a field after storing the object in a hash-based collection leaves it filed under the old
	 * hash.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $requestIdentifier = this.getRequestIdentifier();
		result = result * PRIME + ($requestIdentifier == null ? 43 : $requestIdentifier.hashCode());
		final Object $clusterIds = this.getClusterIds();
		result = result * PRIME + ($clusterIds == null ? 43 : $clusterIds.hashCode());
		final Object $region = this.getRegion();
		result = result * PRIME + ($region == null ? 43 : $region.hashCode());
		final Object $instanceType = this.getInstanceType();
		result = result * PRIME + ($instanceType == null ? 43 : $instanceType.hashCode());
		final Object $hostType = this.getHostType();
		result = result * PRIME + ($hostType == null ? 43 : $hostType.hashCode());
		final Object $numberOfHosts = this.getNumberOfHosts();
		result = result * PRIME + ($numberOfHosts == null ? 43 : $numberOfHosts.hashCode());
		final Object $cloudName = this.getCloudName();
		result = result * PRIME + ($cloudName == null ? 43 : $cloudName.hashCode());
		return result;
	}

	/**
	 * Lists all seven fields by name; null fields print as "null".
	 */
	@Override
	public String toString() {
		return "VcfPlanningRequestDto(requestIdentifier=" + this.getRequestIdentifier() + ", clusterIds=" + this.getClusterIds() + ", region=" + this.getRegion() + ", instanceType=" + this.getInstanceType() + ", hostType=" + this.getHostType() + ", numberOfHosts=" + this.getNumberOfHosts() + ", cloudName=" + this.getCloudName() + ")";
	}
}
