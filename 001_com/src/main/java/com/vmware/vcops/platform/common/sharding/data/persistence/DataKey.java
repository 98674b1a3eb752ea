/*
 * Value key for a piece of sharded data, pairing an id with its data type. Equality, hashing and
 * the string form all use both parts, so the same id under two types gives two distinct keys.
 * Instances are immutable and serializable.
 */
package com.vmware.vcops.platform.common.sharding.data.persistence;

import com.vmware.vcops.platform.common.sharding.data.ShardedDataType;

import java.io.Serializable;
import java.util.Objects;

/**
 * DataKey identifies one piece of sharded data: its id together with its data type.
 */
public class DataKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final ShardedDataType dataType;

    public DataKey(String id, ShardedDataType dataType) {
        this.id = id;
        this.dataType = dataType;
    }

    public String getId() {
        return id;
    }

    public ShardedDataType getDataType() {
        return dataType;
    }

    /**
     * The key as one string, "TYPE:id", e.g. "REPORT:42".
     */
    public String getKey() {
        return dataType + ":" + id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DataKey)) {
            return false;
        }
        DataKey other = (DataKey) o;
        // The type is compared by reference with ==, while the id goes through Objects.equals, so
        // two null ids still match.
        return Objects.equals(id, other.id) && dataType == other.dataType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, dataType);
    }

    @Override
    public String toString() {
        return getKey();
    }
}
