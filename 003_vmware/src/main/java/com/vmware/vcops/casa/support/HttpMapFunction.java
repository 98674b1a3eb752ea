/*
 * Sends the same request to several hosts at once and gathers one HttpMapResponse per host.
 * Factory supplies the shared WebappInfo and RestTemplateFactory, and can also take the timeout
 * for the method from HttpMapFunctionConfig. execute builds one HttpTask per host, runs them
 * together on a fresh thread pool under one overall timeout, and turns each result or recognised
 * failure into a response. Any host left without a response gets a 500 timeout response, so
 * callers can match responses to hosts by slice address.
 */
package com.vmware.vcops.casa.support;

import com.vmware.vcops.casa.exception.HttpMapFunctionException;
import com.vmware.vcops.casa.exception.HttpMapFunctionUnreachableHostException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.web.ErrorResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

public class HttpMapFunction {
    private final static Logger log = LoggerFactory.getLogger(HttpMapFunction.class);

    /**
     * Holds the dependencies that every HttpMapFunction needs, so callers pass only the
     * per-request values; the setters replace them for later create calls.
     */
    public static class Factory {
        private WebappInfo context;
        private RestTemplateFactory restTemplateFactory;
        private HttpMapFunctionConfig config;

        public Factory(WebappInfo context, RestTemplateFactory restTemplateFactory,
                HttpMapFunctionConfig config) {
            this.context = context;
            this.restTemplateFactory = restTemplateFactory;
            this.config = config;
        }

        public WebappInfo getContext() {
            return context;
        }

        public void setContext(WebappInfo context) {
            this.context = context;
        }

        public RestTemplateFactory getRestTemplateFactory() {
            return restTemplateFactory;
        }

        public void setRestTemplateFactory(RestTemplateFactory restTemplateFactory) {
            this.restTemplateFactory = restTemplateFactory;
        }

        public HttpMapFunctionConfig getConfig() {
            return config;
        }

        public void setConfig(HttpMapFunctionConfig config) {
            this.config = config;
        }

        /**
         * Passes timeoutSec through unchecked; the HttpMapFunction constructor rejects 0 and
         * values below -1.
         */
        public HttpMapFunction create(String[] hosts, RequestMethod op, String relativeUrl,
                MediaType requestMediaType, String requestDocument, long timeoutSec) {

            return new HttpMapFunction(hosts, op, relativeUrl, requestMediaType, requestDocument,
                    context, timeoutSec, restTemplateFactory);
        }

        /**
         * Takes the timeout for op from config and accepts only GET, POST, PUT and DELETE. A
         * config value of -1 means no timeout. A value of 0 is rejected by the config setters, as
         * by the constructor.
         */
        public HttpMapFunction create(String[] hosts, RequestMethod op, String relativeUrl,
                MediaType requestMediaType, String requestDocument) {
            // -2 is never returned: each listed case overwrites it, and the default branch throws
            // for any other method.
            long timeoutSec = -2;
            switch (op) {
            case GET:
                timeoutSec = config.getTimeoutForGetSec();
                break;
            case POST:
                timeoutSec = config.getTimeoutForPostSec();
                break;
            case PUT:
                timeoutSec = config.getTimeoutForPutSec();
                break;
            case DELETE:
                timeoutSec = config.getTimeoutForDeleteSec();
                break;

            default:
                throw new IllegalArgumentException("Method " + op
                        + " has no corresponding timeout value in HttpMapFunctionConfig");
            }

            return new HttpMapFunction(hosts, op, relativeUrl, requestMediaType, requestDocument,
                    context, timeoutSec, restTemplateFactory);
        }
    }

