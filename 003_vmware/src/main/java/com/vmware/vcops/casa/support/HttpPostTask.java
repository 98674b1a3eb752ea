/*
 * Sends one POST to a single host and turns the reply into an HttpMapResponse. It takes either a
 * plain string document or a prebuilt HttpEntity. For an entity, the body is what gets sent, and
 * its toString becomes requestDocument, which HttpTask.call logs on failure.
 */
package com.vmware.vcops.casa.support;

import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

public class HttpPostTask extends HttpTask {

    private final Logger log = LoggerFactory.getLogger(this.getClass());
    private HttpEntity<?> requestEntity;

    
    HttpPostTask(String requestSlice, String url,
            MediaType requestMediaType, String requestDocument) {
        super(requestSlice, url, requestMediaType, requestDocument);
    }

    public HttpPostTask(String requestSlice, String url, MediaType requestMediaType, HttpEntity<?> requestEntity) {
    	// The entity's body must not be null, since toString is called on it.
    	super(requestSlice, url, requestMediaType, requestEntity.getBody().toString());
        this.requestEntity = requestEntity;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    HttpMapResponse callHttp() {
        HttpHeaders headers = new HttpHeaders();
        List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
        // Only JSON is asked for in the reply.
        acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
        headers.setContentType(MediaType.APPLICATION_XML);
        headers.setAccept(acceptableMediaTypes);

        headers.setContentType(requestMediaType);

        // Only the body of a given entity is kept; its own headers are replaced by the ones built
        // here.
        if (requestEntity != null) {
	        requestEntity =
	                new HttpEntity(requestEntity.getBody(), headers);
        } else {
	        requestEntity =
	                new HttpEntity(requestDocument, headers);
        }
        
        ResponseEntity<String> entity = getRestTemplate().exchange(
        		url, HttpMethod.POST, requestEntity, String.class);
        
        // An empty reply body yields "{}" as application/json, and the reply's content type is
        // read only when there is a body.
        String docBody = "{}";
        String docContentType = "application/json";
        if (entity.getBody() != null) {
        	docBody = StrFunction.formDocBodyForJsonTransport(entity);
        	if (entity.getHeaders().getContentType() != null) {
        		docContentType = entity.getHeaders().getContentType().toString();
        	}
        }
     	

        return new HttpMapResponse(entity.getStatusCode().value(),docContentType,
        		docBody, requestSlice);
    }

}
