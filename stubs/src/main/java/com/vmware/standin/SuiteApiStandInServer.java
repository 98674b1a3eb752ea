/* Stand-in server (not outside code) for the platform's own /suite-api that the adapters' suite API client calls at https://HOST/suite-api (port 443): answered from a data file, on 127.0.0.1 at a free port that HOST:443 is routed to. Run on its own (main) it is also the /suite-api that the CaSA web service calls at https://NODE:casa.suiteApiPort/suite-api. */
package com.vmware.standin;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the suite API calls of the adapters' SuiteClient from the data file's "suiteApi" part:
 * "user"/"password" (basic authentication, or a token from /auth/token/acquire), "version" (the current API version) and "resources"
 * (resources in the API's shape: identifier, resourceKey with adapterKindKey and resourceKindKey);
 * /resources/query returns those of the asked adapter and resource kinds. Stats and properties
 * posted for a resource are kept under "stats" and "properties" of the data by resource id.
 * The CaSA web service's calls: a token from /auth/token/acquire (with its validity), released by
 * /auth/token/release; /deployment/node/services/api/info; /solutions (the data's "solutions"); and /suite-api/internal/PATH, answered
 * from the data's "internal" part by "METHOD PATH" (or "METHOD PREFIX*"): a JSON value, or a string
 * sent as it is; other internal calls are not found (404). Given the CaSA stand-ins' state folder
 * (stubs/casa/work, as main does), the platform's nodes are those whose services the online state
 * stand-in records as started there (analytics/SLICE_UUID: state and address): the analytics cluster
 * state (/internal/casa/clusters/state) is their start state, and each has a collector (/collectors,
 * UP on the node's address). /adapterkinds lists the adapter kinds of the data's resources and solutions
 * and the platform's own adapter kind.
 */
public class SuiteApiStandInServer {
    private final JSONObject data;
    private final HttpsStandInServer server;
    /** The adapter kind of the platform's own resources (its nodes' analytics and collectors). */
    private static final String PLATFORM_ADAPTER_KIND = "vCenter Operations Adapter";
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private File standInState;

    public SuiteApiStandInServer(JSONObject data) throws IOException, GeneralSecurityException {
        this(data, new SelfSignedKeyStore("suite-api"));
    }

    /** With the given server key (e.g. the CaSA node's key store, which its trust store trusts). */
    public SuiteApiStandInServer(JSONObject data, SelfSignedKeyStore key) {
        this.data = data.optJSONObject("suiteApi") != null ? data.getJSONObject("suiteApi") : new JSONObject();
        this.server = new HttpsStandInServer(key);
    }

    /**
     * Runs the stand-in for the CaSA web service: PORT KEYSTORE [ALIAS [DATAFILE]], the key store
     * being PKCS12 with the password changeit (the CaSA work tree's tcserver.keystore, alias casa);
     * the data file defaults to stubs/casa/suite-api.json. Serves https://127.0.0.1:PORT/suite-api
     * until stopped. The CaSA stand-ins' state is $CASA_STUB_HOME, or the folder work beside the data file.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: SuiteApiStandInServer PORT KEYSTORE [ALIAS [DATAFILE]]");
            System.exit(2);
        }
        File dataFile = new File(args.length > 3 ? args[3] : "stubs/casa/suite-api.json");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        SuiteApiStandInServer standIn = new SuiteApiStandInServer(data,
                new SelfSignedKeyStore(new File(args[1]), args.length > 2 ? args[2] : "casa"));
        String stubHome = System.getenv("CASA_STUB_HOME");
        standIn.setStandInState(stubHome != null && !stubHome.isEmpty() ? new File(stubHome)
                : new File(dataFile.getAbsoluteFile().getParentFile(), "work"));
        standIn.start(Integer.parseInt(args[0]));
        System.out.println("suite-api stand-in on https://127.0.0.1:" + standIn.server.getPort() + "/suite-api");
    }

    /** Starts and routes https://HOST:443 of this JVM here. */
    public void start(String host) throws IOException, GeneralSecurityException {
        handlers();
        server.start();
        server.routeHost(host, 443);
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one), as main does. */
    public void start(int port) throws IOException, GeneralSecurityException {
        handlers();
        server.start(port);
    }

    /** The CaSA stand-ins' state folder, whose analytics/SLICE_UUID files give the analytics cluster state. */
    public SuiteApiStandInServer setStandInState(File folder) {
        this.standInState = folder;
        return this;
    }

    public int getPort() {
        return server.getPort();
    }

    private void handlers() {
        server.on("POST", "/suite-api/api/auth/token/acquire", this::acquire);
        server.on("GET", "/suite-api/api/versions/current", request -> authorized(request)
                ? HttpsStandInServer.Reply.json(200, (data.optJSONObject("version") != null ? data.getJSONObject("version") : new JSONObject()).toString()) : unauthorized());
        server.on("POST", "/suite-api/api/resources/query", request -> authorized(request) ? query(request) : unauthorized());
        server.on("POST", "/suite-api/api/resources/*", request -> authorized(request) ? keep(request) : unauthorized());
        server.on("GET", "/suite-api/api/resources/*", request -> authorized(request) ? relationships() : unauthorized());
        server.on("POST", "/suite-api/api/auth/token/release", this::release);
        if (standInState != null) {
            server.on("POST", "/suite-api/internal/casa/cloud/proxy/user", request -> authorized(request) ? cloudProxyUser(request) : unauthorized());
        }
        server.on("GET", "/suite-api/api/solutions", request -> authorized(request)
                ? HttpsStandInServer.Reply.json(200, (data.optJSONObject("solutions") != null ? data.getJSONObject("solutions") : new JSONObject()).toString()) : unauthorized());
        server.on("GET", "/suite-api/api/deployment/node/services/api/info", request -> authorized(request)
                ? HttpsStandInServer.Reply.json(200, new JSONObject().put("status", "ONLINE").toString()) : unauthorized());
        if (standInState != null) {
            server.on("GET", "/suite-api/internal/casa/clusters/state", request -> authorized(request) ? clusterState() : unauthorized());
            server.on("GET", "/suite-api/api/collectors", request -> authorized(request) ? collectors(request) : unauthorized());
        }
        server.on("GET", "/suite-api/api/adapterkinds", request -> authorized(request) ? adapterKinds() : unauthorized());
        for (String method : new String[] {"GET", "POST", "PUT", "DELETE"}) {
            server.on(method, "/suite-api/internal/*", request -> authorized(request) ? internal(request) : unauthorized());
        }
    }

    public SelfSignedKeyStore getKey() {
        return server.getKey();
    }

    public void stop() {
        server.stop();
    }

    /** A token for the data's user, kept until the server stops. */
    private HttpsStandInServer.Reply acquire(HttpsStandInServer.Request request) {
        JSONObject credentials = new JSONObject(request.bodyText());
        if (!credentials.optString("username").equals(data.optString("user")) || !credentials.optString("password").equals(data.optString("password"))) {
            return unauthorized();
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        long validity = System.currentTimeMillis() + 6 * 3600 * 1000L;
        return HttpsStandInServer.Reply.json(200, new JSONObject().put("token", token).put("validity", validity)
                .put("expiresAt", new java.util.Date(validity).toString()).toString());
    }

    /** Ends the token of the request. */
    private HttpsStandInServer.Reply release(HttpsStandInServer.Request request) {
        String auth = request.header("Authorization");
        if (auth == null || !auth.startsWith("vRealizeOpsToken ") || !tokens.remove(auth.substring("vRealizeOpsToken ".length()).trim())) {
            return unauthorized();
        }
        return new HttpsStandInServer.Reply(200, null, new byte[0]);
    }

    /** /suite-api/internal/PATH: the data's "internal" answer for "METHOD PATH" or "METHOD PREFIX*". */
    private HttpsStandInServer.Reply internal(HttpsStandInServer.Request request) {
        JSONObject internal = data.optJSONObject("internal") != null ? data.getJSONObject("internal") : new JSONObject();
        String key = request.method + " " + request.path.substring("/suite-api/internal/".length());
        Object answer = internal.opt(key);
        if (answer == null) {
            for (String k : internal.keySet()) {
                if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))) {
                    answer = internal.get(k);
                    break;
                }
            }
        }
        if (answer == null) {
            return HttpsStandInServer.Reply.json(404, "{\"message\":\"not found\"}");
        }
        if (answer instanceof String) {
            return new HttpsStandInServer.Reply(200, "text/plain", ((String) answer).getBytes(StandardCharsets.UTF_8));
        }
        return HttpsStandInServer.Reply.json(200, answer.toString());
    }

    /** The platform's nodes: the records of the online state stand-in by slice uuid, in uuid order. */
    private TreeMap<String, JSONObject> nodes() throws IOException {
        TreeMap<String, JSONObject> nodes = new TreeMap<String, JSONObject>();
        File[] records = new File(standInState, "analytics").listFiles();
        for (File record : records != null ? records : new File[0]) {
            nodes.put(record.getName(), new JSONObject(new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8)));
        }
        return nodes;
    }

    /** The analytics start state of each node, by slice uuid. */
    private HttpsStandInServer.Reply clusterState() throws IOException {
        JSONObject states = new JSONObject();
        for (Map.Entry<String, JSONObject> node : nodes().entrySet()) {
            states.put(node.getKey(), new JSONObject().put("state", node.getValue().getString("state")));
        }
        return HttpsStandInServer.Reply.json(200, new JSONObject().put("platformStates", new JSONObject().put("analytics", states)).toString());
    }

    /** The collector of each node (?host=ADDRESS: of that node), UP while its services run. */
    private HttpsStandInServer.Reply collectors(HttpsStandInServer.Request request) throws IOException {
        String host = null;
        for (String pair : request.query != null ? request.query.split("&") : new String[0]) {
            if (pair.startsWith("host=")) {
                host = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        JSONArray collectors = new JSONArray();
        int id = 1;
        for (Map.Entry<String, JSONObject> node : nodes().entrySet()) {
            String address = node.getValue().getString("address");
            if (host == null || host.equals(address)) {
                collectors.put(new JSONObject().put("id", id).put("name", "collector-" + node.getKey()).put("hostName", address)
                        .put("state", "STARTED".equals(node.getValue().getString("state")) ? "UP" : "DOWN").put("type", "CLUSTER_NODE"));
            }
            id++;
        }
        return HttpsStandInServer.Reply.json(200, new JSONObject().put("collector", collectors).toString());
    }

    /** The adapter kinds of the data's resources and solutions, and the platform's own. */
    private HttpsStandInServer.Reply adapterKinds() {
        Set<String> keys = new TreeSet<String>(Collections.singleton(PLATFORM_ADAPTER_KIND));
        for (Object o : data.optJSONArray("resources") != null ? data.getJSONArray("resources") : new JSONArray()) {
            JSONObject key = ((JSONObject) o).optJSONObject("resourceKey");
            if (key != null && key.has("adapterKindKey")) {
                keys.add(key.getString("adapterKindKey"));
            }
        }
        JSONObject solutions = data.optJSONObject("solutions");
        for (Object o : solutions != null && solutions.optJSONArray("solution") != null ? solutions.getJSONArray("solution") : new JSONArray()) {
            for (Object k : ((JSONObject) o).optJSONArray("adapterKindKeys") != null ? ((JSONObject) o).getJSONArray("adapterKindKeys") : new JSONArray()) {
                keys.add(k.toString());
            }
        }
        JSONArray kinds = new JSONArray();
        for (String key : keys) {
            kinds.put(new JSONObject().put("key", key).put("name", key));
        }
        return HttpsStandInServer.Reply.json(200, new JSONObject().put("adapter-kind", kinds).toString());
    }

    private boolean authorized(HttpsStandInServer.Request request) {
        String auth = request.header("Authorization");
        if (auth != null && auth.startsWith("vRealizeOpsToken ")) {
            return tokens.contains(auth.substring("vRealizeOpsToken ".length()).trim());
        }
        String expected = data.optString("user") + ":" + data.optString("password");
        return auth != null && auth.startsWith("Basic ")
                && new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).equals(expected);
    }

    private static HttpsStandInServer.Reply unauthorized() {
        return HttpsStandInServer.Reply.json(401, "{\"message\":\"Unauthorized\"}");
    }

    private HttpsStandInServer.Reply query(HttpsStandInServer.Request request) {
        JSONObject query = new JSONObject(request.bodyText());
        JSONArray adapterKinds = query.optJSONArray("adapterKind");
        JSONArray resourceKinds = query.optJSONArray("resourceKind");
        JSONArray found = new JSONArray();
        for (Object o : data.optJSONArray("resources") != null ? data.getJSONArray("resources") : new JSONArray()) {
            JSONObject key = ((JSONObject) o).optJSONObject("resourceKey") != null ? ((JSONObject) o).getJSONObject("resourceKey") : new JSONObject();
            if ((adapterKinds == null || adapterKinds.toList().contains(key.optString("adapterKindKey")))
                    && (resourceKinds == null || resourceKinds.toList().contains(key.optString("resourceKindKey")))) {
                found.put(o);
            }
        }
        return page(found);
    }

    private static HttpsStandInServer.Reply relationships() {
        return page(new JSONArray());
    }

    private static HttpsStandInServer.Reply page(JSONArray resources) {
        JSONObject pageInfo = new JSONObject().put("totalCount", resources.length()).put("page", 0).put("pageSize", Math.max(resources.length(), 1));
        return HttpsStandInServer.Reply.json(200, new JSONObject().put("pageInfo", pageInfo).put("resourceList", resources).toString());
    }

    /** POST /resources/ID/stats or /resources/ID/properties: kept by resource id. */
    private synchronized HttpsStandInServer.Reply keep(HttpsStandInServer.Request request) {
        String[] parts = request.path.split("/");
        if (parts.length == 6 && (parts[5].equals("stats") || parts[5].equals("properties"))) {
            JSONObject kept = data.optJSONObject(parts[5]);
            if (kept == null) {
                kept = new JSONObject();
                data.put(parts[5], kept);
            }
            if (!kept.has(parts[4])) {
                kept.put(parts[4], new JSONArray());
            }
            kept.getJSONArray(parts[4]).put(new JSONObject(request.bodyText()));
            return new HttpsStandInServer.Reply(200, null, new byte[0]);
        }
        return HttpsStandInServer.Reply.json(404, "{\"message\":\"not found\"}");
    }

    /**
     * A cloud proxy's platform user (POST /internal/casa/cloud/proxy/user, given the state folder):
     * kept in cloudproxy-users/USERNAME of the state folder with the id made for it.
     */
    private HttpsStandInServer.Reply cloudProxyUser(HttpsStandInServer.Request request) throws IOException {
        String username = new JSONObject(request.bodyText()).getString("username");
        File users = new File(standInState, "cloudproxy-users");
        users.mkdirs();
        String id = UUID.randomUUID().toString();
        Files.write(new File(users, new File(username).getName()).toPath(), id.getBytes(StandardCharsets.UTF_8));
        return HttpsStandInServer.Reply.json(200, new JSONObject().put("platform_user_id", id).toString());
    }
}
