/*
 * Exposes a POST endpoint that starts a document refresh on a background thread and returns at
 * once with HTTP 202 Accepted. The bean is request-scoped, and its DocsRefresher must be injected
 * before a request arrives. The outcome of the refresh is only logged and is never sent back to
 * the caller.
 */
package com.vmware.vcops.casa.ds.support;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@Scope("request")
public class DSSupportController {

   private static final Logger log = LoggerFactory.getLogger(DSSupportController.class);

   private DocsRefresher docsRefresher;

   @ResponseStatus(HttpStatus.ACCEPTED)
   // accepted HTTP status code for asynchronous request
   @RequestMapping(value = "/sysadmin/slice/ds/casa_db/docs/refresh", method = RequestMethod.POST)
   public void postRefresh() {
      log.debug("received POST call");
      // Each call starts a new thread, so repeated POSTs can run refreshes at the same time.
      docsRefresher.launch();
   }

   public DocsRefresher getDocsRefresher() {
      return docsRefresher;
   }

   public DSSupportController setDocsRefresher(DocsRefresher docsRefresher) {
      this.docsRefresher = docsRefresher;
      return this;
   }
}
