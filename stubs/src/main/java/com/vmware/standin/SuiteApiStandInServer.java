/* Stand-in server (not outside code) for the platform's own /suite-api that the adapters' suite API client calls at https://HOST/suite-api (port 443): answered from a data file, on 127.0.0.1 at a free port that HOST:443 is routed to. Run on its own (main) it is also the /suite-api that the CaSA web service calls at https://NODE:casa.suiteApiPort/suite-api, on 127.0.0.1 and on further addresses given (the peer nodes' on this host), with the same data and tokens at all of them. */
package com.vmware.standin;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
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
 * /resources/query and /adapterkinds/KIND/resourcekinds/KIND/resources return those of the asked adapter and resource
 * kinds. Stats and properties posted for a resource are kept under "stats" and "properties" of the data by resource
 * id (the data may hold some, in the posted form); /resources/ID/stats/latest and /resources/ID/properties answer
 * the latest value of each key.
 * The CaSA web service's calls: a token from /auth/token/acquire (with its validity), released by
 * /auth/token/release; /deployment/node/services/api/info; /solutions (the data's "solutions"); and /suite-api/internal/PATH, answered
 * from the data's "internal" part by "METHOD PATH" (or "METHOD PREFIX*"): a JSON value, or a string
 * sent as it is; other internal calls are not found (404). Given the CaSA stand-ins' state folder
 * (stubs/casa/work, as main does), the platform's nodes are those whose services the online state
 * stand-in records as started there (analytics/SLICE_UUID: state and address): the analytics cluster
 * state (/internal/casa/clusters/state) is their start state, and each has a collector (/collectors,
 * UP on the node's address), each has an analytics and a collector resource of the platform's own adapter
 * kind (/adapterkinds/KIND/resourcekinds/KIND/resources, with the node's uuid as NODEID) whose latest
 * stats (/resources/ID/stats/latest) count the data's resources on that node (PrimaryResourcesCount; the
 * resources are spread over the nodes in turn) and the metric keys posted for them (PrimaryMetricsCount;
 * a collector's also as CollectorLoad|CollectingResources and CollectingMetrics), and whose properties are the
 * data's "platform" "collectorProperties" (the limits). The platform info (/internal/casa/clusters/info)
 * holds each node's analytics (its counts and the limits of the data's "platform" "analytics") and collector.
 * /adapterkinds lists the adapter kinds of the data's resources and solutions and the platform's own
 * adapter kind. /deployment/licenses and /solutions/ID/licenses answer the data's "licenses" and the
 * solution's. POST /internal/solution/registerPath (form field solutionFile: the folder of a staged pak,
 * with its manifest.txt) registers the pak's solution in the data's solutions and answers its pak id.
 */
public class SuiteApiStandInServer {
    private final JSONObject data;
    private final HttpsStandInServer server;
    /** The adapter kind of the platform's own resources (its nodes' analytics and collectors). */
    private static final String PLATFORM_ADAPTER_KIND = "vCenter Operations Adapter";
    /** The resource kinds of each node's own resources. */
    private static final List<String> NODE_RESOURCE_KINDS = Arrays.asList("vC-Ops-Analytics", "vC-Ops-Collector");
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
     * Runs the stand-in for the CaSA web service: PORT KEYSTORE [ALIAS [DATAFILE [ADDRESS...]]], the key store
     * being PKCS12 with the password changeit (the CaSA work tree's tcserver.keystore, alias casa);
     * the data file defaults to stubs/casa/suite-api.json. Serves https://127.0.0.1:PORT/suite-api, and
     * https://ADDRESS:PORT/suite-api at each further address (e.g. a peer node's, for its own calls),
     * until stopped. The CaSA stand-ins' state is $CASA_STUB_HOME, or the folder work beside the data file.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: SuiteApiStandInServer PORT KEYSTORE [ALIAS [DATAFILE [ADDRESS...]]]");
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
        for (int i = 4; i < args.length; i++) {
            standIn.server.start(args[i], standIn.getPort());
            System.out.println("suite-api stand-in on https://" + args[i] + ":" + standIn.getPort() + "/suite-api");
        }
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
                ? HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, (data.optJSONObject("version") != null ? data.getJSONObject("version") : new JSONObject()).toString()) : unauthorized());
        server.on("POST", "/suite-api/api/resources/query", request -> authorized(request) ? query(request) : unauthorized());
        server.on("POST", "/suite-api/api/resources/*", request -> authorized(request) ? keep(request) : unauthorized());
        server.on("GET", "/suite-api/api/resources/*", request -> authorized(request) ? resource(request) : unauthorized());
        server.on("POST", "/suite-api/api/auth/token/release", this::release);
        if (standInState != null) {
            server.on("POST", "/suite-api/internal/casa/cloud/proxy/user", request -> authorized(request) ? cloudProxyUser(request) : unauthorized());
        }
        server.on("GET", "/suite-api/api/solutions", request -> authorized(request)
                ? HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, (data.optJSONObject("solutions") != null ? data.getJSONObject("solutions") : new JSONObject()).toString()) : unauthorized());
        server.on("GET", "/suite-api/api/deployment/node/services/api/info", request -> authorized(request)
                ? HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, new JSONObject().put("status", "ONLINE").toString()) : unauthorized());
        if (standInState != null) {
            server.on("GET", "/suite-api/internal/casa/clusters/state", request -> authorized(request) ? clusterState() : unauthorized());
            server.on("GET", "/suite-api/api/collectors", request -> authorized(request) ? collectors(request) : unauthorized());
            server.on("GET", "/suite-api/internal/casa/clusters/info", request -> authorized(request) ? clusterInfo() : unauthorized());
        }
        server.on("GET", "/suite-api/api/adapterkinds", request -> authorized(request) ? adapterKinds() : unauthorized());
        server.on("GET", "/suite-api/api/adapterkinds/*", request -> authorized(request) ? kindResources(request) : unauthorized());
        server.on("GET", "/suite-api/api/deployment/licenses", request -> authorized(request) ? licenses(data) : unauthorized());
        server.on("GET", "/suite-api/api/solutions/*", request -> authorized(request) ? solutionLicenses(request) : unauthorized());
        server.on("POST", "/suite-api/internal/solution/registerPath", request -> authorized(request) ? registerPath(request) : unauthorized());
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
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, new JSONObject().put("token", token).put("validity", validity)
                .put("expiresAt", new java.util.Date(validity).toString()).toString());
    }

    /** Ends the token of the request. */
    private HttpsStandInServer.Reply release(HttpsStandInServer.Request request) {
        String auth = request.header("Authorization");
        if (auth == null || !auth.startsWith("vRealizeOpsToken ") || !tokens.remove(auth.substring("vRealizeOpsToken ".length()).trim())) {
            return unauthorized();
        }
        return new HttpsStandInServer.Reply(HttpURLConnection.HTTP_OK, null, new byte[0]);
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
            return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_NOT_FOUND, "{\"message\":\"not found\"}");
        }
        if (answer instanceof String) {
            return new HttpsStandInServer.Reply(HttpURLConnection.HTTP_OK, "text/plain", ((String) answer).getBytes(StandardCharsets.UTF_8));
        }
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, answer.toString());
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
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, new JSONObject().put("platformStates", new JSONObject().put("analytics", states)).toString());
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
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, new JSONObject().put("collector", collectors).toString());
    }

    /** The data's resources of /adapterkinds/KIND/resourcekinds/KIND/resources, and the nodes' own of that kind. */
    private HttpsStandInServer.Reply kindResources(HttpsStandInServer.Request request) throws IOException {
        String[] parts = request.path.split("/");
        if (parts.length != 8 || !parts[5].equals("resourcekinds") || !parts[7].equals("resources")) {
            return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_NOT_FOUND, "{\"message\":\"not found\"}");
        }
        String adapterKind = URLDecoder.decode(parts[4], "UTF-8");
        String resourceKind = URLDecoder.decode(parts[6], "UTF-8");
        JSONArray found = new JSONArray();
        for (Object o : data.optJSONArray("resources") != null ? data.getJSONArray("resources") : new JSONArray()) {
            JSONObject key = ((JSONObject) o).optJSONObject("resourceKey") != null ? ((JSONObject) o).getJSONObject("resourceKey") : new JSONObject();
            if (adapterKind.equals(key.optString("adapterKindKey")) && resourceKind.equals(key.optString("resourceKindKey"))) {
                found.put(o);
            }
        }
        if (standInState != null && PLATFORM_ADAPTER_KIND.equals(adapterKind) && NODE_RESOURCE_KINDS.contains(resourceKind)) {
            for (String uuid : nodes().keySet()) {
                JSONObject nodeId = new JSONObject().put("identifierType", new JSONObject().put("name", "NODEID")
                        .put("dataType", "STRING").put("isPartOfUniqueness", true)).put("value", uuid);
                found.put(new JSONObject().put("identifier", resourceKind + "-" + uuid).put("resourceKey", new JSONObject()
                        .put("name", resourceKind + "-" + uuid).put("adapterKindKey", adapterKind).put("resourceKindKey", resourceKind)
                        .put("resourceIdentifiers", new JSONArray().put(nodeId))));
            }
        }
        return page(found);
    }

    /**
     * The counts of a node: the data's resources on it (the i-th resource is on the (i mod n)-th node in
     * uuid order) and the metric keys posted for them.
     */
    private int[] nodeCounts(String uuid) throws IOException {
        List<String> uuids = new ArrayList<String>(nodes().keySet());
        JSONArray resources = data.optJSONArray("resources") != null ? data.getJSONArray("resources") : new JSONArray();
        JSONObject posted = data.optJSONObject("stats") != null ? data.getJSONObject("stats") : new JSONObject();
        int resourceCount = 0;
        Set<String> metricKeys = new HashSet<String>();
        for (int i = 0; i < resources.length(); i++) {
            if (uuids.get(i % uuids.size()).equals(uuid)) {
                resourceCount++;
                String resourceId = resources.getJSONObject(i).optString("identifier");
                for (Object body : posted.optJSONArray(resourceId) != null ? posted.getJSONArray(resourceId) : new JSONArray()) {
                    for (Object stat : ((JSONObject) body).optJSONArray("stat-content") != null
                            ? ((JSONObject) body).getJSONArray("stat-content") : new JSONArray()) {
                        metricKeys.add(resourceId + "/" + ((JSONObject) stat).optString("statKey"));
                    }
                }
            }
        }
        return new int[] {resourceCount, metricKeys.size()};
    }

    /** The uuid of the node whose own resource (KIND-UUID) the id is, or null. */
    private String nodeOf(String id) throws IOException {
        Set<String> uuids = standInState != null ? nodes().keySet() : Collections.<String>emptySet();
        for (String kind : NODE_RESOURCE_KINDS) {
            if (id.startsWith(kind + "-") && uuids.contains(id.substring(kind.length() + 1))) {
                return id.substring(kind.length() + 1);
            }
        }
        return null;
    }

    /**
     * The platform info: the data's answer for it with an LDU of each node ("lduinfos", as the platform model's
     * LDU infos are written), holding the node's analytics (its counts and the data's limits of the platform's
     * analytics) and collector.
     */
    private HttpsStandInServer.Reply clusterInfo() throws IOException {
        JSONObject internal = data.optJSONObject("internal");
        JSONObject info = new JSONObject(internal != null && internal.optJSONObject("GET casa/clusters/info") != null
                ? internal.getJSONObject("GET casa/clusters/info").toString() : "{}");
        JSONArray ldus = new JSONArray();
        for (Map.Entry<String, JSONObject> node : nodes().entrySet()) {
            String address = node.getValue().getString("address");
            int[] counts = nodeCounts(node.getKey());
            JSONObject analytics = new JSONObject(platform("analytics").toString()).put("instanceId", node.getKey())
                    .put("hostName", address).put("ipAddresses", new JSONArray().put(address))
                    .put("localPrimaryResourceCount", counts[0]).put("localPrimaryMetricCount", counts[1]);
            JSONObject collector = new JSONObject().put("instanceId", node.getKey()).put("hostName", address)
                    .put("ipAddresses", new JSONArray().put(address));
            ldus.put(new JSONObject().put("analyticsInfos", new JSONArray().put(analytics))
                    .put("collectorInfos", new JSONArray().put(collector)));
        }
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, info.put("lduinfos", ldus).toString());
    }

    /** The data's figures of the platform's nodes: "platform" NAME (analytics, collectorProperties). */
    private JSONObject platform(String name) {
        JSONObject platform = data.optJSONObject("platform");
        return platform != null && platform.optJSONObject(name) != null ? platform.getJSONObject(name) : new JSONObject();
    }

    /** The licenses of a holder (the data, or a solution): {"solutionLicenses": its "licenses"}. */
    private static HttpsStandInServer.Reply licenses(JSONObject holder) {
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, new JSONObject().put("solutionLicenses",
                holder.optJSONArray("licenses") != null ? holder.getJSONArray("licenses") : new JSONArray()).toString());
    }

    /** /solutions/ID/licenses: the licenses of the data's solution ID. */
    private HttpsStandInServer.Reply solutionLicenses(HttpsStandInServer.Request request) throws IOException {
        String[] parts = request.path.split("/");
        JSONObject solution = parts.length == 6 && parts[5].equals("licenses") ? solution(URLDecoder.decode(parts[4], "UTF-8")) : null;
        return solution != null ? licenses(solution) : HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_NOT_FOUND, "{\"message\":\"not found\"}");
    }

    private synchronized JSONObject solution(String id) {
        JSONObject solutions = data.optJSONObject("solutions");
        for (Object o : solutions != null && solutions.optJSONArray("solution") != null ? solutions.getJSONArray("solution") : new JSONArray()) {
            if (id.equals(((JSONObject) o).optString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /**
     * Registers the solution of a staged pak (the form field solutionFile names its folder, which
     * holds the pak's manifest.txt: name, version, display_name): it joins the data's solutions (id: the
     * name) unless there, and the answer is its pak id (the folder's name) and that it is enabled.
     */
    private synchronized HttpsStandInServer.Reply registerPath(HttpsStandInServer.Request request) throws IOException {
        String folder = formField(request, "solutionFile");
        File manifestFile = folder == null ? null : new File(folder.trim(), "manifest.txt");
        if (manifestFile == null || !manifestFile.isFile()) {
            return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_BAD_REQUEST, new JSONObject().put("message", "no staged pak at " + folder).toString());
        }
        JSONObject manifest = new JSONObject(new String(Files.readAllBytes(manifestFile.toPath()), StandardCharsets.UTF_8));
        String name = manifest.getString("name");
        if (solution(name) == null) {
            if (data.optJSONObject("solutions") == null) {
                data.put("solutions", new JSONObject().put("solution", new JSONArray()));
            }
            data.getJSONObject("solutions").getJSONArray("solution").put(new JSONObject().put("id", name)
                    .put("name", manifest.optString("display_name", name)).put("version", manifest.optString("version"))
                    .put("adapterKindKeys", new JSONArray()));
        }
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, new JSONObject().put("pakId", new File(folder.trim()).getName())
                .put("enabled", true).toString());
    }

    /** The text of a form field (application/x-www-form-urlencoded or multipart/form-data), or null. */
    private static String formField(HttpsStandInServer.Request request, String name) throws IOException {
        String type = request.header("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : request.bodyText().split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
            return null;
        }
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        for (String part : request.bodyText().split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end > 0 && part.substring(0, end).contains("name=\"" + name + "\"")) {
                String value = part.substring(end + 4);
                return value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            }
        }
        return null;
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
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, new JSONObject().put("adapter-kind", kinds).toString());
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
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_UNAUTHORIZED, "{\"message\":\"Unauthorized\"}");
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

    /**
     * /resources/ID/stats/latest (the asked statKeys, all when none) and /resources/ID/properties:
     * the latest of each key kept for the resource; any other GET: its relationships (none).
     */
    private synchronized HttpsStandInServer.Reply resource(HttpsStandInServer.Request request) throws IOException {
        String[] parts = request.path.split("/");
        boolean stats = parts.length == 7 && parts[5].equals("stats") && parts[6].equals("latest");
        if (!stats && !(parts.length == 6 && parts[5].equals("properties"))) {
            return relationships();
        }
        Set<String> asked = new HashSet<String>();
        for (String param : request.query == null ? new String[0] : request.query.split("&")) {
            if (param.startsWith("statKey=")) {
                asked.add(decode(param.substring("statKey=".length())));
            }
        }
        // each key's value at its latest timestamp, over the contents posted for the resource
        Map<String, Object[]> latest = new TreeMap<String, Object[]>();
        JSONObject kept = data.optJSONObject(stats ? "stats" : "properties");
        JSONArray posted = kept != null && kept.optJSONArray(parts[4]) != null ? kept.getJSONArray(parts[4]) : new JSONArray();
        String node = posted.length() == 0 ? nodeOf(decode(parts[4])) : null;
        if (node != null) {
            // a node's own resource that nothing was posted for: its counts now (a collector's also as its load),
            // and the data's limits of the platform's collectors
            int[] counts = nodeCounts(node);
            JSONObject figures = !stats ? platform("collectorProperties")
                    : new JSONObject().put("PrimaryResourcesCount", counts[0]).put("PrimaryMetricsCount", counts[1]);
            if (stats && decode(parts[4]).startsWith("vC-Ops-Collector-")) {
                figures.put("CollectorLoad|CollectingResources", counts[0]).put("CollectorLoad|CollectingMetrics", counts[1]);
            }
            JSONArray contents = new JSONArray();
            for (String key : figures.keySet()) {
                contents.put(new JSONObject().put("statKey", key).put("timestamps", new JSONArray().put(System.currentTimeMillis()))
                        .put(stats ? "data" : "values", new JSONArray().put(figures.get(key))));
            }
            posted.put(new JSONObject().put(stats ? "stat-content" : "property-content", contents));
        }
        for (Object body : posted) {
            for (Object c : ((JSONObject) body).optJSONArray(stats ? "stat-content" : "property-content")) {
                JSONObject content = (JSONObject) c;
                JSONArray values = content.getJSONArray(stats ? "data" : "values");
                for (int i = 0; i < values.length(); i++) {
                    long time = content.getJSONArray("timestamps").getLong(i);
                    Object[] last = latest.get(content.getString("statKey"));
                    if ((asked.isEmpty() || asked.contains(content.getString("statKey"))) && (last == null || (Long) last[0] <= time)) {
                        latest.put(content.getString("statKey"), new Object[] {time, values.get(i)});
                    }
                }
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Object[]> e : latest.entrySet()) {
            list.put(stats ? new JSONObject().put("statKey", new JSONObject().put("key", e.getKey()))
                    .put("timestamps", new JSONArray().put(e.getValue()[0])).put("data", new JSONArray().put(e.getValue()[1]))
                    : new JSONObject().put("name", e.getKey()).put("value", e.getValue()[1]));
        }
        JSONObject answer = stats ? new JSONObject().put("values", new JSONArray().put(new JSONObject().put("resourceId", parts[4])
                .put("stat-list", new JSONObject().put("stat", list)))) : new JSONObject().put("resourceId", parts[4]).put("property", list);
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, answer.toString());
    }

    private static String decode(String part) {
        return URLDecoder.decode(part, StandardCharsets.UTF_8);
    }

    private static HttpsStandInServer.Reply relationships() {
        return page(new JSONArray());
    }

    private static HttpsStandInServer.Reply page(JSONArray resources) {
        JSONObject pageInfo = new JSONObject().put("totalCount", resources.length()).put("page", 0).put("pageSize", Math.max(resources.length(), 1));
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, new JSONObject().put("pageInfo", pageInfo).put("resourceList", resources).toString());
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
            return new HttpsStandInServer.Reply(HttpURLConnection.HTTP_OK, null, new byte[0]);
        }
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_NOT_FOUND, "{\"message\":\"not found\"}");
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
        return HttpsStandInServer.Reply.json(HttpURLConnection.HTTP_OK, new JSONObject().put("platform_user_id", id).toString());
    }
}
