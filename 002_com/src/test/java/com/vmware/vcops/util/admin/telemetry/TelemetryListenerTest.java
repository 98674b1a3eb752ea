package com.vmware.vcops.util.admin.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vmware.standin.HttpsStandInServer;
import com.vmware.vcops.util.admin.CasaStandIn;
import com.vmware.vcops.util.result.ResultUIBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class TelemetryListenerTest {

    @Test
    public void uploadsEveryQueuedBatchWithATokenRenewedFiveMinutesEarly() throws Exception {
        // The server is stopped in the finally block, so a failing assertion does not leave it
        // running.
        HttpsStandInServer localhost = CasaStandIn.start();
        try {
            // Both lists are filled on server handler threads and read here, so each access locks
            // the list itself.
            final List<String> tokens = new ArrayList<String>();
            final List<JSONObject> uploads = new ArrayList<JSONObject>();
            localhost.on("POST", "/suite-api/api/auth/token/acquire", request -> {
                synchronized (tokens) {
                    JSONObject login = new JSONObject(request.bodyText());
                    assertEquals(CasaStandIn.USER, login.getString("username"));
                    // Token names follow the login count (t0, t1, t2), so the size of tokens is
                    // the number of logins.
                    tokens.add("t" + tokens.size());
                    // valid for four more minutes: already due for renewal
                    return HttpsStandInServer.Reply.json(200, new JSONObject().put("token", tokens.get(tokens.size() - 1))
                            .put("validity", System.currentTimeMillis() + 4 * 60 * 1000).toString());
                }
            });
            localhost.on("POST", "/telemetry/api/upload", request -> {
                synchronized (uploads) {
                    // The Authorization header is stored in the recorded body under "auth" so the
                    // upload can be matched to its token.
                    uploads.add(new JSONObject(request.bodyText()).put("auth", request.header("Authorization")));
                    // Wakes the waiting loop below as soon as an upload arrives.
                    uploads.notifyAll();
                }
                return HttpsStandInServer.Reply.json(200, "{}");
            });

            TelemetryListener listener = TelemetryListener.getInstance();
            for (String type : new String[] { "first", "second", "third" }) {
                TelemetryDataParam batch = new TelemetryDataParam();
                batch.setModule("adminui");
                batch.setType(type);
                batch.setTelemetryDataList(Arrays.asList(new TelemetryDataParam.TelemetryData("clicks", "3")));
                assertTrue(listener.uploadTelemetryData(batch).isSucceededCompletely());
            }
            // A batch with no module, type or data must be rejected rather than queued.
            assertEquals(ResultUIBase.SucceededStatus.FAILED, listener.uploadTelemetryData(new TelemetryDataParam()).getResultStatus());

            // Waits at most ten seconds, waking every 200 ms, because the uploads happen after
            // uploadTelemetryData has returned.
            long deadline = System.currentTimeMillis() + 10000;
            synchronized (uploads) {
                while (uploads.size() < 3 && System.currentTimeMillis() < deadline) {
                    uploads.wait(200);
                }
            }
            assertEquals(3, uploads.size());
            // Three logins for three uploads: each token expires within four minutes, so the
            // listener never reuses one.
            assertEquals(3, tokens.size());
            JSONObject first = uploads.get(0);
            assertEquals("first", first.getString("type"));
            assertEquals("clicks", first.getJSONArray("keyvalues").getJSONObject(0).getString("key"));
            assertEquals("vRealizeOpsToken t0", first.getString("auth"));
        } finally {
            localhost.stop();
        }
    }
}
