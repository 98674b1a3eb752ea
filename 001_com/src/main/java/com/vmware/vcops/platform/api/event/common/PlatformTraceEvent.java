/*
 * Wraps a PlatformTracer as an API_TRACE event and records the id and name of the thread that
 * created it.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.PlatformTracer;

public class PlatformTraceEvent extends PlatformEvent {

   private static final long serialVersionUID = 7436365272255529028L;
   private final PlatformTracer tracer;
   private final long threadId;
   private final String threadName;

   public PlatformTraceEvent(PlatformTracer tracer) {
      super(PlatformEventEnum.API_TRACE);
      this.tracer = tracer;

      // Read in the constructor, so these values describe the thread that built the event, not any
      // thread that later handles or deserializes it.
      Thread currentThread = Thread.currentThread();
      this.threadId = currentThread.getId();
      this.threadName = currentThread.getName();
   }

   public PlatformTracer getTracer() {
      return tracer;
   }

   public long getThreadId() {
      return threadId;
   }

   public String getThreadName() {
      return threadName;
   }
}
