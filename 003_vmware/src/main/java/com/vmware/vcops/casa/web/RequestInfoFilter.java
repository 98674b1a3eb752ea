package com.vmware.vcops.casa.web;

import com.vmware.vcops.casa.support.WebappInfo;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Saves request information in WebappInfo to be used by subsequent request processing.  <br>
 * Particularly, when running inside a web page, the cluster manager is interested
 * in the HTTP request protocol and the address, port and root used for access so
 * that it can reverse proxy any addresses used to access agent services through it's
 * own web service.
 *
 * \todo We should consider looking for X-Forwarded-* headers if present
 */
public class RequestInfoFilter implements Filter {

   Logger log = LoggerFactory.getLogger(RequestInfoFilter.class);
   /**
    * Set only in init(). doFilter() assumes init() has run and found a root Spring web application
    * context. If getWebApplicationContext() finds none it returns null, and every request then
    * fails here.
    */
   private WebApplicationContext webCTX;

   /* (non-Javadoc) @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain) */
   @Override public void doFilter(ServletRequest ir, ServletResponse or, FilterChain chain) throws IOException,
                                                                                                  ServletException {
      // Only HTTP requests are supported; any other ServletRequest fails this cast with
      // ClassCastException.
      HttpServletRequest request = (HttpServletRequest)ir;
      // The bean is looked up on every request, and each request overwrites all four values below.
      WebappInfo webappInfo = webCTX.getBean(
                                                 "webappInfo",
                                                 WebappInfo.class);
      webappInfo.setRequestScheme(request.getScheme());
      webappInfo.setRequestServerName(request.getServerName());
      webappInfo.setRequestPort(request.getServerPort());
      webappInfo.setRequestContextPath(request.getContextPath());
      log.debug("RequestInfoFilter setting webappInfo: \n{}", webappInfo.toString());

      // The chain runs only after the values are stored, so later processing of this request reads
      // this request's scheme, host, port and context path.
      chain.doFilter(ir, or);
   }

   /* (non-Javadoc) @see javax.servlet.Filter#destroy() */
   @Override public void destroy() {

   }

   /* (non-Javadoc) @see javax.servlet.Filter#init(javax.servlet.FilterConfig) */
   @Override public void init(FilterConfig filterConf) throws ServletException {
      webCTX = WebApplicationContextUtils.getWebApplicationContext(filterConf.getServletContext());
   }

}
