/*
 * Abstract base for symptom references, where each subclass reports the names of the symptoms it
 * covers.
 */
package com.vmware.vcops.platform.api.model.alertdefinition.dataobject;

import java.io.Serializable;
import java.util.Set;

public abstract class SymptomReference implements Serializable {

    private static final long serialVersionUID = -6821574560343063459L;
    
    public abstract Set<String> getSymptoms();
}
