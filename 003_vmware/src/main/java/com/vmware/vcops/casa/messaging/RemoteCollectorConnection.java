/*
 * Sends an HTTP request to a remote collector by posting it as a message through
 * HttpMessagingService, then polling until the collector picks it up and posts a response back.
 * saasHelper maps each request to the destination slice ID used as the recipient. Reachability is
 * judged only from the slice's last connect time against remoteCollectorConnectTimeout; when it is
 * exceeded a ResourceAccessException is thrown. Every wait loop sleeps sleep milliseconds between
 * polls, and both values default to 0 until their setters run.
 */
package com.vmware.vcops.casa.messaging;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.saas.SaasHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.lang3.time.DurationFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.ResourceAccessException;

public class RemoteCollectorConnection {
	/**
	 * Milliseconds slept between polls in every wait loop.
	 */
	private int sleep;

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Milliseconds allowed since a slice's last connect before it is treated as unreachable; it
	 * also bounds the wait for a never-seen slice to connect.
	 */
	private long remoteCollectorConnectTimeout;
	private HttpMessagingService httpMessagingService;
	private SaasHelper saasHelper;

	/**
	 * An HttpEntity body is unwrapped into its body and headers; any other body is sent as is with
	 * no headers.
	 */
	public HttpResponseMessage httpRequest(String url, HttpMethod requestMethod, Object body) {
		if (body instanceof HttpEntity) {
			HttpEntity httpEntity = (HttpEntity) body;
			return makeRemoteCollectorRequest(new HttpRequestMessage(requestMethod, url, httpEntity.getBody(), httpEntity.getHeaders()));
		}
		return makeRemoteCollectorRequest(new HttpRequestMessage(requestMethod, url, body));
	}

	/**
	 * Sending waits until the collector has taken the message, then receiving waits for its
	 * answer. An interrupt restores the thread's interrupt flag before being wrapped, so code
	 * further up still sees it; CasaException and ResourceAccessException pass through unwrapped.
	 */
	protected HttpResponseMessage makeRemoteCollectorRequest(HttpRequestMessage httpRequestMessage) {
		try {
			StopWatch stopWatch = new StopWatch();
			stopWatch.start();

			UUID messageId = sendRequestToRemoteCollector(httpRequestMessage);
			
			if (log.isDebugEnabled()) {
                log.debug("Message {} retrieved by {}; total wait {}",
						messageId, httpRequestMessage.getUrl(), prettyPrint(stopWatch.getTime()));
			}
			
			HttpResponseMessage response = receiveResponseFromRemoteCollector(httpRequestMessage, saasHelper.getRequestDestinationUUID(httpRequestMessage), messageId);
			
			if (log.isDebugEnabled()) {
                log.debug("Received response from {} to message {}: {}; total wait {}",
						httpRequestMessage.getUrl(), messageId, response, prettyPrint(stopWatch.getTime()));
			}

			return response;

		} catch (MalformedURLException | InterruptedException e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			throw new RuntimeException(e);
		}

	}

	/**
	 * Refuses to push when the slice is already stale, then waits until exists() turns false,
	 * meaning the collector has popped its queue, and returns the message ID.
	 */
	private UUID sendRequestToRemoteCollector(HttpRequestMessage httpRequestMessage) throws InterruptedException, MalformedURLException, CasaException {
		URL url = new URL(httpRequestMessage.getUrl());
		String sliceId = saasHelper.getRequestDestinationUUID(httpRequestMessage);
		if (null == sliceId) {
			throw new CasaException("Failed to get remote collector UUID from url: " + url );
		}

		StopWatch stopWatch = new StopWatch();
		stopWatch.start();
		
		Long sliceLastConnectTime = findLastConnectTime(sliceId);
		// With a 60000 ms timeout, a connect 50 s ago gives 50000 and the push goes ahead; one 70
		// s ago throws before anything is queued.
		long timeSinceLastConnection = System.currentTimeMillis() - sliceLastConnectTime;
		
		if (timeSinceLastConnection >= remoteCollectorConnectTimeout) {
			throwHostUnreachableError(httpRequestMessage.getUrl(), httpRequestMessage);
		}
		
		UUID messageId = httpMessagingService.pushMessageForRecipient(sliceId, httpRequestMessage);
		
		Thread.sleep(sleep);
		
		// now wait for it to be retrieved
		boolean messageExists = httpMessagingService.exists(messageId);
		
		// sliceLastConnectTime is not re-read in this loop, so the wait is bounded from the
		// connect time seen before pushing: connected 50 s ago with a 60 s timeout allows roughly
		// 10 s more.
		timeSinceLastConnection = System.currentTimeMillis() - sliceLastConnectTime;
		
		while (messageExists && timeSinceLastConnection < remoteCollectorConnectTimeout) {
			if (log.isDebugEnabled()) {
				log.debug("Message {} has not been retrieved by {}; total wait {}",
						messageId, httpRequestMessage.getUrl(), prettyPrint(stopWatch.getTime()));
			}
			
			Thread.sleep(sleep);
			
			messageExists = httpMessagingService.exists(messageId);
			timeSinceLastConnection = System.currentTimeMillis() - sliceLastConnectTime;
		}
		
		// The unretrieved message is deleted before throwing, so the collector cannot pick it up
		// after the caller has given up.
		if (messageExists) {
			// message was not retrieved by remote collector for a significant
			// amount of time.
			httpMessagingService.deleteMessageForRecipient(sliceId, messageId);
			throwHostUnreachableError(httpRequestMessage.getUrl(), httpRequestMessage);
		}
		return messageId;
	}

