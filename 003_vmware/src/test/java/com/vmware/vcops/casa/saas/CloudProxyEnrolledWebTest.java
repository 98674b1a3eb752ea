package com.vmware.vcops.casa.saas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;

import com.vmware.standin.SaasProxyStandIn;
import com.vmware.standin.SuiteApiStandInServer;
import com.vmware.vcops.casa.start.EnrolledCasaWebTestBase;
import com.vmware.vcops.casa.start.SecondCasaNode;

/**
 * A cloud proxy laid out as the README does it (its OVF environment a one-way remote collector, its
 * CPRC files from the master's one-time key) runs in a JVM of its own at 127.0.0.2; its SaaS calls
 * reach the enrolled master through the SaaS proxy stand-in. It connects, the master lists it with
 * the life status it sends, and a message the master keeps for it is taken, run and answered by it.
 */
public class CloudProxyEnrolledWebTest extends EnrolledCasaWebTestBase {

    /**
     * Initialized before the static block below, since static initializers run in textual order,
     * so the property already holds a port when it is set.
     */
    private static final int SUITE_API_PORT = freePort();
    private static SuiteApiStandInServer suiteApi;
    private static SaasProxyStandIn saasProxy;
    private static SecondCasaNode proxy;

    static {
        // the master calls the suite-api stand-in (the cloud proxy's platform user) at this port
        System.setProperty("casa.suiteApiPort", String.valueOf(SUITE_API_PORT));
    }

    @AfterClass
    public static void stopAll() throws Exception {
        if (proxy != null) {
            proxy.stop();
        }
        if (saasProxy != null) {
            saasProxy.close();
        }
        if (suiteApi != null) {
            suiteApi.stop();
        }
    }

