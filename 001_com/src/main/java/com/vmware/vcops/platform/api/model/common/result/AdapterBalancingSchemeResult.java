/*
 * Returns how collectors are loaded and grouped: an AdapterBalancingScheme holding a sorted set of
 * collector loading infos plus a map from collector group UUID to the infos of that group's
 * collectors. The scheme field is final, so a successful result always carries the scheme it was
 * built with, while the two error constructors leave it null. updateCollectorGroupInfo swaps in
 * fresh infos for one group, keeping the flat set and the group map in step.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.CollectorLoadingInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

public class AdapterBalancingSchemeResult extends PlatformResult {

    private static final long serialVersionUID = -8385017990763954273L;

    private final AdapterBalancingScheme scheme;

    /**
     * Holds the collector loading infos and their grouping by collector group ID.
     */
    public static class AdapterBalancingScheme implements Serializable {

        private static final long serialVersionUID = -4115843461108193261L;

        /**
         * A TreeSet built without a comparator, so its order and its duplicate check come from
         * CollectorLoadingInfo's own compareTo.
         */
        private TreeSet<CollectorLoadingInfo> loadingInfos;

        private Map<UUID, TreeSet<CollectorLoadingInfo>> collectorGroups;

        public AdapterBalancingScheme(TreeSet<CollectorLoadingInfo> loadingInfos, Map<UUID, TreeSet<CollectorLoadingInfo>> collectorGroups) {
            this.loadingInfos = loadingInfos;
            this.collectorGroups = collectorGroups;
        }

        public TreeSet<CollectorLoadingInfo> getCollectorLoadingInfos() {
            return loadingInfos;
        }

        public void setCollectorLoadingInfos(TreeSet<CollectorLoadingInfo> loadingInfos) {
            this.loadingInfos = loadingInfos;
        }

        public Map<UUID, TreeSet<CollectorLoadingInfo>> getCollectorGroups() {
            return collectorGroups;
        }

        public void setCollectorGroups(Map<UUID, TreeSet<CollectorLoadingInfo>> collectorGroups) {
            this.collectorGroups = collectorGroups;
        }

        /**
         * Both structures are created on first use; collectors must not be null because it is
         * iterated and stored as the group's value.
         */
        public void updateCollectorGroupInfo(TreeSet<CollectorLoadingInfo> collectors, UUID groupUUID) {
            if (this.loadingInfos == null) {
                this.loadingInfos = new TreeSet<>();
            }
            if (this.collectorGroups == null) {
                this.collectorGroups = new HashMap<>();
            }

            // Drop existing entries for the same collectors before adding the new ones
            for (CollectorLoadingInfo collectorLoadingInfo : collectors) {
                // Matching uses collectorInfo.equals rather than the TreeSet's ordering, so an
                // older entry is dropped whenever it names the same collector, whatever else it
                // holds; entries with a null collectorInfo are never removed, and the work grows
                // with collectors times set size.
                this.loadingInfos.removeIf(currentCollectorLoadingInfo -> {
                    return currentCollectorLoadingInfo.collectorInfo != null &&
                            currentCollectorLoadingInfo.collectorInfo.equals(collectorLoadingInfo.collectorInfo);
                });
            }
            // Added after the removals, so each collector in the group appears with its newest
            // info.
            this.loadingInfos.addAll(collectors);
            // Replaces any earlier set for this group UUID, and the very same set instance is
            // shared with loadingInfos' contents rather than copied.
            this.collectorGroups.put(groupUUID, collectors);
        }
    }


    public AdapterBalancingSchemeResult(final String errorMsg,
                                   final PlatformTracer tracer) {
        super(errorMsg, tracer);
        // The final field must be assigned on this path too, so error results carry no scheme.
        this.scheme = null;
    }

    public AdapterBalancingSchemeResult(final String errMsgEng,
                                   final LocalizedMsg localizedErrorMessage,
                                   final PlatformTracer parentTracer) {
        super(errMsgEng, localizedErrorMessage, parentTracer);
        this.scheme = null;
    }



    public AdapterBalancingSchemeResult(final AdapterBalancingScheme scheme) {
        this.scheme = scheme;
    }

    public AdapterBalancingScheme getScheme() {
        return scheme;
    }


}