	/**
	 * A stored time of 0 makes the elapsed value the whole epoch time, so a slice that has never
	 * connected is given up to one timeout to appear.
	 */
	private Long findLastConnectTime(String sliceId) throws InterruptedException {
		Long sliceLastConnectTime = httpMessagingService.lastConnectTime(sliceId);
		long timeSinceLastConnection = System.currentTimeMillis() - sliceLastConnectTime;
		if ((timeSinceLastConnection >= remoteCollectorConnectTimeout) && (sliceLastConnectTime == 0)) { // new remote collector - give it some time to check in.
			sliceLastConnectTime = waitForRemoteCollectorToConnect(sliceId);
		}
		return sliceLastConnectTime;
	}

	/**
	 * Polls at least once, stopping on a nonzero time or after the timeout elapses from start; it
	 * may still return 0, which makes the caller's stale check throw.
	 */
	private Long waitForRemoteCollectorToConnect(String sliceId) throws InterruptedException {
		long start = System.currentTimeMillis();
		Long sliceLastConnectTime;
		long elapsedTime;
		do {
			Thread.sleep(sleep);

			sliceLastConnectTime = httpMessagingService.lastConnectTime(sliceId);

			elapsedTime = System.currentTimeMillis() - start;
		} while ((sliceLastConnectTime == 0) && (elapsedTime < remoteCollectorConnectTimeout));

		return sliceLastConnectTime;
	}

	/**
	 * Unlike the send loop, each pass re-reads the connect time, so a collector that keeps polling
	 * may take as long as it needs to answer.
	 */
	private HttpResponseMessage receiveResponseFromRemoteCollector(
			HttpRequestMessage httpRequestMessage, String sliceId, UUID messageId) throws InterruptedException {
		StopWatch stopWatch = new StopWatch();
		stopWatch.start();

		HttpResponseMessage response = httpMessagingService.popMessageResponse(messageId);

		while (response == null) {
			// A collector still running the request keeps polling; one that stopped polling will not answer.
			if (System.currentTimeMillis() - httpMessagingService.lastConnectTime(sliceId) >= remoteCollectorConnectTimeout) {
				throwHostUnreachableError(httpRequestMessage.getUrl(), httpRequestMessage);
			}
			if (log.isDebugEnabled()) {
                log.debug("No response yet from {} to message {}; total wait {}.",
						httpRequestMessage.getUrl(), messageId, prettyPrint(stopWatch.getTime()));
			}

			Thread.sleep(sleep);
			response = httpMessagingService.popMessageResponse(messageId);
		}

		return response;
	}


	/**
	 * All callers pass the request URL as ipAddress, so the message names the URL twice.
	 */
	private void throwHostUnreachableError(String ipAddress, HttpRequestMessage httpRequestMessage) {
        log.warn("Remote collector {} currently unreachable", ipAddress);
		String method = httpRequestMessage.getRequestMethod().name(); 
		String url = httpRequestMessage.getUrl();

		throw new ResourceAccessException("I/O error on " + method + " request for \"" + url + 
				"\": remote collector at \"" + ipAddress + "\" is unresponsive");
	}

	/**
	 * For example 125000 ms formats as "2m 5s", without zero padding.
	 */
	private String prettyPrint(long duration) {
		return DurationFormatUtils.formatDuration(duration, "m'm 's's'", false);
	}

	public HttpMessagingService getHttpMessagingService() {
		return httpMessagingService;
	}

	@Required
	public void setHttpMessagingService(HttpMessagingService httpMessagingService) {
		this.httpMessagingService = httpMessagingService;
	}

	public int getSleep() {
		return sleep;
	}

	public void setSleep(int sleep) {
		this.sleep = sleep;
	}

	public long getRemoteCollectorConnectTimeout() {
		return remoteCollectorConnectTimeout;
	}

	/**
	 * Read at every timeout check, so a change applies to the next comparison.
	 */
	public void setRemoteCollectorConnectTimeout(long remoteCollectorConnectTimeout) {
		this.remoteCollectorConnectTimeout = remoteCollectorConnectTimeout;

        log.info("Remote collector connect timeout set to {}ms", this.remoteCollectorConnectTimeout);

	}

	public SaasHelper getSaasHelper() {
		return saasHelper;
	}

	@Required
	public void setSaasHelper(SaasHelper saasHelper) {
		this.saasHelper = saasHelper;
	}

}
