/*
 * Calls RemoteCollectorConnection.httpRequest against an anonymous HttpMessagingService. The stub
 * queues the message, at once reports it as no longer present, never has a response, and reports
 * the collector's last poll as the moment the test began. With a 1 ms sleep and a 200 ms connect
 * timeout, the request must end in ResourceAccessException well inside the 10 s limit.
 */
package com.vmware.vcops.casa.messaging;

import java.util.UUID;

import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.ResourceAccessException;

import com.vmware.vcops.casa.saas.SaasHelper;

/**
 * A request sent through the admin node's message queue to a remote collector.
 */
public class RemoteCollectorConnectionTest {

    @Test(timeout = 10000, expected = ResourceAccessException.class)
    public void collectorThatStopsPollingAfterPickingUpTheRequestFailsIt() {
        // Fixed once at the start, so the reported last poll grows older while the connection
        // waits.
        final long lastPoll = System.currentTimeMillis();
        RemoteCollectorConnection connection = new RemoteCollectorConnection();
        connection.setSleep(1);
        connection.setRemoteCollectorConnectTimeout(200);
        connection.setSaasHelper(new SaasHelper());
        connection.setHttpMessagingService(new HttpMessagingService() {
            @Override
            public UUID pushMessageForRecipient(String recipient, HttpRequestMessage message) {
                return UUID.randomUUID();
            }

            @Override
            public boolean exists(UUID messageId) {
                // False says the message has already left the queue, as if the collector took it.
                return false;
            }

            @Override
            public HttpResponseMessage popMessageResponse(UUID messageId) {
                // No response ever arrives for the taken message.
                return null;
            }

            @Override
            public Long lastConnectTime(String recipient) {
                return lastPoll;
            }
        });
        HttpHeaders headers = new HttpHeaders();
        // The uuid header carries the collector id rc-1.
        headers.add("uuid", "rc-1");

        connection.httpRequest("https://rc.example.test/casa/cluster/info", HttpMethod.GET, new HttpEntity<Object>(null, headers));
    }
}
