/*
 * Builds two node trees, source and dest. The source is seeded with files, Postgres dumps and a
 * Cassandra table that must arrive on dest, and dest with stale content that must be replaced. The
 * migration engine runs as a separate java process, configured only by -D properties that point
 * into the work folders and the stub bin directory. The test calls the workflow endpoints in order
 * and uses await between steps, because each step starts work that finishes later. After the
 * engine is stopped, it checks the copied data, the order of online states and the settings that
 * must be set back.
 */
package com.vmware.vcops.casa.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.standin.MigrationCasaStandIn;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A migration from a source node to this node, as the user drives it: /migrationClusterInit,
 * /migrationClusterPrechecker, then /casaMigrationStart, whose chain runs to its end (about three
 * minutes: the engine's task pace and the Cassandra status checks' fixed 30 s waits). The source
 * node is a work folder reached through the stubs' ssh, scp, sshfs and rsync stand-ins, its
 * Postgres and Cassandra the stubs' pg_dump/psql and cqlsh.py stand-ins, both nodes' CaSA the
 * stubs' MigrationCasaStandIn; every system path is a work folder.
 */
public class MigrationChainTest {

    /**
     * Holds both node trees, engine.log and the FIPS flag path, and is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final HttpClient http = HttpClient.newHttpClient();
    /**
     * The engine's HTTP port, chosen before the engine starts; request uses it for every call.
     */
    private int port;

    @Test
    public void migrationCopiesTheSourceNodeToThisNode() throws Exception {
        File src = node("source"), dst = node("dest");
        // These are the same admin and root passwords sent to /migrationClusterInit below.
        write(new File(src, ".passwords"), "admin:srcpw\nroot:rootpw\n");
        write(new File(src, "storage/db/vcops/data/fsdb/metrics.csv"), "cpu,42\n");
        // Stale data on dest; it must be gone afterwards, so the data folder is replaced, not
        // merged.
        write(new File(dst, "storage/db/vcops/data/old-segment"), "old\n");
        write(new File(src, "alive/user/conf/cluster_master_key.txt"), "source key\n");
        write(new File(src, "alive/user/plugins/inbound/adapter3/adapter.properties"), "adapter\n");
        // The two nodes' 5432 dumps differ, so the final check can tell which one ended up on
        // dest.
        write(new File(src, "pgdata/5432/vcopsdb.sql"), "CREATE TABLE alarm (id int, txt text);\nINSERT INTO alarm VALUES (1, 'disk full');\n");
        write(new File(dst, "pgdata/5432/vcopsdb.sql"), "CREATE TABLE alarm (id int);\n");
        write(new File(src, "pgdata/5433/vcopsdb.sql"), "CREATE TABLE repl (id int);\n");
        write(new File(dst, "pgdata/5433/vcopsdb.sql"), "");
        // One table folder in keyspace globalpersistence; its second row holds a quoted comma to
        // check that CSV quoting survives the copy.
        File table = new File(src, "storage/db/vcops/cassandra/data/globalpersistence/resource-1");
        write(new File(table, "schema"), "id int PRIMARY KEY, name text\n");
        write(new File(table, "data.csv"), "1,vm-1\n2,\"host, 2\"\n");

        // The source's CaSA, with its storage, its platform state file and admin password srcpw;
        // start(0) takes a free port, which is passed to the engine as HTTPS_PORT.
        MigrationCasaStandIn casa = new MigrationCasaStandIn(new File(src, "storage"), new File(src, "platformState.properties"), "srcpw");
        casa.start(0);
        // Finds a free port by opening and closing a server socket; the engine binds it later.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Process engine = startEngine(casa.getPort(), src, dst);
        try {
            // This first wait covers the engine JVM starting; await treats the IOException of a
            // refused connection as not ready yet.
            await(() -> post("/migrationStatus", null) == 200, 60);
            post("/migrationClusterInit", "{\"destinationClusterAdminPswd\":\"admin\",\"sourceClusterCredentials\":{"
                + "\"sourceClusterAddress\":\"127.0.0.1\",\"sourceClusterAdminPswd\":\"srcpw\",\"sourceClusterRootPswd\":\"rootpw\"}}");
            // source-uuid is the slicedinstanceid that node() wrote into the source's
            // platformState.properties.
            await(() -> get("/migrationClusterInitResponse").contains("\"slice_uuid\":\"source-uuid\""), 60);
            // The body maps the source's address to itself.
            post("/migrationClusterPrechecker", "{\"127.0.0.1\":\"127.0.0.1\"}");
            // the pre-checker copied the source's instance id over this node's
            await(() -> read(new File(dst, "platformState.properties")).contains("source-uuid"), 60);
            post("/casaMigrationStart", "");
            // 400 s leaves room for the chain's run of about three minutes.
            await(() -> status().contains("Cluster migration workflow is complete!!!"), 400);
        } finally {
            engine.destroy();
            engine.waitFor(20, TimeUnit.SECONDS);
            casa.stop();
        }
        // the source was taken offline for the last copy, this node brought online at the end
        assertEquals(Arrays.asList("OFFLINE", "ONLINE"), casa.getOnlineStates());
        assertEquals("cpu,42\n", read(new File(dst, "storage/db/vcops/data/fsdb/metrics.csv")));
        assertFalse(new File(dst, "storage/db/vcops/data/old-segment").exists());
        assertEquals("source key\n", read(new File(dst, "alive/user/conf/cluster_master_key.txt")));
        assertTrue(new File(dst, "alive/user/plugins/inbound/adapter3/adapter.properties").isFile());
        assertEquals("CREATE TABLE alarm (id int, txt text);\nINSERT INTO alarm VALUES (1, 'disk full');\n",
            read(new File(dst, "pgdata/5432/vcopsdb.sql")));
        assertEquals("CREATE TABLE repl (id int);\n", read(new File(dst, "pgdata/5433/vcopsdb.sql")));
        // Only one table folder may exist, whatever its name, so the check reads data.csv through
        // copied[0].
        File[] copied = new File(dst, "storage/db/vcops/cassandra/data/globalpersistence").listFiles();
        assertEquals(1, copied.length);
        assertEquals("1,vm-1\n2,\"host, 2\"\n", read(new File(copied[0], "data.csv")));
        assertFalse(new File(dst, "storage/db/vcops/cassandra/CASSANDRA_DATA_FROM_SOURCE").exists());
        // the memory and cqlsh settings raised for the copy are set back on both nodes
        for (File n : new File[] {src, dst}) {
            // node() wrote MaxDirectMemorySize=256M into each wrapper.conf, so this value shows it
            // was set back.
            assertTrue(read(new File(n, "vcops/user/conf/cassandra/wrapper.conf")).contains("MaxDirectMemorySize=256M"));
        }
        assertFalse(read(new File(dst, "vcops/cassandra/current/bin/cqlsh.py")).contains("field_size_limit"));
    }

