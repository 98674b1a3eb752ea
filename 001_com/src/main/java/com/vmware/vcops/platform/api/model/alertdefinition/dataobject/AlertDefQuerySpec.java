package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import com.vmware.vcops.platform.api.model.alarm.query.FilterGroup;
import com.vmware.vcops.platform.api.model.alarm.query.QuerySpec;
import com.vmware.vcops.platform.api.model.alarm.query.SortCriteria;

import java.util.Arrays;

public class AlertDefQuerySpec extends QuerySpec<AlertDefField<?>> {

    private static final long serialVersionUID = -1532223509933164163L;
    
    // whether deleted alert definitions are queried as well
    boolean queryDeleted = false;

    /**
     * A single shared default sort on resourceKind, applied by every constructor.
     */
    private static final SortCriteria<AlertDefField<?>> DEFAULT_SORT_CRITERIA = new SortCriteria<>(
            AlertDefField.resourceKind, false);

    public AlertDefQuerySpec(final AlertDefFilterGroup filterGroup) {
        super(filterGroup);
        // Arrays.asList gives a fixed-size list, so callers should replace the criteria rather
        // than add to this one.
        setSortCriterias(Arrays.asList(DEFAULT_SORT_CRITERIA));
    }

    /**
     * Private overload accepting a plain FilterGroup, which is what the builder holds.
     */
    private AlertDefQuerySpec(FilterGroup<AlertDefField<?>> filterGroup) {
        super(filterGroup);
        setSortCriterias(Arrays.asList(DEFAULT_SORT_CRITERIA));
    }

    public boolean isQueryDeleted() {
        return queryDeleted;
    }

    public void setQueryDeleted(boolean queryDeleted) {
        this.queryDeleted = queryDeleted;
    }

    public static class AlertDefQuerySpecBuilder
    extends
    CommonQuerySpecBuilder<AlertDefQuerySpecBuilder, AlertDefField<?>> {
        /* (non-Javadoc)
         * @see
         * QuerySpec.CommonQuerySpecBuilder#self()
         */
        @Override
        protected AlertDefQuerySpecBuilder self() {
            return this;
        }

        /* (non-Javadoc)
         * @see
         * QuerySpec.CommonQuerySpecBuilder#build()
         */
        @Override
        public AlertDefQuerySpec build() {
            // The builder does not carry queryDeleted; set it on the built spec instead.
            return new AlertDefQuerySpec(filterGroup);
        }
    }

    /**
     * This is used to construct a new builder. The constructed builder can then be
     * used to construct a new {@link AlertDefQuerySpec} object.
     *
     * @return A new builder that then can be used to construct a new
     *         {@link AlertDefQuerySpec}
     */
    public static AlertDefQuerySpecBuilder builder() {
        return new AlertDefQuerySpecBuilder();
    }

}
