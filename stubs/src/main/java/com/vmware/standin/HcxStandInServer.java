/* Stand-in server for the HCX manager (outside product that cannot be had): the /hybridity/api calls of the HCX clients, answered from a data file over HTTPS on 127.0.0.1 at a free port. */
package com.vmware.standin;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the HCX manager API from a data file (JSON) in the API's own record shapes:
 * "user"/"password" (the login), "appliances" (hcspAppliances, with "local"), "containers"
 * (resource containers, with "remote"), "clouds" (the paired sites), "serviceMeshes",
 * "interconnectAppliances", "health", "activationStatus", "l2Extensions", "mobilityGroups" and
 * "mobilityGroupCategories", "migrations", "replications", "interconnectMetrics" (samples with
 * "serviceMeshId", "applianceType" and "minutesAgo", stamped when asked for), "migrationMetrics",
 * and for the metrics API behind vCloud Director "vmMetrics" (rows with "vmId", "vdc" and
 * "minutesAgo"), "hosts", "datastores" and "edgeGatewayDetails" (with "vdc"). Sessions are kept:
 * a login hands out a token under the header that auth_token_name names, and every other call
 * needs a live token. DELETE /hybridity/api/sessions ends the session.
 */
public class HcxStandInServer {
    public static final String TOKEN_HEADER = "x-hm-authorization";

    private final JSONObject data;
    private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
    private SelfSignedKeyStore key;
    private RawHttpsServer server;

    public HcxStandInServer(JSONObject data) {
        this.data = data;
    }

    public void start() throws IOException, GeneralSecurityException {
        // Each start() makes a fresh self-signed key, so clients that pin or import the
        // certificate must take it from getKey() after every start; the HCX manager keeps its
        // certificate across restarts.
        key = new SelfSignedKeyStore();
        server = new RawHttpsServer(key, this::answer);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    public SelfSignedKeyStore getKey() {
        return key;
    }

    /** host:port, as the adapter's server setting takes it (the adapter puts https:// in front). */
    public String getAddress() {
        return "localhost:" + server.getPort();
    }

    private void answer(RawHttpsServer.Exchange exchange) throws IOException {
        String method = exchange.method;
        if (!exchange.path.startsWith("/hybridity/api/")) {
            send(exchange, HttpURLConnection.HTTP_NOT_FOUND, new JSONObject().put("errors", new JSONArray().put("No such API: " + exchange.path)));
            return;
        }
        String path = exchange.path.substring("/hybridity/api".length());
        String query = exchange.query;
        String body = new String(exchange.body, StandardCharsets.UTF_8);
        if (path.equals("/sessions") && method.equals("POST")) {
            JSONObject login = new JSONObject(body);
            if (!login.optString("username").equals(data.optString("user"))
                    || !login.optString("password").equals(data.optString("password"))) {
                send(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, new JSONObject().put("errors", new JSONArray().put("Invalid credentials")));
                return;
            }
            String token = UUID.randomUUID().toString();
            // Tokens stay in this in-memory set until DELETE /sessions removes them, with no idle
            // timeout and nothing kept over a restart; the HCX manager ends sessions on its own as
            // well.
            sessions.add(token);
            // Header names go out as written (lower case), as the HCX manager sends them.
            exchange.responseHeaders.put("auth_token_name", TOKEN_HEADER);
            exchange.responseHeaders.put(TOKEN_HEADER, token);
            send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("success", true));
            return;
        }
        String token = exchange.header(TOKEN_HEADER);
        if (token == null || !sessions.contains(token)) {
            send(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, new JSONObject().put("errors", new JSONArray().put("Not logged in")));
            return;
        }
        if (path.equals("/sessions") && method.equals("DELETE")) {
            sessions.remove(token);
            send(exchange, HttpURLConnection.HTTP_OK, new JSONObject());
            return;
        }
        answerApi(exchange, method, path, query, body);
    }

