package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.vmware.vcops.platform.api.model.alarm.query.FilterGroup;
import com.vmware.vcops.platform.api.model.alarm.query.IFilter;

import java.util.List;

/**
 * Filter group over symptom definition fields, combining its filters with one compound operator.
 */
public class SymptomDefFilterGroup extends FilterGroup<SymptomDefField<?>> {
    private static final long serialVersionUID = -3521158085659012649L;

    /**
     * Creates an empty SymptomDefFilterGroup and sets the operator to AND
     */
    public SymptomDefFilterGroup() {
        super();
        // The no-argument group always combines with AND, whatever the superclass default is.
        setCompoundOperator(CompoundOperator.AND);
    }

    /**
     * Creates a SymptomDefFilterGroup with compound operator op and filter
     * 
     * @param op
     *            - compound operator to use
     * @param filter
     *            - filter to add to this group
     */
    public SymptomDefFilterGroup(CompoundOperator op, IFilter<SymptomDefField<?>> filter) {
        super(op, filter);
    }

    /**
     * Creates a SymptomDefFilterGroup with compound operator op and filters
     * 
     * @param op
     *            - compound operator to use
     * @param filters
     *            - filter list to add to this group
     */
    public SymptomDefFilterGroup(CompoundOperator op, List<IFilter<SymptomDefField<?>>> filters) {
        super(op, filters);
    }

    /**
     * Builder for symptom definition filter groups. self returns this, so chained inherited calls
     * keep this builder's type.
     */
    public static class SymptomDefFilterGroupBuilder
            extends
            CommonFilterGroupBuilder<SymptomDefFilterGroupBuilder, SymptomDefField<?>> {

        @Override
        public SymptomDefFilterGroup build() {
            // Uses the operator and filters collected through the inherited builder methods.
            return new SymptomDefFilterGroup(operator, filters);
        }

        @Override
        protected SymptomDefFilterGroupBuilder self() {
            return this;
        }

    }

    public static SymptomDefFilterGroupBuilder builder() {
        return new SymptomDefFilterGroupBuilder();
    }
}
