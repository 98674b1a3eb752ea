/*
 * Holds the basic status of one slice: identity, address, online state, enabled roles and overall
 * status, mapped to snake_case JSON keys by Jackson. The package-private constructors keep
 * creation inside this package or its subclasses, and the no-argument one lets Jackson build
 * instances in valueOf. Setters return this, so a view can be assembled in one chain. The copy
 * constructor lets the detail view start from a basic one.
 */
package com.vmware.vcops.casa.view;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vcops.casa.sysadmin.status.Status;

import java.io.IOException;

public class SliceStatusVO {

	@JsonProperty("slice_uuid")
	String sliceUUID;

	@JsonProperty("slice_name")
	String sliceName;
	
	@JsonProperty("slice_address")
	String sliceAddress;

	/**
	 * Defaults to UNKNOWN, so a view whose state is never set, or parsed from JSON without this
	 * key, reports UNKNOWN rather than null.
	 */
	@JsonProperty("slice_online_state")
	SliceOnlineState sliceOnlineState = SliceOnlineState.UNKNOWN;

	@JsonProperty("role_status")
	RoleStatusResponse.Enabled roleStatus;

	@JsonProperty("slice_status")
	Status status;

	SliceStatusVO() {
		// for jackson
	}

	/**
	 * Assigns the source's values through its getters, so the role status and status objects are
	 * shared with the source, not duplicated.
	 */
	SliceStatusVO(SliceStatusVO vo) {
		this.sliceUUID = vo.getSliceUUID();
		this.sliceName = vo.getSliceName();
		this.sliceAddress = vo.getSliceAddress();
		this.sliceOnlineState = vo.getSliceOnlineState();
		this.roleStatus = vo.getRoleStatus();
		this.status = vo.getStatus();
	}

	@Override
	public String toString() {

		return StrFunction.toJson(this);
	}

    /**
     * Parse failures from Jackson surface as InstantiationException with the IOException text
     * appended.
     */
    public static SliceStatusVO valueOf(String json) throws InstantiationException {
        try {
            return CasaBeanFactory.getObjectMapper().readValue(json, SliceStatusVO.class);
        } catch (IOException e) {
            throw new InstantiationException("Could not create SliceStatusVO: " +
                                             e.toString());
        }
    }

	public String getSliceUUID() {
		return sliceUUID;
	}

	public SliceStatusVO setSliceUUID(String sliceUUID) {
		this.sliceUUID = sliceUUID;
		return this;
	}

	public String getSliceName() {
		return sliceName;
	}

	public SliceStatusVO setSliceName(String sliceName) {
		this.sliceName = sliceName;
		return this;
	}

	public String getSliceAddress() {
		return sliceAddress;
	}
	
	public SliceStatusVO setSliceAddress(String sliceAddress) {
		this.sliceAddress = sliceAddress;
		return this;
	}

	public SliceOnlineState getSliceOnlineState() {
		return sliceOnlineState;
	}

	public SliceStatusVO setSliceOnlineState(SliceOnlineState sliceOnlineState) {
		this.sliceOnlineState = sliceOnlineState;
		return this;
	}

	public RoleStatusResponse.Enabled getRoleStatus() {
		return roleStatus;
	}

	public SliceStatusVO setRoleStatus(RoleStatusResponse.Enabled roleStatus) {
		this.roleStatus = roleStatus;
		return this;
	}

	public Status getStatus() {
		return status;
	}

	public SliceStatusVO setStatus(Status status) {
		this.status = status;
		return this;
	}
}
