package com.vmware.vcops.platform.api.model.policy.pkg.symptom;

/**
 * A numeric threshold that overrides a symptom's default one.
 */
public class SymptomDoubleThreshold extends SymptomThreshold {

    private static final long serialVersionUID = 1L;

    private final Double val;

    public SymptomDoubleThreshold(Double val) {
        this.val = val;
    }

    public Double getVal() {
        return val;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SymptomDoubleThreshold
                && (val == null ? ((SymptomDoubleThreshold) o).val == null : val.equals(((SymptomDoubleThreshold) o).val));
    }

    @Override
    public int hashCode() {
        return val == null ? 0 : val.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(val);
    }
}