    /**
     * Answers one call of the API (PATH without /hybridity/api) for a caller that is logged in.
     * The vCloud Director stand-in hands the calls that reach the HCX API through vCloud Director
     * here, once it has checked the vCloud session.
     */
    public void answerApi(RawHttpsServer.Exchange exchange, String method, String path, String query, String body) throws IOException {
        JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        JSONObject filter = request.optJSONObject("filter") != null ? request.optJSONObject("filter") : new JSONObject();
        switch (path) {
            case "/hcspAppliances": {
                boolean local = Boolean.parseBoolean(filter.optString("local", "true"));
                send(exchange, HttpURLConnection.HTTP_OK, envelope(select(list("appliances"), "local", local)));
                return;
            }
            case "/service/inventory/resourcecontainer/list": {
                JSONObject cloud = filter.optJSONObject("cloud");
                boolean remote = cloud != null && cloud.optBoolean("remote", false);
                send(exchange, HttpURLConnection.HTTP_OK, envelope(select(list("containers"), "remote", remote)));
                return;
            }
            case "/service/inventory/cloud/list":
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("data", new JSONObject().put("items", list("clouds"))));
                return;
            case "/interconnect/serviceMesh":
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("items", list("serviceMeshes")));
                return;
            case "/interconnect/appliances":
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("items", list("interconnectAppliances")));
                return;
            case "/interconnect/appliances/query": {
                JSONArray items = new JSONArray();
                for (Object o : list("interconnectAppliances")) {
                    JSONObject a = (JSONObject) o;
                    if (!filter.has("serviceMeshId") || filter.optString("serviceMeshId").equals(a.optString("serviceMeshId"))) {
                        items.put(a);
                    }
                }
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("items", items));
                return;
            }
            case "/monitoring/health":
                send(exchange, HttpURLConnection.HTTP_OK, data.optJSONObject("health") != null ? data.getJSONObject("health") : new JSONObject());
                return;
            case "/license/hcx/activationStatus":
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("data", data.optJSONObject("activationStatus") != null
                        ? data.getJSONObject("activationStatus") : new JSONObject()));
                return;
            case "/l2Extensions":
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("items", list("l2Extensions")));
                return;
            case "/migration/queryMobilityGroups":
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("data", new JSONObject().put("items", list("mobilityGroups"))
                        .put("categories", list("mobilityGroupCategories"))));
                return;
            case "/migration/queryMobilityGroupItems":
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("data", new JSONObject().put("items", list("mobilityGroupItems"))));
                return;
            case "/migrations":
                if ("action=query".equals(query)) {
                    send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("data", new JSONObject().put("items", list("migrations"))));
                    return;
                }
                break;
            case "/replications":
                if ("action=query".equals(query)) {
                    send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("replications", list("replications")));
                    return;
                }
                break;
            case "/metrics/internal/entities":
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("rows", list(query != null && query.contains("type=datastore") ? "datastores" : "hosts")));
                return;
            case "/metrics/internal":
                // Always answers with no rows and ignores the request, while the HCX manager
                // returns the measurements asked for, so callers of this path get nothing to
                // process.
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("rows", new JSONArray()));
                return;
            case "/metrics/migration":
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("rows", list("migrationMetrics")));
                return;
            case "/metrics/interconnect":
                send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("items", samples(filter)));
                return;
            case "/metrics/internal/hosts":
                exchange.send(HttpURLConnection.HTTP_OK, "application/json", list("hosts").toString().getBytes(StandardCharsets.UTF_8));
                return;
            default:
                if (path.startsWith("/orgvdc/") && path.endsWith("/gateways")) {
                    String vdc = path.substring("/orgvdc/".length(), path.length() - "/gateways".length());
                    JSONArray gateways = new JSONArray();
                    for (Object o : list("edgeGatewayDetails")) {
                        if (vdc.equals(((JSONObject) o).optString("vdc"))) {
                            gateways.put(o);
                        }
                    }
                    exchange.send(HttpURLConnection.HTTP_OK, "application/json", gateways.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (path.startsWith("/metrics/vdc/") && method.equals("POST")) {
                    send(exchange, HttpURLConnection.HTTP_OK, new JSONObject().put("rows", vmMetrics(path.substring("/metrics/vdc/".length()), request)));
                    return;
                }
                break;
        }
        send(exchange, HttpURLConnection.HTTP_NOT_FOUND, new JSONObject().put("errors", new JSONArray().put("No such API: " + method + " " + path)));
    }

    /** The samples of the asked service meshes and appliance types inside the asked duration. */
    private JSONArray samples(JSONObject filter) {
        JSONArray meshes = filter.optJSONArray("serviceMeshIds");
        JSONArray types = filter.optJSONArray("applianceTypes");
        JSONObject duration = filter.optJSONObject("duration");
        long now = System.currentTimeMillis() / 60000 * 60000;
        JSONArray items = new JSONArray();
        for (Object o : list("interconnectMetrics")) {
            JSONObject sample = new JSONObject(((JSONObject) o).toString());
            long timestamp = now - sample.optLong("minutesAgo", 0) * 60000;
            if ((meshes != null && !contains(meshes, sample.optString("serviceMeshId")))
                    || (types != null && !contains(types, sample.optString("applianceType")))
                    || (duration != null && (timestamp < duration.optLong("from", 0) || timestamp > duration.optLong("to", Long.MAX_VALUE)))) {
                continue;
            }
            sample.remove("minutesAgo");
            // the API's sample times are in seconds, its query durations in milliseconds
            sample.put("timestamp", timestamp / 1000);
            items.put(sample);
        }
        return items;
    }

    /**
     * The VM figures ("vmMetrics": vmId, vdc, minutesAgo, interval, metrics) of the vdc inside the
     * asked time (absoluteStartTime/absoluteEndTime, UTC), each row stamped when asked for.
     */
    private JSONArray vmMetrics(String vdcId, JSONObject request) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long from = 0;
        long to = Long.MAX_VALUE;
        try {
            from = format.parse(request.getJSONObject("absoluteStartTime").getString("time")).getTime();
            to = format.parse(request.getJSONObject("absoluteEndTime").getString("time")).getTime();
        } catch (ParseException | RuntimeException e) {
            // no time asked for: all rows
        }
        long now = System.currentTimeMillis() / 60000 * 60000;
        JSONArray rows = new JSONArray();
        for (Object o : list("vmMetrics")) {
            JSONObject row = new JSONObject(((JSONObject) o).toString());
            long timestamp = now - row.optLong("minutesAgo", 0) * 60000;
            if (!vdcId.equals(row.optString("vdc")) || timestamp < from || timestamp > to) {
                continue;
            }
            row.remove("minutesAgo");
            row.put("timestamp", timestamp / 1000);
            rows.put(row);
        }
        return rows;
    }

    private static boolean contains(JSONArray array, String value) {
        for (Object o : array) {
            if (value.equals(String.valueOf(o))) {
                return true;
            }
        }
        return false;
    }

    private JSONArray list(String name) {
        JSONArray array = data.optJSONArray(name);
        return array != null ? array : new JSONArray();
    }

    private static JSONArray select(JSONArray items, String flag, boolean value) {
        JSONArray selected = new JSONArray();
        for (Object o : items) {
            if (((JSONObject) o).optBoolean(flag, false) == value) {
                selected.put(o);
            }
        }
        return selected;
    }

    private static JSONObject envelope(JSONArray items) {
        return new JSONObject().put("success", true).put("completed", true).put("data", new JSONObject().put("items", items));
    }

    private static void send(RawHttpsServer.Exchange exchange, int status, JSONObject body) throws IOException {
        exchange.send(status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
