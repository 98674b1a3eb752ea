/*
 * Calls a Callable until it succeeds, sleeping sleeptime ms between attempts. It retries only when
 * the thrown exception is an instance of allowedException and retries are left. Any other
 * exception, or a failure after all retries are used, is rethrown to the caller.
 */
package com.vmware.vcops.casa.support;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RetryLoop {

   private static Logger log = LoggerFactory.getLogger(RetryLoop.class);

   public static <V> V retry(Callable<V> method, int retries, int sleeptime, Class<?> allowedException) throws Exception
   {
      boolean retry = true;
      int count = 0;
      while(retry) {
         try {
            retry = false;
            return method.call();
         } catch (Exception e) {
            // isAssignableFrom also accepts subclasses. With retries 2, failures at count 0 and 1
            // are retried, and the third failure is rethrown.
            if (allowedException.isAssignableFrom(e.getClass()) && count < retries) {
               log.info("Caught exception {}, attempt {} of {}",
                  e.toString(),
                  count,
                  retries);
               count++;
               retry = true;
               if(sleeptime > 0) {
                  try {
                     Thread.sleep(sleeptime);
                  } catch (InterruptedException i) {
                     // Restores the interrupt flag, and the loop then makes its next attempt
                     // without further delay.
                     Thread.currentThread().interrupt();
                  }
               }
            } else {
               throw e;
            }
         }
      }
      return null;
   }
}
