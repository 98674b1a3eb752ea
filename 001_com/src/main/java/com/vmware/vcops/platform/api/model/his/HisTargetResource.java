/*
 * Immutable target value with two subclasses, Id and Kind, that differ only in class. Equality
 * needs the exact same class and an equal value, so an Id and a Kind holding the same string are
 * not equal. toString shows which one it is: new Kind("host") prints as Kind[host].
 */
package com.vmware.vcops.platform.api.model.his;

import java.io.Serializable;

/**
 * What a stream filter targets: one resource by id, or every resource of a kind.
 */
public abstract class HisTargetResource implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    protected HisTargetResource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing getClass rather than using instanceof keeps Id and Kind apart. Null values on
        // both sides count as equal.
        return o != null && o.getClass() == getClass()
                && (value == null ? ((HisTargetResource) o).value == null : value.equals(((HisTargetResource) o).value));
    }

    @Override
    public int hashCode() {
        // The hash uses only the value, so an Id and a Kind with the same string share a hash but
        // are still unequal.
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + value + "]";
    }

    /** A resource by id. */
    public static class Id extends HisTargetResource {
        private static final long serialVersionUID = 1L;

        public Id(String id) {
            super(id);
        }
    }

    /** The resources of a kind. */
    public static class Kind extends HisTargetResource {
        private static final long serialVersionUID = 1L;

        public Kind(String kind) {
            super(kind);
        }
    }
}
