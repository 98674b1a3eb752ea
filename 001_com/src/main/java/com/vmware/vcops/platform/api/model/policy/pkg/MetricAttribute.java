package com.vmware.vcops.platform.api.model.policy.pkg;

import com.vmware.vcops.platform.api.model.policy.ObjectState;

import java.io.Serializable;
import java.util.TreeSet;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Assembled class containing info of metric
 */
public class MetricAttribute extends MetricAttributeData implements Serializable
{
    /**
     * Serialized form version; the same value is kept while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private boolean isProperty;
    private boolean isHidden;

    /**
     * Create a metric info object
     *
     * @param id
     *            metric id
     * @param state
     *            metric state which is applied on it
     * @param kpiState
     *            metric state with dimension as kpi
     * @param dtState
     *            metric state with dimension as dynamic threshold
     * @param property
     *            property
     */
    public MetricAttribute(final String id, final ObjectState state, final ObjectState kpiState, final ObjectState dtState,
            final boolean property, final InstancedState instancedState, final TreeSet<InstNameCondition> instCustomConditions)
    {
        // The hidden flag is not a constructor argument, so it starts false until setHidden is
        // called.
        super(id, state, kpiState, dtState, instancedState, instCustomConditions);
        this.isProperty = property;
    }

    /**
     * @param existingMetricInfo
     *            metric info object to be cloned.
     */
    public MetricAttribute(final MetricAttribute existingMetricInfo)
    {
        // The base copy shares the instance name condition set with the source, so both objects
        // see later edits to that set.
        super(existingMetricInfo);
        this.isProperty = existingMetricInfo.isProperty();
        this.isHidden = existingMetricInfo.isHidden();
    }

    /**
     * @return Returns the property.
     */
    public boolean isProperty()
    {
        return this.isProperty;
    }

    /**
     * @param property
     *            The property to set.
     */
    public void setProperty(final boolean property)
    {
        this.isProperty = property;
    }

    /**
     *
     * @return Return true if metric info is hidden.
     */
    public boolean isHidden()
    {
        return this.isHidden;
    }

    public void setHidden(final boolean hide)
    {
        this.isHidden = hide;
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.policy.pkg.MetricAttributeData#clone()
     */
    @Override
    public MetricAttribute clone()
    {
        // Goes through the copy constructor, so the property and hidden flags survive cloning.
        return new MetricAttribute(this);
    }

    /*
     * (non-Javadoc)
     * @see com.vmware.vcops.platform.api.model.policy.pkg.MetricAttributeData#toString()
     */
    @Override
    public String toString()
    {
        // The subclass flags follow the base fields, so the output reads as the base description
        // plus two extras.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
        .appendSuper(super.toString())
        .append("isProperty", this.isProperty)
        .append("isHidden", this.isHidden)
        .toString();
    }
}
