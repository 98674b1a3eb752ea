/*
 * Attribute filter for trend queries whose rollup function is stored in the transform field it
 * inherits. One constructor sets only that function and leaves every other field to the parent's
 * no-argument constructor; the rest forward a resource kind or list of kinds, attribute, name and
 * time window, and optionally set the function. Equality, hash and text form are the parent's.
 */
package com.vmware.vcops.platform.api.model.query;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.List;

public class TrendAttributeFilter extends AttributeFilterBase {
    private static final long serialVersionUID = -7352556254652126441L;

    /**
     * Relies on the parent's implicit no-argument constructor, so this filter holds a function but
     * no resource kind, attribute or time window.
     */
    public TrendAttributeFilter(FunctionDesc rollUpFunction) {
        this.transform = rollUpFunction;
    }

    /**
     * transform keeps whatever the parent constructor leaves in it.
     */
    public TrendAttributeFilter(List<ResourceKindKey> resourceKinds,
                                String attributeIdentifier, String name, long startTime,
                                long endTime) {

        super(resourceKinds, attributeIdentifier, name, startTime, endTime);
    }

    public TrendAttributeFilter(ResourceKindKey resourceKind,
                                String attributeIdentifier, String name, long startTime,
                                long endTime) {

        super(resourceKind, attributeIdentifier, name, startTime, endTime);
    }

    public TrendAttributeFilter(List<ResourceKindKey> resourceKinds,
                                String attributeIdentifier, String name, long startTime,
                                long endTime, FunctionDesc rollUpFunction) {

        super(resourceKinds, attributeIdentifier, name, startTime, endTime);
        this.transform = rollUpFunction;
    }

    public TrendAttributeFilter(ResourceKindKey resourceKind,
                                String attributeIdentifier, String name, long startTime,
                                long endTime, FunctionDesc rollUpFunction) {

        super(resourceKind, attributeIdentifier, name, startTime, endTime);
        this.transform = rollUpFunction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check keeps this from equaling a parent-class instance that has the same
        // state.
        if (o == null || getClass() != o.getClass()) return false;
        TrendAttributeFilter that = (TrendAttributeFilter) o;
        return super.equals(that);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    protected String toStringFields() {
        return super.toStringFields();
    }
}
