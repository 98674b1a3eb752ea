package com.vmware.vcops.platform.api.model.policy.pkg.symptom;

import java.util.Objects;

/**
 * A threshold of one value that overrides a symptom's default one. Equal to a threshold of the
 * same class with an equal value.
 */
public abstract class SymptomValueThreshold<T> extends SymptomThreshold {

    private static final long serialVersionUID = 1L;

    private final T val;

    protected SymptomValueThreshold(T val) {
        this.val = val;
    }

    public T getVal() {
        return val;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && Objects.equals(val, ((SymptomValueThreshold<?>) o).val);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(val);
    }

    @Override
    public String toString() {
        return String.valueOf(val);
    }
}
