/*
 * Sends one PUT to a single host, asking for JSON or XML, and turns the reply into an
 * HttpMapResponse.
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

class HttpPutTask extends HttpTask {

    HttpPutTask(String requestSlice, String url,
            MediaType requestMediaType, String requestDocument) {
        super(requestSlice, url, requestMediaType, requestDocument);

    }

    @Override
    HttpMapResponse callHttp() {
        HttpHeaders headers = new HttpHeaders();
        List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();

        acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
        acceptableMediaTypes.add(MediaType.APPLICATION_XML);
        headers.setAccept(acceptableMediaTypes);
        headers.setContentType(requestMediaType);
        // No Accept-Language header is sent, because createInstance passes no locales to this
        // task.
        HttpEntity<String> requestEntity =
                new HttpEntity<String>(requestDocument, headers);
        // Error statuses and connection failures come out as exceptions that HttpTask.call maps.
        ResponseEntity<String> entity =
                getRestTemplate().exchange(url, HttpMethod.PUT, requestEntity, String.class);
        // With no reply content type, "" is passed instead of null, so HttpMapResponse wraps the
        // document as a JSON string rather than defaulting to JSON.
        String contentType = "";
        if (entity.getHeaders().getContentType() != null) {
        	contentType = entity.getHeaders().getContentType().toString();
        }
        return new HttpMapResponse(entity.getStatusCode().value(), 
        		contentType, StrFunction.formDocBodyForJsonTransport(entity), requestSlice);
    }

}
