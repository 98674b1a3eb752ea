/*
 * Result mapping each resource kind key to its list of container base entries, carried on
 * PlatformResult with its tracer.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.onlineCapacity.dataObject.ResourceContainerBase;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LocalizedResourceContainerNamesResult extends PlatformResult {
   private static final long serialVersionUID = 2814355519519648225L;
   
   private Map<ResourceKindKey, List<ResourceContainerBase>> localizedResourceContainerNamesMap;
   
   public LocalizedResourceContainerNamesResult(PlatformTracer tracer) {
      super(tracer);
      // Starts as Collections.emptyMap() so reads never see null before the setter is called. That
      // map is immutable, so callers must replace it through the setter rather than put entries
      // into it.
      localizedResourceContainerNamesMap = Collections.emptyMap();
   }

   public Map<ResourceKindKey, List<ResourceContainerBase>> getLocalizedResourceContainerNamesMap() {
      return localizedResourceContainerNamesMap;
   }

   public void setLocalizedResourceContainerNamesMap(
         Map<ResourceKindKey, List<ResourceContainerBase>> localizedResourceContainerNamesMap) {
      this.localizedResourceContainerNamesMap = localizedResourceContainerNamesMap;
   }
}