    /**
     * Lays out one node: vcops.sh exports STORAGE, ALIVE_BASE, VCOPS_BASE and an absolute python
     * path into this node's folder. The platform state id is "<name>-uuid". The Cassandra conf and
     * a copy of the stub cqlsh.py are written, along with the empty keyspace folder and the mount
     * folder.
     */
    private File node(String name) throws IOException {
        File n = folder.newFolder(name);
        String python = python();
        write(new File(n, "vcops.sh"), "export STORAGE=" + n + "/storage\nexport ALIVE_BASE=" + n + "/alive\nexport VCOPS_BASE="
            + n + "/vcops\nexport VMWARE_PYTHON_BIN=" + python + "\n");
        write(new File(n, "platformState.properties"), "[ids]\nslicedinstanceid=" + name + "-uuid\n");
        write(new File(n, "vcops/user/conf/cassandra/cqlshrc"), "[standin]\ndata_dir = " + n + "/storage/db/vcops/cassandra/data\n");
        write(new File(n, "vcops/user/conf/cassandra/wrapper.conf"), "wrapper.java.additional.9=-XX:MaxDirectMemorySize=256M\n");
        write(new File(n, "vcops/cassandra/current/bin/cqlsh.py"), read(new File("../stubs/bin/cqlsh.py")));
        // Each JDBC password is the same value as the matching pgdata password file below, for
        // example source-alarm for 5432.
        write(new File(n, "alive/user/conf/persistence/persistence.properties"),
            "alarm.jdbc.password=" + name + "-alarm\nrepl.jdbc.password=" + name + "-repl\n");
        write(new File(n, "pgdata/5432/password"), name + "-alarm\n");
        write(new File(n, "pgdata/5433/password"), name + "-repl\n");
        new File(n, "storage/db/vcops/cassandra/data/globalpersistence").mkdirs();
        new File(n, "mnt").mkdirs();
        return n;
    }

