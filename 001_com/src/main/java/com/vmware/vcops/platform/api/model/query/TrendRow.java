/*
 * Holds one trend result row: a resource id, an instance name, a list of samples and the start and
 * end of the sampled span, plus the id and key handed to the parent. Only the id and key come
 * through the constructor; everything else is filled through setters. Rows are never partial, sort
 * by their TrendRowKey, and compare equal by resource, instance, samples, dates and id.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.common.LDUID;

import java.util.UUID;

/**
 * Represents the actual trends within the TrendResponse, which is a list of one
 * or more TrendRows. <br>
 * Actual Values is represented as DataPointList object <br>
 * {@link TrendRowKey} TrendRowKey aids in uniquely identifying and sorting
 * trendRows within TrendResponse
 */
public class TrendRow extends PaginationEntry<TrendRow, TrendRowKey> {

    private static final long serialVersionUID = -7850217303065399805L;

    UUID resourceUUID;
    String instance;
    DataPointList samples;

    //start date of the datapointList
    long startDate;
    //end date of the datapointList
    long endDate;

    /**
     * Resource id, instance and samples stay null and both dates stay 0 until their setters run.
     */
    public TrendRow(LDUID lduId, TrendRowKey key) {
        super(lduId, key);

    }

    public DataPointList getSamples() {
        return this.samples;
    }

    public void setSamples(DataPointList samples) {
        this.samples = samples;
    }

    public long getStartDate() {
        return this.startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return this.endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public UUID getResourceUUID() {
        return this.resourceUUID;
    }

    public void setResourceUUID(UUID resourceUUID) {
        this.resourceUUID = resourceUUID;
    }

    public String getInstance() {
        return this.instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    @Override
    public boolean isPartial() {
        // Always reports a complete row.
        return false;
    }

    @Override
    public boolean isPartialVersionOf(PaginationEntry<TrendRow, TrendRowKey> entry) {
        // A complete row is never treated as a partial version of any other entry.
        return false;
    }

    @Override
    public int compareTo(TrendRow trendRow) {
        // The same instance gives 0, and a null argument sorts this row after it.
        if (this == trendRow)
            return 0;
        if (trendRow == null)
            return 1;
        // Otherwise the order is the key's, e.g. two rows whose keys differ only in attribute ids
        // "cpu" and "mem" give a negative result.
        if (this.key != null)
            return this.key.compareTo(trendRow.getKey());
        // A row with no key returns -1 against any other row.
        return -1;
    }

    @Override
    public String toString() {
        // Prints key, resource id, instance, both dates and samples; String.valueOf turns a null
        // resource id into the text "null".
        return Objects.toStringHelper(this).addValue(this.key).addValue(
                String.valueOf(this.resourceUUID)).addValue(this.instance).addValue(
                this.startDate).addValue(this.endDate).addValue(this.samples).toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TrendRow that = (TrendRow) o;
        // Compares resource, instance, samples, both dates and the id from the parent; the key is
        // not among these fields.
        return Objects.equal(resourceUUID, that.resourceUUID) && Objects.equal(instance, that.instance) && Objects.equal(samples, that.samples) && Objects.equal(startDate, that.startDate) && Objects.equal(endDate, that.endDate) && Objects.equal(lduId, that.lduId);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, plus a constant.
        return Objects.hashCode(serialVersionUID, resourceUUID, instance, samples, startDate, endDate, lduId);
    }
}
