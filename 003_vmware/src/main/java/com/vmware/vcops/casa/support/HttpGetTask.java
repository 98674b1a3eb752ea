/*
 * Sends one GET request to a single host and turns the reply into an HttpMapResponse.
 * HttpTask.createInstance builds it, HttpMapFunction sets its RestTemplate, and HttpTask.call runs
 * callHttp and maps any exceptions.
 */
package com.vmware.vcops.casa.support;

import com.vmware.vcops.casa.support.function.HttpFunction;
import com.vmware.vcops.casa.support.function.StrFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

class HttpGetTask extends HttpTask {
    HttpGetTask(String requestSlice, String url,
            MediaType requestMediaType, String requestDocument, List<Locale> locales) {
        super(requestSlice, url, requestMediaType, requestDocument, locales);
    }

    @Override
    HttpMapResponse callHttp() {
        HttpHeaders headers = new HttpHeaders();
        List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
        acceptableMediaTypes.add(MediaType.APPLICATION_XML);
        acceptableMediaTypes.add(MediaType.APPLICATION_JSON);
        headers.setAccept(acceptableMediaTypes);
        // Accept-Language is sent only when at least one locale is given; a null or empty list
        // leaves the header out.
        if (locales != null && locales.size() > 0) {
            headers.add(HttpHeaders.ACCEPT_LANGUAGE,
                    HttpFunction.localesToAcceptLanguage(locales));
        }
        headers.setContentType(requestMediaType);

        // The request document is sent as a body even on GET, with requestMediaType as its
        // Content-Type.
        HttpEntity<String> requestEntity = new HttpEntity<String>(requestDocument, headers);
        ResponseEntity<String> entity = getRestTemplate().exchange(url, HttpMethod.GET,
                requestEntity, String.class);
        // A reply with no Content-Type passes null, which HttpMapResponse turns into
        // application/json, so the body is not wrapped as a JSON string.
        return new HttpMapResponse(
                entity.getStatusCode().value(),
                entity.getHeaders().getContentType() == null ? null
                        : entity.getHeaders().getContentType().toString(),
                StrFunction.formDocBodyForJsonTransport(entity), requestSlice);
    }

}
