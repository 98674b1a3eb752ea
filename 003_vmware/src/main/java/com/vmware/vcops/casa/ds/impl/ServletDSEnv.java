/*
 * Resolves a data-store path against the web application's ServletContext, turning a
 * context-relative path into a file-system path. The container must call setServletContext before
 * adjustDataStorePath is used.
 */
package com.vmware.vcops.casa.ds.impl;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ServletContextAware;

public class ServletDSEnv implements DSEnv, ServletContextAware {

   private static final Logger log = LoggerFactory.getLogger(ServletDSEnv.class);

   private ServletContext servletContext;

   @Override
   public String adjustDataStorePath(String dataStorePath) {
      if (dataStorePath == null) {
         throw new IllegalArgumentException("param is null");
      }
      // The servlet API returns null when the container cannot translate the path, and that null
      // is passed back unchanged.
      return servletContext.getRealPath(dataStorePath);
   }

   @Override
   public void setServletContext(ServletContext servletContext) {
      this.servletContext = servletContext;
      log.info("Setting ServletContext=" + servletContext);
   }
}
