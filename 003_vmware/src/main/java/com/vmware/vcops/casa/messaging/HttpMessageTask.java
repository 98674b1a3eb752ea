/*
 * Replays an HTTP request carried in a CasaMessage against this node and hands the outcome back to
 * HttpMessagingService under the message's id. The run method reads the method, URL, headers and
 * body from the message, keeps only the URL's path, and calls localUrl plus that path through the
 * RestTemplate. A normal response, or a bodiless 500 on a bad URL or client error, is pushed
 * exactly once per run, and the done flag is raised afterwards.
 */
package com.vmware.vcops.casa.messaging;

import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * HttpMessageTask sends an HttpRequest message to the local host and pushes the response
 * back to the messaging service.
 */

public class HttpMessageTask implements Runnable  {
    private static final Logger log = LoggerFactory.getLogger(HttpMessageTask.class);

    private CasaMessage message;
    private RestTemplate restTemplate; // RestTemplate for contacting the local host.
    private HttpMessagingService httpMessagingService;
    /**
     * Set only after pushMessageResponse returns on each path through run, so true means the reply
     * has already been handed to the messaging service.
     */
    private boolean done = false;
    /** where this node answers the requests: the scheme, host and port put before their path */
    private String localUrl = "https://localhost";


    public HttpMessageTask(final CasaMessage message,
                           final RestTemplate restTemplate,
                           final HttpMessagingService httpMessagingService) {
        this.message = message;
        this.restTemplate = restTemplate;
        this.httpMessagingService = httpMessagingService;
    }


    public void run() {
        final HttpRequestMessage httpRequestMessage = message.getBody();

        final String url = httpRequestMessage.getUrl();
        final HttpMethod httpMethod = httpRequestMessage.getRequestMethod();

        // Only the path survives; the scheme, host, port, query string and fragment of the
        // message's URL are not carried into the local call.
        String path = null;
        try {
            path = new URI(url).getPath();
        } catch (final URISyntaxException ex) {
            log.error("Exception during {} {}: {}", httpMethod, url, ex.getMessage());
            // The requester still gets an answer for this message id, a 500 with no body, rather
            // than waiting on a response that would never be pushed.
            final ResponseEntity<String> responseEntity = new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
            final HttpResponseMessage responseMessage = new HttpResponseMessage(responseEntity);
            httpMessagingService.pushMessageResponse(message.getMessageId(), responseMessage);
            done = true;
            return;
        }

        final ResponseEntity<String> responseEntity;
        // Requests are always replayed against this node (localUrl, https://localhost on the
        // appliance), whatever host the message named.
        final String localURL = localUrl + path;
        log.debug("Calling {} {}", httpMethod, localURL);
        final HttpHeaders httpHeaders = httpRequestMessage.getHttpHeaders();
        final Object body = httpRequestMessage.getBody();
        final HttpEntity<Object> entity = new HttpEntity<>(body, httpHeaders);
        try {
            // The response body is read as a String whatever its content type; if the template
            // reports an error status by throwing, that case lands in the catch below as a 500.
            responseEntity = restTemplate.exchange(localURL, httpMethod, entity, String.class);
        } catch (final RestClientException e) {
            // The caught exception's message is logged, but the pushed response carries only the
            // status.
            log.error("Exception during {} {}: {}", httpMethod, localURL, e.getMessage());
            final ResponseEntity<String> errorEntity = new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
            final HttpResponseMessage responseMessage = new HttpResponseMessage(errorEntity);
            httpMessagingService.pushMessageResponse(message.getMessageId(), responseMessage);
            done = true;
            return;
        }
        // The local reply's status, headers and String body are wrapped as-is for the requester.
        final HttpResponseMessage responseMessage = new HttpResponseMessage(responseEntity);
        httpMessagingService.pushMessageResponse(message.getMessageId(), responseMessage);
        done = true;
    }

    public HttpMessageTask setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
        return this;
    }

    public boolean isDone() {
        return done;
    }

    public CasaMessage getMessage() {
        return message;
    }

}
