package com.vmware.vcops.platform.api.event.common;

/**
 * DISTRIBUTED_TIMER event whose values are stored as given. It takes lastInvocationTime before
 * duration, the opposite order to the scheduler event.
 */
public class PlatformTimerEvent extends PlatformEvent {
   
   private static final long serialVersionUID = -4490144045073992124L;
   public final String timerName;
   public final long lastInvocationTime;
   public final long duration;
   public final long period;
   public final String executor;

   /**
    * Creates new instance of {@link PlatformTimerEvent}.
    * 
    * @param timerName The timer name.
    * @param lastInvocationTime The timer's last invocation time.
    * @param duration The timer's duration.
    * @param period The timer's period.
    * @param executor The timer's executor name.
    */
   public PlatformTimerEvent(String timerName, long lastInvocationTime, long duration, long period, String executor) {
      super(PlatformEventEnum.DISTRIBUTED_TIMER);
      this.timerName = timerName;
      this.lastInvocationTime = lastInvocationTime;
      this.duration = duration;
      this.period = period;
      this.executor = executor;
   }
}