    /**
     * Each entry goes to WebappInfo.formUrl and also becomes the slice address that responses are
     * matched on.
     */
    private final String[] hosts;
    private final RequestMethod op;
    private final MediaType requestMediaType;
    private final String relativeUrl;
    private final String requestDocument;
    private final WebappInfo context;
    /**
     * Not final and not set by any constructor, so it is null until setLocales is called.
     */
    private List<Locale> locales;
    private final long timeoutSec;
    private final RestTemplateFactory restTemplateFactory;
    /**
     * When no template was given, execute fills this field from restTemplateFactory and keeps it
     * for later hosts and later calls.
     */
    private RestTemplate restTemplate = null;

    /**
     * Body of the 500 response made for a host with no result, whether its task timed out, was
     * interrupted or failed in an unrecognised way.
     */
    public static final String TIMEOUT_BODY = "{\"reason\": \"timeout\"}";

    public HttpMapFunction(String[] hosts, RequestMethod op, String relativeUrl,
            MediaType requestMediaType, String requestDocument, WebappInfo context, long timeoutSec,
            RestTemplateFactory restTemplateFactory) {
        this(hosts, op, relativeUrl, requestMediaType, requestDocument, context, timeoutSec,
                restTemplateFactory, null);

    }

    public HttpMapFunction(String[] hosts, RequestMethod op, String relativeUrl,
            MediaType requestMediaType, String requestDocument, WebappInfo context, long timeoutSec,
            RestTemplate restTemplate) {
        this(hosts, op, relativeUrl, requestMediaType, requestDocument, context, timeoutSec, null,
                restTemplate);
    }

    /**
     * At least one of restTemplateFactory or restTemplate must be given. If restTemplate is
     * given, it is used for every host of this invocation.
     */
    public HttpMapFunction(String[] hosts, RequestMethod op, String relativeUrl,
            MediaType requestMediaType, String requestDocument, WebappInfo context, long timeoutSec,
            RestTemplateFactory restTemplateFactory, RestTemplate restTemplate) {
        if (hosts == null) {
            throw new IllegalArgumentException("hosts is null");
        }
        // An empty array is allowed; execute then returns an empty array without sending anything.
        if (hosts.length == 0) {
            log.warn("no hosts specified");
        }

        if (op == null) {
            throw new IllegalArgumentException("op is null");
        }
        if (relativeUrl == null) {
            throw new IllegalArgumentException("relativeUrl is null");
        }
        if (!relativeUrl.startsWith("/")) {
            throw new IllegalArgumentException("relativeUrl must have leading slash");
        }
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        // Example: 30 and -1 pass, while 0 and -5 throw.
        if (timeoutSec <= 0 && timeoutSec != -1) {
            throw new IllegalArgumentException(
                    "timeoutSec must be positive or -1 for no timeout");
        }
        if (restTemplateFactory == null && restTemplate == null) {
            throw new IllegalArgumentException("restTemplateFactory and restTemplate is null");
        }

        this.hosts = hosts;
        this.op = op;
        this.relativeUrl = relativeUrl;
        // A null media type defaults to JSON and a null document to "{}", so tasks never receive
        // null for these two.
        this.requestMediaType = requestMediaType == null ? MediaType.APPLICATION_JSON : requestMediaType;
        this.requestDocument = requestDocument == null ? HttpMapResponse.EMPTY_DOCUMENT : requestDocument;
        this.context = context;
        this.timeoutSec = timeoutSec;
        this.restTemplateFactory = restTemplateFactory;
        this.restTemplate = restTemplate;

    }

