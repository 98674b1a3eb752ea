/*
 * Describes one node as read from JSON: its identifiers, address, online state, role flags, build
 * details and a disk-space flag, with unknown keys ignored. Setters return the same object so
 * calls can be chained while building a value. Equality and hashing compare all seven fields, and
 * the text form is built by JsonUtil.
 */
package com.vmware.vcops.adminui.model.casa;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.adminui.util.JsonUtil;

/**
 * Representation of details of a vApp node. Remember to update the equal and hash methods when new fields are added.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeDetail {

   /**
    * States a node can report under slice_online_state; incoming JSON values are matched to these
    * constant names.
    */
   public static enum OnlineState {
      ONLINE,
      OFFLINE,
      FAILURE,
      UNKNOWN,
      UNREACHABLE,
      REMOVING
   }

   @JsonProperty(value = "slice_uuid")
   String sliceUUID;

   @JsonProperty(value = "slice_name")
   String sliceName;

   @JsonProperty(value = "slice_address")
   String sliceAddress;

   @JsonProperty(value = "slice_online_state")
   OnlineState onlineState;

   /**
    * Role here is the flag class from this package, not the enum nested in ReplicaCandidate.
    */
   @JsonProperty(value = "role_status")
   Role role;

   @JsonProperty(value = "build_info")
   BuildInfo buildInfo;

   /**
    * Boxed so that a missing key stays null; the getter reads null as true.
    */
   @JsonProperty(value = "has_disk_space")
   Boolean hasDiskSpace;

   public String getSliceUUID() {
      return sliceUUID;
   }

   public NodeDetail setSliceUUID(String sliceUUID) {
      this.sliceUUID = sliceUUID;
      return this;
   }

   public String getSliceName() {
      return sliceName;
   }

   public NodeDetail setSliceName(String sliceName) {
      this.sliceName = sliceName;
      return this;
   }

   public String getSliceAddress() {
      return sliceAddress;
   }

   public NodeDetail setSliceAddress(String sliceAddress) {
      this.sliceAddress = sliceAddress;
      return this;
   }

   public OnlineState getOnlineState() {
      return onlineState;
   }

   public NodeDetail setOnlineState(OnlineState onlineState) {
      this.onlineState = onlineState;
      return this;
   }

   public Role getRole() {
      return role;
   }

   public NodeDetail setRole(Role role) {
      this.role = role;
      return this;
   }

   public BuildInfo getBuildInfo() {
      return buildInfo;
   }

   public NodeDetail setBuildInfo(BuildInfo buildInfo) {
      this.buildInfo = buildInfo;
      return this;
   }

   /**
    * Treats an unreported value as having space: null yields Boolean.TRUE, otherwise the stored
    * value. equals and hashCode still use the raw field, so a null and an explicit true differ
    * there.
    */
   public Boolean getHasDiskSpace() {
      if (hasDiskSpace == null) {
         return Boolean.TRUE;
      }
      return hasDiskSpace;
   }

   public NodeDetail setHasDiskSpace(Boolean hasDiskSpace) {
      this.hasDiskSpace = hasDiskSpace;
      return this;
   }

   @Override
   public String toString() {
      return JsonUtil.toJson(this);
   }

   @Override
   public boolean equals(Object o) {
      if (this == o)
         return true;
      if (o == null || getClass() != o.getClass())
         return false;

      NodeDetail that = (NodeDetail) o;

      // Each nullable field matches only if both sides are null or equals holds; buildInfo relies
      // on BuildInfo.equals, which compares module arrays by content.
      if (buildInfo != null ? !buildInfo.equals(that.buildInfo) : that.buildInfo != null)
         return false;
      if (hasDiskSpace != null ? !hasDiskSpace.equals(that.hasDiskSpace) : that.hasDiskSpace != null)
         return false;
      // Enum constants are singletons, so identity comparison is enough and also handles null on
      // either side.
      if (onlineState != that.onlineState)
         return false;
      if (role != null ? !role.equals(that.role) : that.role != null)
         return false;
      if (sliceAddress != null ? !sliceAddress.equals(that.sliceAddress) : that.sliceAddress != null)
         return false;
      if (sliceName != null ? !sliceName.equals(that.sliceName) : that.sliceName != null)
         return false;
      if (sliceUUID != null ? !sliceUUID.equals(that.sliceUUID) : that.sliceUUID != null)
         return false;

      return true;
   }

   @Override
   public int hashCode() {
      // A 31-multiplier chain over the same fields equals compares, with 0 for null, so equal
      // objects hash alike; the field order here differs from equals, which does not affect
      // correctness.
      int result = sliceUUID != null ? sliceUUID.hashCode() : 0;
      result = 31 * result + (sliceName != null ? sliceName.hashCode() : 0);
      result = 31 * result + (sliceAddress != null ? sliceAddress.hashCode() : 0);
      result = 31 * result + (onlineState != null ? onlineState.hashCode() : 0);
      result = 31 * result + (role != null ? role.hashCode() : 0);
      result = 31 * result + (buildInfo != null ? buildInfo.hashCode() : 0);
      result = 31 * result + (hasDiskSpace != null ? hasDiskSpace.hashCode() : 0);
      return result;
   }
}
