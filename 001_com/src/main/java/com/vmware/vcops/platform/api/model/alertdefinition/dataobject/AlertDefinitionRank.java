/*
 * Pairs a ResourceKindKey with a Double rank in a serializable value object whose equality, hash
 * and text form are all built from those two fields. The NotNull rules are checked only by bean
 * validation; the constructor and setters accept null.
 */
package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class AlertDefinitionRank implements Serializable
{
    private static final long serialVersionUID = 1963724368891028870L;
    
    @NotNull(message="resourceKindKey cannot be null.")
    private ResourceKindKey resourceKindKey;
    @NotNull(message="Rank cannot be null.")
    private Double rank;

    /**
     * Stores both arguments without checks, so null values are possible until validation runs.
     */
    public AlertDefinitionRank(ResourceKindKey resourceKindKey, Double rank)
    {
        this.resourceKindKey = resourceKindKey;
        this.rank = rank;
    }

    public ResourceKindKey getResourceKindKey()
    {
        return resourceKindKey;
    }

    public void setResourceKindKey(ResourceKindKey resourceKindKey)
    {
        this.resourceKindKey = resourceKindKey;
    }

    public Double getRank()
    {
        return rank;
    }
    
    public void setRank(Double rank)
    {
        this.rank = rank;
    }
    
    @Override
    public boolean equals(final Object obj)
    {
        if (!(obj instanceof AlertDefinitionRank))
        {
            return false;
        }
        if (this == obj)
        {
            return true;
        }

        AlertDefinitionRank o = (AlertDefinitionRank) obj;
        // The rank is compared with Double.equals, so 0.0 and -0.0 count as different ranks, and
        // two NaN ranks count as equal.
        return new EqualsBuilder().
                append(resourceKindKey, o.getResourceKindKey()).
                append(rank, o.getRank()).
                isEquals();
    }
    
    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal ranks hash alike.
        return new HashCodeBuilder(17, 37).
                append(resourceKindKey).
                append(rank).
                toHashCode();
    }
    
    @Override
    public String toString()
    {
        return new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).
                append("resourceKindKey", resourceKindKey).
                append("rank", rank).
                toString();
    }

}
