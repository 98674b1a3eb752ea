/*
 * Abstract base for a pagination position that fixes the LDU and key an entry belongs to.
 * Subclasses define ordering against T and decide whether an entry is partial or a partial form of
 * another.
 */
package com.vmware.vcops.platform.api.model.common;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;

/**
 * 
 * A pagination entry base class.
 * It's supposed to store the current pagination state.
 *
 */
public abstract class PaginationEntry<T extends Serializable, K extends Serializable> implements Comparable<T>, Serializable  {

    private static final long serialVersionUID = -359606499107388928L;

    public final LDUID lduId;

    public final K key;

    public PaginationEntry(LDUID lduId, K key) {
        super();
        this.lduId = lduId;
        this.key = key;
    }

    public abstract boolean isPartial();

    public abstract boolean isPartialVersionOf(PaginationEntry<T, K> other);

    @Override
    public abstract int compareTo(T t);

    public LDUID getLduId() {
        return lduId;
    }

    public K getKey() {
        return key;
    }
}
