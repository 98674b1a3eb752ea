/*
 * Holds one metric of a resource kind with its hidden, kpi, dt and instanced flags. A null hidden,
 * kpi or dt argument leaves that flag false, while the instanced flag keeps null as a third value.
 * Equality, hash code and toString use only the resource kind key, the metric key and the hidden
 * flag, so two infos that differ only in kpi, dt or instanced flags compare equal.
 */
package com.vmware.vcops.platform.api.model.policy.pkg;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
* Value object describing a metric of a resource kind together with its
* hidden, kpi, dt and instanced flags.
*/
public class MetricAttributeInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	private ResourceKindKey resourceKindKey;
    private MetricKey metricKey;
    private boolean isHidden;
    private boolean isKpi; 
    private boolean dtEnabled;
    /**
     * Boxed so that null can be told apart from false.
     */
    private Boolean instancedEnabled;
   
    public MetricAttributeInfo(final ResourceKindKey resourceKindKey, final MetricKey metricKey, final Boolean isHidden,
            final Boolean isKpi, final Boolean dtEnabled, final Boolean instancedEnabled)
    {
        this.resourceKindKey = resourceKindKey;
        this.metricKey = metricKey;
		// The null checks avoid unboxing errors and leave the flag at its default of false.
		if (isHidden != null)
		{
			this.isHidden = isHidden;
		}
		if (isKpi != null)
		{
			this.isKpi = isKpi;
		}
		if (dtEnabled != null)
		{
			this.dtEnabled = dtEnabled;
		}
		this.instancedEnabled = instancedEnabled;
    }

	public ResourceKindKey getResourceKindKey()
    {
        return this.resourceKindKey;
    }

    public void setResourceKindKey(final ResourceKindKey resourceKindKey)
    {
        this.resourceKindKey = resourceKindKey;
    }

    public MetricKey getMetricKey()
    {
        return this.metricKey;
    }

    public void setMetricKey(final MetricKey metricKey)
    {
        this.metricKey = metricKey;
    }
    
    public boolean isHidden()
    {
        return this.isHidden;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .appendSuper(super.toString())
        .append("resourceKindKey", this.resourceKindKey)
        .append("metricKey", this.metricKey)
        .append("isHidden", this.isHidden)
        .toString();
    }
    @Override
    public int hashCode() {
        // Matches the fields compared in equals.
        return new HashCodeBuilder(17, 31).
                append(resourceKindKey).
                append(metricKey).
                append(isHidden).
                toHashCode();
    }
    @Override
    public boolean equals(final Object obj)
    {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        if (!(obj instanceof MetricAttributeInfo)) {return false;}

         final MetricAttributeInfo metricAttribute = (MetricAttributeInfo) obj;
         // The kpi, dt and instanced flags are not compared.
         return new EqualsBuilder().
                 append(resourceKindKey, metricAttribute.resourceKindKey).
                 append(metricKey, metricAttribute.metricKey).
                 append(isHidden, metricAttribute.isHidden).
                 isEquals();
    }
	public boolean isKpi()
	{
		return isKpi;
	}

	public void setKpi(boolean isKpi)
	{
		this.isKpi = isKpi;
	}

	public boolean isDtEnabled()
	{
		return dtEnabled;
	}

	public void setDtEnabled(boolean dtEnabled)
	{
		this.dtEnabled = dtEnabled;
	}
  /**
   * May return null; unboxing the result then throws NullPointerException.
   */
  public Boolean isInstancedEnabled()
  {
      return this.instancedEnabled;
  }
}
