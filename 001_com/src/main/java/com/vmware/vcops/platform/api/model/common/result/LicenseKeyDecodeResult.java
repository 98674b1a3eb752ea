/*
 * Result wrapping a decoded SolutionLicense. The license is null after either error constructor;
 * those constructors hand the message or PlatformError, plus the tracer, to the base class.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.describe.SolutionLicense;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class LicenseKeyDecodeResult extends PlatformResult
{
   private static final long serialVersionUID = 1L;

   public final SolutionLicense decodedLicense;
   
   public LicenseKeyDecodeResult(SolutionLicense decodedLicense)
   {
      // Checked only when the JVM runs with assertions enabled. Otherwise a null license is stored
      // without complaint.
      assert(decodedLicense != null);
      this.decodedLicense = decodedLicense;
   }

   public LicenseKeyDecodeResult(String errorMessage, PlatformTracer tracer)
   {
      super(errorMessage, tracer);
      this.decodedLicense = null;
   }

   public LicenseKeyDecodeResult(PlatformError error, PlatformTracer tracer)
   {
      super(error, tracer);
      decodedLicense = null;
   }

}
