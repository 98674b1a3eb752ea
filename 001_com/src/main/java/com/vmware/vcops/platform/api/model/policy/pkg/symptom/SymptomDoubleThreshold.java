package com.vmware.vcops.platform.api.model.policy.pkg.symptom;

/**
 * A numeric threshold that overrides a symptom's default one.
 */
public class SymptomDoubleThreshold extends SymptomValueThreshold<Double> {

    private static final long serialVersionUID = 1L;

    public SymptomDoubleThreshold(Double val) {
        super(val);
    }
}
