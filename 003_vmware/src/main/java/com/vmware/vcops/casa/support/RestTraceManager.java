/*
 * Writes one line to a separately named trace logger at the start and at the end of each incoming
 * servlet request and each outgoing Spring client request. A caller takes an id from
 * getNextTraceId and passes the same id to the begin and end calls, so the two lines of one call
 * can be matched. The counter behind those ids is static, so every instance draws from the same
 * sequence. Each line also carries a request id, read from the X-VSCM-Request-Id header or, when
 * that header is absent, from the injected RequestIdManager, which must be set before any logging
 * method runs. All formatting is skipped when the trace logger has info disabled.
 */
package com.vmware.vcops.casa.support;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Manages logging, ID tracking, etc for Rest calls.
 */
public class RestTraceManager {
   /**
    * Used for problems inside the tracing itself, while callLog receives the trace lines.
    */
   private static final Logger log = LoggerFactory.getLogger(RestTraceManager.class);
   /**
    * Because this logger is looked up by name rather than by class, its level and output are
    * configured apart from log.
    */
   private static final Logger callLog = LoggerFactory.getLogger("casaRestTraceLogger");
   
   /**
    * Shared by every instance, and incrementAndGet keeps it thread-safe, so the first id handed
    * out is 1. Past Integer.MAX_VALUE, AtomicInteger wraps to negative values.
    */
   private static AtomicInteger restTraceId = new AtomicInteger();	
   
   /**
    * The fallback source of the request id when a request carries no X-VSCM-Request-Id header.
    */
   private RequestIdManager requestIdManager;

   /**
    * Get next unique trace id.
    * @return the next trace id, left padded with spaces
    */
   public String getNextTraceId() {
      // For example, counter value 42 becomes "     42", so ids line up in the log.
      return padTraceIdLeft(Integer.toString(restTraceId.incrementAndGet()));
   }

   /**
    * Log incoming call begin.
    * @param traceId
    * @param request
    */
   public void logIncomingBegin(String traceId, HttpServletRequest request) {
      // The header lookup and string building only happen when the line would actually be written.
      if(callLog.isInfoEnabled()) {
         String requestId = request.getHeader("X-VSCM-Request-Id");
         String mangledRequestId;
         if(requestId == null) {
            // The header takes precedence, and the manager is consulted only when the header is
            // missing.
            requestId = requestIdManager.getCurrentRequestId();
            if(requestId != null) {
               // Dashes mark an id taken from the manager. Spaces, used in the else branch below,
               // mark an id taken from the incoming header.
               mangledRequestId = "-" + requestIdManager.getCurrentRequestId() + "-";
            }
            else {
               // With neither source available, the bracket in the log line is left empty.
               mangledRequestId = "";
            }
         }
         else {
            mangledRequestId = " " + requestId + " ";
         }
         String requestURL = request.getRequestURL().toString();
         String caller = request.getRemoteAddr() + ":" + request.getRemotePort();
         callLog.info("In    [{}] [{}] {} {} {}",
                      new Object[] {traceId, 
                                    mangledRequestId, 
                                    caller, request.getMethod(), 
                                    requestURL});
      } 
   }
   
   /**
    * Log incoming call end.
    * @param traceId
    * @param request
    * @param response
    * @param e
    * @param timeNanoSeconds
    */
   public void logIncomingEnd(String traceId, HttpServletRequest request, HttpServletResponse response, Exception e, long timeNanoSeconds) {
      // toMillis truncates, so 1,999,999 ns is logged as 1 ms.
      long timeMilliSeconds =  TimeUnit.NANOSECONDS.toMillis(timeNanoSeconds);
      if(callLog.isInfoEnabled()) {
         String requestId = request.getHeader("X-VSCM-Request-Id");
         String mangledRequestId;
         if(requestId == null) {
            requestId = requestIdManager.getCurrentRequestId();
            if(requestId != null) {
               mangledRequestId = "-" + requestIdManager.getCurrentRequestId() + "-";
            }
            else {
               mangledRequestId = "";
            }
         }
         else {
            mangledRequestId = " " + requestId + " ";
         }
         String requestURL = request.getRequestURL().toString();
         String caller = request.getRemoteAddr() + ":" + request.getRemotePort();
         // The only difference between the two branches is that a failed call gets the exception's
         // toString appended as a final field.
         if(e==null) {
            callLog.info("In  * [{}] [{}] {} {} {} : {} : {} ms",
                         new Object[]{traceId, 
                                      mangledRequestId, 
                                      caller, 
                                      request.getMethod(), 
                                      requestURL, 
                                      response.getStatus(), 
                                      timeMilliSeconds});
         }
         else {
            callLog.info("In  * [{}] [{}] {} {} {} : {} : {} ms : {}",
                         new Object[]{traceId, 
                                      mangledRequestId, 
                                      caller, 
                                      request.getMethod(), 
                                      requestURL, 
                                      response.getStatus(), 
                                      timeMilliSeconds, 
                                      e.toString()});
         }
      } 
   }

