/*
 * Launches two separate JVMs: a target that exposes a JMX agent on a free loopback port, and
 * JMXCommandExecutor's main, given that port, the dumpHeap command and an output folder. Success
 * means exactly one nonempty heapDump_<digits>.hprof file in the folder and the success line in
 * the executor's log. The second test gives a port on which nothing listens and expects a nonzero
 * exit status.
 */
package com.vmware.vcops.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The heap-dump command line: a small JVM with a JMX agent on 127.0.0.1 is dumped through
 * JMXCommandExecutor's main, run as its own process the way an operator runs it.
 */
public class JMXCommandExecutorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Uses the java binary of the JVM running the tests, so the child processes match its version.
     */
    private static String java() {
        return Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    }

    @Test
    public void dumpsTheHeapOfALocalJvmOverJmx() throws Exception {
        int port;
        // Binding port 0 and closing the socket again finds a port that is free at that moment,
        // which is then handed to the child.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File sleeper = tmp.newFile("Sleeper.java");
        // The launcher compiles and runs a single .java source file when given one, so the target
        // needs no build step; it prints one line and sleeps long enough for the dump.
        Files.write(sleeper.toPath(), ("public class Sleeper { public static void main(String[] a) throws Exception {"
            + " System.out.println(\"ready\"); Thread.sleep(60000); } }").getBytes(StandardCharsets.UTF_8));
        // The JMX registry and the RMI server share one port on the loopback host, and with
        // authentication and SSL off the executor connects without credentials.
        Process target = new ProcessBuilder(java(), "-Xmx32m",
            "-Dcom.sun.management.jmxremote.port=" + port, "-Dcom.sun.management.jmxremote.rmi.port=" + port,
            "-Dcom.sun.management.jmxremote.host=127.0.0.1", "-Djava.rmi.server.hostname=127.0.0.1",
            "-Dcom.sun.management.jmxremote.authenticate=false", "-Dcom.sun.management.jmxremote.ssl=false",
            sleeper.getPath()).redirectErrorStream(true).start();
        try {
            // Output and errors are merged, so an early error message from the target also ends
            // this blocking read.
            target.getInputStream().read();   // the agent is up once main runs

            // the executor reads its SSL settings from $ALIVE_BASE/user/conf/jmxssl.config
            File conf = tmp.newFolder("alive", "user", "conf");
            // The key store and the trust store both point at the same PKCS#12 file from the test
            // resources.
            String store = new File(getClass().getResource("/ssl/node.p12").toURI()).getPath();
            Files.write(new File(conf, "jmxssl.config").toPath(), ("javax.net.ssl.keyStore=" + store
                + "\njavax.net.ssl.keyStorePassword=changeit\njavax.net.ssl.trustStore=" + store
                + "\njavax.net.ssl.trustStorePassword=changeit\n").getBytes(StandardCharsets.UTF_8));
            File dumps = tmp.newFolder("dumps");

            // The base folder is passed as a system property pointing at the temporary tree that
            // holds the config written above, and the child reuses this JVM's class path.
            Process executor = new ProcessBuilder(java(), "-DALIVE_BASE=" + new File(tmp.getRoot(), "alive"),
                "-cp", System.getProperty("java.class.path"), JMXCommandExecutor.class.getName(),
                String.valueOf(port), "dumpHeap", dumps.getPath()).redirectErrorStream(true)
                .redirectOutput(tmp.newFile("executor.log")).start();
            // waitFor returns false on timeout, so an executor that hangs fails the test here
            // instead of blocking it.
            assertTrue(executor.waitFor(60, TimeUnit.SECONDS));
            String log = new String(Files.readAllBytes(new File(tmp.getRoot(), "executor.log").toPath()), StandardCharsets.UTF_8);

            // Only names of the form heapDump_<digits>.hprof are counted; any other file in the
            // folder is ignored.
            File[] files = dumps.listFiles((dir, name) -> name.matches("heapDump_\\d+\\.hprof"));
            // The log is the assertion message, so a failure shows the executor's output.
            assertEquals(log, 1, files.length);
            assertTrue(files[0].length() > 0);
            assertTrue(log, log.contains("Succesfully generated heapdump"));
        } finally {
            // Killing and then waiting for the target ensures the sleeping process is gone even
            // when an assertion fails.
            target.destroyForcibly().waitFor();
        }
    }

    @Test
    public void failsWithAnErrorStatusWhenNoJvmListensOnThePort() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket closes before the executor starts, so nothing listens on the port and the
            // connection is refused.
            port = socket.getLocalPort();
        }
        File dumps = tmp.newFolder("dumps");
        // The base folder here is new and empty, with no jmxssl.config in it.
        Process executor = new ProcessBuilder(java(), "-DALIVE_BASE=" + tmp.newFolder("alive"),
            "-cp", System.getProperty("java.class.path"), JMXCommandExecutor.class.getName(),
            String.valueOf(port), "dumpHeap", dumps.getPath()).redirectErrorStream(true)
            .redirectOutput(tmp.newFile("executor.log")).start();
        assertTrue(executor.waitFor(60, TimeUnit.SECONDS));
        // Only a nonzero status is required; the output folder is not checked.
        assertTrue(executor.exitValue() != 0);
    }
}
