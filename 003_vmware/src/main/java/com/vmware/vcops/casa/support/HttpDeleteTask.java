/*
 * Sends the task's request document as the body of an HTTP DELETE to its url through the inherited
 * RestTemplate, accepting JSON or XML. The status code, content type and the body formed by
 * StrFunction are wrapped in an HttpMapResponse tagged with the request slice.
 */
package com.vmware.vcops.casa.support;

import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

class HttpDeleteTask extends HttpTask {

  /**
   * Constructor for the HttpDeleteTask helper.
   */
  HttpDeleteTask(final String requestSlice, 
      final String url, 
      final MediaType requestMediaType, 
      final String requestDocument) {
    super(requestSlice, url, requestMediaType, requestDocument);
  }

  @Override
  HttpMapResponse callHttp() {
    HttpHeaders headers = new HttpHeaders();
    List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
    acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
    acceptableMediaTypes.add(MediaType.APPLICATION_XML);
    headers.setAccept(acceptableMediaTypes);
    // The request body's Content-Type comes from the media type given at construction.
    headers.setContentType(this.requestMediaType);
    HttpEntity<String> requestEntity = new HttpEntity<>(this.requestDocument, headers);  
    
    ResponseEntity<String> entity = this.getRestTemplate().exchange(
        this.url, 
        HttpMethod.DELETE, requestEntity, String.class);
    
    // Stays empty when the response carries no Content-Type header.
    String contentType = "";
    if (entity.getHeaders().getContentType()!=null) { 
      contentType = entity.getHeaders().getContentType().toString(); 
    }
    return new HttpMapResponse(entity.getStatusCode().value(), contentType,
       StrFunction.formDocBodyForJsonTransport(entity), requestSlice);
    
  }

}
