/*
 * Identifies a trend row by its resource key, attribute id and rollup function, and orders keys by
 * those three fields in that sequence, each one breaking ties left by the one before. A null field
 * sorts before a non-null one, and two nulls count as equal at that level. equals and hashCode use
 * the same three fields that compareTo reads.
 */
package com.vmware.vcops.platform.api.model.query;

import com.google.common.base.Objects;
import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;

public class TrendRowKey implements Serializable ,Comparable<TrendRowKey>{

    private static final long serialVersionUID = 6956723251761546611L;

    ResourceKey resourceKey;
    String attributeId;
    //rollup function
    FunctionDesc rollUpFunction;

    /**
     * Leaves all three fields null, a state compareTo handles by treating them as equal among
     * themselves.
     */
    public TrendRowKey() {

    }

    public TrendRowKey(ResourceKey resourceKey, String attributeId, FunctionDesc rollUpFunction) {
        this.resourceKey = resourceKey;
        this.attributeId = attributeId;
        this.rollUpFunction = rollUpFunction;
    }

    public ResourceKey getResourceKey() {
        return this.resourceKey;
    }

    public void setResourceKey(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getAttributeId() {
        return this.attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public FunctionDesc getRollUpFunction() {
        return this.rollUpFunction;
    }

    public void setRollUpFunction(FunctionDesc rollUpFunction) {
        this.rollUpFunction = rollUpFunction;
    }

    @Override
    public int compareTo(TrendRowKey o) {
        // Starts at 0 so that two nulls at a level leave the result unchanged and the next field
        // decides.
        int result = 0;
        // A null resource key sorts first: null against a key gives -1, a key against null gives
        // 1.
        if (this.resourceKey != null && o.getResourceKey() != null)
            result = this.resourceKey.compareTo(o.getResourceKey());
        else if ((this.resourceKey == null && o.getResourceKey() != null) ||
                (this.resourceKey != null && o.getResourceKey() == null))
            result = this.resourceKey == null ? -1 : 1;

        if (result == 0) {
            // Attribute ids decide only when the resource keys tie; String.compareTo makes "cpu"
            // against "mem" negative.
            if (this.attributeId != null && o.getAttributeId() != null)
                result = this.attributeId.compareTo(o.getAttributeId());
            else if ((this.attributeId != null && o.getAttributeId() == null)
                    || (this.attributeId == null && o.getAttributeId() != null))
                result = this.attributeId == null ? -1 : 1;
        }

        if (result == 0) {
            // Last tie-breaker; two keys with all three fields null compare as 0.
            if (this.rollUpFunction != null && o.getRollUpFunction() != null)
                result = this.rollUpFunction.compareTo(o.getRollUpFunction());
            else if ((this.rollUpFunction == null && o.getRollUpFunction() != null)
                    || (this.rollUpFunction != null && o.getRollUpFunction() == null))
                result = this.rollUpFunction == null ? -1 : 1;
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TrendRowKey that = (TrendRowKey) o;
        // Objects.equal is null-safe, so keys with null fields compare without error.
        return Objects.equal(this.resourceKey, that.resourceKey) && Objects.equal(this.attributeId, that.attributeId) && Objects.equal(this.rollUpFunction, that.rollUpFunction);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the three fields equals compares.
        return Objects.hashCode(this.resourceKey, this.attributeId, this.rollUpFunction);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).addValue(this.resourceKey).addValue(
                this.attributeId).addValue(this.rollUpFunction).toString();
    }
}
