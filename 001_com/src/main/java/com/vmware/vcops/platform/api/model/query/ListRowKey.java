/*
 * Identifies a list row by its resource key, an optional instance, a start and end time, and an
 * optional creation time. It gives both a natural ordering and value equality over those same five
 * fields. compareTo checks the fields one after another and stops at the first difference, with a
 * null field sorting before a set one. ListRowComparator uses this ordering for ROWKEY sorts and
 * reads the individual fields for its other criteria. Every field has a setter, so a key that is
 * changed while stored in a hash-based collection will no longer be found under its old hash.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;

public class ListRowKey implements Serializable, Comparable<ListRowKey> {

    private static final long serialVersionUID = -267851577647811255L;

    // Resource Identifiers
    ResourceKey          resourceKey;

    // Instance selector for the resource; may be null
    String               instance;

    // the row's start time
    long                 startTime;

    // the row's end time
    long                 endTime;

    /**
     * Boxed so that it can be unset. A null creation time sorts before any set value.
     */
    Long                 creationTime;

    /**
     * Leaves the references null and both times at 0.
     */
    public ListRowKey() {}

    /**
     * Both times stay 0 and the creation time stays null.
     */
    public ListRowKey(ResourceKey resourceKey, String instance) {
        this.resourceKey = resourceKey;
        this.instance = instance;
    }

    public ListRowKey(ResourceKey resourceKey, String instance, long startTime, long endTime) {
        this.resourceKey = resourceKey;
        this.instance = instance;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public ListRowKey(ResourceKey resourceKey, String instance, long startTime, long endTime,
            Long creationTime) {
        this(resourceKey, instance, startTime, endTime);
        this.creationTime = creationTime;
    }

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * The argument must be non-null, because its getters are called directly. End time is compared
     * before start time. For example, two keys with the same end time and start times of 10 and 20
     * are decided by the start time, giving -1 for the first key.
     */
    @Override
    public int compareTo(ListRowKey o) {

        // null fields sort before non null ones
        int result = 0;

        // When both keys are present, the order comes from ResourceKey.compareTo. When only one is
        // present, the key with the null resource key is the smaller one.
        if (resourceKey != null && o.getResourceKey() != null) {
            result = resourceKey.compareTo(o.getResourceKey());
        } else if (null != resourceKey || null != o.getResourceKey()) {
            result = (resourceKey == null) ? -1 : +1;
        }

        if (result == 0) {
            if (instance != null && o.getInstance() != null) {
                result = instance.compareTo(o.getInstance());
            } else if (null != instance || null != o.getInstance()) {
                result = (instance == null) ? -1 : +1;
            }
        }

        if (result == 0) {
            // Uses relational tests rather than subtraction, so extreme values such as
            // Long.MIN_VALUE against 1 still give -1 instead of overflowing.
            if (endTime < o.endTime) {
                result = -1;
            } else if (endTime > o.endTime) {
                result = 1;
            }
        }

        if (result == 0) {
            if (startTime < o.startTime) {
                result = -1;
            } else if (startTime > o.startTime) {
                result = 1;
            }
        }

        // Reached only if every earlier field ties. The null handling follows the same pattern as
        // the resource key and instance checks above.
        if (0 == result) {
            if (null != creationTime && null != o.creationTime) {
                result = creationTime.compareTo(o.creationTime);
            } else if (null != creationTime || null != o.creationTime) {
                result = creationTime == null ? -1 : 1;
            }
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ListRowKey that = (ListRowKey) o;
        // Objects.equal autoboxes the two long times, so they are compared by value.
        return Objects.equal(resourceKey, that.resourceKey) && Objects.equal(instance, that.instance)
                && Objects.equal(startTime, that.startTime) && Objects.equal(endTime, that.endTime)
                && Objects.equal(creationTime, that.creationTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps the two consistent.
        return Objects.hashCode(resourceKey, instance, startTime, endTime, creationTime);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).addValue(resourceKey).addValue(instance).addValue(startTime).addValue(endTime)
                .addValue(creationTime).toString();
    }
}
