/*
 * Holds a cluster's high-availability state and the date that state last changed, read and written
 * as the JSON keys "state" and "state_update_date". The setters return the same instance so calls
 * can be chained, and equals, hashCode and toString all use both fields.
 */
package com.vmware.vcops.casa.status;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class ClusterHAStatus {
   @JsonProperty("state")
   private HAState haState;

   @JsonProperty("state_update_date")
   private Date haStateUpdateDate;

   public HAState getHaState() {
      return haState;
   }

   /**
    * Returning this allows one chained expression, such as new
    * ClusterHAStatus().setHaState(s).setHaStateUpdateDate(d).
    */
   public ClusterHAStatus setHaState(HAState haState) {
      this.haState = haState;
      return this;
   }

   public Date getHaStateUpdateDate() {
      return haStateUpdateDate;
   }

   public ClusterHAStatus setHaStateUpdateDate(Date haStateUpdateDate) {
      this.haStateUpdateDate = haStateUpdateDate;
      return this;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // A null field adds 0, so two instances with both fields null hash alike, matching equals
      // below.
      result = prime * result + ((haState == null) ? 0 : haState.hashCode());
      result = prime * result
            + ((haStateUpdateDate == null) ? 0 : haStateUpdateDate.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      // instanceof also returns false for a null argument, so no separate null check is needed.
      if (!(obj instanceof ClusterHAStatus))
         return false;
      ClusterHAStatus other = (ClusterHAStatus) obj;
      if (haState != other.haState)
         return false;
      // Two null dates count as equal; a null date never equals a set one.
      if (haStateUpdateDate == null) {
         if (other.haStateUpdateDate != null)
            return false;
      } else if (!haStateUpdateDate.equals(other.haStateUpdateDate))
         return false;
      return true;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ClusterHAStatus [haState=");
      builder.append(haState);
      builder.append(", haStateUpdateDate=");
      builder.append(haStateUpdateDate);
      builder.append("]");
      return builder.toString();
   }
}
