/*
 * Wraps an alarm filter group as a query spec, and both constructors install a one-item sort list
 * keyed on AlarmField.start_time. toString renders the inherited state in multi-line style once
 * and then reuses that text.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.util.Arrays;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class AlarmQuerySpec extends QuerySpec<AlarmField<?>> {
    private static final long serialVersionUID = 1L;

    private static final SortCriteria<AlarmField<?>> DEFAULT_SORT_CRITERIA = new SortCriteria<AlarmField<?>>(
            AlarmField.start_time, false);

    public AlarmQuerySpec(final AlarmFilterGroup filterGroup) {
        super(filterGroup);
        // Every new spec is sorted by start time until setSortCriterias is given another list.
        this.setSortCriterias(Arrays.<SortCriteria<AlarmField<?>>> asList(DEFAULT_SORT_CRITERIA));
    }
    private AlarmQuerySpec(final FilterGroup<AlarmField<?>> filterGroup) {
        super(filterGroup);
        this.setSortCriterias(Arrays.<SortCriteria<AlarmField<?>>> asList(DEFAULT_SORT_CRITERIA));
    }

    public static class AlarmQuerySpecBuilder extends
            CommonQuerySpecBuilder<AlarmQuerySpecBuilder, AlarmField<?>> {

        @Override
        public AlarmQuerySpec build() {
            // The constructor is chosen by the declared type of the builder's field, and both
            // candidates apply the same default sort.
            return new AlarmQuerySpec(this.filterGroup);
        }

        @Override
        protected AlarmQuerySpecBuilder self() {
            return this;
        }
    }

    public static AlarmQuerySpecBuilder builder() {
        return new AlarmQuerySpecBuilder();
    }

    /**
     * Transient, so the cached text is not serialized, and a deserialized copy builds it again on
     * its first toString.
     */
    private transient String toString;

    @Override
    public String toString() {
        // Built only on the first call; later calls return that same text even if the spec has
        // changed since.
        if (toString == null) {
            ToStringBuilder toStrBuilder = new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE);
            toStrBuilder.appendSuper(super.toString());
            toString = toStrBuilder.toString();
        }
        return toString;
    }
}
