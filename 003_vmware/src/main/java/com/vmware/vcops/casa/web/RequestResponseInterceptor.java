/*
 * Measures how long each Spring MVC request takes and reports that time, with the response status
 * code, to a CasaMBean. preHandle stores the start time in a request attribute. afterCompletion
 * reads it back, subtracts it from the current time and passes both numbers on, so both calls must
 * see the same request in that order.
 */
package com.vmware.vcops.casa.web;

import com.vmware.vcops.casa.sysadmin.metrics.CasaMBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * Spring interceptor to get request time and status code.
 */
public class RequestResponseInterceptor implements HandlerInterceptor {
   private static final Logger log = LoggerFactory.getLogger(RequestResponseInterceptor.class);
   /**
    * preHandle and afterCompletion share this attribute key, which is the fully qualified class
    * name followed by ':startTime'.
    */
   final static String startKey = RequestResponseInterceptor.class.getName() + ":startTime";
   private CasaMBean mbean;

   /**
    * Constructor.
    * @param mbean
    */
   public RequestResponseInterceptor(CasaMBean mbean) {
      if (mbean == null) {
         throw new IllegalArgumentException("parameter mbean is null");
      }
      this.mbean = mbean;
   }

   /*
    * store time start to request attribute
    */
   @Override
   public boolean preHandle(HttpServletRequest request,
         HttpServletResponse response, Object arg2) throws Exception {
      request.setAttribute(startKey, System.currentTimeMillis());
      return true;
   }

   @Override
   public void postHandle(HttpServletRequest arg0,
         HttpServletResponse arg1, Object arg2, ModelAndView arg3)
         throws Exception {
   }

   @Override
   public void afterCompletion(HttpServletRequest request, HttpServletResponse response,
         Object arg2, Exception arg3) throws Exception {
      Object o = request.getAttribute(startKey);
      // Without a stored start time no duration can be computed, so the request is only logged and
      // not counted.
      if (o == null) {
         log.warn("no request attribute of " + startKey);
         return;
      }
      long startTime = (Long) o;
      // Elapsed milliseconds: a start of 1000 and a current time of 1250 report 250 along with the
      // status.
      mbean.informRequestResponse((int)(System.currentTimeMillis() - startTime), response.getStatus());
   }
}
