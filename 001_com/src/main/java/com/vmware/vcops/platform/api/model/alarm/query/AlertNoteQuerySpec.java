/*
 * Query specification over alert-note fields whose sort list starts as one shared default
 * criterion: creationTime with the flag false. Each constructor passes the filter group to
 * QuerySpec and only then sets the sort list. The nested builder collects a filter group through
 * CommonQuerySpecBuilder, and build() hands it to the generic constructor.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.util.Arrays;

/**
 * Default sorting on creationTime
 *
 */
public class AlertNoteQuerySpec extends QuerySpec<AlertAndNoteField<?>> {

    private final static SortCriteria<AlertAndNoteField<?>> DEFAULT_SORT_CRITERIA = new SortCriteria<AlertAndNoteField<?>>(AlertNoteField.creationTime, false);

    public AlertNoteQuerySpec(AlertNoteFilterGroup filterGroup) {
        super(filterGroup);
        setSortCriterias(Arrays.asList(DEFAULT_SORT_CRITERIA));
    }
    
    public AlertNoteQuerySpec(FilterGroup<AlertAndNoteField<?>> filterGroup) {
        super(filterGroup);
        setSortCriterias(Arrays.asList(DEFAULT_SORT_CRITERIA));
    }

    public static class AlertNoteQuerySpecBuilder extends CommonQuerySpecBuilder<AlertNoteQuerySpecBuilder,AlertAndNoteField<?>> {
        
        @Override
        public AlertNoteQuerySpec build() {
            return new AlertNoteQuerySpec(filterGroup);
        }

        @Override
        protected AlertNoteQuerySpecBuilder self() {
            return this;
        }
    }

    public static AlertNoteQuerySpecBuilder builder() {
        return new AlertNoteQuerySpecBuilder();
    }
}
