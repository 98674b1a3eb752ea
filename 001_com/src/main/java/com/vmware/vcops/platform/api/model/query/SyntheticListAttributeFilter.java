package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.ArrayList;

/**
 * AttributeFilters are part of the {@link ListViewSearchParam} definitions and can be used
 * to define an aggregation mechanism on resource attributes.
 */
public class SyntheticListAttributeFilter extends ListAttributeFilter {
    private static final long serialVersionUID = -6777814276986694825L;

    FunctionDesc calculate;

    /**
     * Create a new attribute filter.
     *
     * @param name      the name to refer to when sorting in sortCriteria of {@link ListView}
     * @param calculate This is the function to use to do synthetic calculation,
     *                  using resource attribute.
     */
    public SyntheticListAttributeFilter(String name, FunctionDesc calculate) {
        // The identifier is the CALCULATED constant's string form followed by name, so filters
        // with the same name share an identifier. There are no resource kinds, and the start and
        // end times are 0.
        super(new ArrayList<ResourceKindKey>(), IdentifierType.CALCULATED + name, name, 0, 0);
        this.calculate = calculate;
    }

    /**
     * calculate stays null until setCalculate is called.
     */
    public SyntheticListAttributeFilter() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SyntheticListAttributeFilter that = (SyntheticListAttributeFilter) o;
        // Adds the calculate function to the parent's equality. hashCode below folds it in the
        // same way.
        return super.equals(that) && Objects.equal(calculate, that.calculate);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), calculate);
    }

    @Override
    protected String toStringFields() {
        return super.toStringFields()
                + ", calculate=" + calculate;
    }

    public FunctionDesc getCalculate() {
        return calculate;
    }

    public void setCalculate(FunctionDesc calculate) {
        this.calculate = calculate;
    }
}
