package com.vmware.vcops.platform.api.model.policy.pkg.symptom;

import java.io.Serializable;

/**
 * Base class for symptom thresholds, has no details of its own.
 */
public class SymptomThreshold implements Serializable {
    /**
     * Fixed so serialized subclasses keep their stream version.
     */
    private static final long serialVersionUID = 1L;
}
