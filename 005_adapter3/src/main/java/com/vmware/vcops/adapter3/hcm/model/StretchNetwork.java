/*
 * Describes one stretched network as a bean Jackson can fill from JSON, pairing a source and a
 * destination network by name, id, uuid and endpoint, with a vdc, VLAN id, name and type. Unknown
 * JSON properties are ignored, so extra fields in a payload do not fail binding.
 */
package com.vmware.vcops.adapter3.hcm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StretchNetwork {
	/**
	 * The network names, ids, href, type and uuid fields start as empty strings so unset values
	 * read as empty, while vdcId, vLanId, name and both endpoint ids start null; an explicit null
	 * passed to a setter still replaces the empty default.
	 */
	private String sourceNetworkName = "";
	private String sourceNetworkId = "";
	private String destNetworkName = "";
	private String destNetworkHref = "";
	private String destNetworkId = "";
	private String vdcId;
	private String vLanId;
	private String name;
	private String type = "";
	private String sourceEndpointId;
	private String destEndpointId;
	private String sourceUuid = "";
	private String destUuid = "";
	
	public String getSourceNetworkName() {
		return sourceNetworkName;
	}
	public void setSourceNetworkName(String sourceNetworkName) {
		this.sourceNetworkName = sourceNetworkName;
	}
	
	/**
	 * Returns the destination network name stored by setDestNetworkName, or the empty-string
	 * default if it was never set.
	 */
	public String geDestNetworkName() {
		return destNetworkName;
	}
	public void setDestNetworkName(String orgNetworkName) {
		this.destNetworkName = orgNetworkName;
	}
	public String getDestNetworkHref() {
		return destNetworkHref;
	}
	public void setDestNetworkHref(String orgNetworkHref) {
		this.destNetworkHref = orgNetworkHref;
	}
	public String getVdcId() {
		return vdcId;
	}
	public void setVdcId(String vdcId) {
		this.vdcId = vdcId;
	}
	public String getvLanId() {
		return vLanId;
	}
	public void setvLanId(String vLanId) {
		this.vLanId = vLanId;
	}
	public String getSourceNetworkId() {
		return sourceNetworkId;
	}
	public void setSourceNetworkId(String sourceOrgNetworkId) {
		this.sourceNetworkId = sourceOrgNetworkId;
	}
	public String getDestNetworkId() {
		return destNetworkId;
	}
	public void setDestNetworkId(String destNetworkId) {
		this.destNetworkId = destNetworkId;
	}
	public String getSourceEndpointId() {
		return sourceEndpointId;
	}
	public void setSourceEndpointId(String sourceEndpointId) {
		this.sourceEndpointId = sourceEndpointId;
	}
	public String getDestEndpointId() {
		return destEndpointId;
	}
	public void setDestEndpointId(String destEndpointId) {
		this.destEndpointId = destEndpointId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSourceUuid() {
		return sourceUuid;
	}
	public void setSourceUuid(String sourceUuid) {
		this.sourceUuid = sourceUuid;
	}
	public String getDestUuid() {
		return destUuid;
	}
	public void setDestUuid(String destUuid) {
		this.destUuid = destUuid;
	}

}
