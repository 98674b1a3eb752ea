/*
 * Says where an adapter instance is hosted, either by collector id or by collector group UUID.
 * Each constructor sets at most one of the two and leaves the other null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.UUID;

public class AdapterInstanceHostingParam implements Serializable
{
	private static final long serialVersionUID = -4825291585335345468L;
	private Integer collectorId;
	private UUID collectorGroupUuid;

	public AdapterInstanceHostingParam()
	{
	}

	public AdapterInstanceHostingParam(Integer collectorId)
	{
		this.collectorId = collectorId;
	}

	public AdapterInstanceHostingParam(UUID collectorGroupUuid)
	{
		// Only this form rejects null. The Integer constructor accepts a null id.
		if (collectorGroupUuid == null)
		{
			throw new IllegalArgumentException("collectorGroupUuid can not be null.");
		}
		this.collectorGroupUuid = collectorGroupUuid;
	}

	public Integer getCollectorId()
	{
		return this.collectorId;
	}

	public UUID getCollectorGroupUuid()
	{
		return this.collectorGroupUuid;
	}
}