    public HttpMapResponse[] execute() {
        log.info("execute, hosts={}, op={}, relativeUrl={}, doc={}", (Object[])hosts, op, 
                relativeUrl, StrFunction.scrubJSONDoc(requestDocument));

        // A new pool is made for each call, so tasks from different execute calls never share
        // threads.
        ExecutorService executor = Executors.newCachedThreadPool();
        Collection<Callable<HttpMapResponse>> tasks = new ArrayList<Callable<HttpMapResponse>>();
        // A list, not a set: a host given twice is checked twice at the end, and if it never
        // answered it gets two timeout responses.
        Collection<String> shouldHearFrom = new ArrayList<String>();

        if (hosts.length == 0) {
            return new HttpMapResponse[0];
        }
        
        // Every task carries the same document, media type and locales; only the URL and the slice
        // differ.
        for (String host : hosts) {
            final String url = context.formUrl(host, relativeUrl);

            HttpTask task = HttpTask.createInstance(op, host, url, requestMediaType,
                    requestDocument, locales);
            // Once set, the field is reused, so the template chosen for the first host of the
            // first call serves every later host.
            if (null == restTemplate)
                restTemplate = restTemplateFactory.getRestTemplate(host);
            task.setRestTemplate(restTemplate);
            tasks.add(task);

            shouldHearFrom.add(host);
        }

        Collection<Future<HttpMapResponse>> futures = new ArrayList<Future<HttpMapResponse>>();
        try {
            // With a timeout, invokeAll waits at most timeoutSec for all tasks together and
            // cancels any that are not done; without one, it waits for every task.
            if (timeoutSec == -1) {
                futures = executor.invokeAll(tasks);
            } else {
                futures = executor.invokeAll(tasks, timeoutSec, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        executor.shutdown();

        Set<String> heardFrom = new HashSet<String>();
        Collection<HttpMapResponse> responses = new ArrayList<HttpMapResponse>();
        // Futures come back in task order, one per host; get throws for a task that failed or was
        // cancelled.
        for (Future<HttpMapResponse> f : futures) {
            try {
				HttpMapResponse resp = f.get();
                responses.add(resp);
                heardFrom.add(resp.getSliceAddress());
            } catch (Exception e) {
                // get wraps a task's exception in an ExecutionException, so the cause decides the
                // handling; an HttpMapFunctionException keeps its code and document.
                if (e.getCause() instanceof HttpMapFunctionException) {
                    HttpMapFunctionException fe = (HttpMapFunctionException) e.getCause();
                    HttpMapResponse resp = new HttpMapResponse(fe.getHttpCode(),
                            "application/json;charset=UTF-8",
                            fe.getDocument(), fe.getSliceAddress());
                    resp.setError(e);
                    responses.add(resp);
                    heardFrom.add(resp.getSliceAddress());
                } else if (e.getCause() instanceof HttpMapFunctionUnreachableHostException) {
                    HttpMapFunctionUnreachableHostException uhe = (HttpMapFunctionUnreachableHostException) e.getCause();
                    log.warn("Unreachable host: {}", uhe.getHostAddress());
                    HttpMapResponse resp = new HttpMapResponse().setError(uhe)
                            .setContentType("application/json;charset=UTF-8")
                            .setDocumentWithJson(StrFunction.toJson(new ErrorResponse()
                                    .setErrorMessageKey(ErrorKey.HOST_IS_UNREACHABLE.toString())))
                            .setSliceAddress(uhe.getHostAddress());
                    responses.add(resp);
                    heardFrom.add(resp.getSliceAddress());
                } else {
                    log.warn("Error retrieving HttpTask future: {}", e.toString());
                }
            }
        }

        // Example: if hosts a, b and c are called and b times out, the responses for a and c come
        // first, and a 500 timeout response for b is appended at the end.
        for (String requestSlice : shouldHearFrom) {
            if (!heardFrom.contains(requestSlice)) {
                responses.add(new HttpMapResponse(HttpStatus.INTERNAL_SERVER_ERROR.value(),
                        "application/json;charset=UTF-8", TIMEOUT_BODY, requestSlice));
            }
        }

        
        return responses.toArray(new HttpMapResponse[responses.size()]);
    }

    String getRequestDocument() {
        return requestDocument;
    }
    
    MediaType getRequestMediaType() {
    	return requestMediaType;
    }

    public List<Locale> getLocales() {
        return locales;
    }

    public HttpMapFunction setLocales(List<Locale> locales) {
        this.locales = locales;
        return this;
    }
}
