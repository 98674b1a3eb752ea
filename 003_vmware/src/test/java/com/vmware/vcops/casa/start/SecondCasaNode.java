package com.vmware.vcops.casa.start;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * A second CaSA node in a JVM of its own (a node's own address and settings are JVM-wide), started
 * as the tests start theirs (CasaWebTestBase) with the given system properties (casa.host,
 * casa.httpsPort, casa.home, ...) and its stand-ins' state in a folder of its own
 * (CASA_STUB_HOME). Its main prints "READY" once started and runs until its standard input closes.
 */
public final class SecondCasaNode {

   private final Process process;
   private final File stubHome;

   public SecondCasaNode(File stubHome, String... systemProperties) throws IOException {
      this.stubHome = stubHome;
      List<String> cmd = new ArrayList<>();
      cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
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
      Thread drain = new Thread(() -> {
         try {
            while (out.readLine() != null) {
               // keep the node's output pipe from filling up
            }
         } catch (IOException ignored) {
         }
      });
      drain.setDaemon(true);
      drain.start();
   }

   /** Stops the node and removes its stand-ins' state. */
   public void stop() throws IOException, InterruptedException {
      process.getOutputStream().close();
      if (!process.waitFor(30, TimeUnit.SECONDS)) {
         process.destroy();
      }
      FileUtils.deleteQuietly(stubHome);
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
