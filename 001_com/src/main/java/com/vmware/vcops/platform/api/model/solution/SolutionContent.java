/*
 * Records, per solution pak, the ids of each kind of content that solution brings, such as views,
 * reports, dashboards, policies, alert and symptom definitions, widgets and configs, so all of it
 * can be stored under one key. Each kind has its own set that stays null until a setter assigns it
 * or an add method first creates a HashSet. The storage key is a fixed prefix joined to pakId.
 * Equality and hashing also depend only on pakId, ignoring case. Version and last-updated time
 * travel with the record but play no part in its identity.
 */
package com.vmware.vcops.platform.api.model.solution;

import com.vmware.statsplatform.persistence.global.IGlobalSerializable;

import java.util.HashSet;
import java.util.Set;

/**
 * Places holds information about the objects of any solution is altering
 *
 */
public class SolutionContent implements IGlobalSerializable {

   /**
    * Generated serialVersionUID
    */
   private static final long serialVersionUID = -382190235132274196L;

   public static final String SOLUTION_CONTENT_NAMESPACE = "SolutionContentNamespace";

   /**
    * constructUniqueKey joins this prefix to pakId, so a pak with id Foo is keyed as
    * SolutionContent-Foo.
    */
   public static final String SOLUTION_CONTENT_PREFIX = "SolutionContent-";

   /**
    * The only field read by equals, hashCode and getUniqueKey.
    */
   private String pakId;

   /**
    * Stored and returned as given; adding ids does not update it.
    */
   private long lastUpdatedTime;

   /**
    * Version required by IGlobalSerializable, kept as set and not compared in equals.
    */
   private long version;

   /**
    * Each id set below starts null, not empty, so its getter returns null until that kind of
    * content has been set or added.
    */
   private Set<String> viewDefinitionIds;

   private Set<String> reportDefinitionIds;

   private Set<String> dashboardIds;

   private Set<String> policyIds;

   private Set<String> customProfileIds;

   private Set<String> alertDefinitionIds;

   private Set<String> symptomDefinitionIds;

   private Set<String> recommendationDefinitionIds;

   private Set<String> customGroupIds;

   private Set<String> superMetricIds;

   private Set<String> traversalSpecIds;

   private Set<String> traversalExtIds;

   private Set<String> txtWidgetIds;

   private Set<String> resKindWidgetIds;

   private Set<String> topoWidgetIds;

   private Set<String> solutionConfigIds;

   private Set<String> complianceScorecardIds;

   public String getPakId() {
      return this.pakId;
   }

   public void setPakId(String pakId) {
      this.pakId = pakId;
   }

   public long getLastUpdatedTime() {
      return this.lastUpdatedTime;
   }

   public void setLastUpdatedTime(long lastUpdatedTime) {
      this.lastUpdatedTime = lastUpdatedTime;
   }

   /**
    * Static, so a key can be built from a pak id without an instance; string concatenation turns a
    * null pakId into SolutionContent-null.
    */
   public static String constructUniqueKey(String pakId) {
      return SOLUTION_CONTENT_PREFIX + pakId;
   }

   @Override
   public String getUniqueKey() {
      // Case is kept here although equals ignores it, so records with pakId Foo and foo are equal
      // but have different keys.
      return constructUniqueKey(this.pakId);
   }

   @Override
   public long getVersion() {
      return this.version;
   }

   @Override
   public void setVersion(long v) {
      this.version = v;
   }

   /**
    * @return the viewDefinitionIds
    */
   public Set<String> getViewDefinitionIds() {
      return viewDefinitionIds;
   }

   /**
    * @param viewDefinitionIds
    *           the viewDefinitionIds to set
    */
   public void setViewDefinitionIds(Set<String> viewDefinitionIds) {
      // Keeps the caller's set itself, so later add calls on this record also change that set;
      // passing null returns this kind to unset.
      this.viewDefinitionIds = viewDefinitionIds;
   }

