/*
 * Returns a list of per-alarm fault details, each a record of public final fields. The list is the
 * outer result's only field and is set once at construction; the no-argument and error
 * constructors give an empty mutable list, while the list constructor keeps the caller's list as
 * is.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FaultsDetailResult extends PlatformResult {
    private static final long serialVersionUID = 166198398481268757L;

    /**
     * One detail row; it also extends PlatformResult, so it carries the base result's state
     * alongside its own fields.
     */
    public static class FaultDetailResult extends PlatformResult {
        private static final long serialVersionUID = -4650102153298610273L;
        public final UUID alarmId;

        public final String sourceName;

        public final Long eventTimeEpoch;

        public final String objectName;

        public final String eventName;

        public final String eventStatus;

        public final Integer criticality;

        public final List<String> deviceDescriptions;

        /**
         * Time and criticality arrive as primitives and are boxed into Long and Integer, so this
         * constructor never leaves them null; the device list is kept as the caller's reference.
         */
        public FaultDetailResult(final UUID alarmId, final String sourceName, final long eventTimeEpoch,
                final String objectName, final String eventName, final String eventStatus,
                final int criticality, final List<String> deviceDescriptions) {
            this.alarmId = alarmId;
            this.sourceName = sourceName;
            this.eventTimeEpoch = eventTimeEpoch;
            this.objectName = objectName;
            this.eventName = eventName;
            this.eventStatus = eventStatus;
            this.criticality = criticality;
            this.deviceDescriptions = deviceDescriptions;
        }
    }

    public final List<FaultDetailResult> detailResults;

    public FaultsDetailResult(final List<FaultDetailResult> detailResults) {
        this.detailResults = detailResults;
    }

    public FaultsDetailResult() {
        this.detailResults = new ArrayList<FaultDetailResult>();
    }

    public FaultsDetailResult(final String errorMessage, final PlatformTracer tracer) {
        super(errorMessage, tracer);
        this.detailResults = new ArrayList<FaultDetailResult>();
    }
}
