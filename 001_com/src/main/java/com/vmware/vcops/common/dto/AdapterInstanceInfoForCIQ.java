/*
 * Immutable serializable record tying an adapter name and resource id to a resource kind and a
 * UUID string; all four values are set once in the constructor and only read back.
 */
package com.vmware.vcops.common.dto;

import java.io.Serializable;

public class AdapterInstanceInfoForCIQ implements Serializable {
	private static final long serialVersionUID = 1L;
	private int adapterResourceId;
	private String adapterName;
	private String resourceKind;
	private String uuid;

	public AdapterInstanceInfoForCIQ(String adapterName, int adapterResourceId,
			String resourceKind, String uuid) {
		super();
		this.adapterResourceId = adapterResourceId;
		this.adapterName = adapterName;
		this.resourceKind = resourceKind;
		this.uuid = uuid;
	}

	public int getAdapterResourceId() {
		return adapterResourceId;
	}

	public String getAdapterName() {
		return adapterName;
	}

	public String getResourceKind() {
		return resourceKind;
	}
     
    /**
     * Returns the uuid constructor argument, unchanged as a string.
     */
    public String getAdapterSourceUUID(){
    	return uuid;
    }
}