   public void addViewDefinitionId(String viewDefinitionId) {
      // Creates the set on first use; adding v1 twice leaves one entry.
      if (viewDefinitionIds == null) {
         viewDefinitionIds = new HashSet<String>();
      }
      viewDefinitionIds.add(viewDefinitionId);
   }

   public void addViewDefinitionIds(Set<String> viewDefinitionIds) {
      // Merges into the existing ids instead of replacing them; a null argument makes addAll throw
      // NullPointerException after the empty set has already been created.
      if (this.viewDefinitionIds == null) {
         this.viewDefinitionIds = new HashSet<String>();
      }
      this.viewDefinitionIds.addAll(viewDefinitionIds);
   }

   /**
    * Return a set of report definition ids
    *
    * @return
    */
   public Set<String> getReportDefinitionIds() {
      return this.reportDefinitionIds;
   }

   /**
    * Set report definition ids
    *
    * @param reportDefinitionIds
    */
   public void setReportDefinitionIds(Set<String> reportDefinitionIds) {
      // Replaces the whole report set by reference; the add methods merge instead.
      this.reportDefinitionIds = reportDefinitionIds;
   }

   public void addReportDefinitionId(String reportId) {
      // Starting from null, the first call leaves a one-element set.
      if (reportDefinitionIds == null) {
         reportDefinitionIds = new HashSet<String>();
      }
      reportDefinitionIds.add(reportId);
   }

   public void addReportDefinitionIds(Set<String> reportIds) {
      // For existing {r1} and argument {r1, r2} the result is {r1, r2}; the elements are copied in
      // and the argument set is not kept.
      if (reportDefinitionIds == null) {
         reportDefinitionIds = new HashSet<String>();
      }
      reportDefinitionIds.addAll(reportIds);
   }

   /**
    * Return a set of dashboard ids
    *
    * @return
    */
   public Set<String> getDashboardIds() {
      return dashboardIds;
   }

   /**
    * Set a set of dashboard ids
    *
    * @param dashboardIds
    */
   public void setDashboardIds(Set<String> dashboardIds) {
      this.dashboardIds = dashboardIds;
   }

   public void addDashboardId(String dashboardId) {
      // After adding d1 and then d2 to an unset record the set holds both, with HashSet iteration
      // order rather than insertion order.
      if (dashboardIds == null) {
         dashboardIds = new HashSet<String>();
      }
      dashboardIds.add(dashboardId);
   }

   public void addDashboardIds(Set<String> dashboardIds) {
      // An empty argument still leaves an empty, non-null set behind.
      if (this.dashboardIds == null) {
         this.dashboardIds = new HashSet<String>();
      }
      this.dashboardIds.addAll(dashboardIds);
   }

   public Set<String> getPolicyIds() {
      return policyIds;
   }

   public void setPolicyIds(Set<String> policyIds) {
      // Policy ids are plain strings here, unlike the UUID-typed policy ids in
      // SolutionContentResult.
      this.policyIds = policyIds;
   }

   public void addPolicyId(String policyId) {
      // HashSet accepts one null element, so a null id is stored rather than rejected.
      if (policyIds == null) {
         policyIds = new HashSet<String>();
      }
      policyIds.add(policyId);
   }

   public void addPolicyIds(Set<String> policyIds) {
      // Merges policy ids into the current set; a null argument throws NullPointerException.
      if (this.policyIds == null) {
         this.policyIds = new HashSet<String>();
      }
      this.policyIds.addAll(policyIds);
   }

   /**
    * Return a set of custom profiles
    *
    * @return
    */
   public Set<String> getCustomProfileIds() {
      return customProfileIds;
   }

   /**
    * Set a set of custom profiles
    *
    * @param customProfileIds
    */
   public void setCustomProfileIds(Set<String> customProfileIds) {
      this.customProfileIds = customProfileIds;
   }

   public void addCustomProfileId(String customProfileId) {
      // After one call the profile set is non-null until a setter stores null.
      if (customProfileIds == null) {
         customProfileIds = new HashSet<String>();
      }
      this.customProfileIds.add(customProfileId);
   }

