package com.galvarex.alive.common.dt.plugins;

import com.galvarex.alive.common.dt.dtobject.DTObject;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One calculation for one PluginParam; calculateDT wraps onCalculateDT with an optional timeout
 * and turns any throwable into a null result.
 */
public abstract class PluginInstance 
{	
   private static final Logger logger = LogManager.getLogger( PluginInstance.class );
   /**
    * One shared timer thread serves every instance; its tasks only set a flag, so one timeout
    * never delays another.
    */
   private static final Timer interruptTimer = new Timer();

   protected final PluginBase plgBase;
   protected final PluginParam plgParam;
   /**
    * Volatile because the timer thread writes it while the calculating thread reads it in
    * checkInterrupt.
    */
   protected volatile boolean interrupt;
   
   /**
    * Caught on its own in calculateDT, so a timeout is logged at info level rather than as an
    * error.
    */
   public static class CalculateDTInterruptedException extends Throwable
   {
      private static final long serialVersionUID = 138971623123201605L;

      /**
       * Constructs a new exception with {@code null} as its detail message.
       * The cause is not initialized, and may subsequently be initialized by a
       * call to {@link #initCause}.
       */
      public CalculateDTInterruptedException()
      {
         super();
      }

      /**
       * Constructs a new exception with the specified detail message.  The
       * cause is not initialized, and may subsequently be initialized by
       * a call to {@link #initCause}.
       *
       * @param   message   the detail message. The detail message is saved for
       *                    later retrieval by the {@link #getMessage()} method.
       */
      public CalculateDTInterruptedException(String message)
      {
         super(message);
      }

      /**
       * Constructs a new exception with the specified detail message and
       * cause.  <p>Note that the detail message associated with
       * {@code cause} is <i>not</i> automatically incorporated into
       * this exception's detail message.
       *
       * @param  message the detail message (which is saved for later retrieval
       *         by the {@link #getMessage()} method).
       * @param  cause the cause (which is saved for later retrieval by the
       *         {@link #getCause()} method).  (A <tt>null</tt> value is
       *         permitted, and indicates that the cause is nonexistent or
       *         unknown.)
       */
      public CalculateDTInterruptedException(String message, Throwable cause)
      {
         super(message, cause);
      }
   }
   
   private class InterruptTask extends TimerTask
   {
      @Override
      public void run()
      {
         // Only raises the flag; the calculation stops at its next checkInterrupt call, so code
         // that never calls it runs to the end.
         PluginInstance.this.interrupt = true;
      }
   }
   
   public PluginInstance(PluginBase plgBase, PluginParam plgParam)
   {
      this.plgBase = plgBase;
      this.plgParam = plgParam;
      this.interrupt = false;
   }
   
   /**
    * Implementations should periodically call {@link #checkInterrupt} during onCalculateDT() if it is long-running.
    * 
    * @throws CalculateDTInterruptedException
    */
   public void checkInterrupt() throws CalculateDTInterruptedException
   {
      if (interrupt)
         throw new CalculateDTInterruptedException("DT calculation timed out.");
   }
   
   public final DTObject calculateDT()
   {
      DTObject result = null;
      InterruptTask interruptTask = null;
      
      long startTime = System.currentTimeMillis();
      try
      {
         // A timeout of zero or less schedules nothing and sets no limit.
         if (plgParam.dtCalcTimeout > 0)
         {
            interruptTask = new InterruptTask();           
            interruptTimer.schedule( interruptTask, plgParam.dtCalcTimeout );
         }
         result = onCalculateDT();
      }
      catch (CalculateDTInterruptedException e)
      {
         if (logger.isInfoEnabled())
         {
            // In milliseconds; can exceed dtCalcTimeout because the stop waits for the next
            // checkInterrupt.
            long elapsedTime = System.currentTimeMillis() - startTime;
            logger.info( String.format( "DT calculation interrupted for plugin %s (resId=%d, attrId=%d, elapsed time=%d): %s",
                  plgBase.getKey(), plgParam.resourceId, plgParam.attrId, elapsedTime, e.getMessage() ) );
         }
      }
      catch (Throwable e)
      {
         String errorString = String.format( "Plugin %s (resId=%d, attrId=%d) threw an exception: %s", 
                                          plgBase.getKey(), plgParam.resourceId, plgParam.attrId, e.getMessage() );
         logger.error( errorString, e );
      }
      finally
      {
         // Cancels the task so it does not fire after the calculation has ended; cancelling a task
         // that already ran has no effect.
         if (interruptTask != null)
         {
            interruptTask.cancel();
         }
      }
      
      // Null when the calculation was interrupted or threw.
      return result;
   }
   
   protected abstract DTObject onCalculateDT() throws CalculateDTInterruptedException;
}
