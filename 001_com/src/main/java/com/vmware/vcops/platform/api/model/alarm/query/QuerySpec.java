/*
 * Holds one query: a required root filter group, optional sort criteria, paging values that stay
 * -1 until set, a fetch-count flag and a resource search parameter. constructQuery hands rendering
 * of the condition to the root group, which fills the caller's variable map. constructSortClause
 * builds an "order by" clause over "$b/" paths. getConditionForIndexedSortByFields adds an
 * always-true range condition for each UUID, Integer or Long sort field that no filter already
 * constrains. isConditionExist and recurse both descend through nested groups.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class QuerySpec<O extends QueryField<?>> implements Serializable {

    private static final long serialVersionUID = 7485750511052443221L;
    private FilterGroup<O> filterGroup;
    private List<SortCriteria<O>> sortCriterias = null;

    /**
     * Defaults to true. The field is package-private, so classes in this package can read it
     * without the getter.
     */
    boolean fetchCount = true;

    private ResourceSearchParam resourceSearchParam = null;
    private int from = -1;
    private int count = -1;

    public FilterGroup<O> getFilterGroup() {
        return filterGroup;
    }

    public QuerySpec(FilterGroup<O> filterGroup) {

        if (filterGroup == null) {
            throw new IllegalStateException("No filter group specified");
        }
        this.filterGroup = filterGroup;
    }

    // Construct the where clause given varmap
    public StringBuilder constructQuery(Map<String, Object> varMap, int count) {
        // count is the first variable index given to the root group. The group binds values into
        // varMap as it renders.
        return filterGroup.createQuery(varMap, count);
    }

    // construct sort criteria
    public StringBuilder constructSortClause() {
        // With no criteria this returns null, not an empty clause, so callers must check before
        // appending.
        if ((sortCriterias == null) || sortCriterias.isEmpty()) {
            return null;
        }
        StringBuilder sortClause = new StringBuilder();
        boolean firstTime = true;
        // Example: id (UUID, ascending) then name (String, descending) yields "order by
        // $b/id/@UUID ascending, $b/name descending" plus a newline. UUID fields sort on their
        // @UUID attribute.
        for (SortCriteria<O> criteria : sortCriterias) {

            QueryField<?> sortBy = criteria.getSortBy();
            String fieldName = sortBy.getFieldName();
            Class<?> klass = sortBy.getKlass();
            String orderStr =
                              criteria.isAscending() ? "ascending"
                                  : "descending";

            if (firstTime) {
                sortClause.append("order by ");
                firstTime = false;
            } else {
                sortClause.append(", ");
            }

            if (klass == UUID.class) {
                sortClause.append("$b/" + fieldName + "/@UUID " + orderStr);
            } else {
                sortClause.append("$b/" + fieldName + " " + orderStr);
            }

        }

        sortClause.append("\n");

        return sortClause;
    }

    /**
     * Depth-first search of the filter tree for a leaf whose field has the given name. The field's
     * class is ignored. Children that are neither leaves nor groups are skipped.
     */
    private boolean isConditionExist(FilterGroup<O> group, String fieldName) {
        List<IFilter<O>> filters = group.getFilters();

        for (IFilter<O> iFilter : filters) {
            if (iFilter instanceof Filter<?, ?>) {
                @SuppressWarnings("unchecked")
                Filter<O, ?> leaf = (Filter<O, ?>)iFilter;
                if (fieldName.equals(leaf.getField().getFieldName())) {
                    return true;
                }
            } else if (iFilter instanceof FilterGroup<?>) {

                FilterGroup<O> subGroup = (FilterGroup<O>)iFilter;
                if (isConditionExist(subGroup, fieldName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * This is to make sure that we are putting the range in the where clause for the field that is being used in the sort by.
     * 
     * @return the range conditions, or null if there are no sort criteria
     */
    public StringBuilder getConditionForIndexedSortByFields() {
        if ((sortCriterias == null) || sortCriterias.isEmpty()) {
            return null;
        }
        // Returns an empty builder, not null, when every sort field is skipped. " and " is written
        // only between conditions that are actually added.
        StringBuilder condition = new StringBuilder();
        boolean firstTime = true;
        for (SortCriteria<O> criteria : sortCriterias) {
            QueryField<?> sortBy = criteria.getSortBy();
            String fieldName = sortBy.getFieldName();

            Class<?> klass = sortBy.getKlass();

            // Check for its existence in the filter
            if (isConditionExist(filterGroup, fieldName)
                || (klass != UUID.class && klass != Integer.class && klass != Long.class)) {
                continue;
            }

            if (firstTime) {
                firstTime = false;
            } else {
                condition.append(" and ");
            }

            // Other types get no range condition
            if (klass == UUID.class) {
                condition.append("fn:starts-with(./" + fieldName + "/@UUID, \"\")");
            } else if (klass == Integer.class) {
                // Every int is >= Integer.MIN_VALUE, so this admits all values while still naming
                // the field. For example, severity gives "./severity >= -2147483648". The Long
                // branch works the same way.
                condition.append("./" + fieldName + " >= " + Integer.MIN_VALUE);
            } else if (klass == Long.class) {
                condition.append("./" + fieldName + " >= " + Long.MIN_VALUE);
            }
        }
        return condition;
    }

    protected abstract static class CommonQuerySpecBuilder<I extends CommonQuerySpecBuilder<I, O>, O extends QueryField<?>> {

        protected FilterGroup<O> filterGroup;

        protected abstract I self();

        protected CommonQuerySpecBuilder() {}

        public I setFilter(FilterGroup<O> filter) {
            this.filterGroup = filter;
            return self();
        }

        /**
         * Throws IllegalStateException if setFilter was never called. Sort criteria, paging and
         * the other settings go on the built spec, not on the builder.
         */
        public QuerySpec<O> build() {
            QuerySpec<O> querySpec = new QuerySpec<O>(filterGroup);
            return querySpec;
        }
    }

    private static class QuerySpecBuilder<O extends QueryField<?>> extends CommonQuerySpecBuilder<QuerySpecBuilder<O>, O> {

        @Override
        protected QuerySpecBuilder<O> self() {
            return this;
        }
    }

    public static <O extends QueryField<?>> CommonQuerySpecBuilder<?, O> builder() {
        return new QuerySpecBuilder<O>();
    }

    public void getFilterLeafType(Set<Class<?>> filterLeafType)

    {
        recurse(filterGroup, filterLeafType);
    }

    /**
     * Adds the runtime class of every leaf's QueryField, at any depth, to the caller's set.
     * Several leaves of one field subclass therefore add a single entry.
     */
    public void recurse(FilterGroup<?> filterGrp, Set<Class<?>> filterLeafType) {
        List<?> f = filterGrp.getFilters();
        for (Object object : f) {
            if (object instanceof Filter<?, ?>) {
                Filter<?, ?> leaf = (Filter<?, ?>)object;
                filterLeafType.add(leaf.getField().getClass());
            } else if (object instanceof FilterGroup<?>) {
                recurse((FilterGroup<?>)object, filterLeafType);
            }
        }
    }

    public List<SortCriteria<O>> getSortCriterias() {
        return sortCriterias;
    }

    public void setSortCriterias(List<SortCriteria<O>> sortCriterias) {
        this.sortCriterias = sortCriterias;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFetchCount(boolean fetchCount) {
        this.fetchCount = fetchCount;
    }

    public boolean getFetchCount() {
        return fetchCount;
    }

    public ResourceSearchParam getResourceSearchParam() {
        return resourceSearchParam;
    }

    public void setResourceSearchParam(final ResourceSearchParam resourceSearchParam) {
        this.resourceSearchParam = resourceSearchParam;
    }

    /**
     * Compares by field name only, so fields with the same name match even if their subclass or
     * type differs. Null entries are skipped, and a null list gives false.
     */
    public boolean hasSortBy(QueryField<?> fieldToMatch) {
        List<SortCriteria<O>> sortCriterias = getSortCriterias();
        if (sortCriterias == null) {
            return false;
        }
        for (SortCriteria<O> criteria : sortCriterias) {
            QueryField<?> queryField = criteria.getSortBy();
            if (queryField == null) {
                continue;
            } else if (queryField.getFieldName().equals(fieldToMatch.getFieldName())) {
                return true;
            }
        }
        return false;
    }

}
