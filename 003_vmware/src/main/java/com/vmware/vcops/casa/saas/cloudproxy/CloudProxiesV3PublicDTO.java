package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps v3 public cloud proxy entries in an ArrayList under the JSON key cloudproxies; unlike the
 * map forms, addProxy appends, so duplicates stay and insertion order is kept.
 */
public class CloudProxiesV3PublicDTO {
	@JsonProperty("cloudproxies")
	private List<CloudProxyV3PublicDTO> cloudproxies = new ArrayList<CloudProxyV3PublicDTO>();

	public List<CloudProxyV3PublicDTO> getCloudproxies() {
		return cloudproxies;
	}

	public void setCloudproxies(List<CloudProxyV3PublicDTO> cloudproxies) {
		this.cloudproxies = cloudproxies;
	}

	public void addProxy(CloudProxyV3PublicDTO cp) {
		cloudproxies.add(cp);
	}
}
