/*
 * Carries an org id and name as a PlatformResult, or an error message with tracer, and treats two
 * results as equal when their org ids match ignoring case.
 */
package com.vmware.vcops.platform.api.model.common.result.cloud.account;

import com.galvarex.alive.common.util.StringUtils;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * Represents the VMC org details for a VMC account
 */

public class VMCOrgResult extends PlatformResult {
   private static final long serialVersionUID = -3372893231595989607L;
   private String orgId;
   private String orgName;
   
   public VMCOrgResult (String orgId, String orgName) {
      super();
      this.orgId = orgId;
      this.orgName = orgName;
   }
   
   public VMCOrgResult(String errorMessage, PlatformTracer tracer) {
      super(errorMessage, tracer);
   }

   public VMCOrgResult(LocalizedMsg errorMessage, PlatformTracer tracer) {
      super(errorMessage, tracer);
   }
   
   public String getOrgId () {
      return orgId;
   }

   public String getOrgName () {
      return orgName;
   }
   
   @Override
   public boolean equals(Object obj) {
      if (obj instanceof VMCOrgResult) {
         VMCOrgResult vmcOrg = (VMCOrgResult) obj;
         // A null orgId on the other object equals only a null orgId here; otherwise ids compare
         // ignoring case, so "Org-1" equals "org-1" and orgName is never compared.
         return vmcOrg.orgId == null ? this.orgId == null : vmcOrg.orgId.equalsIgnoreCase(this.orgId);
      }
      return false;
   }

   @Override
   public int hashCode() {
      // The hash comes from orgId alone, the same field equals uses, through the StringUtils
      // helper named for case-insensitive hashing.
      return StringUtils.hashStringIgnoreCase(orgId);
   }
}
