/*
 * Serializable view of one resource. Its identity (UUID, name, kind key and kind type) is fixed at
 * construction, alongside a changeable alert count, breach time, partial flag, and a map of
 * MetricDetail by MetricKey. Maps of direct parents and children by UUID link ResourceDetail
 * objects into a graph. Equality and hash use only the UUID, so two details for the same resource
 * with different metrics or links compare equal. A new instance starts marked partial.
 */
package com.galvarex.alive.common.communication;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ResourceDetail implements Serializable
{
	private static final long serialVersionUID = 9180853020367423068L;

	private final UUID resourceUuid;
	public final String resourceName;
	private final ResourceKindKey resourceKindKey;
	private final CommonConstants.ResourceKindType resourceKindType;
	
	private Integer alertCount;
	
	/**
	 * getMetricDetails returns this map itself, so changes made through it change this resource's
	 * metrics.
	 */
	private Map<MetricKey, MetricDetail> metricDetails = new HashMap<MetricKey, MetricDetail>();
	
	private Long breachTime;
	
	private boolean partial;
	
	/**
	 * Both maps stay null until the first addParent or addChild call or a setter, so callers of
	 * getParents and getChildren must handle null.
	 */
	private Map<UUID, ResourceDetail> parents;
	private Map<UUID, ResourceDetail> children;

	private UUID namedSettingId;

	public ResourceDetail(UUID resourceUuid, String name, ResourceKindKey resourceKindKey, CommonConstants.ResourceKindType resourceKindType)
	{
		super();
		this.resourceUuid = resourceUuid;
		this.resourceName = name;
		this.resourceKindKey = resourceKindKey;
		partial = true;
		this.resourceKindType = resourceKindType;
	}

	public UUID getResourceUuid()
	{
		return resourceUuid;
	}

	public String getName()
	{
		return resourceName;
	}

	public Integer getAlertCount()
	{
		return alertCount;
	}

	public void setAlertCount(Integer alertCount)
	{
		this.alertCount = alertCount;
	}
	
	public boolean isPartial()
	{
		return partial;
	}
	
	public void setPartial(boolean partial)
	{
		this.partial = partial;
	}

	/**
	 * Rejects a null detail, or one whose key is null, with IllegalArgumentException. Otherwise it
	 * stores the detail under its key, replacing any earlier detail with an equal key.
	 */
	public void addMetricDetail(MetricDetail metricDetail)
	{
		if ( metricDetail == null)
			throw (new IllegalArgumentException("Argument metricDetail is null"));

		MetricKey metricKey = metricDetail.getMetricKey();
		if ( metricKey == null)
			throw (new IllegalArgumentException("Argument metricKey is null"));

		metricDetails.put( metricDetail.getMetricKey(), metricDetail);
	}

	public Map<MetricKey, MetricDetail> getMetricDetails()
	{
		return metricDetails;
	}

	public MetricDetail metricDetailById(Integer attrId)
	{
		return metricDetails.get(attrId);
	}

	public Long getBreachTime()
	{
		return breachTime;
	}

	public void setBreachTime(Long breachTime)
	{
		this.breachTime = breachTime;
	}
	
	public ResourceKindKey getResourceKindKey()
	{
		return resourceKindKey;
	}
	
	public CommonConstants.ResourceKindType getResourceKindType()
	{
		return resourceKindType;
	}

	/**
	 * Creates the map on first use and stores the parent under its UUID, so a second parent with
	 * the same UUID replaces the first. The link is one-way: the parent does not gain this
	 * resource as a child.
	 */
	public void addParent(ResourceDetail resourceDetail)
	{
		if ( parents == null)
		{
			parents = new HashMap<UUID, ResourceDetail>(); 
		}
		
		parents.put( resourceDetail.getResourceUuid(), resourceDetail);
	}

	/**
	 * Works like addParent for children; it does not add this resource as the child's parent.
	 */
	public void addChild(ResourceDetail resourceDetail)
	{
		if ( children == null)
		{
			children = new HashMap<UUID, ResourceDetail>(); 
		}
		
		children.put( resourceDetail.getResourceUuid(), resourceDetail);
	}

	public Map<UUID, ResourceDetail> getParents()
	{
		return parents;
	}
	
	/**
	 * Replaces the whole map; if given null, the next addParent starts a fresh map.
	 */
	public void setParents(Map<UUID, ResourceDetail> paraneResourceDetail)
	{
		this.parents = paraneResourceDetail;
	}

	public Map<UUID, ResourceDetail> getChildren()
	{
		return children;
	}
	
	public void setChildren(Map<UUID, ResourceDetail> childrenResourceDetail)
	{
		this.children = childrenResourceDetail;
	}

	public UUID getNamedSettingId()
	{
		return namedSettingId;
	}

	public void setNamedSettingId(UUID namedSettingId)
	{
		this.namedSettingId = namedSettingId;
	}

	@Override
	public boolean equals(Object obj)
	{
		if ( this == obj) return true;
		if ( obj instanceof ResourceDetail)
		{
			ResourceDetail oth = (ResourceDetail) obj;
			// Two details with null UUIDs are equal to each other, which matches hashCode
			// returning 0 for a null UUID.
			return ( resourceUuid == null ? oth.resourceUuid == null : resourceUuid.equals( oth.resourceUuid ) );
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		return ( resourceUuid == null ? 0 : resourceUuid.hashCode() );
	}
	
	@Override
	public String toString()
	{
		// Builds a tab-indented multi-line summary in which absent parts print as "null", e.g. a
		// resource that never had a child shows "Direct Children count = null".
		String result = "\t\tResource name is " + resourceName + "\n";
		result +="\t\tResource adapter kind is " + ((resourceKindKey != null) ? resourceKindKey.adapterKind : null) + "\n";
		result +="\t\tResource kind is " + ((resourceKindKey != null) ? resourceKindKey.resourceKind : null) + "\n";
		result +="\t\tAlert count = " + alertCount + "\n";
		result +="\t\tBreach time = " + breachTime + "\n";
		result +="\t\tMetric details count = " + ((metricDetails != null) ? metricDetails.size() : null) + "\n";
		result +="\t\tDirect Parents count = " + ((parents != null) ? parents.size() : null) + "\n";
		result +="\t\tDirect Children count = " + ((children != null) ? children.size() : null) + "\n";
		result += "\r\n";
		return result;
	}
}
