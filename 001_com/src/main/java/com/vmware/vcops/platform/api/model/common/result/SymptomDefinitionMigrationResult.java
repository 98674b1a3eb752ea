/*
 * Carries symptom and alert definition texts keyed by Integer id. The setters take a snapshot of
 * the given map, while the getters return the stored map itself.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;

public class SymptomDefinitionMigrationResult extends PlatformResult {
    private static final long serialVersionUID = 1L;
    
    /**
     * These fields are package-private and stay null until the matching setter runs with a
     * non-null map.
     */
    Map<Integer, String> symptomDefs;
    Map<Integer, String> alertDefs;
    
    public SymptomDefinitionMigrationResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }
    
    public SymptomDefinitionMigrationResult() {
    }
    
    public void setSymptomDefinitions(Map<Integer, String> symptomDefs) {
    	if (symptomDefs == null) {
    		// A null argument clears the stored map rather than being rejected.
    		this.symptomDefs = null;
    		return;
    	}
        // Because the map is copied, later changes to the caller's map do not affect this result.
        this.symptomDefs = new HashMap<Integer, String>(symptomDefs);
    }
    
    public Map<Integer, String> getSymptomDefinitions() {
        return this.symptomDefs;
    }
    
    public void setAlertDefinitions(Map<Integer, String> alertDefs) {
    	if (alertDefs == null) {
    		this.alertDefs = null;
    		return;
    	}
        this.alertDefs = new HashMap<Integer, String>(alertDefs);
    }
    
    public Map<Integer, String> getAlertDefinitions() {
        return this.alertDefs;
    }
}
