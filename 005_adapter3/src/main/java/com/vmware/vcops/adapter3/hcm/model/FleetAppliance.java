/*
 * Holds one appliance record as a plain bean that Jackson can fill from JSON through its setters,
 * skipping any JSON properties it has no field for. It carries identifiers that tie the appliance
 * to a vCenter, a vdc, an endpoint and a peer appliance, plus a set of stretched-network strings.
 */
package com.vmware.vcops.adapter3.hcm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FleetAppliance {
	private String applianceId;
	private String applianceName;
	private String applianceType;
	private String applianceMoId;
	private String vCenterId;
	private String vdcId;
	private String endpointId;
	/**
	 * Stored and returned by reference, so changes to the set passed in or handed out show through
	 * in this object; it stays null until set.
	 */
	private Set<String> networksStretched;
	private String peerApplianceId;
	/**
	 * parentId and resourceId start as empty strings, unlike the other fields, which start null,
	 * so they read as empty when never set; a setter call with null still stores null.
	 */
	private String parentId = "";
	private String resourceId = "";
	
	public String getApplianceId() {
		return applianceId;
	}
	public void setApplianceId(String applianceId) {
		this.applianceId = applianceId;
	}
	public String getApplianceName() {
		return applianceName;
	}
	public void setApplianceName(String applianceName) {
		this.applianceName = applianceName;
	}
	public String getApplianceType() {
		return applianceType;
	}
	public void setApplianceType(String applianceType) {
		this.applianceType = applianceType;
	}
	public String getApplianceMoId() {
		return applianceMoId;
	}
	public void setApplianceMoId(String applianceMoId) {
		this.applianceMoId = applianceMoId;
	}
	public String getVdcId() {
		return vdcId;
	}
	public void setVdcId(String vdcId) {
		this.vdcId = vdcId;
	}
	public String getvCenterId() {
		return vCenterId;
	}
	public void setvCenterId(String vCenterId) {
		this.vCenterId = vCenterId;
	}
	public Set<String> getNetworksStretched() {
		return networksStretched;
	}
	public void setNetworksStretched(Set<String> networksStretched) {
		this.networksStretched = networksStretched;
	}
	public String getPeerApplianceId() {
		return peerApplianceId;
	}
	public void setPeerApplianceId(String peerApplianceId) {
		this.peerApplianceId = peerApplianceId;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getEndpointId() {
		return endpointId;
	}
	public void setEndpointId(String endpointId) {
		this.endpointId = endpointId;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

}
