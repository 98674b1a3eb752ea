package com.vmware.vcops.casa.support;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;

/**
 * Task for the test URL ending in TEST_ONE_SUFFIX: makes no network call and answers 200 with
 * the request document, so the fan-out can be exercised without a remote host.
 */
class HttpTestOneTask extends HttpTask {
    HttpTestOneTask(String requestSlice, String url, MediaType requestMediaType, String requestDocument) {
        super(requestSlice, url, requestMediaType, requestDocument);
    }

    @Override
    HttpMapResponse callHttp() {
        String contentType = requestMediaType == null ? null : requestMediaType.toString();
        return new HttpMapResponse(HttpStatus.OK.value(), contentType, requestDocument, requestSlice);
    }
}
