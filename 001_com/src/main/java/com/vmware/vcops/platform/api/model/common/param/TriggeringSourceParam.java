/*
 * Immutable record of what set off an automated action: one SourceName constant plus the trigger's
 * id and event name. All three are fixed in the constructor.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;

/**
 * What triggered an automated action: an alert, a schedule or workload placement automation,
 * with the id and name of that trigger.
 */
public class TriggeringSourceParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each constant's key equals its own name, so getKey returns the same text as name(). Renaming
     * a constant without changing its key string would make the two differ.
     */
    public enum SourceName {
        ALERT("ALERT"),
        SCHEDULE("SCHEDULE"),
        WLP_AUTOMATION("WLP_AUTOMATION");

        private final String key;

        SourceName(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private final SourceName sourceName;

    private final String sourceId;

    private final String sourceEventName;

    /**
     * No argument is checked, so any of the three may be null.
     */
    public TriggeringSourceParam(SourceName sourceName, String sourceId, String sourceEventName) {
        this.sourceName = sourceName;
        this.sourceId = sourceId;
        this.sourceEventName = sourceEventName;
    }

    public SourceName getSourceName() {
        return sourceName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceEventName() {
        return sourceEventName;
    }
}
