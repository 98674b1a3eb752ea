/*
 * PlatformResult that carries groups of ids: policy ids as UUIDs, and alert, symptom,
 * recommendation, traversal spec and traversal spec extension ids as strings. Every set starts as
 * an empty HashSet, so getters return an empty set, not null, until a setter replaces it.
 */
package com.vmware.vcops.platform.api.model.solution;

import com.vmware.vcops.platform.api.PlatformResult;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class SolutionContentResult extends PlatformResult {

   /**
    * Typed UUID, while every other set here holds strings.
    */
   private Set<UUID> policyIds = new HashSet<UUID>();


   private Set<String> alertDefinitionIds = new HashSet<String>();

   private Set<String> symptomDefinitionIds = new HashSet<String>();

   private Set<String> recommendationDefinitionIds = new HashSet<String>();

   private Set<String> traversalSpecTypeIds = new HashSet<String>();

   private Set<String> traversalSpecTypeExtIds = new HashSet<String>();



   /**
    * Setters store the given set itself, so passing null makes the matching getter return null
    * afterwards.
    */
   public void setAlertDefinitionIds(Set<String> alertDefinitionIds) {
      this.alertDefinitionIds = alertDefinitionIds;
   }

   public Set<String> getAlertDefinitionIds() {
      return this.alertDefinitionIds;
   }

   public void setSymptomDefinitionIds(Set<String> symptomDefinitionIds) {
      this.symptomDefinitionIds = symptomDefinitionIds;
   }

   public Set<String> getSymptomDefinitionIds() {
      return this.symptomDefinitionIds;
   }

   public void setRecommendationDefinitionIds(Set<String> recommendationDefinitionIds) {
      this.recommendationDefinitionIds = recommendationDefinitionIds;
   }

   public Set<String> getRecommendationDefinitionIds() {
      return this.recommendationDefinitionIds;
   }

   public void setTraversalSpecTypeIds(Set<String> traversalSpecTypeIds) {
      this.traversalSpecTypeIds = traversalSpecTypeIds;
   }

   public Set<String> getTraversalSpecTypeIds() {
      return traversalSpecTypeIds;
   }

   /**
    * Replaces the initial empty set; later changes to the passed set show through getPolicyIds.
    */
   public void setPolicyIds(Set<UUID> policyIds) {
      this.policyIds = policyIds;
   }

   public Set<UUID> getPolicyIds() {
      return policyIds;
   }

   public Set<String> getTraversalSpecTypeExtIds() {
      return traversalSpecTypeExtIds;
   }

   public void setTraversalSpecTypeExtIds(Set<String> traversalSpecTypeExtIds) {
      this.traversalSpecTypeExtIds = traversalSpecTypeExtIds;
   }

}
