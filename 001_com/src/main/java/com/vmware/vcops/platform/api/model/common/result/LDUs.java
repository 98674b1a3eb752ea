/*
 * Result holding a map from each LDUID to a list of URIs. The error constructor leaves the map
 * null, and both getters treat that as an empty map.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.LDUID;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Container for storing a map of LDUIDs to their URIs. 
 */
public class LDUs extends PlatformResult
{
   private static final long serialVersionUID = 7082534175029129710L;
   private final Map<LDUID, List<URI>> ldus;
   
   
   public LDUs(Map<LDUID, List<URI>> ldus)
   {
      this.ldus = ldus;
   }

   public LDUs(String message, PlatformTracer tracer)
   {
      super(message, tracer);
      ldus = null;
   }
   
   public Map<LDUID, List<URI>> getLDUs()
   {
      // The substituted empty map is immutable. getLDUIds returns the key-set view of whichever
      // map this returns.
      return ldus != null ? ldus : Collections.<LDUID, List<URI>>emptyMap();
   }
   
   public Collection<LDUID> getLDUIds()
   {
      return getLDUs().keySet();
   }
}
