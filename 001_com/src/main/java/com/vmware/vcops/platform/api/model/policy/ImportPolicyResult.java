/*
 * Collects the outcome of a policy import. Three lists sort policies into created, updated and
 * skipped, and five string-id sets hold the imported alert, symptom, recommendation, custom
 * profile and super metric definitions. Every collection starts empty, so none is null unless a
 * setter passes null. The lists grow only through the add methods, while the id sets are replaced
 * whole by setters. Getters return the live collections, so callers can also change them directly.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImportPolicyResult extends PlatformResult {
    private static final long serialVersionUID = 1L;

    /**
     * An ArrayList keeps insertion order and duplicates; adding the same policy twice lists it
     * twice.
     */
    private List<Policy> createdPolicies = new ArrayList<Policy>();
    private List<Policy> updatedPolicies = new ArrayList<Policy>();
    private List<Policy> skippedPolicies = new ArrayList<Policy>();

    /**
     * A HashSet drops duplicate ids and keeps no order.
     */
    private Set<String> importedAlertDefinitionIds = new HashSet<String>();
    private Set<String> importedSymptomDefinitionIds = new HashSet<String>();
    private Set<String> importedRecommendationDefinitionIds = new HashSet<String>();
    private Set<String> importedCustomProfileIds = new HashSet<String>();
    private Set<String> importedSuperMetricIds = new HashSet<String>();

    public ImportPolicyResult() {
    }

    /**
     * The tracer goes to PlatformResult; the collections start empty as with the no-argument
     * constructor.
     */
    public ImportPolicyResult(PlatformTracer platformTracer) {
        super(platformTracer);
    }

    public List<Policy> getCreatedPolicies() {
        // The live list, not a copy; changes by the caller alter this result.
        return this.createdPolicies;
    }

    public void addCreatedPolicy(Policy policy) {
        this.createdPolicies.add(policy);
    }

    public List<Policy> getUpdatedPolicies() {
        return this.updatedPolicies;
    }

    public void addUpdatedPolicy(Policy policy) {
        this.updatedPolicies.add(policy);
    }

    public List<Policy> getSkippedPolicies() {
        return this.skippedPolicies;
    }

    public void addSkippedPolicy(Policy policy) {
        this.skippedPolicies.add(policy);
    }

    public Set<String> getImportedAlertDefinitionIds() {
        return this.importedAlertDefinitionIds;
    }

    public void setImportedAlertDefinitionIds(Set<String> importedAlertDefinitionIds) {
        // Replaces the whole set, keeping the caller's instance; a null argument is stored as
        // null.
        this.importedAlertDefinitionIds = importedAlertDefinitionIds;
    }

    public Set<String> getImportedSymptomDefinitionIds() {
        return this.importedSymptomDefinitionIds;
    }

    public void setImportedSymptomDefinitionIds(Set<String> importedSymptomDefinitionIds) {
        this.importedSymptomDefinitionIds = importedSymptomDefinitionIds;
    }

    public Set<String> getImportedRecommendationDefinitionIds() {
        return this.importedRecommendationDefinitionIds;
    }

    public void setImportedRecommendationDefinitionIds(Set<String> importedRecommendationDefinitionIds) {
        this.importedRecommendationDefinitionIds = importedRecommendationDefinitionIds;
    }

    public Set<String> getImportedCustomProfileIds() {
        return this.importedCustomProfileIds;
    }

    public void setImportedCustomProfileIds(Set<String> importedCustomProfileIds) {
        this.importedCustomProfileIds = importedCustomProfileIds;
    }

    public Set<String> getImportedSuperMetricIds() {
        return this.importedSuperMetricIds;
    }

    public void setImportedSuperMetricIds(Set<String> importedSuperMetricIds) {
        this.importedSuperMetricIds = importedSuperMetricIds;
    }
}
