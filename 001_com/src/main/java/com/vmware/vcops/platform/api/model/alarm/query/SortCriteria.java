/*
 * Pairs a field to sort by with a direction; the one-argument constructor defaults to ascending.
 * QuerySpec reads the field's name and class to build its order-by clause and range conditions.
 */
package com.vmware.vcops.platform.api.model.alarm.query;

import java.io.Serializable;

public class SortCriteria<T extends QueryField<?>> implements Serializable {

    private static final long serialVersionUID = 9101409453211051498L;

    protected T sortBy;
    protected boolean ascending;

    public SortCriteria(T sortBy) {
        this(sortBy, true);
    }

    public SortCriteria(T sortBy, boolean ascending) {
        setSortBy(sortBy);
        setAscending(ascending);
    }

    public void setSortBy(T sortBy) {
        this.sortBy = sortBy;
    }

    public T getSortBy() {
        return sortBy;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public boolean isAscending() {
        return ascending;
    }

}
