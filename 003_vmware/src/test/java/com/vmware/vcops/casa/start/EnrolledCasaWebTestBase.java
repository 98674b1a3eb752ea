package com.vmware.vcops.casa.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.UUID;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;

import com.vmware.standin.NtpStandInServer;

/**
 * The started service made the master of a new cluster, as the README does it: the node's own
 * thumbprint, POST /node/master over HTTPS, and the enrolment that configure-roles.py then makes,
 * which needs this node to serve as its own time source (the NTP stand-in, at casa.ntpPort). Once
 * per JVM; the classes that extend this (*EnrolledWebTest) run in a surefire execution of their own
 * (enrolled-web-tests), since an enrolled node is no longer the new node the other web tests expect.
 */
public abstract class EnrolledCasaWebTestBase extends CasaWebTestBase {

   /** a new one each run: the OS user stand-in keeps the passwords used before */
   protected static final String ADMIN_PASSWORD = "Enrol!" + UUID.randomUUID().toString().substring(0, 8) + "a1";
   protected static final String ADMIN_BASIC = basic("admin", ADMIN_PASSWORD);
   /** the answer of POST /node/master and this node's state in /cluster/status once enrolled */
   protected static JSONObject masterAnswer;
   protected static JSONObject enrolledNode;
   private static NtpStandInServer ntp;
   private static HttpClient https;

   /** Shadows the base's start: the NTP port must be set before the web application starts. */
   @BeforeClass
   public static synchronized void startCasa() throws Exception {
      if (ntp == null) {
         ntp = new NtpStandInServer(0);
         System.setProperty("casa.ntpPort", String.valueOf(ntp.getPort()));
         Runtime.getRuntime().addShutdownHook(new Thread(ntp::close));
      }
      CasaWebTestBase.startCasa();
      enrol();
   }

   private static void enrol() throws Exception {
      if (enrolledNode != null) {
         return;
      }
      String maintenance = basic("maintenanceAdmin", "maintenance");
      String port = httpsBaseUrl.replaceAll(".*:(\\d+)/casa$", "$1");
      HttpResponse<String> chain = sendHttps("GET", "/security/certificatechain/localhost/" + port, null,
            "Authorization", maintenance);
      assertEquals(chain.body(), 200, chain.statusCode());
      String thumbprint = new JSONArray(chain.body()).getJSONObject(0).getString("thumbprint");
      HttpResponse<String> master = sendHttps("POST", "/node/master", new JSONObject().put("name", "m1")
            .put("admin_password", ADMIN_PASSWORD).put("thumbprint", thumbprint).toString(),
            "Authorization", maintenance);
      assertEquals(master.body(), 202, master.statusCode());
      masterAnswer = new JSONObject(master.body());
      long end = System.currentTimeMillis() + 90_000;
      while (System.currentTimeMillis() < end) {
         HttpResponse<String> status = send("GET", "/cluster/status", null, "Authorization", ADMIN_BASIC);
         JSONArray nodes = status.statusCode() == 200 ? new JSONObject(status.body()).getJSONArray("nodes_states")
                                                      : new JSONArray();
         String state = nodes.length() == 1 ? nodes.getJSONObject(0).getString("state") : "";
         // the status may say CONFIGURED a moment before the node's role is known
         if (state.equals("CONFIGURED") && !nodes.getJSONObject(0).isNull("role")) {
            enrolledNode = nodes.getJSONObject(0);
            return;
         }
         if (state.equals("CONFIGURATION_FAILED")) {
            fail("enrolment failed: " + status.body());
         }
         Thread.sleep(500);
      }
      fail("the node was not enrolled in time");
   }

   protected static String basic(String user, String password) {
      return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
   }

   /** Initializes the cluster (POST /cluster/init, 202) and waits up to a minute for its end; the cluster's state. */
   protected static String initCluster() throws Exception {
      HttpResponse<String> init = send("POST", "/cluster/init", null, "Authorization", ADMIN_BASIC);
      assertEquals(init.body(), 202, init.statusCode());
      String clusterState = "";
      for (int i = 0; i < 120 && !clusterState.matches("INITIALIZED|INITIALIZATION_FAILED"); i++) {
         Thread.sleep(500);
         clusterState = new JSONObject(send("GET", "/cluster/status", null, "Authorization", ADMIN_BASIC).body())
               .getString("cluster_state");
      }
      return clusterState;
   }

   /**
    * Sends a request to a path under https://localhost:HTTPS_PORT/casa, trusting the node's trust
    * store; headers are name, value pairs.
    */
   protected static synchronized HttpResponse<String> sendHttps(String method, String path, String jsonBody,
         String... headers) throws Exception {
      if (https == null) {
         KeyStore trust = KeyStore.getInstance("PKCS12");
         try (InputStream in = new FileInputStream(new File(casaHome, "storage/vcops/user/conf/ssl/tcserver.truststore"))) {
            trust.load(in, System.getProperty("casa.storePassword", "changeit").toCharArray());
         }
         TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         trustManagers.init(trust);
         SSLContext ssl = SSLContext.getInstance("TLS");
         ssl.init(null, trustManagers.getTrustManagers(), null);
         https = HttpClient.newBuilder().sslContext(ssl).build();
      }
      return https.send(request(httpsBaseUrl + path, method, jsonBody, headers), HttpResponse.BodyHandlers.ofString());
   }
}
