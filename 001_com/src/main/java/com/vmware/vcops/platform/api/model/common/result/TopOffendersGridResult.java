/*
 * Describes a grid of top offenders. Each TopOffenderRowResult pairs a resource kind key with a
 * map from a string to a TopOffenderItemResult. Each item names the metric keys for score, waste
 * flag and waste reason, plus a display name and ordering. All fields are final and are set once,
 * in the constructors.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.util.List;
import java.util.Map;

public class TopOffendersGridResult extends PlatformResult {
    private static final long serialVersionUID = -2881062474412385602L;

    public final List<TopOffenderRowResult> offenderRowResults;

    public TopOffendersGridResult(List<TopOffenderRowResult> offenderRowResults) {
        this.offenderRowResults = offenderRowResults;
    }

    /**
     * offenderRowResults is final, so the error constructor must still assign it; it is set to
     * null, and readers must check for that.
     */
    public TopOffendersGridResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        offenderRowResults = null;
    }

    public static class TopOffenderItemResult extends ContainerDisplayOrderResult {
        private static final long serialVersionUID = 8423814955223838274L;

        public final MetricKey scoreKey;
        public final MetricKey isWasteKey;
        public final MetricKey wasteReason;
        public final String name;
        public final Integer subDisplayOrder;

        /**
         * displayOrder and unitDefinition are passed to ContainerDisplayOrderResult.
         * subDisplayOrder is kept here and, being an Integer, may be null.
         */
        public TopOffenderItemResult(MetricKey scoreKey, MetricKey isWasteKey, MetricKey wasteReason,
                UnitDefinition unitDefinition, String name, Integer displayOrder,
                Integer subDisplayOrder) {
            super(displayOrder, unitDefinition);

            this.scoreKey = scoreKey;
            this.isWasteKey = isWasteKey;
            this.wasteReason = wasteReason;
            this.name = name;
            this.subDisplayOrder = subDisplayOrder;
        }
    }

    public static class TopOffenderRowResult extends PlatformResult {
        private static final long serialVersionUID = 8694840114756521839L;

        public final ResourceKindKey offenderKindKey;
        public final Map<String, TopOffenderItemResult> resourceContainerItems;

        /**
         * The map is stored as given, not copied, under the field name resourceContainerItems.
         */
        public TopOffenderRowResult(ResourceKindKey offenderKindKey,
                Map<String, TopOffenderItemResult> resourceContainerScoreKey) {
            this.offenderKindKey = offenderKindKey;
            resourceContainerItems = resourceContainerScoreKey;
        }
    }
}