   public void addCustomProfileIds(Set<String> customProfileIds) {
      // Merges all given profile ids, creating the set first when it is absent.
      if (this.customProfileIds == null) {
         this.customProfileIds = new HashSet<String>();
      }
      this.customProfileIds.addAll(customProfileIds);
   }

   public Set<String> getAlertDefinitionIds() {
      return alertDefinitionIds;
   }

   public void setAlertDefinitionIds(Set<String> alertDefinitionIds) {
      this.alertDefinitionIds = alertDefinitionIds;
   }

   public void addAlertDefinitionId(String alertDefinitionId) {
      // Adding an alert definition id that is already present changes nothing.
      if (alertDefinitionIds == null) {
         alertDefinitionIds = new HashSet<String>();
      }
      alertDefinitionIds.add(alertDefinitionId);
   }

   public void addAlertDefinitionIds(Set<String> alertDefinitionIds) {
      // Given {a1, a2} on an unset record the set becomes {a1, a2}; passing the same ids again
      // changes nothing.
      if (this.alertDefinitionIds == null) {
         this.alertDefinitionIds = new HashSet<String>();
      }
      this.alertDefinitionIds.addAll(alertDefinitionIds);
   }

   public Set<String> getSymptomDefinitionIds() {
      return symptomDefinitionIds;
   }

   public void setSymptomDefinitionIds(Set<String> symptomDefinitionIds) {
      this.symptomDefinitionIds = symptomDefinitionIds;
   }

   public void addSymptomDefinitionId(String symptomDefinitionId) {
      // Symptom definition ids stay null until this first add creates the set.
      if (symptomDefinitionIds == null) {
         symptomDefinitionIds = new HashSet<String>();
      }
      symptomDefinitionIds.add(symptomDefinitionId);
   }

   public void addSymptomDefinitionIds(Set<String> symptomDefinitionIds) {
      // The passed set is only read; its elements are copied into this record's set.
      if (this.symptomDefinitionIds == null) {
         this.symptomDefinitionIds = new HashSet<String>();
      }
      this.symptomDefinitionIds.addAll(symptomDefinitionIds);
   }

   public Set<String> getRecommendationDefinitionIds() {
      return recommendationDefinitionIds;
   }

   public void setRecommendationDefinitionIds(Set<String> recommendationDefinitionIds) {
      this.recommendationDefinitionIds = recommendationDefinitionIds;
   }

   public void addRecommendationDefinitionId(String recommendationDefinitionId) {
      // After the first add, recommendation ids live in one HashSet that grows through later add
      // calls.
      if (recommendationDefinitionIds == null) {
         recommendationDefinitionIds = new HashSet<String>();
      }
      recommendationDefinitionIds.add(recommendationDefinitionId);
   }

   public void addRecommendationDefinitionIds(Set<String> recommendationDefinitionIds) {
      // Calling with {r1} and then {r2} leaves {r1, r2}, not just the last set.
      if (this.recommendationDefinitionIds == null) {
         this.recommendationDefinitionIds = new HashSet<String>();
      }
      this.recommendationDefinitionIds.addAll(recommendationDefinitionIds);
   }

   /**
    * Return a set of custom group ids
    *
    * @return
    */
   public Set<String> getCustomGroupIds() {
      return customGroupIds;
   }

   /**
    * Set a set of custom group ids
    *
    * @param customGroupIds
    */
   public void setCustomGroupIds(Set<String> customGroupIds) {
      this.customGroupIds = customGroupIds;
   }

   public void addCustomGroupId(String customGroupId) {
      // Creates the custom group set on demand; a repeated id is ignored.
      if (customGroupIds == null) {
         customGroupIds = new HashSet<String>();
      }
      this.customGroupIds.add(customGroupId);
   }

