/*
 * Carries the parameters of a placement request as a mutable, serializable bean. Callers fill it
 * through setters and read it back through getters, which store and return the given references
 * with no validation or copying. toString renders the state as newline-separated labelled lines.
 */
package com.vmware.vcops.platform.api.model.placement;

import com.vmware.vcops.platform.api.model.policy.WorkloadAutomationOptimizationSettings;
import com.vmware.vcops.platform.api.model.profile.CustomProfile;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PlacementInput implements Serializable {

   /**
    * Fixed stream version so serialized instances keep deserializing after compatible changes;
    * changing it makes previously written streams fail with InvalidClassException.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Defaults to ADD; toString calls name() on this value, so setting it to null makes toString
    * throw NullPointerException.
    */
   private PlacementType placementType = PlacementType.ADD;

   private ResourceKindKey containerType;

   private ResourceKindKey secondaryContainerType;

   private UUID[] targetPoolIds;

   private WorkloadProfile[] workloadProfiles;

   private WorkloadAutomationOptimizationSettings.SelectionSettings overridingSetting;

   /**
    * whiteListMap is <provider id, set<container id>> map used for Secondary Container options.
    */
   private Map<UUID, Set<UUID>> secondaryProviderWhiteListMap = null;

   /**
    * Profile of reserved resources.
    */
   private CustomProfile[] reservedResources;

   /**
    * Whether placement may look for capacity across parent locations.
    */
   private boolean locationBoundaryIgnored = true;

   /**
    * Whether the compatibility check for the placement is skipped.
    */
   private boolean skipCompatibilityCheck;

   public PlacementType getPlacementType() {
      return placementType;
   }

   public void setPlacementType(PlacementType placementType) {
      this.placementType = placementType;
   }

   public ResourceKindKey getContainerType() {
      return containerType;
   }

   public void setContainerType(ResourceKindKey containerType) {
      this.containerType = containerType;
   }

   public ResourceKindKey getSecondaryContainerType() {
      return secondaryContainerType;
   }

   public void setSecondaryContainerType(ResourceKindKey secondaryContainerType) {
      this.secondaryContainerType = secondaryContainerType;
   }

   public UUID[] getTargetPoolIds() {
      return targetPoolIds;
   }

   /**
    * Keeps the caller's array itself, so later writes to that array show through getTargetPoolIds
    * and toString.
    */
   public void setTargetPoolIds(final UUID[] targetPoolIds) {
      this.targetPoolIds = targetPoolIds;
   }

   public WorkloadProfile[] getWorkloadProfiles() {
      return workloadProfiles;
   }

   public void setWorkloadProfiles(WorkloadProfile[] workloadProfiles) {
      this.workloadProfiles = workloadProfiles;
   }

   public Map<UUID, Set<UUID>> getSecondaryProviderWhiteListMap() {
      return secondaryProviderWhiteListMap;
   }

   /**
    * Null, the initial value, is allowed and leaves the map out of toString.
    */
   public void setSecondaryProviderWhiteListMap(Map<UUID, Set<UUID>> secondaryProviderWhiteListMap) {
      this.secondaryProviderWhiteListMap = secondaryProviderWhiteListMap;
   }

   public CustomProfile[] getReservedResources() {
      return reservedResources;
   }

   public void setReservedResources(final CustomProfile[] reservedResources) {
      this.reservedResources = reservedResources;
   }

   public boolean isLocationBoundaryIgnored() {
      return locationBoundaryIgnored;
   }

   /**
    * Starts true, so placement may look across parent locations unless a caller turns it off here.
    */
   public void setLocationBoundaryIgnored(final boolean locationBoundaryIgnored) {
      this.locationBoundaryIgnored = locationBoundaryIgnored;
   }

   public WorkloadAutomationOptimizationSettings.SelectionSettings getOverridingSetting() {
      return overridingSetting;
   }

   public void setOverridingSetting(WorkloadAutomationOptimizationSettings.SelectionSettings overridingSetting) {
      this.overridingSetting = overridingSetting;
   }

   public boolean isSkipCompatibilityCheck() {
      return skipCompatibilityCheck;
   }

   /**
    * Starts false, the primitive default, so the compatibility check is not skipped unless set
    * true.
    */
   public void setSkipCompatibilityCheck(final boolean skipCompatibilityCheck) {
      this.skipCompatibilityCheck = skipCompatibilityCheck;
   }

   @Override
   public String toString() {
      // Every section begins with a newline, so the result starts with one and each label sits on
      // its own line.
      StringBuilder sb = new StringBuilder();
      sb.append("\nPlacement type = ").append(placementType.name());
      sb.append("\nCross location = ").append(locationBoundaryIgnored);
      // Null container types are appended as the text null rather than skipped.
      sb.append("\nContainer type = ").append(containerType);
      sb.append("\nSecondary Container type = ").append(secondaryContainerType);

      // A null array drops its whole section, label included; an empty array keeps the label with
      // nothing after it.
      if (targetPoolIds != null) {
         sb.append("\nTarget pool ids = ");
         for (UUID targetPoolId : targetPoolIds) {
            // Each id is followed by a comma, so ids a and b print as a,b, with a trailing comma.
            sb.append(targetPoolId).append(",");
         }
      }
      if (workloadProfiles != null) {
         sb.append("\nWorkload profiles = ");
         for (WorkloadProfile profile : workloadProfiles) {
            // Profiles are concatenated with no separator, relying on each element's own toString.
            sb.append(profile);
         }
      }
      if (secondaryProviderWhiteListMap != null) {
         sb.append("\nSecondary Provider WhiteList objects = ");
         sb.append(secondaryProviderWhiteListMap.toString());
      }
      if (reservedResources != null) {
         sb.append("\nReserved resources = ");
         for (CustomProfile reservedResource : reservedResources) {
            sb.append(reservedResource);
         }
      }
      if (overridingSetting != null) {
         sb.append("\nOverriding optimization setting = ").append(overridingSetting);
      }
      // Printed unconditionally, as false when never set.
      sb.append("\nSkip compatibility check = ").append(skipCompatibilityCheck);
      return sb.toString();
   }
}