   /**
    * Log outgoing REST call begin.
    * 
    * @param traceId
    * @param request 
    */
   public void logOutgoingBegin(String traceId, HttpRequest request) {
      if(callLog.isInfoEnabled()) {
         // getFirst returns only the first value if the header is repeated.
         String requestId = request.getHeaders().getFirst("X-VSCM-Request-Id");
         String mangledRequestId;
         if(requestId == null) {
            requestId = requestIdManager.getCurrentRequestId();
            if(requestId != null) {
               // Equals signs, rather than the dashes used for incoming calls, mark a
               // manager-supplied id on an outgoing call.
               mangledRequestId = "=" + requestIdManager.getCurrentRequestId() + "=";
            }
            else {
               mangledRequestId = "";
            }
         }
         else {
            // The header id is written bare, and the spaces around it come from the "[ {} ]"
            // format.
            mangledRequestId = requestId;
         }
         String requestURL = request.getURI().toString();
         callLog.info("Out   [{}] [ {} ] {} {}", 
               traceId, 
               mangledRequestId, 
               request.getMethod(), 
               requestURL);
      }
   }

   /**
    * Log outgoing REST call end.
    * 
    * @param traceId
    * @param request
    * @param response
    * @param timeNanoSeconds
    */
   public void logOutgoingEnd(String traceId, HttpRequest request, ClientHttpResponse response, long timeNanoSeconds) {
      long timeMilliSeconds =  TimeUnit.NANOSECONDS.toMillis(timeNanoSeconds);
      if(callLog.isInfoEnabled()) {
         String requestId = request.getHeaders().getFirst("X-VSCM-Request-Id");
         String mangledRequestId;
         if(requestId == null) {
            requestId =  requestIdManager.getCurrentRequestId();
            if(requestId != null) {
               mangledRequestId = "=" + requestIdManager.getCurrentRequestId() + "=";
            }
            else {
               mangledRequestId = "";
            }
         }
         else {
            mangledRequestId = requestId; // include header on out traces
         }
         String requestURL = request.getURI().toString();
         // These defaults stay in the trace line when the response status cannot be read.
         String statusCode = "???";
         String statusText = "";
         try {
            statusCode = response.getStatusCode().toString();
            statusText = response.getStatusText();
         }
         catch (IOException ioe) {
            // The warning carries only the message. The info line below passes the exception as a
            // trailing argument, which SLF4J logs with its stack trace. The trace line is written
            // either way.
            log.warn("Intercepted call logging caught exception: {}",ioe.toString());
            log.info("Intercepted call logging caught exception: {}",ioe.toString(),ioe);
         }
         callLog.info("Out * [{}] [ {} ] {} {} : {} {} : {} ms", 
               traceId, 
               mangledRequestId, 
               request.getMethod(), 
               requestURL, 
               statusCode,
               statusText, 
               timeMilliSeconds);
      }
   }

   /**
    * Left-pads to seven characters. Ids that are already seven or more characters long are
    * returned unchanged.
    */
   private String padTraceIdLeft(String traceId) {
      final String pad = "       ";
      int padLength = pad.length();
      int traceIdLength = traceId.length();
      if(traceIdLength>=padLength) {
         return traceId;
      }
      else {
         // For "42": padLength 7 minus length 2 gives substring(0, 5), five spaces, so the result
         // is "     42".
         return pad.substring(0, (padLength - traceIdLength)) + traceId;
      }
   }

   public RequestIdManager getRequestIdManager() {
      return requestIdManager;
   }

   /**
    * Marked as a mandatory bean property, because every logging method dereferences
    * requestIdManager when the header is missing.
    */
   @Required
   public void setRequestIdManager(RequestIdManager requestIdManager) {
      this.requestIdManager = requestIdManager;
   }
}
