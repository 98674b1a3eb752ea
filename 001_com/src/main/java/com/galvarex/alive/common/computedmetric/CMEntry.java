/*
 * Identifies one value that a computed-metric expression refers to: a metric or attribute of a
 * given resource, of the current object, or of resources selected by adapter kind and resource
 * kind together with a depth. The constructor chosen fixes the Type. Each Type uses only its own
 * subset of the key fields and leaves the others null. hashCode, equals and toString all switch on
 * the Type, so entries can serve as map keys as long as the fields their Type reads are non-null.
 */
package com.galvarex.alive.common.computedmetric;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.common.AttributeKey;

import java.io.Serializable;
import java.util.Objects;

public class CMEntry implements Serializable
{
	private static final long serialVersionUID = 8138444586081948332L;
	
	public static enum Type
	{
		et_resource_metric,
		et_resource_attribute,
		et_resource_kind_metric,
		et_resource_kind_attribute,
		et_this_metric,
		et_this_attribute
	}
	
	/**
	 * Set once by the constructor; it decides which of the fields below carry meaning.
	 */
	public final Type type;
	public final ResourceKey resKey;
	public final MetricKey metricKey;
	public final String adapterKind;
	public final String resourceKind;
	public final AttributeKey attrKey;
	public final int depth;
	/**
	 * These three fields stay mutable after construction and all start null; the constructors
	 * never assign whereCondition, so it keeps its default.
	 */
	public Double defValue;
	public @Deprecated CMWhereClause condition;
	public SMWhereCondition whereCondition;
	
	// Constructors
	
	public CMEntry(ResourceKey resKey, MetricKey metricKey)
	{
		this.resKey = resKey;
		this.metricKey = metricKey;
		this.attrKey = null;
		// A null resource key makes this a this entry, meaning the current object.
		this.type = resKey == null ? Type.et_this_metric : Type.et_resource_metric;
		this.depth = 0;
		this.defValue = null;
		this.condition = null;
		this.adapterKind = null;
		this.resourceKind = null;
	}
	
	public CMEntry(ResourceKey resKey, AttributeKey attrKey)
	{
		this.resKey = resKey;
		this.metricKey = null;
		this.attrKey = attrKey;
		this.type = resKey == null ? Type.et_this_attribute : Type.et_resource_attribute;
		this.depth = 0;
		this.defValue = null;
		this.condition = null;
		this.adapterKind = null;
		this.resourceKind = null;
	}
	
	public CMEntry(String adapterKind, String resourceKind, MetricKey metricKey, int depth)
	{
		this.resKey = null;
		this.metricKey = metricKey;
		this.attrKey = null;
		this.type = Type.et_resource_kind_metric;
		this.depth = depth;
		this.defValue = null;
		this.condition = null;
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
	}
	
	public CMEntry(String adapterKind, String resourceKind, AttributeKey attrKey, int depth)
	{
		this.resKey = null;
		this.metricKey = null;
		this.attrKey = attrKey;
		this.type = Type.et_resource_kind_attribute;
		this.depth = depth;
		this.defValue = null;
		this.condition = null;
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
	}
	
	// Utility methods
	
	@Override
	public int hashCode()
	{
		int hash = 23;
		
		// The conditions go into the hash first, but for the two this types the hash is then
		// replaced by the key's hash alone. equals still compares the conditions, so such entries
		// collide in the hash but stay distinct.
		if (condition != null)
			hash = 31 * hash + condition.hashCode();
		
		if (whereCondition != null)
			hash = 31 * hash + whereCondition.hashCode();
		
		switch (type)
		{
		case et_resource_metric:
			hash = 31 * hash + resKey.hashCode();
			hash = 31 * hash + metricKey.hashCode();
			break;
		case et_resource_attribute:
			hash = 31 * hash + resKey.hashCode();
			hash = 31 * hash + attrKey.hashCode();
			break;
		case et_resource_kind_metric:
			hash = 31 * hash + adapterKind.hashCode();
			// resourceKind may be null here, matching the null-tolerant Objects.equals check in
			// equals.
			if (resourceKind != null)
				hash = 31 * hash + resourceKind.hashCode();
			hash = 31 * hash + metricKey.hashCode();
			hash = 31 * hash + depth;
			break;
		case et_resource_kind_attribute:
			hash = 31 * hash + adapterKind.hashCode();
			if (resourceKind != null)
				hash = 31 * hash + resourceKind.hashCode();
			hash = 31 * hash + attrKey.hashCode();
			hash = 31 * hash + depth;
			break;
		case et_this_metric:
			hash = metricKey.hashCode();
			break;
		case et_this_attribute:
			hash = attrKey.hashCode();
			break;
		}
		
		return hash;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof CMEntry))
			return false;
		
		final CMEntry oth = (CMEntry)obj;
		
		// Type and both conditions must match before the type's own fields are compared; defValue
		// never takes part, so entries that differ only in default value are equal.
		if (type != oth.type)
			return false;
		
		if (!Objects.equals(whereCondition, oth.whereCondition))
			return false;
		
		if (!Objects.equals(condition, oth.condition))
			return false;
		
		switch (type)
		{
		case et_resource_metric:
			return resKey.equals(oth.resKey) && metricKey.equals(oth.metricKey);
		case et_resource_attribute:
			return resKey.equals(oth.resKey) && attrKey.equals(oth.attrKey);
		case et_resource_kind_metric:
			// adapterKind and the key objects are dereferenced directly, so kind entries need a
			// non-null adapter kind.
			return adapterKind.equals(oth.adapterKind) && Objects.equals(resourceKind, oth.resourceKind) && metricKey.equals(oth.metricKey) && depth == oth.depth;
		case et_resource_kind_attribute:
			return adapterKind.equals(oth.adapterKind) && Objects.equals(resourceKind, oth.resourceKind) && attrKey.equals(oth.attrKey) && depth == oth.depth;
		case et_this_metric:
			return metricKey.equals(oth.metricKey);
		case et_this_attribute:
			return attrKey.equals(oth.attrKey);
		}
		
		// Reachable only if a Type constant has no case in the switch above.
		assert(false);
		return false;
	}
	
	@Override
	public String toString()
	{
		final String cond;
		
		// whereCondition is shown in preference to the deprecated condition when both are set.
		if (whereCondition != null)
			cond = ", where=(" + whereCondition + ")";
		else if (condition != null)
			cond = ", where=\"" + condition + "\"";
		else
			cond = "";
		
		switch (type)
		{
		case et_resource_metric:
			return "{resKey=" + resKey + ", metricKey=" + metricKey + cond + "}";
		case et_resource_attribute:
			return "{resKey=" + resKey + ", attrKey=" + attrKey + cond + "}";
		case et_resource_kind_metric:
			return "{adapterKind=" + adapterKind + ", resourceKind=" + resourceKind + ", metricKey=" + metricKey + ", depth=" + depth + cond + "}";
		case et_resource_kind_attribute:
			return "{adapterKind=" + adapterKind + ", resourceKind=" + resourceKind + ", attrKey=" + attrKey + ", depth=" + depth + cond + "}";
		case et_this_metric:
			return "{this, metricKey=" + metricKey + cond + "}";
		case et_this_attribute:
			return "{this, attrKey=" + attrKey + cond + "}";
		}
		
		assert(false);
		return "Unknown resource entry";
	}
}
