/*
 * Operation event of kind ADAPTER_DESCRIBE that also reports an adapter count. The shorter
 * constructors chain to the full one, which sets the count to 0 and the result to null. A count of
 * 0 therefore cannot be told apart from one that was never given.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.PlatformResult;

public class PlatformDescribeEvent extends PlatformOperationEvent {

   private static final long serialVersionUID = -4490144045073992124L;
   private final int adaptersCount;
   
   public PlatformDescribeEvent(State state) {
      this(state, 0, null);
   }
   
   public PlatformDescribeEvent(State state, int adaptersCount) {
      this(state, adaptersCount, null);
   }
   
   public PlatformDescribeEvent(State state, int adaptersCount, PlatformResult platformResult) {
      super(PlatformEventEnum.ADAPTER_DESCRIBE, state, platformResult);
      this.adaptersCount = adaptersCount;
   }

   public int getAdaptersCount() {
      return adaptersCount;
   }
}
