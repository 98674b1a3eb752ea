/*
 * A filter group whose type argument is AlertAndNoteField rather than one concrete field class, so
 * a single group can hold filters over both AlertField and AlertNoteField keys.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.util.List;

public class AlertNoteFilterGroup extends FilterGroup<AlertAndNoteField<?>> {

    public AlertNoteFilterGroup() {
    }

    public AlertNoteFilterGroup(final CompoundOperator op, final IFilter<AlertAndNoteField<?>> filter) {
        super(op, filter);
    }

    public AlertNoteFilterGroup(final CompoundOperator op, final List<IFilter<AlertAndNoteField<?>>> filters) {
        super(op, filters);
    }

    public static class AlertNoteFilterGroupBuilder extends
            CommonFilterGroupBuilder<AlertNoteFilterGroupBuilder, AlertAndNoteField<?>> {
        @Override
        public AlertNoteFilterGroup build() {
            // Passes the builder's operator and collected filters to the list constructor.
            return new AlertNoteFilterGroup(this.operator, this.filters);
        }

        @Override
        protected AlertNoteFilterGroupBuilder self() {
            return this;
        }
    }

    /**
     * Returns a new builder on each call; add filters to it, then call build.
     */
    public static AlertNoteFilterGroupBuilder builder() {
        return new AlertNoteFilterGroupBuilder();
    }
}
