/*
 * Specializes the generic filter group to AlertField keys and adds a builder whose build turns the
 * collected operator and filters into an AlertFilterGroup.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.util.List;

/**
 * A filter group consists a filter or multiple filters with compound operator on this level.
 * 
 */
public class AlertFilterGroup extends FilterGroup<AlertField<?>> {
    private static final long serialVersionUID = 1L;

    public AlertFilterGroup() {
    }

    /**
     * With AlertField as the type argument, note fields cannot go in this group;
     * AlertNoteFilterGroup accepts the wider AlertAndNoteField.
     */
    public AlertFilterGroup(final CompoundOperator op, final IFilter<AlertField<?>> filter) {
        super(op, filter);
    }

    public AlertFilterGroup(final CompoundOperator op, final List<IFilter<AlertField<?>>> filters) {
        super(op, filters);
    }

    public static class AlertFilterGroupBuilder extends CommonFilterGroupBuilder<AlertFilterGroupBuilder, AlertField<?>> {
        @Override
        public AlertFilterGroup build() {
            return new AlertFilterGroup(this.operator, this.filters);
        }

        @Override
        protected AlertFilterGroupBuilder self() {
            return this;
        }
    }

    /**
     * Each call returns a new builder instance.
     */
    public static AlertFilterGroupBuilder builder() {
        return new AlertFilterGroupBuilder();
    }
}
