/*
 * Holds, as a PlatformResult, a map from string keys to inner maps of strings to Boolean, and
 * merges another result of the same class into it. Merging unions the outer keys and copies each
 * inner map entry from the other result. When both results have the same inner key, the other
 * result's value wins. After that the superclass merge runs. A result of any other type is
 * ignored.
 */
package com.vmware.vcops.platform.api.model.compliance;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ObjectComplianceRuleBreakdownResult extends PlatformResult {
   private static final long serialVersionUID = -5552671665688897294L;
   public   Map<String, Map<String, Boolean>> symptomIdsToCompliantState = new HashMap<>();
   public ObjectComplianceRuleBreakdownResult(Map<String, Map<String, Boolean>> symptomIdsToCompliantState) {
      this.symptomIdsToCompliantState = Objects.requireNonNull(symptomIdsToCompliantState);
   }
   public ObjectComplianceRuleBreakdownResult(PlatformTracer parentTracer) {
      super(parentTracer);
   }
   public ObjectComplianceRuleBreakdownResult(String errorMessage, PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
   }

   @Override
   public void merge(PlatformResult other) {
      if (other instanceof ObjectComplianceRuleBreakdownResult) {
         ObjectComplianceRuleBreakdownResult otherComplianceBreakdown = (ObjectComplianceRuleBreakdownResult) other;
         for (Map.Entry<String, Map<String, Boolean>> entry : otherComplianceBreakdown.symptomIdsToCompliantState
               .entrySet()) {

            Map<String, Boolean> symptomIds = symptomIdsToCompliantState.computeIfAbsent(entry.getKey(), v ->
                  new HashMap<>());
            // putAll overwrites existing entries. If this result maps a key to true and the other
            // maps it to false, the merged value is false.
            symptomIds.putAll(entry.getValue());
         }
         super.merge(other);
      }
   }
}
