/*
 * Carries a paginated list of stream descriptions, each giving a stream's UUID and the range of
 * generation ids and dates the stream currently holds. StreamDescription entries are ordered
 * naturally by id and then by oldest and newest generation id, while the nested Comparator defers
 * to the inherited compareValues using the sort criteria chosen through
 * HisStreamDescriptionSearchParam. The result is built either from a page of elements with its
 * pagination parameters or as an error from a message and a tracer.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class HisStreamDescriptionResult
        extends
        PaginationResult<HisStreamDescriptionResult.StreamDescriptionField, HisStreamDescriptionResult.StreamDescription, UUID> {

    private static final long serialVersionUID = 2278941427969162418L;

    /**
     * DATE is the only sort field; HisStreamDescriptionSearchParam returns it as the default.
     */
    public static enum StreamDescriptionField {
        DATE
    }

    /**
     * Per-stream summary in which the oldest and newest fields bound the generations currently
     * stored; the short constructor leaves the generation ids at 0 and the dates null.
     */
    public static class StreamDescription
            extends
            PaginationEntry<StreamDescription, UUID> {

        private static final long serialVersionUID = 2278850427069152418L;

        /**
         * Same UUID that is handed to the PaginationEntry constructor, kept here so getId and
         * compareTo can read it.
         */
        private UUID id;

        /**
         * Oldest generation id that exist in the stream
         */
        private long oldestGenerationId;

        /**
         * Oldest date that exist in the stream
         */
        private Date oldestDate;

        /**
         * Newest generation id that exist in the stream
         */
        private long newestGenerationId;

        /**
         * Newest date that exist in the stream
         */
        private Date newestDate;

        public StreamDescription(
                LDUID lduId,
                UUID id) {
            super(lduId, id);
            this.id = id;
        }

        public StreamDescription(
                LDUID lduId,
                UUID id,
                long oldestGenerationId,
                Date oldestDate,
                long newestGenerationId,
                Date newestDate) {
            super(lduId, id);
            this.id = id;
            this.oldestGenerationId = oldestGenerationId;
            this.oldestDate = oldestDate;
            this.newestGenerationId = newestGenerationId;
            this.newestDate = newestDate;
        }

        /**
         * Descriptions are always complete entries, never partial versions of one another.
         */
        @Override
        public boolean isPartial() {
            return false;
        }

        @Override
        public boolean isPartialVersionOf(
                PaginationEntry<StreamDescription, UUID> entry) {
            return false;
        }

        /**
         * Orders by stream id, then oldest generation id, then newest generation id; the dates
         * take no part. The same reference gives 0 and a null argument returns 1. Example: equal
         * ids with oldest 5 versus 7 give -1; equal ids and oldest 5 on both, with newest 9 versus
         * 8, give 1.
         */
        @Override
        public int compareTo(
                StreamDescription t) {
            int rc = -1;
            if (this == t) {
                rc = 0;
            }
            else if (t == null) {
                rc = 1;
            }
            else {
                rc = getId().compareTo(t.getId());
                if (rc == 0) {
                    rc = new Long(getOldestGenerationId()).compareTo(new Long(t.getOldestGenerationId()));
                }
                if (rc == 0) {
                    rc = new Long(getNewestGenerationId()).compareTo(new Long(t.getNewestGenerationId()));
                }
            }
            return rc;
        }

        /**
         * Appends the superclass text after the stream fields.
         */
        @Override
        public String toString() {
            return "HisStreamDescription [id=" + id + ", oldestGenerationId=" + oldestGenerationId + ", oldestDate="
                    + oldestDate + ", newestGenerationId=" + newestGenerationId + ", newestDate=" + newestDate
                    + ", toString()=" + super.toString() + "]";
        }

        public UUID getId() {
            return id;
        }

        /**
         * Changes only this class's copy of the id; the value given to the superclass constructor
         * stays as it was.
         */
        public void setId(
                UUID id) {
            this.id = id;
        }

        public long getOldestGenerationId() {
            return oldestGenerationId;
        }

        public void setOldestGenerationId(
                long oldestGenerationId) {
            this.oldestGenerationId = oldestGenerationId;
        }

        public Date getOldestDate() {
            return oldestDate;
        }

        public void setOldestDate(
                Date oldestDate) {
            this.oldestDate = oldestDate;
        }

        public long getNewestGenerationId() {
            return newestGenerationId;
        }

        public void setNewestGenerationId(
                long newestGenerationId) {
            this.newestGenerationId = newestGenerationId;
        }

        public Date getNewestDate() {
            return newestDate;
        }

        public void setNewestDate(
                Date newestDate) {
            this.newestDate = newestDate;
        }
    }

    /**
     * Sorting adapter built by HisStreamDescriptionSearchParam: compare forwards both entries to
     * compareValues with the stored criteria.
     */
    public static class Comparator
            extends
            PaginationEntryComparator<StreamDescriptionField, StreamDescription, UUID> {

        private static final long serialVersionUID = 2278841427069152458L;

        public Comparator(
                List<PaginationEntryComparator.SortCriteria<StreamDescriptionField>> sortingCriterias) {
            super(sortingCriterias);
        }

        @Override
        public int compare(
                HisStreamDescriptionResult.StreamDescription t1,
                HisStreamDescriptionResult.StreamDescription t2) {
            return compareValues(t1, t2);
        }

    }

    /**
     * Puts the page information from the superclass first, then lists the elements of this page.
     */
    @Override
    public String toString() {
        return super.toString() + " -- HisStreamDescriptionResult [" + getElements() + " ]";
    }

    /**
     * Success result for one page of stream descriptions and the parameters that selected it.
     */
    public HisStreamDescriptionResult(
            List<StreamDescription> elements,
            PaginationParam<StreamDescriptionField, StreamDescription, UUID> param) {
        super(elements, param);
    }

    /**
     * Error result from a localized message; no elements are supplied.
     */
    public HisStreamDescriptionResult(
            LocalizedMsg errorMsg,
            PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    /**
     * Error result from a plain-text message.
     */
    public HisStreamDescriptionResult(
            String errorMsg,
            PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

}
