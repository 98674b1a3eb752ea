/*
 * Carries a collection of symptom definitions and a total count as a platform result, built empty,
 * with a tracer, or with an error message and parent tracer. Callers fill it through the setters
 * and read it back; nothing is computed here.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.symptomdefinition.SymptomDefinition;

import java.util.Collection;
import java.util.Collections;

public class SymptomDefinitionResult extends PlatformResult {

    private Collection<SymptomDefinition> symptomDefinitions;

    /**
     * Stays -1 until setTotalCount is called; the class never derives it from the collection's
     * size.
     */
    private int                           totalCount = -1;

    public SymptomDefinitionResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public SymptomDefinitionResult() {
    }

    public SymptomDefinitionResult(PlatformTracer tracer) {
        super(tracer);
    }


    public void setSymptomDefinitions(Collection<SymptomDefinition> symptomDefinitions) {
        // A null argument is stored as an empty list, but the getter still returns null if this
        // setter is never called.
        this.symptomDefinitions = symptomDefinitions == null ? Collections.<SymptomDefinition> emptyList()
                : symptomDefinitions;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Collection<SymptomDefinition> getSymptomDefinitions() {
        return symptomDefinitions;
    }
}
