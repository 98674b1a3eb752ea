package com.vmware.vcops.platform.api.event.common;

/**
 * DISTRIBUTED_SCHEDULER event whose values are stored as given. It takes duration before
 * invocationTime, the opposite order to the timer event, so arguments are easy to swap.
 */
public class PlatformSchedulerEvent extends PlatformEvent {

   private static final long serialVersionUID = -4490144045073992124L;
   public final String timerName;
   public final long duration;
   public final long invocationTime;
   public final long period;
   public final String executor;

   /**
    *
    * Creates new instance of {@link PlatformSchedulerEvent}.
    *
    * @param timerName The timer name.
    * @param duration The timer iteration duration.
    * @param invocationTime The timer's invocation time.
    * @param period The timer's period.
    * @param executor The process executor.
    */
   public PlatformSchedulerEvent(String timerName, long duration, long invocationTime, long period, String executor) {
      super(PlatformEventEnum.DISTRIBUTED_SCHEDULER);
      this.timerName = timerName;
      this.duration = duration;
      this.invocationTime = invocationTime;
      this.period = period;
      this.executor = executor;
   }
}
