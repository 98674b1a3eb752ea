/*
 * Applies a fixed header set to each outgoing request, adds an Accept-Language taken from Spring's
 * current locale, then passes the request on.
 */
package com.vmware.vcops.casa.support;

import java.io.IOException;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class HeaderRequestInterceptor implements ClientHttpRequestInterceptor {

   private HttpHeaders headers;
   
   public HeaderRequestInterceptor(final HttpHeaders headers) {
      this.headers = headers;
   }

   @Override
   public ClientHttpResponse intercept(final HttpRequest request,
         final byte[] body,
         final ClientHttpRequestExecution execution) throws IOException {
      if (headers!=null) {
         // toSingleValueMap keeps only the first value of each header, and setAll replaces any
         // existing values under the same name.
         request.getHeaders().setAll(headers.toSingleValueMap());
      }
      // add appends rather than replaces, so a request that already carries Accept-Language keeps
      // that value as well.
      request.getHeaders().add("Accept-Language",LocaleContextHolder.getLocale().toString());
      return execution.execute(request, body);
   }

}
