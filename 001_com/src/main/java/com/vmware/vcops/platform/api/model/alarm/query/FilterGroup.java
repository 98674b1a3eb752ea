/*
 * Groups child filters under one AND or OR operator and renders them into a single condition
 * string. createQuery walks the children in list order, wraps each child's text in parentheses and
 * writes the operator between children. Every child shares the caller's variable map. Each child
 * gets a starting variable index that has moved past the variables bound by the children before
 * it. The builders collect an operator and a list of filters, then create the group through the
 * list constructor, which copies that list.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterGroup<O extends QueryField<?>> implements IFilter<O>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Joins sibling filters. toString returns the lowercase word that createQuery writes between
     * children, so changing op changes the query text.
     */
    public static enum CompoundOperator {
        AND("and"), OR("or");
        public final String op;

        private CompoundOperator(String op) {
            this.op = op;
        }

        @Override
        public String toString() {
            return op;
        }
    }

    private CompoundOperator operator;
    private List<IFilter<O>> filters;

    public CompoundOperator getOperator() {
        return operator;
    }

    public List<IFilter<O>> getFilters() {
        return filters;
    }

    /**
     * Starts as an empty AND group, on which createQuery returns an empty builder.
     */
    public FilterGroup() {
        operator = CompoundOperator.AND;
        filters = new ArrayList<IFilter<O>>(1);
    }

    public FilterGroup(CompoundOperator op, IFilter<O> filter) {
        operator = op;
        filters = new ArrayList<IFilter<O>>(1);
        filters.add(filter);
    }

    /**
     * Copies the given list, so filters added to the source list afterwards (a builder's list,
     * say) never reach this group. A null list fails inside the ArrayList constructor.
     */
    public FilterGroup(CompoundOperator op, List<IFilter<O>> filters) {
        if (op == null) {
            throw new IllegalStateException("Comparison operator cannot be null!");
        }
        this.operator = op;
        this.filters = new ArrayList<IFilter<O>>(filters);
    }

    public void setCompoundOperator(CompoundOperator operator) {
        this.operator = operator;
    }

    public void addFilter(IFilter<O> filter) {
        this.filters.add(filter);
    }

    public void setFilters(List<IFilter<O>> filters) {

        this.filters = filters;
    }

    /**
     * Example: two leaves under AND with count 0 give " (A) \nand (B) ". The second leaf starts at
     * 0 plus the number of variables the first one added, or at 1 if it added none.
     */
    @Override
    public StringBuilder createQuery(Map<String, Object> varMap, int count) {

        StringBuilder condition = new StringBuilder();
        boolean first = true;
        for (IFilter<O> filter : filters) {
            if (!first) {
                condition.append("\n" + operator);
            } else {
                first = false;
            }
            condition.append(" (");
            int boundBefore = varMap.size();
            condition.append(filter.createQuery(varMap, count));
            condition.append(") ");
            // The next child starts after every variable this child bound, so a nested group's
            // leaves and the siblings after it never share an index (and overwrite each other's
            // values). The increment is local and the caller does not see it.
            count += Math.max(1, varMap.size() - boundBefore);
        }

        return condition;
    }

    protected abstract static class CommonFilterGroupBuilder<I extends CommonFilterGroupBuilder<I, O>, O extends QueryField<?>> {

        protected CompoundOperator operator;
        protected List<IFilter<O>> filters;

        protected abstract I self();

        protected CommonFilterGroupBuilder() {
            operator = CompoundOperator.AND;
            filters = new ArrayList<IFilter<O>>();
        }

        public I setCompoundOperator(CompoundOperator operator) {
            this.operator = operator;
            return self();
        }

        /**
         * The cast is unchecked: because of erasure, a leaf built for another field type is
         * accepted with no runtime check.
         */
        @SuppressWarnings("unchecked")
        public I addFilter(Filter<QueryField<?>, ?> filter) {
            filters.add((Filter<O, ?>)filter);

            return self();
        }

        public I addFilter(FilterGroup<O> filter) {
            filters.add(filter);
            return self();
        }

        /**
         * Goes through the copying list constructor, so later calls on the builder leave groups
         * already built unchanged. A null operator set on the builder makes this throw
         * IllegalStateException.
         */
        public FilterGroup<O> build() {
            FilterGroup<O> filterGroup = new FilterGroup<O>(operator, filters);
            return filterGroup;
        }

    }

    private static class FilterGroupBuilder<O extends QueryField<?>> extends CommonFilterGroupBuilder<FilterGroupBuilder<O>, O> {

        @Override
        protected FilterGroupBuilder<O> self() {
            return this;
        }
    }

    /**
     * Returns the builder under a wildcard self type, so chained calls stay typed through self().
     */
    public static <O extends QueryField<?>> CommonFilterGroupBuilder<?, O> builder() {
        return new FilterGroupBuilder<O>();
    }

}
