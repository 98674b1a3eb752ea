/*
 * Query specification over alert fields whose sort list starts as one shared default criterion,
 * start_time with the flag false. It is applied right after the filter group reaches QuerySpec.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.util.Arrays;

public class AlertQuerySpec extends QuerySpec<AlertField<?>> {

	private static final long serialVersionUID = 1L;
	
	private final static SortCriteria<AlertField<?>> DEFAULT_SORT_CRITERIA = new SortCriteria<AlertField<?>>(AlertField.start_time, false);

    public AlertQuerySpec(AlertFilterGroup filterGroup) {
        super(filterGroup);
        setSortCriterias(Arrays.asList(DEFAULT_SORT_CRITERIA));
    }

    /**
     * Private, so the generic FilterGroup form is reachable only through
     * AlertQuerySpecBuilder.build(). Outside callers must pass an AlertFilterGroup.
     */
    private AlertQuerySpec(FilterGroup<AlertField<?>> filterGroup) {
        super(filterGroup);
        setSortCriterias(Arrays.asList(DEFAULT_SORT_CRITERIA));
    }

    public static class AlertQuerySpecBuilder extends CommonQuerySpecBuilder<AlertQuerySpecBuilder,AlertField<?>> {

        @Override
        public AlertQuerySpec build() {
            return new AlertQuerySpec(filterGroup);
        }

        @Override
        protected AlertQuerySpecBuilder self() {
            return this;
        }
    }

    public static AlertQuerySpecBuilder builder() {
        return new AlertQuerySpecBuilder();
    }
}
