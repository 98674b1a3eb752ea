/*
 * A persistable compliance scorecard identified by its ScorecardKey. The key's string form serves
 * as the unique key for IGlobalSerializable storage, alongside a separately set persistence
 * version. The key, description and compliance version are fixed at construction. The parent key,
 * icon, save time, owner and set of alert definition ids can change later. Parent-key and
 * alert-set changes synchronize on a private lock. Alert ids are copied into a HashSet the
 * scorecard owns, so later changes to the caller's collection do not affect it.
 */
package com.vmware.vcops.platform.api.model.compliance;

import com.vmware.statsplatform.persistence.global.IGlobalSerializable;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Scorecard implements IGlobalSerializable {
   private static final long                serialVersionUID               = -6695008103195943367L;
   public static final String               COMPLIANCE_SCORECARD_NAMESPACE = "ComplianceScorecardNamespace";
   /**
    * Private monitor for parent-key and alert-set updates. Because it is private, outside code
    * cannot synchronize on it.
    */
   private final Object                     lock                           = new Object();
   private long                             persistenceVersion;
   private final ScorecardKey               key;
   private final LocalizedMsg               description;
   private final String                     complianceVersion;
   private ScorecardKey                     parentScorecardKey;
   private final Set<String>                alertDefinitionIds;
   private byte[]                           icon;
   private long                             lastSaveTime;
   private String                           ownerId;

   public Scorecard(
         ScorecardKey scorecardKey,
         LocalizedMsg description,
         String complianceVersion,
         byte[] icon,
         ScorecardKey parentKey,
         Collection<String> alertDefIds) {
      // A null key is rejected because getUniqueKey relies on key.toString().
      if (null == scorecardKey) {
         throw new IllegalArgumentException("Scorecard key cannot be null.");
      }
      this.key = scorecardKey;
      this.description = description;
      this.complianceVersion = complianceVersion;
      this.icon = icon;
      this.parentScorecardKey = parentKey;
      // Both branches give a fresh, mutable set; a null or empty argument gives an empty one.
      if (null != alertDefIds && !alertDefIds.isEmpty()) {
         this.alertDefinitionIds = new HashSet<>(alertDefIds);
      } else {
         this.alertDefinitionIds = new HashSet<>();
      }
      // A new scorecard has a save time of zero and no owner until the setters are called.
      lastSaveTime = 0L;
      ownerId = null;
   }

   @Override
   public String getUniqueKey() {
      // For a custom key this is ComplianceScorecard~CUSTOM~~~ followed by the caption's string
      // form.
      return key.toString();
   }

   @Override
   public long getVersion() {
      return persistenceVersion;
   }

   @Override
   public void setVersion(long version) {
      this.persistenceVersion = version;
   }

   public ScorecardKey getKey() {
      return key;
   }

   public LocalizedMsg getDescription() {
      return description;
   }

   public String getComplianceVersion() {
      return complianceVersion;
   }

   public ScorecardKey getParentScorecardKey() {
      return parentScorecardKey;
   }

   public void setParentScorecardKey(ScorecardKey parentKey) {
      synchronized (lock) {
         this.parentScorecardKey = parentKey;
      }
   }

   public Set<String> getAlertDefinitions() {
      synchronized (lock) {
         // Returns a read-only view backed by the live set, not a snapshot, so later adds and
         // removes show through it.
         return Collections.unmodifiableSet(alertDefinitionIds);
      }
   }

   public void addAlertDefinition(String alertDefIdToAdd) {
      // A null or empty id is ignored without error.
      if (null != alertDefIdToAdd && !alertDefIdToAdd.isEmpty()) {
         synchronized (lock) {
            alertDefinitionIds.add(alertDefIdToAdd);
         }
      }
   }

   public void addAlertDefinitions(Collection<String> alertDefIdsToAdd) {
      // Only a null or empty collection is ignored; its elements are added as given.
      if (null != alertDefIdsToAdd && !alertDefIdsToAdd.isEmpty()) {
         synchronized (lock) {
            alertDefinitionIds.addAll(alertDefIdsToAdd);
         }
      }
   }

   public void removeAlertDefinition(String alertDefIdToRemove) {
      // A null or empty id is ignored; removing an absent id has no effect.
      if (null != alertDefIdToRemove && !alertDefIdToRemove.isEmpty()) {
         synchronized (lock) {
            alertDefinitionIds.remove(alertDefIdToRemove);
         }
      }
   }

   public void removeAlertDefinitions(Collection<String> alertDefIdsToRemove) {
      if (null != alertDefIdsToRemove && !alertDefIdsToRemove.isEmpty()) {
         synchronized (lock) {
            alertDefinitionIds.removeAll(alertDefIdsToRemove);
         }
      }
   }

   public void emptyAlertDefinitionIds() {
      if (null != alertDefinitionIds) {
         synchronized (lock) {
            alertDefinitionIds.clear();
         }
      }
   }

   public byte[] getIcon() {
      return icon;
   }

   public void setIcon(byte[] icon) {
      this.icon = icon;
   }

   public long getLastSaveTime() {
      return lastSaveTime;
   }

   public void setLastSaveTime(long lastSaveTime) {
      this.lastSaveTime = lastSaveTime;
   }

   /**
    * Returns the value stored by setOwnerId, which is null until that setter is called.
    */
   public String getCreatorUserId() {
      return ownerId;
   }

   public void setOwnerId(String creatorUserId) {
      this.ownerId = creatorUserId;
   }
}
