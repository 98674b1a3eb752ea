/*
 * Posts one GET request for slice rc-1 to the /private messaging queue with maintenance
 * credentials, then polls that slice twice. The first poll must include the returned message_id
 * and the second must not.
 */
package com.vmware.vcops.casa.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

import com.vmware.vcops.casa.start.CasaWebTestBase;

/**
 * The message queue of the started service, as a remote collector polls it over /private: a
 * message posted for a slice is handed out once.
 */
public class HttpMessagingWebTest extends CasaWebTestBase {

    @Test
    public void queuesAMessageForASlice() throws Exception {
        // The /private endpoints take Basic auth for the maintenance user, not the bearer tokens
        // used elsewhere.
        String maintenance = "Basic " + Base64.getEncoder().encodeToString(
                "maintenanceAdmin:maintenance".getBytes(StandardCharsets.UTF_8));
        HttpResponse<String> posted = send("POST", "/private/messaging/slice/rc-1/messages",
                "{\"request_method\":\"GET\",\"url\":\"/casa/cluster/info\"}", "Authorization", maintenance);
        assertEquals(posted.body(), 200, posted.statusCode());
        // The id returned by the post is what identifies the message in later polls.
        String id = new JSONObject(posted.body()).getString("message_id");

        HttpResponse<String> polled = send("GET", "/private/messaging/slice/rc-1/messages", null, "Authorization", maintenance);
        assertEquals(polled.body(), 200, polled.statusCode());
        assertTrue(polled.body(), polled.body().contains(id));
        HttpResponse<String> again = send("GET", "/private/messaging/slice/rc-1/messages", null, "Authorization", maintenance);
        // The message is gone on the second poll, so a poll removes what it hands out.
        assertTrue(again.body(), !again.body().contains(id));
    }
}
