/*
 * Serializable value for one profile of a what-if action: parent, own and target resource ids plus
 * the metric values to apply. equals and hashCode use only resourceId, targetResourceId and
 * values, so two profiles that differ only in parent id are equal.
 */
package com.vmware.vcops.platform.api.model.whatif;

import com.vmware.vcops.platform.common.XDBDocumentID;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@SuppressWarnings("serial")
public class WhatIfProfileData implements Serializable {
    /**
     * Only resourceId has a setter; the parent and target ids are fixed by the constructor.
     */
    private XDBDocumentID parentResourceId, resourceId, targetResourceId;
    private List<WhatIfMetricValueData> values;

    public WhatIfProfileData(XDBDocumentID parentResourceId, XDBDocumentID resourceId, XDBDocumentID targetResourceId,
            List<WhatIfMetricValueData> values) {
        this.parentResourceId = parentResourceId;
        this.resourceId = resourceId;
        this.targetResourceId = targetResourceId;
        // The values list is stored as given, not copied.
        this.values = values;
    }

    public int hashCode() {
        // parentResourceId is left out here as in equals, which keeps the two consistent.
        return new HashCodeBuilder(39, 41).append(resourceId).append(targetResourceId).append(values).toHashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WhatIfProfileData)) {
            return false;
        }
        WhatIfProfileData o = (WhatIfProfileData) obj;
        return new EqualsBuilder().append(resourceId, o.resourceId).append(targetResourceId, o.targetResourceId).append(
                values, o.values).isEquals();
    }

    public XDBDocumentID getParentResourceId() {
        return parentResourceId;
    }

    public XDBDocumentID getTargetResourceId() {
        return targetResourceId;
    }

    public XDBDocumentID getResourceId() {
        return resourceId;
    }

    public void setResourceId(XDBDocumentID resourceId) {
        this.resourceId = resourceId;
    }

    public List<WhatIfMetricValueData> getValues() {
        return values;
    }

    public void setValues(List<WhatIfMetricValueData> values) {
        this.values = values;
    }
}
