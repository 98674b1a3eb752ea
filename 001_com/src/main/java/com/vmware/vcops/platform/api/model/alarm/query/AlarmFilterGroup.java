/*
 * Binds the generic filter group to AlarmField keys, so a group holds one or more alarm-field
 * filters joined by a compound operator, and supplies a builder for it.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.util.List;

public class AlarmFilterGroup extends FilterGroup<AlarmField<?>> {
    private static final long serialVersionUID = 1L;

    public AlarmFilterGroup() {
    }

    public AlarmFilterGroup(final CompoundOperator op, final IFilter<AlarmField<?>> filter) {
        super(op, filter);
    }

    public AlarmFilterGroup(final CompoundOperator op, final List<IFilter<AlarmField<?>>> filters) {
        super(op, filters);
    }

    public static class AlarmFilterGroupBuilder extends CommonFilterGroupBuilder<AlarmFilterGroupBuilder, AlarmField<?>> {
        @Override
        public AlarmFilterGroup build() {
            // Passes the builder's operator and collected filter list to the list constructor.
            return new AlarmFilterGroup(this.operator, this.filters);
        }

        @Override
        protected AlarmFilterGroupBuilder self() {
            // Returns the concrete builder type, which matches the first type argument given to
            // CommonFilterGroupBuilder.
            return this;
        }
    }

    public static AlarmFilterGroupBuilder builder() {
        return new AlarmFilterGroupBuilder();
    }
}
