/*
 * Bundles a set of contributing alarms and a set of non-triggered symptom results with a
 * Statistics object, an active flag and a count of resources that are not visible. Both set
 * getters never return null: they substitute an empty set, so callers can iterate without checks.
 * The setters still accept null. The not-visible count can only be set at construction because it
 * has no setter.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

public class ContributingSymptomInfo implements Serializable {
   private static final long serialVersionUID = 1L;

   private Set<ContributingAlarm> contributingAlarms;
   private Set<NonTriggeredSymptomResult> nonTrigSymptoms;
   private Statistics statistics;
   private boolean isActive;
   private int notVisibleResourceCount;

   public ContributingSymptomInfo(Set<ContributingAlarm> contributingAlarms, Set<NonTriggeredSymptomResult> nonTrigSymptoms,
         Statistics stats, boolean isActive, int notVisible) {
      this.contributingAlarms = contributingAlarms;
      this.nonTrigSymptoms = nonTrigSymptoms;
      this.statistics = stats;
      this.isActive = isActive;
      this.notVisibleResourceCount = notVisible;
   }

   public Set<ContributingAlarm> getContributingAlarms() {
      // A null field yields Collections.emptySet(), which throws UnsupportedOperationException on
      // add. Callers must not write into the result expecting the change to be stored.
      if (null == this.contributingAlarms) {
         return Collections.emptySet();
      }
      // A non-null set is returned as is, so changes made through it reach this object.
      return contributingAlarms;
   }

   public void setContributingAlarms(Set<ContributingAlarm> contributingAlarms) {
      this.contributingAlarms = contributingAlarms;
   }

   public Set<NonTriggeredSymptomResult> getNonTrigSymptoms() {
      if (null == this.nonTrigSymptoms) {
         return Collections.emptySet();
      }
      return nonTrigSymptoms;
   }

   public void setNonTrigSymptoms(Set<NonTriggeredSymptomResult> nonTrigSymptoms) {
      this.nonTrigSymptoms = nonTrigSymptoms;
   }

   public Statistics getStatistics() {
      return statistics;
   }

   public void setStatistics(Statistics statistics) {
      this.statistics = statistics;
   }

   public boolean isActive() {
      return this.isActive;
   }

   public void setActive(boolean isActive) {
      this.isActive = isActive;
   }

   public int getNotVisibleResourceCount() {
      return notVisibleResourceCount;
   }

}
