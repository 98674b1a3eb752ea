package com.vmware.vcops.casa.start;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.FileUtils;

/**
 * A second CaSA node in a JVM of its own (a node's own address and settings are JVM-wide), started
 * as the tests start theirs (CasaWebTestBase) with its own work tree, address and HTTPS port, more
 * settings as system properties, and its stand-ins' state in a folder of its own (CASA_STUB_HOME; but for the
 * analytics and the Cassandra ring, the cluster's, which it shares with this JVM's). Its main prints "READY" once started and runs until its standard input closes.
 */
public final class SecondCasaNode {

   private final Process process;
   private final File home;
   private final File stubHome;
   private final String baseUrl;
   private HttpClient client;

   /**
    * @param home its work tree (casa.home)
    * @param host its address (casa.host)
    * @param httpsPort its HTTPS port (casa.httpsPort)
    * @param systemProperties more settings, NAME=VALUE
    */
   public SecondCasaNode(File home, String host, int httpsPort, String... systemProperties) throws IOException {
      this.home = home;
      this.stubHome = Files.createTempDirectory("casa-stubs").toFile();
      // as the README lays out a peer: the services the online state stand-in starts and the Cassandra ring are the cluster's
      File shared = CasaWebTestBase.standInState().getAbsoluteFile();
      for (String folder : new String[] { "analytics", "cassandra" }) {
         new File(shared, folder).mkdirs();
         Files.createSymbolicLink(new File(stubHome, folder).toPath(), new File(shared, folder).toPath());
      }
      this.baseUrl = "https://" + host + ":" + httpsPort + "/casa";
      List<String> cmd = new ArrayList<>();
      cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
      cmd.add("-Dcasa.home=" + home);
      cmd.add("-Dcasa.host=" + host);
      cmd.add("-Dcasa.httpsPort=" + httpsPort);
      for (String property : systemProperties) {
         cmd.add("-D" + property);
      }
      cmd.add("-cp");
      cmd.add(System.getProperty("java.class.path"));
      cmd.add(SecondCasaNode.class.getName());
      ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true);
      builder.environment().put("CASA_STUB_HOME", stubHome.getPath());
      process = builder.start();
      BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
      StringBuilder seen = new StringBuilder();
      String line;
      boolean ready = false;
      while (!ready && (line = out.readLine()) != null) {
         seen.append(line).append('\n');
         ready = line.equals("READY");
      }
      assertTrue("the second node did not start:\n" + seen, ready);
      // the node's output goes on into target/<work tree name>.log
      File log = new File("target", home.getName() + ".log");
      Thread drain = new Thread(() -> {
         try (java.io.Writer writer = new java.io.FileWriter(log, StandardCharsets.UTF_8)) {
            writer.write(seen.toString());
            String next;
            while ((next = out.readLine()) != null) {
               writer.write(next + "\n");
               writer.flush();
            }
         } catch (IOException ignored) {
         }
      });
      drain.setDaemon(true);
      drain.start();
   }

   /**
    * Sends a request to a path under the node's https://HOST:PORT/casa, trusting its trust store;
    * headers are name, value pairs.
    */
   public synchronized HttpResponse<String> send(String method, String path, String jsonBody, String... headers)
         throws Exception {
      if (client == null) {
         KeyStore trust = KeyStore.getInstance("PKCS12");
         try (InputStream in = new FileInputStream(new File(home, "storage/vcops/user/conf/ssl/tcserver.truststore"))) {
            trust.load(in, "changeit".toCharArray());
         }
         TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         trustManagers.init(trust);
         SSLContext ssl = SSLContext.getInstance("TLS");
         ssl.init(null, trustManagers.getTrustManagers(), null);
         client = HttpClient.newBuilder().sslContext(ssl).build();
      }
      return client.send(CasaWebTestBase.request(baseUrl + path, method, jsonBody, headers),
            HttpResponse.BodyHandlers.ofString());
   }

   /** Stops the node and removes its work tree and its stand-ins' state. */
   public void stop() throws IOException, InterruptedException {
      process.getOutputStream().close();
      if (!process.waitFor(30, TimeUnit.SECONDS)) {
         process.destroy();
      }
      FileUtils.deleteQuietly(stubHome);
      FileUtils.deleteQuietly(home);
   }

   public static void main(String[] args) throws Exception {
      CasaWebTestBase.startCasa();
      System.out.println("READY");
      while (System.in.read() >= 0) {
         // until the test closes our input
      }
      System.exit(0);
   }
}