    /** The python the stand-ins run with, by its own path (the source's ssh login has a bare environment). */
    private static String python() throws IOException {
        // Asks python3 for its own executable; reading stdout to its end waits until the process
        // has printed it.
        Process p = new ProcessBuilder("python3", "-c", "import sys; print(sys.executable)").start();
        return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    /** One engine a JVM, as it runs on a node: started as its own program. */
    private Process startEngine(int httpsPort, File src, File dst) throws Exception {
        // The test resources' conf folder; the folder two levels above it serves as both
        // VCOPS_DATA_VCOPS and ALIVE_BASE.
        String conf = new File(getClass().getResource("/workflow/data/user/conf/adminuser.properties").getFile()).getParent();
        String bin = new File("../stubs/bin").getCanonicalPath();
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path")));
        // Carries this JVM's --add-opens and --add-exports flags over, so the child gets the same
        // module access.
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (arg.startsWith("--add-")) {
                command.add(arg);
            }
        }
        // Every path the engine touches points into the work folders or the stub bin directory,
        // with the source's files under the SOURCE_ keys.
        String[][] settings = {{"PORT", String.valueOf(port)}, {"HTTPS_PORT", String.valueOf(httpsPort)},
            {"HOST_ADDRESS", "127.0.0.1"}, {"ADMIN_CREDENTIALS_FILE", conf + "/adminuser.properties"},
            {"VCOPS_DATA_VCOPS", new File(conf).getParentFile().getParent()}, {"ALIVE_BASE", new File(conf).getParentFile().getParent()},
            {"USER_CONF", conf}, {"FIPS_FLAG_FILE", folder.getRoot() + "/fips_mode"},
            {"SHELL_PATH", bin}, {"SERVICE_CMD", bin + "/service"}, {"PG_BIN_DIR", bin + "/"},
            {"VCOPS_PROFILE", dst + "/vcops.sh"}, {"SOURCE_VCOPS_PROFILE", src + "/vcops.sh"},
            {"PLATFORM_STATE_FILE", dst + "/platformState.properties"}, {"SOURCE_PLATFORM_STATE_FILE", src + "/platformState.properties"},
            {"MIGRATION_MOUNT_DIR", dst + "/mnt"}, {"DATA_DB_DIR", dst + "/storage"}, {"MIGRATION_TMP_DIR", folder.getRoot().toString()},
            {"VCOPS_BASE", dst + "/vcops"}, {"SOURCE_VCOPS_BASE", src + "/vcops"}};
        for (String[] s : settings) {
            command.add("-D" + s[0] + "=" + s[1]);
        }
        command.addAll(Arrays.asList(MigrationServiceBootstrap.class.getName(), "start"));
        // Engine output goes to engine.log in the work folder.
        ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(new File(folder.getRoot(), "engine.log"));
        pb.environment().put("SSH_STANDIN_ROOT", src.toString());
        pb.environment().put("PGDATA", dst + "/pgdata");
        return pb.start();
    }

    /**
     * Lets await take lambdas that throw checked exceptions.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Polls every 500 ms until the check passes; an IOException counts as not yet and any other
     * exception ends the wait. The deadline is checked after each try, so the check runs at least
     * once.
     */
    private static void await(Check check, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            try {
                if (check.ok()) {
                    return;
                }
            } catch (IOException notYet) {
                // not listening yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in " + seconds + " s");
            }
            Thread.sleep(500);
        }
    }

    /**
     * Every endpoint sits under /casa/workflow and is called as admin:admin over Basic auth.
     */
    private HttpRequest.Builder request(String endpoint) {
        return HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/casa/workflow" + endpoint))
            .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Returns only the status code; a null body is sent as an empty string.
     */
    private int post(String endpoint, String body) throws Exception {
        return http.send(request(endpoint).POST(HttpRequest.BodyPublishers.ofString(body == null ? "" : body)).build(),
            HttpResponse.BodyHandlers.ofString()).statusCode();
    }

    private String get(String endpoint) throws Exception {
        return http.send(request(endpoint).GET().build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Unlike post, this one sends no body and returns the response text that holds the workflow's
     * progress message.
     */
    private String status() throws Exception {
        return http.send(request(MigrationUtils.MIGRATION_STATUS).POST(HttpRequest.BodyPublishers.noBody()).build(),
            HttpResponse.BodyHandlers.ofString()).body();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File f, String text) throws IOException {
        // Creates the missing parent folders, so callers can write deep paths directly.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
