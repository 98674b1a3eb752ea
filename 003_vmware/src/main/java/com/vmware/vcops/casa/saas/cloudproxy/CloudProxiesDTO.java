/*
 * Holds cloud proxy entries in a HashMap that Jackson writes under the JSON key cloudproxies;
 * addProxy puts by the given key, so a repeated key replaces the earlier entry.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class CloudProxiesDTO {
	@JsonProperty("cloudproxies")
	private Map<String, CloudProxyDTO> cloudproxies = new HashMap<String, CloudProxyDTO>();

	public Map<String, CloudProxyDTO> getCloudproxies() {
		return cloudproxies;
	}

	public void setCloudproxies(Map<String, CloudProxyDTO> cloudproxies) {
		this.cloudproxies = cloudproxies;
	}

	/**
	 * Uses the current map, so after setCloudproxies it writes into whatever map was passed in.
	 */
	public void addProxy(String uuid, CloudProxyDTO cp) {
		cloudproxies.put(uuid, cp);
	}
}
