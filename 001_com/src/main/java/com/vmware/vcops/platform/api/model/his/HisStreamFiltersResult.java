/*
 * Returns a page of filters defined on a stream together with a flag telling whether the stream
 * itself was found. Each StreamFilter is identified by a HisStreamFilterKey and holds target
 * resources, given as ids or kinds, and a list of element names to include. The constructor taking
 * elements marks the stream as existing and each error or tracer-only constructor marks it as
 * absent, so callers can tell an empty filter list from a missing stream; setStreamExists can
 * override either. Natural order is by stream id then filter id, while the nested Comparator uses
 * the inherited compareValues with the caller's sort criteria.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.common.LDUID;

import java.util.ArrayList;
import java.util.List;

public class HisStreamFiltersResult
        extends
        PaginationResult<HisStreamFiltersResult.StreamFilterField, HisStreamFiltersResult.StreamFilter, HisStreamFilterKey> {

    private static final long serialVersionUID = -239463416340537806L;

    /**
     * DATE is the only sort field and is the default chosen by HisStreamFilterSearchParam.
     */
    public static enum StreamFilterField {
        DATE
    }

    /**
     * The filter key is stored both here and in PaginationEntry; the list fields start null until
     * set or added to.
     */
    public static class StreamFilter
            extends
            PaginationEntry<StreamFilter, HisStreamFilterKey> {

        private static final long serialVersionUID = 2278850427069152418L;

        private HisStreamFilterKey filterKey;

        private List<HisTargetResource> targetResources;

        private List<String> includeElements;

        /**
         * Builds an entry with a null key, leaving every field to be filled through the setters.
         */
        public StreamFilter() {
            super(new LDUID(""), null); 
        }

        /**
         * Builds a filter with only its key; target resources and include elements stay null.
         */
        public StreamFilter(LDUID lduId, HisStreamFilterKey filterKey) {
            super(lduId, filterKey);
            this.filterKey=filterKey;
        }

        public StreamFilter(
                LDUID lduId,
                HisStreamFilterKey filterKey,
                List<HisTargetResource> targetResources,
                List<String> includeElements) {
            super(lduId, filterKey);
            this.filterKey = filterKey;
            this.targetResources = targetResources;
            this.includeElements = includeElements;
        }

        @Override
        public boolean isPartial() {
            return false;
        }

        @Override
        public boolean isPartialVersionOf(
                PaginationEntry<StreamFilter, HisStreamFilterKey> entry) {
            return false;
        }
        
        /**
         * Orders by stream id, then by filter id within the same stream; the same reference gives
         * 0 and a null argument returns 1. Example: two filters on one stream compare by filter id
         * alone.
         */
        @Override
        public int compareTo(
                StreamFilter t) {
            int rc = -1;
            if (this == t) {
                rc = 0;
            }
            else if (t == null) {
                rc = 1;
            }
            else {
                rc = getFilterKey().getStreamId().compareTo(t.getFilterKey().getStreamId());
                if (rc == 0) {
                    rc = getFilterKey().getFilterId().compareTo(t.getFilterKey().getFilterId());
                }
            }
            return rc;
        }

        @Override
        public String toString() {
            return "StreamFilter [filterKey=" + filterKey + ", targetResources=" + targetResources
                    + ", includeElements=" + includeElements + "]";
        }

        /**
         * Creates the target list on first use and wraps the string as an id target;
         * addTargetResourceKind does the same for a kind, and both kinds of target can be mixed in
         * one list.
         */
        public void addTargetResourceId(String id) {
            if (targetResources == null) {
                targetResources = new ArrayList<HisTargetResource>();
            }
            targetResources.add(new HisTargetResource.Id(id));
        }

        public void addTargetResourceKind(String type) {
            if (targetResources == null) {
                targetResources = new ArrayList<HisTargetResource>();
            }
            targetResources.add(new HisTargetResource.Kind(type));
        }

        public HisStreamFilterKey getFilterKey() {
            return filterKey;
        }

        /**
         * Replaces only this class's key field, not the value passed to the superclass.
         */
        public void setFilterKey(
                HisStreamFilterKey filterKey) {
            this.filterKey = filterKey;
        }

        public List<String> getIncludeElements() {
            return includeElements;
        }

        public void setIncludeElements(
                List<String> includeElements) {
            this.includeElements = includeElements;
        }

        public List<HisTargetResource> getTargetResources() {
            return targetResources;
        }

        public void setTargetResources(
                List<HisTargetResource> targetResources) {
            this.targetResources = targetResources;
        }

    }

    /**
     * Sorting adapter for filters; compare forwards both entries to compareValues with the stored
     * criteria.
     */
    public static class Comparator
            extends
            PaginationEntryComparator<StreamFilterField, StreamFilter, HisStreamFilterKey> {

        private static final long serialVersionUID = 2278841427069152458L;

        public Comparator(
                List<PaginationEntryComparator.SortCriteria<StreamFilterField>> sortingCriterias) {
            super(sortingCriterias);
        }

        @Override
        public int compare(
                HisStreamFiltersResult.StreamFilter t1,
                HisStreamFiltersResult.StreamFilter t2) {
            return compareValues(t1, t2);
        }

    }

    /**
     * Superclass page text first, then the elements of this page.
     */
    @Override
    public String toString() {
        return super.toString() + " -- HisStreamFiltersResult [" + getElements() + " ]";
    }

    /**
     * Receiving a page of elements, even an empty one, means the stream was found.
     */
    public HisStreamFiltersResult(
            List<StreamFilter> elements,
            PaginationParam<StreamFilterField, StreamFilter, HisStreamFilterKey> param) {
        super(elements, param);
        streamExists = true;
    }
    
    /**
     * Error results report the stream as not existing.
     */
    public HisStreamFiltersResult(
            LocalizedMsg errorMsg,
            PlatformTracer tracer) {
        super(errorMsg, tracer);
        streamExists = false;
    }

    /**
     * Result with only a tracer: no elements, and the stream is reported as not existing until
     * setStreamExists changes it.
     */
    public HisStreamFiltersResult(PlatformTracer tracer) {
        super(tracer);
        streamExists = false;
    }
    
    public HisStreamFiltersResult(
            String errorMsg,
            PlatformTracer tracer) {
        super(errorMsg, tracer);
        streamExists = false;
    }
    
    public boolean getStreamExists() {
        return streamExists;
    }

    public void setStreamExists(
            boolean streamExists) {
        this.streamExists = streamExists;
    }
    
    /**
     * Set by every constructor; false on each path except the one that receives elements.
     */
    private boolean streamExists;

}
