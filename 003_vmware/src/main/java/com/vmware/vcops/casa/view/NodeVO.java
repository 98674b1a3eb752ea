/*
 * Carries one node's status in a JSON shape whose snake_case property names are set by
 * @JsonProperty on the fields. NodeService fills it through setters that return this. The same
 * shape travels between nodes: one node serializes it and a peer's RestTemplate maps it back.
 * valueOf parses such JSON, equals and hashCode cover all nine fields, and toString renders JSON.
 */
package com.vmware.vcops.casa.view;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.buildinfo.BuildInfoService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;

import java.io.IOException;

/**
 * A value object class representing the node status information of a node.
 */
public class NodeVO {

	// ====================================================================
	//                            Per-slice Identifying Information
	// ====================================================================
	@JsonProperty("slice_uuid")
	String sliceUUID;
	/**
	 * Set only when the slice has a pair identifier; otherwise null.
	 */
	@JsonProperty("pair_uuid")
	String pairUUID;
	/**
	 * Holds the region enum's name() rather than the enum itself, so null means the slice has no
	 * region.
	 */
	@JsonProperty("region")
	String region;
	
	// ====================================================================
	//                            Per-slice Identifying Information
	// ====================================================================
	@JsonProperty("slice_name")
	String sliceName;
	/**
	 * Filled from the membership helper's connect address for the slice.
	 */
	@JsonProperty("slice_address")
	String sliceAddress;

	// ====================================================================
	//                         Per-slice Online State and Related Data
	// ====================================================================
	@JsonProperty("slice_online_state")
	SliceOnlineState sliceOnlineState;

	// ====================================================================
	//                        Per-slice Role-Specific Information
	// ====================================================================
	@JsonProperty("role_status")
	RoleStatusResponse.Enabled roleStatus;

	// ====================================================================
	//                         Per-slice Build Versioning
	// ====================================================================
	@JsonProperty("build_info")
 	BuildInfoService.BuildInfoResult buildInfoResult;

    //====================================================================
    //                          Per-slice hardware holder info
    //=====================================================================
    @JsonProperty("has_disk_space")
    Boolean hasDiskSpace;

	// ====================================================================
	//                     Serialization Assistance
	// ====================================================================
	public String getSliceUUID() {
		return sliceUUID;
	}

	/**
	 * Setters return this so a view can be built in one chained expression, as NodeService does.
	 */
	public NodeVO setSliceUUID(String sliceUUID) {
		this.sliceUUID = sliceUUID;
		return this;
	}

	public String getSliceName() {
		return sliceName;
	}

	public NodeVO setSliceName(String sliceName) {
		this.sliceName = sliceName;
		return this;
	}

	public String getSliceAddress() {
		return sliceAddress;
	}

	public NodeVO setSliceAddress(String sliceAddress) {
		this.sliceAddress = sliceAddress;
		return this;
	}

	/**
	 * UNREACHABLE is set by NodeService when a peer cannot be contacted; otherwise the state comes
	 * from the node's own online state service.
	 */
	public SliceOnlineState getSliceOnlineState() {
		return sliceOnlineState;
	}

	public NodeVO setSliceOnlineState(SliceOnlineState sliceOnlineState) {
		this.sliceOnlineState = sliceOnlineState;
		return this;
	}

	/**
	 * May be null in a partial view when no roles were cached for the node.
	 */
	public RoleStatusResponse.Enabled getRoleStatus() {
		return roleStatus;
	}

	public NodeVO setRoleStatus(RoleStatusResponse.Enabled roleStatus) {
		this.roleStatus = roleStatus;
		return this;
	}

   
    public BuildInfoService.BuildInfoResult getBuildInfoResult() {
        return buildInfoResult;
    }

    public NodeVO setBuildInfoResult(BuildInfoService.BuildInfoResult buildInfoResult) {
        this.buildInfoResult=buildInfoResult;
        return this;
    }

