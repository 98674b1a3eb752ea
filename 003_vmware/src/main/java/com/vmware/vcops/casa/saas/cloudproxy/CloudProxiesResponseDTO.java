/*
 * Wraps response entries in a HashMap serialized under the JSON key cloudproxies, matching the
 * request form above; addProxy puts by key, so adding an existing key overwrites its
 * CloudProxyResponseDTO.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class CloudProxiesResponseDTO {
	@JsonProperty("cloudproxies")
	private Map<String, CloudProxyResponseDTO> cloudproxies = new HashMap<String, CloudProxyResponseDTO>();

	public Map<String, CloudProxyResponseDTO> getCloudproxies() {
		return cloudproxies;
	}

	public void setCloudproxies(Map<String, CloudProxyResponseDTO> cloudproxies) {
		this.cloudproxies = cloudproxies;
	}

	public void addProxy(String uuid, CloudProxyResponseDTO cp) {
		cloudproxies.put(uuid, cp);
	}
}
