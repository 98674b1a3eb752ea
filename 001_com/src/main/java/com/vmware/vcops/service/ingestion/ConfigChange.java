/*
 * An immutable, serializable pair of an add-or-delete action and a metric id. Equality and hash
 * use both fields, so a HashSet of changes, as the IngestionConfigChanges builder uses, keeps at
 * most one ADD and one DELETE per metric.
 */
package com.vmware.vcops.service.ingestion;

import java.io.Serializable;

/**
 * A configuration change for a metric: either add or delete. ConfigChanges are grouped per resource Id in an
 * IngestionConfigChanges object.
 */
public class ConfigChange implements Serializable {

    public enum ChangeType {
        ADD,
        DELETE
    };

    public final ChangeType changeType;
    public final int metricId;

    private static final long serialVersionUID = 1L;

    /**
     * Rejects a null changeType, so for instances built here the null branch in hashCode never
     * applies.
     */
    public ConfigChange(ChangeType changeType, int metricId) {
        if (changeType == null) {
            throw (new IllegalArgumentException("changeType is null"));
        }
        this.changeType = changeType;
        this.metricId = metricId;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public int getMetricId() {
        return metricId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((changeType == null) ? 0 : changeType.hashCode());
        result = prime * result + metricId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { 
            return true;
        }
        if (obj == null) { 
            return false;
        }
        if (getClass() != obj.getClass()) { 
            return false;
        }
        ConfigChange other = (ConfigChange) obj;
        // Enum constants are singletons, so comparing references is enough here.
        if (changeType != other.changeType) { 
            return false;
        }
        if (metricId != other.metricId) { 
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "ConfigChange [changeType=" + changeType + ", metricId=" + metricId + "]";
    }
}
