package com.vmware.vcops.platform.api.model.policy.pkg.symptom;

/**
 * A string threshold that overrides a symptom's default one.
 */
public class SymptomStringThreshold extends SymptomThreshold {

    private static final long serialVersionUID = 1L;

    private final String val;

    public SymptomStringThreshold(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SymptomStringThreshold
                && (val == null ? ((SymptomStringThreshold) o).val == null : val.equals(((SymptomStringThreshold) o).val));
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
