package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Used to send the response of SuperMetrics import.
 * 
 */
public class SuperMetricImportResult extends PlatformResult {
    private static final long   serialVersionUID = -4829123395403721793L;
    /**
     * Null until something is imported. The getter hides this by returning an empty set.
     */
    Set<UUID>                 importedSuperMetrics;
    private int                 skippedSuperMetricsCount = 0;

    /**
     * Creates an empty result; imported SuperMetrics can be added later and read via
     * {@link #getImportedSuperMetrics()}.
     */
    public SuperMetricImportResult() {
        super();
        importedSuperMetrics = null;
    }
    
    /**
     * Constructor to use to wrap a Set of UUIDs of newly imported SuperMetrics. 
     * 
     * @param importedSMs  The collection of UUIDs must be not null or empty.
     */
    public SuperMetricImportResult(Set<UUID> importedSMs) {
        super();
        // An empty import is rejected here. The no-argument constructor covers that case.
        if (importedSMs == null || importedSMs.isEmpty()) {
            throw new IllegalArgumentException("importedSMs argument is null or empty");
        }
        // Copied, so later changes to the caller's set do not affect this result.
        importedSuperMetrics = new HashSet<UUID>(importedSMs);
    }

    /**
     * Constructor for an error result.
     */
    public SuperMetricImportResult(String errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
    }

    /**
     * Constructor for an error result with a localized message.
     */
    public SuperMetricImportResult(LocalizedMsg errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
    }

    public SuperMetricImportResult(PlatformError perr, PlatformTracer tracer) {
        super(perr, tracer);
    }

    /**
     * Adds a single UUID to the set of SuperMetrics that have been successfully imported.
     * 
     * @param sm
     */
    public void addImportedSuperMetric(UUID sm) {
        if (importedSuperMetrics == null) {
            importedSuperMetrics = new HashSet<UUID>();
        }
        importedSuperMetrics.add(sm); 
    }

    /**
     * Get the set of UUIDs that were successfully imported
     * @return a Set of the UUIDs.
     */
    public Set<UUID> getImportedSuperMetrics() {
        // Returns the live set, or an immutable empty set when none was recorded.
        if (importedSuperMetrics != null) {
            return importedSuperMetrics;
        }
        else {
            return Collections.emptySet();
        }
    }

    public int getSkippedSuperMetricsCount() {
        return skippedSuperMetricsCount;
    }
    
    public void setSkippedSuperMetricsCount(int skippedSuperMetricsCount) {
        this.skippedSuperMetricsCount = skippedSuperMetricsCount;
    }
    
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof SuperMetricImportResult) {
            SuperMetricImportResult oth = (SuperMetricImportResult) obj;
            if (oth.importedSuperMetrics != null) {
                if (importedSuperMetrics == null) {
                    // With no set yet, this result adopts the other result's set object instead of
                    // copying it.
                    importedSuperMetrics = oth.importedSuperMetrics;
                }
                else {
                    importedSuperMetrics.addAll(oth.importedSuperMetrics);
                }
            }
            // The skipped count is taken from the other result, replacing this one's rather than
            // adding to it.
            skippedSuperMetricsCount = oth.skippedSuperMetricsCount;
            super.merge(obj);
        }
        else if (obj instanceof UuidResult) {
            UuidResult oth = (UuidResult) obj;
            if (oth.getId() != null) {
                this.addImportedSuperMetric(oth.getId());
            }
            else {
                skippedSuperMetricsCount++;
            }
            super.merge(obj);
        }
    }
}
