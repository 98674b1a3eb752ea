package com.vmware.vcops.platform.api;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.geode.cache.client.ClientCacheFactory;

import com.vmware.vcops.platform.common.ConnectionInfo;

/**
 * A Geode test server in a JVM of its own (a Geode client cache and a server cache cannot share
 * one), working in a folder of its own: its main class prints "PORT n" with the locator's port and
 * runs until its standard input closes.
 */
public final class GeodeTestServerProcess {

    private final Process process;
    private final File dir;
    private final int port;
    private PlatformExecutor executor;

    public GeodeTestServerProcess(Class<?> mainClass, File dir) throws IOException {
        this.dir = dir;
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        for (String opens : new String[] {"java.base/java.lang", "java.base/java.nio", "java.base/sun.nio.ch",
                "java.base/java.util", "java.base/java.lang.reflect"}) {
            cmd.add("--add-opens");
            cmd.add(opens + "=ALL-UNNAMED");
        }
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(mainClass.getName());
        process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        int found = -1;
        String line;
        StringBuilder seen = new StringBuilder();
        while (found < 0 && (line = out.readLine()) != null) {
            seen.append(line).append('\n');
            if (line.startsWith("PORT ")) {
                found = Integer.parseInt(line.substring(5).trim());
            }
        }
        assertTrue("test server did not start:\n" + seen, found > 0);
        port = found;
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // keep the server's output pipe from filling up
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /**
     * The locator's port.
     */
    public int getPort() {
        return port;
    }

    /**
     * A PlatformExecutor on this server, with the settings its client cache reads kept in the
     * server's folder.
     */
    public PlatformExecutor connectExecutor() throws IOException, PlatformException {
        // The client cache reads where the cluster's key stores are, though SSL stays off here.
        File ssl = new File(dir, "user/conf/ssl");
        assertTrue(ssl.mkdirs());
        Files.write(new File(ssl, "storePass.properties").toPath(),
                "sslkeystorePassword=unused\nssltruststorePassword=unused\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("VCOPS_DATA_VCOPS", dir.getPath());
        executor = PlatformExecutor.create(new ConnectionInfo("127.0.0.1", port));
        return executor;
    }

    /**
     * Closes the executor and its client cache, if connected, then stops the server and removes
     * its folder.
     */
    public void stop() throws IOException, InterruptedException {
        if (executor != null) {
            executor.destroy();
            try {
                ClientCacheFactory.getAnyInstance().close();
            } catch (Exception ignored) {
                // no client cache left open
            }
            System.clearProperty("VCOPS_DATA_VCOPS");
        }
        process.getOutputStream().close();
        if (!process.waitFor(20, TimeUnit.SECONDS)) {
            process.destroy();
        }
        FileUtils.deleteQuietly(dir);
    }
}
