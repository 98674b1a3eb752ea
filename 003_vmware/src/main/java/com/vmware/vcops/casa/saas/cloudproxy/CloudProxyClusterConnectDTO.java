/*
 * Carries the JSON body for connecting a cloud proxy to a cluster, mapping snake_case keys to
 * fields and skipping unknown keys when reading. The class forbids equality checks and builds its
 * string form from its own JSON with the connect_passphrase key singled out for scrubbing, so the
 * object is not meant to be compared or logged raw.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.function.StrFunction;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CloudProxyClusterConnectDTO {
	@JsonProperty("gateway_fqdn")
	private String gatewayFqdn;
	@JsonProperty("connect_passphrase")
	private String connectPassphrase;
	@JsonProperty("uuid")
	private String uuid;
	@JsonProperty("name")
	private String name;
	@JsonProperty("ip")
	private String ip;
	/**
	 * Starts as an empty string, so the getter gives "" rather than null when the JSON omits
	 * master_thumbprint.
	 */
	@JsonProperty("master_thumbprint")
	private String masterThumbprint="";

	public CloudProxyClusterConnectDTO() {
	}

	public String getGatewayFqdn() {
		return gatewayFqdn;
	}

	public String getConnectPassphrase() {
		return connectPassphrase;
	}

	public String getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

    public String getIP() {
        return ip;
    }

    public String getMasterThumbprint() {
        return masterThumbprint;
    }

    public void setGatewayFqdn(String gatewayFqdn) {
		this.gatewayFqdn = gatewayFqdn;
	}

	public void setConnectPassphrase(String connectPassphrase) {
		this.connectPassphrase = connectPassphrase;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIP(String ip) {
	    this.ip = ip;
	}
	
	public void setMasterThumbprint(String masterThumbprint) {
        this.masterThumbprint = masterThumbprint;
    }

    @Override
	public boolean equals(Object obj) {
		// Any equals call throws, including one made by a collection comparing elements, so
		// instances must not be compared or looked up by value.
		throw new CasaException("Object equality check for CloudProxyClusterConnectDTO is not allowed.");
	}
	
	@Override
	public String toString() {
		// Serializes this object through toJson, then hands the JSON and the connect_passphrase
		// key to scrubJSONDoc before returning it.
		return StrFunction.scrubJSONDoc(StrFunction.toJson(this), "connect_passphrase");
	}

}
