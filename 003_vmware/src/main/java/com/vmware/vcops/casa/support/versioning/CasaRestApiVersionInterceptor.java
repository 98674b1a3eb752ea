/*
 * Adds the stored API version as a header on outgoing requests whose first path segment is "casa",
 * then passes every request, changed or not, on to the rest of the execution chain.
 */
package com.vmware.vcops.casa.support.versioning;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Injects the stored casa rest api version into a http request's header if it has a casa endpoint in the path.
 */
public class CasaRestApiVersionInterceptor implements ClientHttpRequestInterceptor {

   private static final String CASA_RELATIVE_PATH = "casa";
   static final String CASA_REST_API_VERSION_HEADER_NAME = "x-vscm-api-version";

   /**
    * Stays null until setCasaRestApiVersion is called, and whatever it holds at call time is what
    * gets sent.
    */
   private String casaRestApiVersion;

   @Override
   public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
         throws IOException {
      String path = request.getURI().getPath();
      if (path != null) {
         // A path like "/casa/x" splits into "", "casa", "x", so the first segment sits at index 1
         // because the leading slash leaves index 0 empty.
         String[] pathComponents = path.split("/");
         if (pathComponents.length > 1) {
            if (CASA_RELATIVE_PATH.equals(pathComponents[1])) {
               // set replaces any value already present under this header name rather than adding
               // a second one.
               request.getHeaders().set(CASA_REST_API_VERSION_HEADER_NAME, this.casaRestApiVersion);
            }
         }
      }
      return execution.execute(request, body);
   }

   public String getCasaRestApiVersion() {
      return casaRestApiVersion;
   }

   public void setCasaRestApiVersion(String casaRestApiVersion) {
      this.casaRestApiVersion = casaRestApiVersion;
   }
}
