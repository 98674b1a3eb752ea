/*
 * Logs each outgoing client HTTP request at info level, once before sending and once after with
 * the status code and elapsed milliseconds.
 */
package com.vmware.vcops.adminui.util.web;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Component;

@Component
public class HttpLoggingInterceptor implements ClientHttpRequestInterceptor {

    private Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public ClientHttpResponse intercept(HttpRequest httpRequest, byte[] bytes, ClientHttpRequestExecution clientHttpRequestExecution) throws IOException {

        log.info("Executing HTTP {} {}", httpRequest.getMethod(), httpRequest.getURI());

        long start = System.nanoTime();
        // If execute throws, the exception propagates and only the first log line is written.
        ClientHttpResponse response = clientHttpRequestExecution.execute(httpRequest, bytes);

        // The conversion truncates, so 1.9 ms of elapsed time logs as 1.
        long elapsedMS = TimeUnit.MILLISECONDS.convert(System.nanoTime() - start, TimeUnit.NANOSECONDS);

        log.info("HTTP {} {} Response Code: {} Execution Time: {} ms",
            httpRequest.getMethod(),
            httpRequest.getURI(),
            response.getRawStatusCode(),
            elapsedMS);

        return response;
    }
}
