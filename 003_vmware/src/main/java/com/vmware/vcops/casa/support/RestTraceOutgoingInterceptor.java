package com.vmware.vcops.casa.support;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Brackets each outgoing call with a begin line and an end line that share one trace id.
 */
public class RestTraceOutgoingInterceptor implements ClientHttpRequestInterceptor {
   private RestTraceManager restTraceManager;
	
   /**
    * Intercepts the request and response to log details and elapsed time under a new trace id.
    *
    * @param request the HTTP request
    * @param body the request body
    * @param execution the request execution
    * @return the response
    * @throws IOException in case of I/O errors
    */
   public ClientHttpResponse intercept(HttpRequest request, 
                        byte[] body, 
                        ClientHttpRequestExecution execution) throws IOException {
	  
      // The id is taken once so both lines can be matched in the log.
      String id = restTraceManager.getNextTraceId();
      restTraceManager.logOutgoingBegin(id, request);
      // nanoTime is monotonic, so the elapsed time is unaffected by wall-clock changes.
      long startTime = System.nanoTime();
      // If this throws, the exception propagates and no end line is written.
      ClientHttpResponse response = execution.execute(request, body); // actual call
      restTraceManager.logOutgoingEnd(id, request, response, System.nanoTime()-startTime);
      return response;
   }

   public RestTraceManager getRestTraceManager() {
      return restTraceManager;
   }

   @Required
   public void setRestTraceManager(RestTraceManager restTraceManager) {
      this.restTraceManager = restTraceManager;
   }
}
