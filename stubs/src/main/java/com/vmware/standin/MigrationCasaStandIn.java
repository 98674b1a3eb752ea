/* Stand-in (not outside code) for the CaSA web front of a migration's source node and of this node, where no CaSA runs: the calls the migration workflows make, answered from the node's folders. */
package com.vmware.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HttpsStandInServer answering, for the admin user and password given:
 * GET /casa/view/cluster/detail (this one node: its slice uuid from its platformState.properties,
 * its online state), GET /casa/status/slice/environment/info (STORAGE_DB: the partition of its
 * storage folder), POST /casa/sysadmin/cluster/online_state (sets and records the online state),
 * GET /casa/cassandra/cluster/status (UN while its Cassandra data folder exists, DN otherwise) and
 * GET /casa/cluster/security/ping. The source node and this node share one address and HTTPS port
 * here, so one stand-in answers for both.
 * Run: java com.vmware.standin.MigrationCasaStandIn PORT STORAGE_DIR PLATFORM_STATE_FILE ADMIN_PASSWORD
 */
public class MigrationCasaStandIn {

    private final HttpsStandInServer server;
    private final List<String> onlineStates = Collections.synchronizedList(new ArrayList<String>());
    private volatile String onlineState = "ONLINE";

    public MigrationCasaStandIn(final File storage, final File platformState, String adminPassword)
            throws IOException, GeneralSecurityException {
        final String auth = "Basic " + Base64.getEncoder().encodeToString(
                ("admin:" + adminPassword).getBytes(StandardCharsets.UTF_8));
        server = new HttpsStandInServer(new SelfSignedKeyStore());
        server.on("GET", "/casa/cluster/security/ping", HttpURLConnection.HTTP_OK, "{}");
        server.on("GET", "/casa/view/cluster/detail", checked(auth, new HttpsStandInServer.Handler() {
            @Override
            public HttpsStandInServer.Reply handle(HttpsStandInServer.Request request) throws IOException {
                Properties ids = new Properties();
                try (InputStream in = new FileInputStream(platformState)) {
                    ids.load(in);
                }
                return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, "[{\"slice_uuid\":\"" + ids.getProperty("slicedinstanceid")
                        + "\",\"slice_name\":\"" + storage.getParentFile().getName() + "\",\"slice_address\":\"127.0.0.1\","
                        + "\"slice_online_state\":\"" + onlineState + "\","
                        + "\"role_status\":{\"ADMIN\":true,\"DATA\":true,\"REMOTE_COLLECTOR\":false}}]");
            }
        }));
        server.on("GET", "/casa/status/slice/environment/info", checked(auth, new HttpsStandInServer.Handler() {
            @Override
            public HttpsStandInServer.Reply handle(HttpsStandInServer.Request request) throws IOException {
                FileStore store = Files.getFileStore(storage.toPath());
                return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, "{\"disk_space\":{\"STORAGE_DB\":{\"total_space\":"
                        + store.getTotalSpace() + ",\"usable_space\":" + store.getUsableSpace() + "}}}");
            }
        }));
        server.on("POST", "/casa/sysadmin/cluster/online_state", checked(auth, new HttpsStandInServer.Handler() {
            @Override
            public HttpsStandInServer.Reply handle(HttpsStandInServer.Request request) {
                Matcher m = Pattern.compile("\"online_state\"\\s*:\\s*\"(\\w+)\"").matcher(request.bodyText());
                if (!m.find()) {
                    return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_BAD_REQUEST, "{\"error_message\":\"online_state missing\"}");
                }
                onlineState = m.group(1);
                onlineStates.add(onlineState);
                return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, "{\"online_state\":\"" + onlineState + "\"}");
            }
        }));
        server.on("GET", "/casa/cassandra/cluster/status", checked(auth, new HttpsStandInServer.Handler() {
            @Override
            public HttpsStandInServer.Reply handle(HttpsStandInServer.Request request) {
                boolean up = new File(storage, "db/vcops/cassandra/data").isDirectory();
                return new HttpsStandInServer.Reply(HttpURLConnection.HTTP_OK, "text/plain", ((up ? "UN" : "DN")
                        + "  127.0.0.1  rack1\n").getBytes(StandardCharsets.UTF_8));
            }
        }));
    }

    private static HttpsStandInServer.Handler checked(final String auth, final HttpsStandInServer.Handler handler) {
        return new HttpsStandInServer.Handler() {
            @Override
            public HttpsStandInServer.Reply handle(HttpsStandInServer.Request request) throws IOException {
                if (!auth.equals(request.header("Authorization"))) {
                    return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error_message\":\"bad credentials\"}");
                }
                return handler.handle(request);
            }
        };
    }

    public void start(int port) throws IOException, GeneralSecurityException {
        server.start(port);
    }

    public int getPort() {
        return server.getPort();
    }

    /** The online states set so far, in order. */
    public List<String> getOnlineStates() {
        synchronized (onlineStates) {
            return new ArrayList<String>(onlineStates);
        }
    }

    public void stop() {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        MigrationCasaStandIn casa = new MigrationCasaStandIn(new File(args[1]), new File(args[2]), args[3]);
        casa.start(Integer.parseInt(args[0]));
        System.out.println("CaSA stand-in on https://127.0.0.1:" + casa.getPort() + "/casa");
    }
}