   public void addCustomGroupIds(Set<String> customGroupIds) {
      if (this.customGroupIds == null) {
         this.customGroupIds = new HashSet<String>();
      }
      this.customGroupIds.addAll(customGroupIds);
   }

   /**
    * Return a set of supermetric ids
    *
    * @return
    */
   public Set<String> getSuperMetricIds() {
      return superMetricIds;
   }

   /**
    * Set a set of supermetric ids
    *
    * @param superMetricIds
    */
   public void setSuperMetricIds(Set<String> superMetricIds) {
      this.superMetricIds = superMetricIds;
   }

   public void addSuperMetricId(String superMetricId) {
      // The first super metric id added creates the set.
      if (superMetricIds == null) {
         superMetricIds = new HashSet<String>();
      }
      this.superMetricIds.add(superMetricId);
   }

   public void addSuperMetricIds(Set<String> superMetricIds) {
      // Adding {m1, m2} to an existing {m2} gives {m1, m2}.
      if (this.superMetricIds == null) {
         this.superMetricIds = new HashSet<String>();
      }
      this.superMetricIds.addAll(superMetricIds);
   }

   /**
    * Return a set of traversal spec ids
    *
    * @return
    */
   public Set<String> getTraversalSpecIds() {
      return traversalSpecIds;
   }

   public void setTraversalSpecIds(Set<String> traversalSpecIds) {
      this.traversalSpecIds = traversalSpecIds;
   }

   public void addTraversalSpecId(String traversalSpecId) {
      // Traversal spec ids are kept apart from the traversal extension ids below.
      if (traversalSpecIds == null) {
         traversalSpecIds = new HashSet<String>();
      }
      this.traversalSpecIds.add(traversalSpecId);
   }

   public void addTraversalSpecIds(Set<String> traversalSpecIds) {
      // Merges, whereas setTraversalSpecIds swaps in the caller's set.
      if (this.traversalSpecIds == null) {
         this.traversalSpecIds = new HashSet<String>();
      }
      this.traversalSpecIds.addAll(traversalSpecIds);
   }

   /**
    * Return a set of traversal spec ext ids
    *
    * @return
    */
   public Set<String> getTraversalExtIds() {
      return traversalExtIds;
   }

   public void setTraversalExtIds(Set<String> traversalExtIds) {
      this.traversalExtIds = traversalExtIds;
   }

   public void addTraversalExtId(String traversalExtId) {
      // Extension ids have their own set, so one string can appear both here and among the
      // traversal spec ids.
      if (traversalExtIds == null) {
         traversalExtIds = new HashSet<String>();
      }
      this.traversalExtIds.add(traversalExtId);
   }

   public void addTraversalExtIds(Set<String> traversalExtIds) {
      if (this.traversalExtIds == null) {
         this.traversalExtIds = new HashSet<String>();
      }
      this.traversalExtIds.addAll(traversalExtIds);
   }

   /**
    * Return a set of TXT widget ids
    *
    * @return
    */
   public Set<String> getTxtWidgetIds() {
      return txtWidgetIds;
   }

   public void setTxtWidgetIds(Set<String> txtWidgetIds) {
      this.txtWidgetIds = txtWidgetIds;
   }

   public void addTxtWidgetId(String txtWidgetId) {
      // The text widget set is built on the first add and then holds no duplicates.
      if (txtWidgetIds == null) {
         txtWidgetIds = new HashSet<String>();
      }
      this.txtWidgetIds.add(txtWidgetId);
   }

   public void addTxtWidgetIds(Set<String> txtWidgetIds) {
      // An empty argument leaves an empty but non-null set.
      if (this.txtWidgetIds == null) {
         this.txtWidgetIds = new HashSet<String>();
      }
      this.txtWidgetIds.addAll(txtWidgetIds);
   }

   /**
    * Return a set of resource kind widget ids
    *
    * @return
    */
   public Set<String> getResKindWidgetIds() {
      return resKindWidgetIds;
   }

   public void setResKindWidgetIds(Set<String> resKindWidgetIds) {
      this.resKindWidgetIds = resKindWidgetIds;
   }

