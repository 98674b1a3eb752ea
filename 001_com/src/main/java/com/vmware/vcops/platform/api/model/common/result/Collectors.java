/*
 * Paginated list of collectors. Each entry carries name, numeric id, type, adapter instance count,
 * host, and down and ready flags. The element list and the search parameter go to
 * PaginationResult, and getCollectors reads the elements back from it. The no-argument form builds
 * an empty page with no search parameter. Entries always report themselves as full, never as a
 * partial version of another entry.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.ResourceComparator;
import com.vmware.vcops.platform.api.model.common.param.CollectorSearchParam;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.collector.CollectorType;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Collectors extends PaginationResult<CollectorSearchParam.CollectorField, Collectors.Collector, UUID> {

    private static final long serialVersionUID = 2296954891736184694L;

    public Collectors(final List<Collector> collectors, final CollectorSearchParam param) {
        super(collectors, param);
    }

    public Collectors(final String errorMessage, final PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public Collectors() {
        // An empty list of elements with a null search parameter, rather than a null list.
        super(Collections.<Collector> emptyList(), null);
    }

    public List<Collector> getCollectors() {
        return getElements();
    }

    /**
     * Each entry passes its LDUID and collector UUID to PaginationEntry. Ordering uses the key
     * field inherited from that class.
     */
    public static class Collector extends PaginationEntry<Collector, UUID> {

        private static final long serialVersionUID = 4888967506775087679L;
        public final String collectorName;
        public final int collectorId;
        private final CollectorType collectorType;
        public final int adapterInstancesCount;
        public final String host;
        public final boolean isDown;
        public final boolean isReadyForCollection;

        public Collector(final LDUID lduId, final UUID collectorUuid, final String collectorName, final int collectorId,
                final CollectorType collectorType, final int adapterInstancesCount, final String host,
                final boolean isDown, final boolean isReadyForCollection) {
            super(lduId, collectorUuid);
            this.collectorName = collectorName;
            this.collectorId = collectorId;
            this.collectorType = collectorType;
            this.adapterInstancesCount = adapterInstancesCount;
            this.host = host;
            this.isDown = isDown;
            this.isReadyForCollection = isReadyForCollection;
        }

        /**
         * True only for CollectorType.INTERNAL; a null type gives false.
         */
        public boolean isLocalCollector() {
            return collectorType == CollectorType.INTERNAL;
        }

        public CollectorType getType() {
            return collectorType;
        }

        @Override
        public int compareTo(final Collector t) {
            // The same object compares as 0, and a null argument sorts this entry after it by
            // returning 1. Other cases go to ResourceComparator.compareValues on the two keys.
            if (this == t) {
                return 0;
            }
            else if (t == null) {
                return 1;
            }
            return ResourceComparator.compareValues(key, t.key);
        }

        /**
         * It is always a full resource
         */
        @Override
        public boolean isPartial() {
            return false;
        }

        /**
         * Always false, which matches isPartial always returning false.
         */
        @Override
        public boolean isPartialVersionOf(final PaginationEntry<Collector, UUID> entry) {
            return false;
        }
    }

}
