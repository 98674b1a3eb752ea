/*
 * Holds one page of ListRow results together with the queried time range, per-column attribute
 * info, overall and per-group aggregate summaries, and the resource kinds the rows are grouped by.
 * Paging state such as elements and totalCount is inherited from PaginationResult; the setters
 * here let a caller fill in or replace it after construction. SortParameters names every sort
 * target: column constants index each row's column array by ordinal in ListRowComparator, and the
 * other constants select key fields or the group id. NO_GROUP_ID marks rows outside any group, and
 * that comparator sorts such rows last in both directions.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ListView extends PaginationResult<ListView.SortParameters, ListRow, ListRowKey> {
    private static final long                                        serialVersionUID = 3218053870196942131L;

    /**
     * ListRowComparator recognizes rows without a group by comparing their group id to this pair
     * with equals.
     */
    public static final Pair<String, UUID> NO_GROUP_ID = new Pair<String, UUID>("No Group", new UUID(0, 0));
    public static final Pair<String, UUID> TOTAL_ID    = new Pair<String, UUID>("Total", new UUID(0, 0));


    /**
     * The order of the constants matters. ListRowComparator uses the ordinal of COLUMN1 to
     * COLUMN25 as an index into the column array, so inserting or reordering constants ahead of
     * COLUMN25 shifts which column each of them sorts on.
     */
    public enum SortParameters {
        COLUMN1, COLUMN2, COLUMN3, COLUMN4, COLUMN5, COLUMN6, COLUMN7, COLUMN8, COLUMN9, COLUMN10, COLUMN11, COLUMN12, COLUMN13, COLUMN14, COLUMN15, COLUMN16, COLUMN17, COLUMN18, COLUMN19, COLUMN20, COLUMN21, COLUMN22, COLUMN23, COLUMN24, COLUMN25, ROWKEY, RESOURCE_NAME, INSTANCE_NAME, START_TIME, END_TIME, GROUP_BY_RESOURCE_KIND, RESOURCE_CREATION_TIME;
    }

    long                                                             startDateTime;
    long                                                             endDateTime;

    // extra attribute info for each column if available.
    AttributeInfo[]                                                  attributeInfos;

    // summary results (if set) in a single array
    AggregateFunctionResult[]                                        aggregateFunctionResults;

    // resource kinds the rows are grouped by
    List<ResourceKindKey>                                            subjectsGroupBy;

    // Group names with summaries.
    Map<Pair<String, UUID>, AggregateFunctionResult[]> groupsSummaryResults;

    /**
     * Holds one summary value computed over an attribute. Its text and number arrays mirror the
     * shape of ListRow.ColumnItem.
     */
    public static class AggregateFunctionResult implements Serializable {

        private static final long serialVersionUID = 1940423768349611900L;

        public String             aggregateFunctionName;
        // identifier of the attribute this aggregate function is applied on.
        public String             attributeIdentifier;
        /**
         * This flag is false only when the first constructor receives a null value.
         */
        public boolean            isSuccess;
        public String             errorMessage;
        public String[]           stringValues;
        public double[]           doubleValues;

        /**
         * A null value marks a failed result: the values and the error message all remain null.
         * Otherwise the arrays are assigned by reference and shared with the column item, so a
         * later change through either one shows in the other.
         */
        public AggregateFunctionResult(String aggregateFunctionName, String attributeIdentifier, ListRow.ColumnItem value) {
            this.aggregateFunctionName = aggregateFunctionName;
            this.attributeIdentifier = attributeIdentifier;
            this.isSuccess = (value != null);
            if (this.isSuccess) {
                this.stringValues = value.stringValues;
                this.doubleValues = value.doubleValues;
                this.errorMessage = value.errorMessage;
            }
        }

        public AggregateFunctionResult(String aggregateFunctionName, String attributeIdentifier, String[] stringValues,
                double[] doubleValues, String errorMessage) {
            // This constructor marks the result as successful even when an error message is
            // supplied.
            this.isSuccess = true;
            this.aggregateFunctionName = aggregateFunctionName;
            this.attributeIdentifier = attributeIdentifier;
            this.stringValues = stringValues;
            this.doubleValues = doubleValues;
            this.errorMessage = errorMessage;
        }

        @Override
        public String toString() {
            return "AggregateFunctionResult [aggregateFunctionName=" + aggregateFunctionName + ", attributeIdentifier=" + attributeIdentifier
                    + ", isSuccess=" + isSuccess + ", errorMessage=" + errorMessage + ", stringValues=" + Arrays.toString(stringValues)
                    + ", doubleValues=" + Arrays.toString(doubleValues) + "]";
        }
    }


    public ListView() {
        super();
    }

    /**
     * The elements and the paging parameter go to the superclass. The second constructor also
     * passes an explicit total count.
     */
    public ListView(List<ListRow> elements, AttributeInfo[] attributeInfos,
            PaginationParam<SortParameters, ListRow, ListRowKey> param) {
        super(elements, param);
        this.attributeInfos = attributeInfos;
    }

    public ListView(List<ListRow> elements, int totalCount, AttributeInfo[] attributeInfos,
            PaginationParam<SortParameters, ListRow, ListRowKey> param) {
        super(elements, totalCount, param);
        this.attributeInfos = attributeInfos;
    }

    /**
     * Builds a result that carries an error message and tracer instead of rows.
     */
    public ListView(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(long endDateTime) {
        this.endDateTime = endDateTime;
    }

    /**
     * Writes the total count field inherited from PaginationResult.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public AggregateFunctionResult[] getAggregateFunctionResults() {
        return aggregateFunctionResults;
    }

    public void setAggregateFunctionResults(AggregateFunctionResult[] aggregateFunctionResults) {
        this.aggregateFunctionResults = aggregateFunctionResults;
    }

    public List<ResourceKindKey> getSubjectsGroupBy() {
        return subjectsGroupBy;
    }

    public void setSubjectsGroupBy(List<ResourceKindKey> subjectsGroupBy) {
        this.subjectsGroupBy = subjectsGroupBy;
    }

    public Map<Pair<String, UUID>, ListView.AggregateFunctionResult[]> getGroupsSummaryResults() {
        return groupsSummaryResults;
    }

    public void setGroupsSummaryResults(Map<Pair<String, UUID>, ListView.AggregateFunctionResult[]> groupsSummaryResults) {
        this.groupsSummaryResults = groupsSummaryResults;
    }

    /**
     * Replaces the inherited element list without changing totalCount, so callers must keep the
     * two in step themselves.
     */
    public void setElements(List<ListRow> elements) {
        this.elements = elements;
    }

    public AttributeInfo[] getAttributeInfos() {
        return attributeInfos;
    }

    public void setAttributeInfos(AttributeInfo[] attributeInfos) {
        this.attributeInfos = attributeInfos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ListView that = (ListView) o;
        // Compares the dates, both arrays element by element, the group summaries, the elements
        // and the total count. subjectsGroupBy does not take part.
        return Objects.equal(startDateTime, that.startDateTime) && Objects.equal(endDateTime, that.endDateTime)
                && Arrays.equals(aggregateFunctionResults, that.aggregateFunctionResults) && Objects.equal(groupsSummaryResults, that.groupsSummaryResults)
                && Objects.equal(elements, that.elements) && Arrays.equals(attributeInfos, that.attributeInfos)
                && Objects.equal(totalCount, that.totalCount);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, with the arrays hashed by content, so equal
        // views give equal hashes.
        return Objects.hashCode(startDateTime, endDateTime, Arrays.hashCode(aggregateFunctionResults), groupsSummaryResults, elements, totalCount,
                Arrays.hashCode(attributeInfos));
    }

    @Override
    public String toString() {
        // Shows only the dates itself and leaves the rest to the superclass's toString.
        return "ListView [startDateTime=" + startDateTime + ", endDateTime=" + endDateTime + ", " + super.toString() + "]";
    }

}
