package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.UUID;

/**
 * Result of a manual discovery for an adapter instance.
 */
public class ManualDiscoveryResult extends PlatformResult 
{

   private static final long serialVersionUID = 4542275326570625525L;

   public final UUID adaptrInstanceUuid;
   
   public final DiscoveryResult discResult;
   
   /**
    * Constructor with result 
    */
   public ManualDiscoveryResult(UUID adaptrInstanceUuid, DiscoveryResult discResult) 
   {
      this.adaptrInstanceUuid = adaptrInstanceUuid;
      this.discResult = discResult;
   }
   
   /**
    * Constructor with localized error msg.
    */
   public ManualDiscoveryResult(LocalizedMsg errorMessage, PlatformTracer parentTracer) 
   {
      // Delegates with a null plain message, so only the localized message is set.
      this(null, errorMessage, parentTracer);
   }
   
   /**
    * Constructor with error message in case of an error 
    */
   public ManualDiscoveryResult(String errorMessage, LocalizedMsg errorMessageLocalized, PlatformTracer parentTracer) 
   {
      super(errorMessage, errorMessageLocalized, parentTracer);
      // Every error constructor sets both fields to null, so a null discResult marks a failed
      // discovery.
      this.adaptrInstanceUuid = null;
      this.discResult =  null;
   }
   
   /**
    * Constructor with platform error
    */
   public ManualDiscoveryResult(PlatformError error, PlatformTracer tracer) 
   {
      super(error, tracer);
      this.adaptrInstanceUuid = null;
      this.discResult =  null;
   }
}
