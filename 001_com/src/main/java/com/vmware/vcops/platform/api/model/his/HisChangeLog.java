/*
 * Records one change to a resource: which resource it belongs to, when it was evaluated, what kind
 * of change it was, and the document ids and values before and after the change. ChangeValue holds
 * one side of a change as a plain string, an XML string, a set string or a resource key, and its
 * factory methods pick that form. The constructor fixes the pagination identity and the resource
 * key, and every other field is filled afterwards through setters. Entries always report
 * themselves as complete, and compareTo orders them by resource UUID, then by evaluation time.
 */
package com.vmware.vcops.platform.api.model.his;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

public class HisChangeLog extends PaginationEntry<HisChangeLog, String> {

    private static final long serialVersionUID = -2735763850547030042L;

    public enum ChangeType {
        ADD, DELETE, MODIFY, RESOURCE_DISCOVER, RESOURCE_CREATE, RESOURCE_DELETE
    }

    /**
     * Immutable holder for one side of a change, with either a string value or a resource key and
     * two flags that say how the string is to be read.
     */
    public static class ChangeValue implements Serializable {
        private static final long serialVersionUID = 3530131220254882952L;
        private final String value;
        private final ResourceKey resourceKey;
        private final boolean isXml;
        private final boolean isSet;

        /**
         * The isList argument is stored in the isSet flag that isSet() returns.
         */
        public ChangeValue(String value, ResourceKey resourceKey, boolean isXml, boolean isList) {
            this.value = value;
            this.resourceKey = resourceKey;
            this.isXml = isXml;
            this.isSet = isList;
        }

        public String getValue() {
            return value;
        }

        public ResourceKey getResourceKey() {
            return resourceKey;
        }

        public boolean isXml() {
            return isXml;
        }

        public boolean isSet() {
            return isSet;
        }

        /**
         * True only when a resource key was given, for example through createResourceKeyValue; a
         * string value alone never makes this true.
         */
        public boolean isResourceKey() {
            return resourceKey != null;
        }

        /**
         * The resource key takes priority over the string, and when both are null the result is
         * "", so callers never get null back.
         */
        public String getValueAsText() {
            if (resourceKey != null)
                return resourceKey.toString();
            if (value != null)
                return value;
            return "";
        }

        /**
         * Each factory sets at most one of the two flags, so a value is never marked as both XML
         * and a set.
         */
        public static ChangeValue createValue(String value) {
            return new ChangeValue(value, null, false, false);
        }

        public static ChangeValue createXmlValue(String xmlValue) {
            return new ChangeValue(xmlValue, null, true, false);
        }

        public static ChangeValue createSetValue(String value) {
            return new ChangeValue(value, null, false, true);
        }

        public static ChangeValue createResourceKeyValue(ResourceKey resourceKey) {
            return new ChangeValue(null, resourceKey, false, false);
        }
    }

    /**
     * Set only by the constructor and read by compareTo through its resourceUuid field, so an
     * entry built with a null key throws NullPointerException as soon as it is compared with
     * another entry.
     */
    private ResourceKeyUuid resourceKeyUuid; // composite id
    private ResourceKey adapterInstance;
    private UUID changeId;
    private Date evaluationTime;
    private ChangeType changeType;
    private String metricKey;
    private HisDocumentId previousDocumentId;
    private HisDocumentId currentDocumentId;
    private ChangeValue previousValue;
    private ChangeValue currentValue;

    public HisChangeLog(LDUID ldUid, String paginationId, ResourceKeyUuid resourceKeyUuid) {
        super(ldUid, paginationId);
        this.resourceKeyUuid = resourceKeyUuid;
    }

    public ResourceKeyUuid getResourceKeyUuid() {
        return resourceKeyUuid;
    }

    public ResourceKey getAdapterInstance() {
        return adapterInstance;
    }

    public void setAdapterInstance(ResourceKey adapterInstance) {
        this.adapterInstance = adapterInstance;
    }

    public UUID getChangeId() {
        return changeId;
    }

    public void setChangeId(UUID changeId) {
        this.changeId = changeId;
    }

    public Date getEvaluationTime() {
        return evaluationTime;
    }

    public void setEvaluationTime(Date evaluationTime) {
        this.evaluationTime = evaluationTime;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public void setChangeType(ChangeType changeType) {
        this.changeType = changeType;
    }

    public String getMetricKey() {
        return metricKey;
    }

    public void setMetricKey(String metricKey) {
        this.metricKey = metricKey;
    }

    public HisDocumentId getPreviousDocumentId() {
        return previousDocumentId;
    }

    public void setPreviousDocumentId(HisDocumentId previousDocumentId) {
        this.previousDocumentId = previousDocumentId;
    }

    public HisDocumentId getCurrentDocumentId() {
        return currentDocumentId;
    }

    public void setCurrentDocumentId(HisDocumentId currentDocumentId) {
        this.currentDocumentId = currentDocumentId;
    }

    public ChangeValue getPreviousValue() {
        return previousValue;
    }

    public void setPreviousValue(ChangeValue previousValue) {
        this.previousValue = previousValue;
    }

    public ChangeValue getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(ChangeValue currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Change log entries are never partial, so pagination never tries to merge one entry into
     * another as a partial version.
     */
    @Override
    public boolean isPartial() {
        return false;
    }

    @Override
    public boolean isPartialVersionOf(PaginationEntry<HisChangeLog, String> entry) {
        return false;
    }

    /**
     * An identical instance compares equal, and a null argument sorts before this entry. Otherwise
     * entries of different resources order by resource UUID, and within one resource by evaluation
     * time: 10:00 against 11:00 gives a negative result, while a timed entry against an untimed
     * one gives 1.
     */
    @Override
    public int compareTo(HisChangeLog other) {
        int rc;
        if (this == other) {
            rc = 0;
        } else if (other == null) {
            rc = 1;
        } else {
            rc = getResourceKeyUuid().resourceUuid.compareTo(other.getResourceKeyUuid().resourceUuid);
            if (rc == 0) {
                if (getEvaluationTime() != null) {
                    rc = other.getEvaluationTime() != null
                            ? getEvaluationTime().compareTo(other.getEvaluationTime()) : 1;
                } else {
                    // An entry without an evaluation time sorts before any timed entry of the same
                    // resource.
                    rc = other.getEvaluationTime() != null ? -1 : 0;
                }
            }
        }
        return rc;
    }

    @Override
    public String toString() {
        // Appends every field to the base pagination text, and the two ChangeValue fields print
        // with their default object text.
        return super.toString() +
                " -- HisChangeLog{ " +
                        "resourceKeyUuid=" + resourceKeyUuid +
                        ", adapterInstance=" + adapterInstance +
                        ", changeId=" + changeId +
                        ", evaluationTime=" + evaluationTime +
                        ", changeType=" + changeType +
                        ", metricKey='" + metricKey + '\'' +
                        ", previousDocumentId='" + previousDocumentId + '\'' +
                        ", currentDocumentId='" + currentDocumentId + '\'' +
                        ", previousValue=" + previousValue +
                        ", currentValue=" + currentValue +
            '}';
    }
}
