package com.vmware.vcops.casa.support;

import org.springframework.beans.factory.annotation.Required;

/**
 * Per-method timeouts read by HttpMapFunction.Factory. Each one defaults to -1, meaning no
 * timeout, until it is set.
 */
public class HttpMapFunctionConfig {
    private int timeoutForGetSec = -1;
    private int timeoutForPostSec = -1;
    private int timeoutForPutSec = -1;
    private int timeoutForDeleteSec = -1;

    private RestTemplateFactory restTemplateFactory;
    
    public RestTemplateFactory getRestTemplateFactory() {
        return restTemplateFactory;
    }
    
    /**
     * Spring checks this property is set when the bean is initialised. Setters return this so
     * calls can be chained.
     */
    @Required
    public HttpMapFunctionConfig setRestTemplateFactory(
            RestTemplateFactory requestTemplateFactory) {
        this.restTemplateFactory = requestTemplateFactory;
        return this;
    }
    
    public HttpMapFunctionConfig() {
    }

    /**
     * @param sec
     *            is timeout in seconds. Timeout may be a positive value or -1
     *            for no timeout.
     */
    public HttpMapFunctionConfig setTimeoutForGetSec(int sec) {
        // Values below -1 and 0 are rejected here, since HttpMapFunction's constructor
        // requires a positive value or -1 and throws for 0.
        if (sec < -1 || sec == 0) {
            throw new IllegalArgumentException("parameter sec is out of range");
        }

        timeoutForGetSec = sec;
        return this;
    }

    /**
     * @param sec
     *            is timeout in seconds. Timeout may be a positive value or -1
     *            for no timeout.
     */
    public HttpMapFunctionConfig setTimeoutForPostSec(int sec) {
        // Same range rule as the GET setter.
        if (sec < -1 || sec == 0) {
            throw new IllegalArgumentException("parameter sec is out of range");
        }

        timeoutForPostSec = sec;
        return this;
    }

    /**
     * @param sec
     *            is timeout in seconds. Timeout may be a positive value or -1
     *            for no timeout.
     */
    public HttpMapFunctionConfig setTimeoutForPutSec(int sec) {
        if (sec < -1 || sec == 0) {
            throw new IllegalArgumentException("parameter sec is out of range");
        }

        timeoutForPutSec = sec;
        return this;
    }

    /**
     * @param sec
     *            is timeout in seconds. Timeout may be a positive value or -1
     *            for no timeout.
     */
    public HttpMapFunctionConfig setTimeoutForDeleteSec(int sec) {
        if (sec < -1 || sec == 0) {
            throw new IllegalArgumentException("parameter sec is out of range");
        }

        timeoutForDeleteSec = sec;
        return this;
    }

    /**
     * @return timeout for Get HTTP requests in seconds. Timeout may be positive
     *         value or -1 for no timeout.
     */
    public int getTimeoutForGetSec() {
        return timeoutForGetSec;
    }

    /**
     * @return timeout for Post HTTP requests in seconds. Timeout may be a
     *         positive value or -1 for no timeout.
     */
    public int getTimeoutForPostSec() {
        return timeoutForPostSec;
    }

    /**
     * @return timeout for Put HTTP requests in seconds. Timeout may be a
     *         positive value or -1 for no timeout.
     */
    public int getTimeoutForPutSec() {
        return timeoutForPutSec;
    }

    /**
     * @return timeout for Delete HTTP requests in seconds. Timeout may be a
     *         positive value or -1 for no timeout.
     */
    public int getTimeoutForDeleteSec() {
        return timeoutForDeleteSec;
    }
}
