/*
 * Distribution filter built over a list of resource kinds that also carries a Boolean sort flag,
 * set once in its only constructor and read back through a getter.
 */
package com.vmware.vcops.platform.api.model.query;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.List;

public class SumDistributionAttributeFilter extends DistributionAttributeFilter {
    private static final long serialVersionUID = -4608202967520961519L;

    /**
     * Boxed, so it can be null as well as true or false, and no setter exists to change it after
     * construction.
     */
    private Boolean sortCriterion;

    public SumDistributionAttributeFilter(List<ResourceKindKey> resourceKinds,
                                          String attributeIdentifier, String name, long startTime,
                                          long endTime, Boolean sortCriterion) {

        super(resourceKinds, attributeIdentifier, name, startTime, endTime);
        this.sortCriterion = sortCriterion;
    }

    public Boolean getSortCriterion() {
        return this.sortCriterion;
    }
}
