/*
 * Holds a symptom definition query: a filter group, a sort order and two extra flags. Every
 * instance, however built, starts sorted by resource kind, because both constructors install the
 * same default sort. The nested builder gathers its filter group through the inherited builder and
 * then wraps it with build.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.vmware.vcops.platform.api.model.alarm.query.FilterGroup;
import com.vmware.vcops.platform.api.model.alarm.query.QuerySpec;
import com.vmware.vcops.platform.api.model.alarm.query.SortCriteria;

import java.util.Arrays;

public class SymptomDefQuerySpec extends QuerySpec<SymptomDefField<?>> {
    private static final long serialVersionUID = -1532223509933164163L;

    /**
     * Defaults to false; the field has package access, so code in this package can also set it
     * directly.
     */
    boolean includeWildcardInResult = false;

    /**
     * Defaults to false, like includeWildcardInResult, and likewise has package access.
     */
    boolean queryDeleted = false;

    /**
     * One shared instance is placed in the sort list of every spec, keyed on
     * SymptomDefField.resourceKind.
     */
    private static final SortCriteria<SymptomDefField<?>> DEFAULT_SORT_CRITERIA = new SortCriteria<SymptomDefField<?>>(
            SymptomDefField.resourceKind, false);

    public SymptomDefQuerySpec(SymptomDefFilterGroup filterGroup) {
        super(filterGroup);
        // The default sort holds unless setSortCriterias is called again after construction.
        setSortCriterias(Arrays.asList(DEFAULT_SORT_CRITERIA));
    }

    private SymptomDefQuerySpec(FilterGroup<SymptomDefField<?>> filterGroup) {
        super(filterGroup);
        setSortCriterias(Arrays.asList(DEFAULT_SORT_CRITERIA));
    }

    public boolean isIncludeWildcardInResult() {
        return includeWildcardInResult;
    }

    public void setIncludeWildcardInResult(boolean includeWildcardInResult) {
        this.includeWildcardInResult = includeWildcardInResult;
    }

    public boolean isQueryDeleted() {
        return queryDeleted;
    }

    public void setQueryDeleted(boolean queryDeleted) {
        this.queryDeleted = queryDeleted;
    }

    public static class SymptomDefQuerySpecBuilder
            extends
            CommonQuerySpecBuilder<SymptomDefQuerySpecBuilder, SymptomDefField<?>> {

        @Override
        protected SymptomDefQuerySpecBuilder self() {
            return this;
        }

        @Override
        public SymptomDefQuerySpec build() {
            // Returns a new spec around the builder's filter group, so it sorts by the same
            // default as specs built directly.
            return new SymptomDefQuerySpec(filterGroup);
        }

    }

    public static SymptomDefQuerySpecBuilder builder() {
        return new SymptomDefQuerySpecBuilder();
    }
}
