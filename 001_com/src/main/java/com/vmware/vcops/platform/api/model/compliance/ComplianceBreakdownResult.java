/*
 * Carries, as a PlatformResult, compliance scores grouped first by a string key and then by
 * ResourceKindKey, plus a set of non-compliant resource UUIDs per string key. The data constructor
 * takes both maps and rejects null, while the tracer constructors keep the empty defaults. merge
 * folds another result of the same class into this one by summing scores and uniting id sets, and
 * then calls the superclass merge. A result of any other type is ignored entirely, including the
 * superclass merge.
 */
package com.vmware.vcops.platform.api.model.compliance;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class ComplianceBreakdownResult extends PlatformResult {
   private static final long serialVersionUID = 5959278684369479188L;
   /**
    * merge changes these maps and their inner maps in place, so any map given to the constructor
    * or a setter must be non-null and modifiable.
    */
   private Map<String, Map<ResourceKindKey, ComplianceScore>> complianceBreakdown = new HashMap<>();
   private Map<String, Set<UUID>> nonCompliantResourceIds = new HashMap<>();

   /**
    * Both maps are required. The tracer constructors leave them empty.
    */
   public ComplianceBreakdownResult(Map<String, Map<ResourceKindKey, ComplianceScore>> complianceBreakdown,
         Map<String, Set<UUID>> nonCompliantResourceIds) {
      this.complianceBreakdown = Objects.requireNonNull(complianceBreakdown);
      this.nonCompliantResourceIds = Objects.requireNonNull(nonCompliantResourceIds);
   }

   public ComplianceBreakdownResult(PlatformTracer parentTracer) {
      super(parentTracer);
   }

   public ComplianceBreakdownResult(String errorMessage, PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
   }

   public Map<String, Map<ResourceKindKey, ComplianceScore>> getComplianceBreakdown() {
      return complianceBreakdown;
   }

   public void setComplianceBreakdown(Map<String, Map<ResourceKindKey, ComplianceScore>> complianceBreakdown) {
      this.complianceBreakdown = complianceBreakdown;
   }

   public Map<String, Set<UUID>> getNonCompliantResourceIds() {
      return nonCompliantResourceIds;
   }

   public void setNonCompliantResourceIds(Map<String, Set<UUID>> nonCompliantResourceIds) {
      this.nonCompliantResourceIds = nonCompliantResourceIds;
   }

   @Override
   public void merge(PlatformResult other) {
      if (other instanceof ComplianceBreakdownResult) {
         ComplianceBreakdownResult otherComplianceBreakdown = (ComplianceBreakdownResult) other;

         for (Map.Entry<String, Map<ResourceKindKey, ComplianceScore>> e : otherComplianceBreakdown.complianceBreakdown
               .entrySet()) {
            String scorecardKey = e.getKey();
            Map<ResourceKindKey, ComplianceScore> values = e.getValue();
            // An entry with a null key or a null inner map is skipped, not copied.
            if (null != scorecardKey && null != values) {
               Map<ResourceKindKey, ComplianceScore> thisKindKeyComplianceScoreMap =
                     complianceBreakdown.computeIfAbsent(scorecardKey, v -> new HashMap<>());
               for (Map.Entry<ResourceKindKey, ComplianceScore> entry : values.entrySet()) {
                  ResourceKindKey resourceKind = entry.getKey();
                  ComplianceScore value = entry.getValue();
                  if (null != resourceKind && null != value) {
                     // A kind that is missing here starts from a zero score, and the counts are
                     // then added. For example, 2 non-compliant of 5 here plus 1 of 3 from the
                     // other result gives 3 of 8.
                     ComplianceScore thisComplianceScore =
                           thisKindKeyComplianceScoreMap.computeIfAbsent(resourceKind, v -> new ComplianceScore());
                     thisComplianceScore.incNonCompliantCount(value.getNonCompliantCount());
                     thisComplianceScore.incTotalCount(value.getTotalCount());
                  }
               }
            }
         }

         for (Map.Entry<String, Set<UUID>> otherNonCompliantResourceIds : otherComplianceBreakdown.nonCompliantResourceIds
               .entrySet()) {
            String scorecardKey = otherNonCompliantResourceIds.getKey();
            Set<UUID> otherResIds = otherNonCompliantResourceIds.getValue();
            // An entry with a null key or a null set is skipped. Otherwise the ids are united, so
            // a UUID present in both results appears only once.
            if (null != scorecardKey && null != otherResIds) {
               Set<UUID> thisNonCompliantResourceIds =
                     nonCompliantResourceIds.computeIfAbsent(scorecardKey, v -> new HashSet<>());
               thisNonCompliantResourceIds.addAll(otherResIds);
            }
         }
         // Runs only after both maps are folded, and only when the types match.
         super.merge(other);
      }
   }
}