    @Test
    public void cloudProxyConnectsSendsItsLifeStatusAndAnswersMessages() throws Exception {
        String masterPort = httpsBaseUrl.replaceAll(".*:(\\d+)/casa$", "$1");
        // the platform's nodes are those the online state stand-in started (the master's stand-ins' state)
        suiteApi = suiteApiStandIn();
        suiteApi.start(SUITE_API_PORT);
        // the cluster online: the platform makes the cloud proxy's user
        HttpResponse<String> init = send("POST", "/cluster/init", null, "Authorization", ADMIN_BASIC);
        assertEquals(init.body(), 202, init.statusCode());
        // Waits until the state is either end state, wrapped in JSON because waitFor needs a
        // non-null object. A failed initialization then shows as a wrong value instead of a
        // timeout.
        assertEquals("INITIALIZED", waitFor(() -> {
            String state = new JSONObject(send("GET", "/cluster/status", null, "Authorization", ADMIN_BASIC).body())
                    .getString("cluster_state");
            return state.matches("INITIALIZED|INITIALIZATION_FAILED") ? new JSONObject().put("state", state) : null;
        }).getString("state"));

        // the master: its SaaS gateway is itself; a one-time key for the cloud proxy
        assertEquals(200, sendHttps("PUT", "/saas/v1/cluster/connectivity/interface",
                new JSONObject().put("gateway_fqdn", "localhost:" + masterPort).toString(),
                "Authorization", ADMIN_BASIC).statusCode());
        HttpResponse<String> otkAnswer = sendHttps("POST", "/saas/v1/generate/otk", null, "Authorization", ADMIN_BASIC);
        assertEquals(otkAnswer.body(), 200, otkAnswer.statusCode());
        // The answer is a quoted JSON string; once the quotes are removed, it is Base64 text of a
        // JSON object with uuid, fqdn and otp.
        JSONObject otk = new JSONObject(new String(Base64.getDecoder().decode(otkAnswer.body().replace("\"", "")),
                StandardCharsets.UTF_8));

        // the cloud proxy's work tree
        File home = Files.createTempDirectory("casa-proxy").toFile();
        File conf = new File(home, "alive/user/conf");
        File cprc = new File(home, "storage/db/vmware-vrops-cprc/configuration");
        // The temporary folder is new, so both mkdirs calls must create their paths.
        assertTrue(conf.mkdirs() && cprc.mkdirs());
        // The proxy gets the master's own key file.
        FileUtils.copyFile(new File(casaHome, "alive/user/conf/cluster_master_key.txt"), new File(conf, "cluster_master_key.txt"));
        write(new File(conf, "rolestate.properties"), "[remoteCollectorRole]\nremotecollectorroleenabled = true\n\n"
                + "[generalSettings]\nadminroleconnectionstring = localhost\nsliceonline = false\nofflinereason =\n");
        write(new File(conf, "ovfEnv.xml"), "<Environment xmlns=\"http://schemas.dmtf.org/ovf/environment/1\" "
                + "xmlns:oe=\"http://schemas.dmtf.org/ovf/environment/1\"><PropertySection>"
                + "<Property oe:key=\"rc.enabled\" oe:value=\"true\"/></PropertySection></Environment>");
        String uuid = otk.getString("uuid");
        // created starts false; the life status check below waits until the master reports it
        // true.
        write(new File(cprc, "cprc.configuration"), new JSONObject().put("uuid", uuid).put("name", "cp1")
                .put("ip", "127.0.0.2").put("gatewayfqdn", otk.getString("fqdn")).put("created", false)
                .put("connectmaxretry", 5).put("connectinterval", 500).toString());
        JSONObject otp = otk.getJSONObject("otp");
        // The expiry is written as a string of the numeric expire_date.
        write(new File(cprc, "cprc.private.configuration"), new JSONObject().put("otp", new JSONObject()
                .put("enrollmentPassphrase", otp.getString("enrollment_passphrase"))
                .put("expireDate", String.valueOf(otp.getLong("expire_date")))).toString());
        // Life status is sent every 2000 ms, so the wait below usually needs only a few polls.
        write(new File(cprc, "cprc.life.status.transmission.configuration"),
                new JSONObject().put("enabled", true).put("interval", 2000).put("paksCount", 0).toString());

        // its https://localhost: the SaaS proxy stand-in; the cloud proxy at 127.0.0.2 on the same port
        saasProxy = new SaasProxyStandIn("127.0.0.1", 0, "https://localhost:" + masterPort);
        proxy = new SecondCasaNode(home, "127.0.0.2", saasProxy.getPort(), "casa.ntpPort=" + System.getProperty("casa.ntpPort"),
                "casa.suiteApiPort=" + SUITE_API_PORT, "casa.remoteCollector.pollingIntervalMs=1000");
        String maintenance = basic("maintenanceAdmin", "maintenance");
        HttpResponse<String> connect = proxy.send("GET", "/saas/v1/cloudproxy/cluster/connect/forward", null,
                "Authorization", maintenance);
        assertEquals(connect.body(), 200, connect.statusCode());
        assertTrue(connect.body(), new JSONObject(connect.body()).getString("user_name").startsWith("cloudproxy_"));

        JSONObject lifeStatus = waitFor(() -> {
            HttpResponse<String> status = sendHttps("GET", "/saas/v1/cloudproxy/life/status/" + uuid, null,
                    "Authorization", ADMIN_BASIC);
            // An empty or non-200 answer counts as not yet; the wait ends only once the
            // configuration shows created.
            JSONObject body = status.statusCode() == 200 && !status.body().isEmpty() ? new JSONObject(status.body()) : null;
            return body != null && body.getJSONObject("configuration").optBoolean("created") ? body : null;
        });
        assertEquals("SUCCESS", lifeStatus.getJSONObject("configuration").getString("connect_status"));
        JSONObject listed = new JSONObject(sendHttps("GET", "/saas/v1/cloudproxies", null, "Authorization", ADMIN_BASIC).body())
                .getJSONObject("cloudproxies").getJSONObject(uuid);
        assertEquals("cp1", listed.getString("name"));
        assertEquals("127.0.0.2", listed.getString("ip"));
        // The listing no longer shows an otp for the proxy.
        assertTrue(listed.toString(), listed.isNull("otp"));

        // a message for the remote collector (its slice id), run on it and answered
        String slice = FileUtils.readFileToString(new File(conf, "platformstate.properties"), StandardCharsets.UTF_8)
                .replaceAll("(?s).*slicedinstanceid *= *(\\S+).*", "$1");
        HttpResponse<String> posted = sendHttps("POST", "/private/messaging/slice/" + slice + "/messages",
                new JSONObject().put("request_method", "GET").put("url", "https://127.0.0.2/casa/deployment/slice/role/status")
                        .toString(), "Authorization", ADMIN_BASIC);
        assertEquals(posted.body(), 200, posted.statusCode());
        String messageId = new JSONObject(posted.body()).getString("message_id");
        // Polls for the response until the proxy has taken the message, run it and sent its answer
        // back.
        JSONObject answer = waitFor(() -> {
            HttpResponse<String> response = sendHttps("GET", "/private/messaging/messages/" + messageId + "/response", null,
                    "Authorization", ADMIN_BASIC);
            return response.statusCode() == 200 && !response.body().isEmpty() ? new JSONObject(response.body()) : null;
        });
        // status_code comes back as the string "OK", not a number.
        assertEquals(answer.toString(), "OK", answer.getString("status_code"));
        JSONObject roles = new JSONObject(answer.getString("body"));
        assertEquals(slice, roles.getString("slice_uuid"));
        assertTrue(roles.getJSONObject("enabled").getBoolean("ONE_WAY_REMOTE_COLLECTOR"));
    }

    private static void write(File file, String text) throws Exception {
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
    }

    /**
     * Polls once a second for up to 60 s, and null means keep waiting; fail throws, so the final
     * return is never reached.
     */
    private static JSONObject waitFor(Callable<JSONObject> answer) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            JSONObject result = answer.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(1000);
        }
        fail("no answer in time");
        return null;
    }

    private static int freePort() {
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return free.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
