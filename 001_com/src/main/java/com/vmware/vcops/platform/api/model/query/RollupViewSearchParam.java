/*
 * Holds the settings for a rollup query on top of the list-view search state it inherits: a rollup
 * function, an interval type, an interval value and a time zone. Every constructor only forwards
 * to the parent, so the four rollup fields start as null, or 0 for the interval, and are filled in
 * through the setters. Equality, hashing and the text form each combine the inherited state with
 * these four rollup fields.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Search parameters for a rollup view.
 * Extends {@link ListViewSearchParam} with the rollup settings.
 */
public class RollupViewSearchParam extends ListViewSearchParam {
    /**
     * Fixed serial version; changing it makes streams written with the old value fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = 9107295877329231422L;

    /**
     * Various rollups one can do on data series of instanced resources
     */
    public static enum RollupIntervalType {
        /**
         * Declaration order fixes each constant's ordinal and natural ordering, so inserting or
         * reordering constants shifts both for anything that stores ordinals or compares
         * constants.
         */
        MILLISECOND_INTERVAL,
        SECOND_OF_MINUTE,
        SECOND_OF_DAY,
        MINUTE_OF_HOUR,
        MINUTE_OF_DAY,
        MINUTE_OF_WEEK,
        MINUTE_OF_MONTH,
        MINUTE_OF_QUARTER,
        MINUTE_OF_YEAR,
        HOUR_OF_DAY,
        HOUR_OF_WEEK,
        HOUR_OF_MONTH,
        HOUR_OF_QUARTER,
        HOUR_OF_YEAR,
        DAY_OF_WEEK,
        DAY_OF_MONTH,
        DAY_OF_QUARTER,
        DAY_OF_YEAR,
        WEEK_OF_MONTH,
        WEEK_OF_QUARTER,
        WEEK_OF_YEAR,
        MONTH_OF_QUARTER,
        MONTH_OF_YEAR,
        QUARTER_OF_YEAR
    }

    /**
     * The function to use for rollup
     */
    FunctionDesc rollupFunction;

    /**
     * The method of rolling up instanced metrics
     */
    RollupIntervalType rollupIntervalType;

    /**
     * The rollup interval value
     */
    long rollupInterval;

    /**
     * The timezone within which the rollup interval should be applied
     */
    TimeZone rollupTimezone;

    /**
     * Create a new rollup search statement
     */
    public RollupViewSearchParam(String traversalSpecTypeName,
                                 UUID startResourceUUID,
                                 TraversalSpecQualifier traversalSpecQualifiers,
                                 List<ResourceSelector> resourceSelectors,
                                 List<ListAttributeFilter> attributeFilters) {
        // Passes the traversal description straight to the parent; the rollup function, interval
        // type and time zone stay null and the interval stays 0 until their setters run.
        super(traversalSpecTypeName, startResourceUUID, traversalSpecQualifiers,
                resourceSelectors, attributeFilters);
    }

    /**
     * Create a new, empty rollup search statement
     */
    public RollupViewSearchParam(List<PaginationEntryComparator.SortCriteria<ListView.SortParameters>> sortCriterias) {
        // Only sort criteria reach the parent here; traversal and rollup settings all stay unset.
        super(sortCriterias);
    }

    /**
     * Create a new, empty rollup search statement
     */
    public RollupViewSearchParam(int from, int count) {
        // from and count are only forwarded; no range check happens in this class.
        super(from, count);
    }

    /**
     * Create a new, empty rollup search statement
     */
    public RollupViewSearchParam(int from, int count,
                                 List<PaginationEntryComparator.SortCriteria<ListView.SortParameters>> sortCriterias) {
        super(from, count, sortCriterias);
    }

    public FunctionDesc getRollupFunction() {
        return rollupFunction;
    }

    public void setRollupFunction(FunctionDesc rollupFunction) {
        this.rollupFunction = rollupFunction;
    }

    public RollupIntervalType getRollupIntervalType() {
        return rollupIntervalType;
    }

    public void setRollupIntervalType(RollupIntervalType rollupIntervalType) {
        this.rollupIntervalType = rollupIntervalType;
    }

    public long getRollupInterval() {
        return rollupInterval;
    }

    /**
     * Stored as given; zero or negative values are not rejected here.
     */
    public void setRollupInterval(long rollupInterval) {
        this.rollupInterval = rollupInterval;
    }

    public TimeZone getRollupTimezone() {
        return rollupTimezone;
    }

    /**
     * Accepts null; equals and hashCode handle a null time zone because Objects.equal and
     * Objects.hashCode are null-safe.
     */
    public void setRollupTimezone(TimeZone rollupTimezone) {
        this.rollupTimezone = rollupTimezone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // RollupViewSearchParam, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;
        RollupViewSearchParam that = (RollupViewSearchParam) o;

        // The inherited state is checked first, so the rollup fields are compared only when it
        // matches; rollupInterval is boxed to Long for Objects.equal.
        return super.equals(o)
                && Objects.equal(rollupFunction, that.rollupFunction)
                && Objects.equal(rollupInterval, that.rollupInterval)
                && Objects.equal(rollupTimezone, that.rollupTimezone)
                && Objects.equal(rollupIntervalType, that.rollupIntervalType);
    }

    @Override
    public int hashCode() {
        // Lists the inherited fields by name instead of calling super.hashCode, so a field added
        // to the parent only enters this hash if it is added here as well.
        return Objects.hashCode(attributeFilters, attributeSortParameters, startTime, endTime,
                traversalSpecTypeName, startResourceUUID, traversalSpecQualifiers,
                resourceSelectors, instanceSelector, rollupInterval, rollupIntervalType,
                rollupTimezone, rollupFunction);
    }

    @Override
    public String toString() {
        // Prints the inherited fields first and then the four rollup settings, followed by the
        // time window.
        return "RollupViewSearchParam [candidateUUID="
                + candidateUUID
                + ", attributeFilters="
                + attributeFilters
                + ", attributeSortParameters="
                + attributeSortParameters
                + ", dropEmptyRows="
                + dropEmptyRows
                + ", traversalSpecTypeName="
                + traversalSpecTypeName
                + ", startResourceUUID="
                + startResourceUUID
                + ", traversalSpecQualifiers="
                + traversalSpecQualifiers
                + ", resourceSelectors="
                + resourceSelectors
                + ", instanceSelector="
                + instanceSelector
                + ", rollupFunction="
                + rollupFunction
                + ", rollupInterval="
                + rollupInterval
                + ", rollupIntervalType="
                + rollupIntervalType
                + ", rollupTimezone="
                + rollupTimezone
                + ", startTime="
                + startTime
                + ", endTime="
                + endTime
                + "]";
    }
}