    /**
     * These accessors lack the get/set prefix, so Jackson does not pick them up as a property; the
     * annotated field carries has_disk_space instead.
     */
    public Boolean hasDiskSpace() {
        return hasDiskSpace;
    }

    public NodeVO hasDiskSpace(final Boolean hasDiskSpace) {
        this.hasDiskSpace = hasDiskSpace;
        return this;
    }

    public String getPairUUID() {
        return pairUUID;
    }

    public NodeVO setPairUUID(String pairUUID) {
        this.pairUUID = pairUUID;
        return this;
    }

    public String getRegion() {
        return region;
    }

    public NodeVO setRegion(String region) {
        this.region = region;
        return this;
    }

    /**
     * Uses the shared ObjectMapper from CasaBeanFactory. An IOException becomes a checked
     * InstantiationException that holds only the cause's text, since that exception type takes no
     * cause.
     */
    public static NodeVO valueOf(String json) throws InstantiationException {
		try {
			return CasaBeanFactory.getObjectMapper().readValue(json, NodeVO.class);
		}
		catch(IOException ioe) {
			throw new InstantiationException("Could not create NodeVO: " + ioe.toString());
		}
	}

	/**
	 * Compares all nine fields null-safely: two nulls match, but a null against a value does not.
	 * sliceOnlineState is an enum, so comparing by identity is enough.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		NodeVO nodeVO = (NodeVO) o;

		if (buildInfoResult != null ? !buildInfoResult.equals(nodeVO.buildInfoResult) : nodeVO.buildInfoResult != null)
			return false;
        if (hasDiskSpace != null ? !hasDiskSpace.equals(nodeVO.hasDiskSpace) : nodeVO.hasDiskSpace != null)
            return false;
		if (roleStatus != null ? !roleStatus.equals(nodeVO.roleStatus) : nodeVO.roleStatus != null)
			return false;
		if (sliceAddress != null ? !sliceAddress.equals(nodeVO.sliceAddress) : nodeVO.sliceAddress != null) return false;
		if (pairUUID != null ? !pairUUID.equals(nodeVO.pairUUID) : nodeVO.pairUUID != null)
		    return false;
		if (region != null ? !region.equals(nodeVO.region) : nodeVO.region != null)
            return false;
		if (sliceName != null ? !sliceName.equals(nodeVO.sliceName) : nodeVO.sliceName != null) return false;
		if (sliceOnlineState != nodeVO.sliceOnlineState) return false;
		if (sliceUUID != null ? !sliceUUID.equals(nodeVO.sliceUUID) : nodeVO.sliceUUID != null) return false;

		return true;
	}

	/**
	 * Folds the same nine fields as equals with the usual factor of 31, counting null as 0, so
	 * equal views hash equally. A view with every field null hashes to 0.
	 */
	@Override
	public int hashCode() {
		int result = sliceUUID != null ? sliceUUID.hashCode() : 0;
		result = 31 * result + (sliceName != null ? sliceName.hashCode() : 0);
        result = 31 * result + (pairUUID != null ? pairUUID.hashCode() : 0);
        result = 31 * result + (region != null ? region.hashCode() : 0);
		result = 31 * result + (sliceAddress != null ? sliceAddress.hashCode() : 0);
		result = 31 * result + (sliceOnlineState != null ? sliceOnlineState.hashCode() : 0);
		result = 31 * result + (roleStatus != null ? roleStatus.hashCode() : 0);
		result = 31 * result + (buildInfoResult != null ? buildInfoResult.hashCode() : 0);
        result = 31 * result + (hasDiskSpace != null ? hasDiskSpace.hashCode() : 0);
		return result;
	}

	/**
	 * Delegates to StrFunction.toJson, so printing a view yields its JSON text rather than an
	 * identity string.
	 */
	@Override
    public String toString() {
        return StrFunction.toJson(this);
    }
}
