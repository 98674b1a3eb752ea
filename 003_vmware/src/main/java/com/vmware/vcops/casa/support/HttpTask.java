/*
 * Base for the per-host HTTP calls that HttpMapFunction runs in parallel. createInstance picks a
 * subclass by request method, and the caller must set a RestTemplate before the task runs. call
 * wraps the subclass's callHttp so that any failure leaves as one of the HttpMapFunction
 * exceptions carrying the slice address. HttpMapFunction.execute unwraps these exceptions from the
 * futures to build error responses.
 */
package com.vmware.vcops.casa.support;

import com.vmware.vcops.casa.exception.HttpMapFunctionGeneralException;
import com.vmware.vcops.casa.exception.HttpMapFunctionLocalizableException;
import com.vmware.vcops.casa.exception.HttpMapFunctionUnreachableHostException;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.web.ErrorResponse;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

abstract class HttpTask implements Callable<HttpMapResponse> {

    private static final Logger log = LoggerFactory.getLogger(HttpTask.class);
    /**
     * URL suffix that selects HttpTestOneTask; it is checked only after the four standard methods.
     */
    static final String TEST_ONE_SUFFIX = "/casa/vmw_test_one";

    protected String requestSlice;
    protected String url;
    protected MediaType requestMediaType;
    protected String requestDocument;
    /**
     * Null after construction; callHttp uses whatever setRestTemplate stored.
     */
    protected RestTemplate restTemplate;
    protected List<Locale> locales;

    protected RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    public void setRestTemplate(RestTemplate aRestTemplate) {
        this.restTemplate = aRestTemplate;
    }

    protected HttpTask(String requestSlice, String url,
            MediaType requestMediaType, String requestDocument, List<Locale> locales) {
        this.requestSlice = requestSlice;
        this.url = url;
        this.requestMediaType = requestMediaType;
        this.requestDocument = requestDocument;
        this.locales = locales;
    }

    protected HttpTask(String requestSlice, String url,
            MediaType requestMediaType, String requestDocument) {
        this(requestSlice, url, requestMediaType, requestDocument, null);
    }

    /**
     * Only GET tasks receive locales. The suffix check is reached only for methods other than
     * POST, GET, PUT and DELETE, so a GET to a URL ending in TEST_ONE_SUFFIX still becomes an
     * HttpGetTask; any other method throws.
     */
    static HttpTask createInstance(RequestMethod op, String requestSlice, String url,
            MediaType requestMediaType, String document, List<Locale> locales) {
        if (op.equals(RequestMethod.POST)) {
            return new HttpPostTask(requestSlice, url, requestMediaType, document);
        } else if (op.equals(RequestMethod.GET)) {
            return new HttpGetTask(requestSlice, url, requestMediaType, document, locales);
        } else if (op.equals(RequestMethod.PUT)) {
            return new HttpPutTask(requestSlice, url, requestMediaType, document);
        } else if (op.equals(RequestMethod.DELETE)) {
            return new HttpDeleteTask(requestSlice, url, requestMediaType, document);
        } else if (url.endsWith(TEST_ONE_SUFFIX)) {
            return new HttpTestOneTask(requestSlice, url, requestMediaType, document);
        }
        throw new IllegalArgumentException("Unimplemented HTTP operation [" + op.toString() + "]");
    }

    abstract HttpMapResponse callHttp();

    @Override
    public final HttpMapResponse call() {
        try {
            log.info("Making HTTP call to url=" + url);
            HttpMapResponse result = callHttp();
            log.trace("Finished with HTTP call to url=" + url);
            return result;
        } catch (HttpStatusCodeException e) {
            log.info("HttpStatusCodeException while making HTTP call, slice=" + requestSlice
                    + ", url=" + url + ", request=" + StrFunction.scrubJSONDoc(requestDocument), e);
            // Example: a 404 reply becomes an HttpMapFunctionGeneralException with code 404; only
            // a 500 is checked for an ErrorResponse first.
            int httpCode = e.getStatusCode().value();
            if (httpCode == HttpStatus.INTERNAL_SERVER_ERROR.value()) {
                // If the 500 body parses as an ErrorResponse, a localizable exception is thrown; a
                // body that does not parse falls through to the general exception.
                try {
                    ErrorResponse errorResponse =
                            ErrorResponse.valueOf(e.getResponseBodyAsString());
                    // Thrown from within a catch clause, so the later catch clauses of the outer
                    // try do not see it, and it leaves call unchanged.
                    throw new HttpMapFunctionLocalizableException(requestSlice, errorResponse);
                } catch (IllegalArgumentException parsingExc) {
                    log.trace("while checking for ErrorResponse: " + parsingExc.getMessage());
                }
            }

            throw new HttpMapFunctionGeneralException(requestSlice, httpCode, e);
        } catch (ResourceAccessException rea) {
            log.info("Error Accessing host: {} {}", url, rea.toString());
            throw new HttpMapFunctionUnreachableHostException(requestSlice, rea);
        } catch (RuntimeException e) {
            log.info("RuntimeException while making HTTP call, slice: {}. " +
            		"URL: {}. MSG: {}", requestSlice, url, e.toString());
            throw new HttpMapFunctionGeneralException(requestSlice,
                    HttpStatus.BAD_REQUEST.value(), e);
        }
    }

    List<Locale> getLocales() {
        return locales;
    }

    HttpTask setLocales(List<Locale> locales) {
        this.locales = locales;
        return this;
    }
}
