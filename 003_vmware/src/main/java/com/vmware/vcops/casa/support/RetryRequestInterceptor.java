/*
 * Wraps Spring client request execution so that failures tied to I/O are retried, giving up to
 * numberOfRetries+1 attempts with timeToSleepMs between them. Connection refusals are also bounded
 * by a time budget derived from connectTimeout. Any other failure propagates at once. init
 * validates the configured values, and intercept relies on them being non-negative.
 */
package com.vmware.vcops.casa.support;

import java.io.IOException;
import java.net.ConnectException;

import javax.net.ssl.SSLHandshakeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestClientException;

/**
 * A configurable interceptor to retry REST calls.
 */
public class RetryRequestInterceptor implements ClientHttpRequestInterceptor {
   private static Logger log = LoggerFactory.getLogger(RetryRequestInterceptor.class);

   /**
    * 0 means a single attempt with no retry.
    */
   private int numberOfRetries;

   private long timeToSleepMs;

   /**
    * Used only to size the connect budget, where it is added to millisecond values.
    */
   private int connectTimeout;

   /**
    * Not invoked by intercept itself, so these checks apply only if the container or owner calls
    * it after setting properties.
    */
   public void init() {
      if (numberOfRetries < 0) {
         throw new IllegalStateException("RetryRequestInterceptor not initialized: numberOfRetries is invalid: " + numberOfRetries);
      }
      if (timeToSleepMs < 0) {
         throw new IllegalStateException("RetryRequestInterceptor not initialized: timeToSleepMs is invalid: " + timeToSleepMs);
      }
   }

   public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
       // For example, numberOfRetries 2 gives 3 attempts.
       final int numberOfAttempts = numberOfRetries + 1;

       // A ConnectException is only retried within a maximum waiting time:
       // connectTimeout + timeToSleepMs per attempt (plus one attempt as margin)
       long maxWaitingTimeToConnect = (connectTimeout + timeToSleepMs) * (numberOfAttempts + 1);
       // With connectTimeout 5000, timeToSleepMs 1000 and 3 attempts, the budget is 6000 * 4 =
       // 24000 ms, counted from this moment.
       long startTime = System.currentTimeMillis();

      for(int attempt=1; attempt<=numberOfAttempts; attempt++) {
          // On the final attempt the failure is logged as an error and then rethrown.
          boolean finalAttempt = (attempt==numberOfAttempts);
         try {
            return execution.execute(request, body);
         }
         catch(RestClientException e) {
            // Only a RestClientException that wraps an IOException is retried. Anything else is
            // rethrown immediately without logging.
            if (e.getCause() == null ||
                !(e.getCause() instanceof IOException)) {
               throw e;
            }
            logException(e, e.getCause(), attempt, finalAttempt, request);
            if (finalAttempt) {
               throw e;
            }
         } catch (SSLHandshakeException e) {
            // Handshake failures are always logged as warnings, with the cause when one is
            // present.
            logException(e, e.getCause() != null ? e.getCause() : e, attempt, false, request);
            if (finalAttempt) {
               throw e;
            }
         } catch (ConnectException e) {
            logException(e, e, attempt, finalAttempt, request);
            long currentTime = System.currentTimeMillis();
            // A refused connection stops early once the elapsed time exceeds the budget, even if
            // attempts remain.
            if (finalAttempt || (startTime + maxWaitingTimeToConnect < currentTime)) {
               throw e;
            }
         } catch (IOException e) {
            // Catches the remaining IOExceptions. It must stay after the SSLHandshakeException and
            // ConnectException catches, since both are IOException subclasses and would otherwise
            // be swallowed here.
            logException(e, e, attempt, finalAttempt, request);
            if (finalAttempt) {
               throw e;
            }
         }
         // Runs only after a failed, non-final attempt, because every success and every final
         // failure leaves the loop earlier. An interrupt restores the flag and moves straight to
         // the next attempt.
         if(timeToSleepMs > 0) {
            try {
               Thread.sleep(timeToSleepMs);
            } catch (InterruptedException e) {
               Thread.currentThread().interrupt();
            }
         }
      }
       // Reached only when numberOfAttempts is below 1, which init rules out.
       throw new IllegalStateException("This statement should not have been reached.");
   }

   /**
    * An error-level message is followed by the full stack trace at info level. Other failures get
    * a single warning line.
    */
   private void logException(Exception caughtException, Throwable cause, int attempt, boolean logAsError, HttpRequest request) {
         String logMessage = "Attempt {} of {}: {} in request {} {}: {}";
         Object[] logArgs = new Object[] {
                 attempt,
                 numberOfRetries + 1,
                 caughtException.getClass().getSimpleName(),
                 request.getMethod(),
                 request.getURI(),
                 cause.toString()
         };
         if (logAsError) {
             log.error(logMessage, logArgs);
             log.info("", caughtException);
         }
         else {
             log.warn(logMessage, logArgs);
         }
   }

   public int getNumberOfRetries() {
	   return numberOfRetries;
   }
	
   public void setNumberOfRetries(int numberOfRetries) {
	   this.numberOfRetries = numberOfRetries;
   }
	
   public long getTimeToSleepMs() {
	   return timeToSleepMs;
   }
	
   public void setTimeToSleepMs(long timeToSleepMs) {
	   this.timeToSleepMs = timeToSleepMs;
   }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }
}
