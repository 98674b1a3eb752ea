package com.vmware.vcops.platform.api.model.policy.pkg.symptom;

/**
 * A string threshold that overrides a symptom's default one.
 */
public class SymptomStringThreshold extends SymptomValueThreshold<String> {

    private static final long serialVersionUID = 1L;

    public SymptomStringThreshold(String val) {
        super(val);
    }
}
