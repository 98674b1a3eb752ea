package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import com.vmware.vcops.platform.api.model.alarm.query.FilterGroup;
import com.vmware.vcops.platform.api.model.alarm.query.IFilter;

import java.util.List;

/**
 * Group of alert definition filters joined by one compound operator.
 */
public class AlertDefFilterGroup extends FilterGroup<AlertDefField<?>> {

    private static final long serialVersionUID = -7117909669575528630L;

    public AlertDefFilterGroup() {
        super();
        // A no-argument group joins its filters with AND; the other constructors use the operator
        // they are given.
        setCompoundOperator(CompoundOperator.AND);
    }

    public AlertDefFilterGroup(CompoundOperator op,
            IFilter<AlertDefField<?>> filter) {
        super(op, filter);
    }

    public AlertDefFilterGroup(CompoundOperator op,
            List<IFilter<AlertDefField<?>>> filters) {
        super(op, filters);
    }
    
    public static class AlertDefFilterGroupBuilder
    extends
    CommonFilterGroupBuilder<AlertDefFilterGroupBuilder, AlertDefField<?>> {
        /* (non-Javadoc)
         * @see FilterGroup.CommonFilterGroupBuilder#build()
         */
        @Override
        public AlertDefFilterGroup build() {
            // Builds from the operator and filters gathered by the inherited builder methods.
            return new AlertDefFilterGroup(operator, filters);
        }

        /* (non-Javadoc)
         * @see FilterGroup.CommonFilterGroupBuilder#self()
         */
        @Override
        protected AlertDefFilterGroupBuilder self() {
            // Returning this keeps chained inherited setters typed as this builder.
            return this;
        }

    }

    /**
     * This is used to construct a new builder. The constructed builder can then be
     * used to construct a new {@link AlertDefFilterGroup} object.
     *
     * @return A new builder that then can be used to construct a new
     *         {@link AlertDefFilterGroup}
     */
    public static AlertDefFilterGroupBuilder builder() {
        return new AlertDefFilterGroupBuilder();
    }
}
