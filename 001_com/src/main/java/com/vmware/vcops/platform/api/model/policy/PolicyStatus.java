/*
 * Two policy states, draft and published, each with a lowercase text form that fromType uses for
 * lookup.
 */
package com.vmware.vcops.platform.api.model.policy;

/*
 * Status of policy about published or draft.
 */
public enum PolicyStatus {

   DRAFT("draft"), PUBLISHED("published");

   private String status;

   PolicyStatus(String status) {
      this.status = status;
   }

   public static PolicyStatus fromType(String status) {
      // Matches ignoring case, so "Published" gives PUBLISHED; null or unknown text gives null.
      if (status != null) {

        for (PolicyStatus policyStatus : PolicyStatus.values()) {
           if (policyStatus.getStatus().equalsIgnoreCase(status)) {
              return policyStatus;
           }
        }
      }

      return null;
   }

   public String getStatus() {
     return status;
   }

   public void setStatus(String status) {
     this.status = status;
   }
 }