   public void addResKindWidgetId(String resKindWidgetId) {
      // Resource kind widget ids are created on the first add.
      if (resKindWidgetIds == null) {
         resKindWidgetIds = new HashSet<String>();
      }
      this.resKindWidgetIds.add(resKindWidgetId);
   }

   public void addResKindWidgetIds(Set<String> resKindWidgetIds) {
      if (this.resKindWidgetIds == null) {
         this.resKindWidgetIds = new HashSet<String>();
      }
      this.resKindWidgetIds.addAll(resKindWidgetIds);
   }

   /**
    * Return a set of topology widget ids
    *
    * @return
    */
   public Set<String> getTopoWidgetIds() {
      return topoWidgetIds;
   }

   public void setTopoWidgetIds(Set<String> topoWidgetIds) {
      this.topoWidgetIds = topoWidgetIds;
   }

   public void addTopoWidgetId(String topoWidgetId) {
      // Topology widget ids are null until the first add.
      if (topoWidgetIds == null) {
         topoWidgetIds = new HashSet<String>();
      }
      this.topoWidgetIds.add(topoWidgetId);
   }

   public void addTopoWidgetIds(Set<String> topoWidgetIds) {
      if (this.topoWidgetIds == null) {
         this.topoWidgetIds = new HashSet<String>();
      }
      this.topoWidgetIds.addAll(topoWidgetIds);
   }

   public Set<String> getSolutionConfigIds() {
      return solutionConfigIds;
   }

   public void setSolutionConfigIds(Set<String> solutionConfigIds) {
      this.solutionConfigIds = solutionConfigIds;
   }

   public void addSolutionConfigId(String solutionConfigId) {
      // Creates the solution config set when needed and adds the id once.
      if (solutionConfigIds == null) {
         solutionConfigIds = new HashSet<String>();
      }
      this.solutionConfigIds.add(solutionConfigId);
   }

   public void addSolutionConfigIds(Set<String> solutionConfigIds) {
      // A null argument throws NullPointerException.
      if (this.solutionConfigIds == null) {
         this.solutionConfigIds = new HashSet<String>();
      }
      this.solutionConfigIds.addAll(solutionConfigIds);
   }

   public Set<String> getComplianceScorecardIds() {
      return complianceScorecardIds;
   }

   public void setComplianceScorecardIds(Set<String> complianceScorecardIds) {
      this.complianceScorecardIds = complianceScorecardIds;
   }

   public void addComplianceScorecardId(String complianceScorecardId) {
      // Scorecard ids follow the same lazy creation as every other kind here.
      if (complianceScorecardIds == null) {
         complianceScorecardIds = new HashSet<String>();
      }
      this.complianceScorecardIds.add(complianceScorecardId);
   }

   public void addComplianceScorecardIds(Set<String> complianceScorecardIds) {
      // Merges scorecard ids and keeps those already recorded.
      if (this.complianceScorecardIds == null) {
         this.complianceScorecardIds = new HashSet<String>();
      }
      this.complianceScorecardIds.addAll(complianceScorecardIds);
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Only the lower-cased pakId is hashed, so Pak1 and PAK1 give the same hash, matching
      // equalsIgnoreCase in equals; a null pakId gives 31 * 1 + 0 = 31.
      result = prime * result + ((pakId == null) ? 0 : pakId.toLowerCase().hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      // Requires the exact same class, so a subclass instance never equals a SolutionContent even
      // with the same pakId.
      if (getClass() != obj.getClass()) {
         return false;
      }
      SolutionContent other = (SolutionContent) obj;
      // Two records whose pakId is null are equal; otherwise pakId must match ignoring case, and
      // every id set, version and timestamp is ignored.
      if (pakId == null) {
         if (other.pakId != null) {
            return false;
         }
      } else if (!pakId.equalsIgnoreCase(other.pakId)) {
         return false;
      }
      return true;
   }
}
