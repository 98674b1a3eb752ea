/* Stand-in server for vCloud Director (outside product that cannot be had): the /api calls of the vCloud clients (sessions, org, vdc, query, VMs, power actions, tasks) and the HCX API behind it, answered from a data file over HTTPS on 127.0.0.1 at a free port. */
package com.vmware.standin;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers vCloud Director's XML API from a data file (JSON): "user"/"password" (the login),
 * "org" (id, name), "vdcs" (id, name, status, allocationModel, cpu and memory with units,
 * allocated, limit, used), "vApps" (id, name, vdc, status), "vms" (id, name, vdc, vApp, status,
 * networkName), "vAppTemplates" and "storageProfiles" (id, name, vdc, ...), and under
 * /hybridity/api the HCX API, from the same data as {@link HcxStandInServer} reads. Sessions are
 * kept (x-vcloud-authorization); a VM power action changes the VM's status in the data and makes a
 * task, which is read back at /api/task/ID.
 */
public class VcdStandInServer {
    private static final String NS = "http://www.vmware.com/vcloud/v1.5";
    private static final Map<String, String> ACTION_STATUS = new HashMap<String, String>();
    static {
        ACTION_STATUS.put("powerOn", "POWERED_ON");
        ACTION_STATUS.put("powerOff", "POWERED_OFF");
        ACTION_STATUS.put("suspend", "SUSPENDED");
        ACTION_STATUS.put("reset", "POWERED_ON");
    }

    private final JSONObject data;
    private final HcxStandInServer hcx;
    private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
    private final Map<String, JSONObject> tasks = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    private SelfSignedKeyStore key;
    private RawHttpsServer server;

    public VcdStandInServer(JSONObject data) {
        this.data = data;
        this.hcx = new HcxStandInServer(data);
    }

    public void start() throws IOException, GeneralSecurityException {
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

    /** host:port, as the adapter's server setting takes it. */
    public String getAddress() {
        return "localhost:" + server.getPort();
    }

    private String base() {
        return "https://" + getAddress();
    }

    /** The VM of the data with this id, as it is now. */
    public synchronized JSONObject getVm(String id) {
        for (Object o : list("vms")) {
            if (((JSONObject) o).optString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private synchronized void answer(RawHttpsServer.Exchange exchange) throws IOException {
        String path = exchange.path;
        if (path.equals("/api/sessions") && exchange.method.equals("POST")) {
            String auth = exchange.header("Authorization");
            String credentials = auth != null && auth.startsWith("Basic ")
                    ? new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8) : "";
            String user = credentials.contains(":") ? credentials.substring(0, credentials.indexOf(':')) : credentials;
            String password = credentials.contains(":") ? credentials.substring(credentials.indexOf(':') + 1) : "";
            // The part after "@" (the organization in vCloud Director's user@org login) is dropped
            // here and never checked against the data's org, whereas vCloud Director signs the
            // user into the organization that the login names.
            if (user.contains("@")) {
                user = user.substring(0, user.indexOf('@'));
            }
            if (!user.equals(data.optString("user")) || !password.equals(data.optString("password"))) {
                xml(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "<Error xmlns=\"" + NS + "\" majorErrorCode=\"401\" message=\"Invalid credentials\"/>");
                return;
            }
            String token = UUID.randomUUID().toString();
            sessions.add(token);
            exchange.responseHeaders.put("x-vcloud-authorization", token);
            JSONObject org = data.getJSONObject("org");
            xml(exchange, HttpURLConnection.HTTP_OK, "<Session xmlns=\"" + NS + "\" href=\"" + base() + "/api/session/\" user=\"" + esc(user) + "\" org=\""
                    + esc(org.getString("name")) + "\">"
                    + link("down", "application/vnd.vmware.vcloud.orgList+xml", base() + "/api/org/", null)
                    + link("down", "application/vnd.vmware.vcloud.query.queryList+xml", base() + "/api/query", null)
                    + link("down", "application/vnd.vmware.vcloud.org+xml", base() + "/api/org/" + org.getString("id"), org.getString("name"))
                    + "</Session>");
            return;
        }
        String token = exchange.header("x-vcloud-authorization");
        if (token == null || !sessions.contains(token)) {
            xml(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "<Error xmlns=\"" + NS + "\" majorErrorCode=\"401\" message=\"Not logged in\"/>");
            return;
        }
        if (path.equals("/api/session") && exchange.method.equals("DELETE")) {
            sessions.remove(token);
            xml(exchange, HttpURLConnection.HTTP_NO_CONTENT, "");
            return;
        }
        if (path.startsWith("/hybridity/api/")) {
            hcx.answerApi(exchange, exchange.method, path.substring("/hybridity/api".length()), exchange.query,
                    new String(exchange.body, StandardCharsets.UTF_8));
            return;
        }
        String[] parts = path.split("/");
        JSONObject org = data.getJSONObject("org");
        if (path.equals("/api/org/" + org.getString("id"))) {
            StringBuilder links = new StringBuilder();
            for (Object o : list("vdcs")) {
                JSONObject vdc = (JSONObject) o;
                links.append(link("down", "application/vnd.vmware.vcloud.vdc+xml", base() + "/api/vdc/" + vdc.getString("id"), vdc.getString("name")));
            }
            xml(exchange, HttpURLConnection.HTTP_OK, "<Org xmlns=\"" + NS + "\"" + entity("org", org) + ">" + links + "</Org>");
            return;
        }
        if (parts.length == 4 && path.startsWith("/api/vdc/")) {
            JSONObject vdc = find("vdcs", parts[3]);
            if (vdc != null) {
                xml(exchange, HttpURLConnection.HTTP_OK, "<Vdc xmlns=\"" + NS + "\"" + entity("vdc", vdc) + " status=\"" + vdc.optInt("status", 1) + "\">"
                        + "<AllocationModel>" + esc(vdc.optString("allocationModel", "AllocationVApp")) + "</AllocationModel>"
                        + "<ComputeCapacity>" + capacity("Cpu", vdc.optJSONObject("cpu")) + capacity("Memory", vdc.optJSONObject("memory"))
                        + "</ComputeCapacity></Vdc>");
                return;
            }
        }
        if (path.equals("/api/query")) {
            xml(exchange, HttpURLConnection.HTTP_OK, query(exchange.query));
            return;
        }
        if (parts.length == 4 && path.startsWith("/api/vApp/vm-")) {
            JSONObject vm = getVm(parts[3].substring(3));
            if (vm != null) {
                xml(exchange, HttpURLConnection.HTTP_OK, "<Vm xmlns=\"" + NS + "\"" + entity("vm", vm) + " status=\"" + statusCode(vm.optString("status")) + "\"/>");
                return;
            }
        }
        if (parts.length == 7 && path.startsWith("/api/vApp/vm-") && parts[4].equals("power") && parts[5].equals("action")
                && exchange.method.equals("POST") && ACTION_STATUS.containsKey(parts[6])) {
            JSONObject vm = getVm(parts[3].substring(3));
            if (vm != null) {
                // The VM's status changes at once and the task is stored as already finished with
                // status "success", unlike vCloud Director, where a power action answers with a
                // task that is still queued or running and the VM changes state only when that
                // task ends.
                vm.put("status", ACTION_STATUS.get(parts[6]));
                JSONObject task = new JSONObject().put("id", UUID.randomUUID().toString()).put("name", parts[6] + " " + vm.getString("name"))
                        .put("status", "success");
                tasks.put(task.getString("id"), task);
                xml(exchange, HttpURLConnection.HTTP_ACCEPTED, task(task));
                return;
            }
        }
        if (parts.length == 4 && path.startsWith("/api/task/") && tasks.containsKey(parts[3])) {
            xml(exchange, HttpURLConnection.HTTP_OK, task(tasks.get(parts[3])));
            return;
        }
        xml(exchange, HttpURLConnection.HTTP_NOT_FOUND, "<Error xmlns=\"" + NS + "\" majorErrorCode=\"404\" message=\"No such resource: " + esc(path) + "\"/>");
    }

    /** The records of the asked type in the asked vdc (filter=vdc==ID, the id or its urn). */
    private String query(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String param : query == null ? new String[0] : query.split("&")) {
            int eq = param.indexOf('=');
            if (eq > 0) {
                params.put(param.substring(0, eq), param.substring(eq + 1));
            }
        }
        String type = params.getOrDefault("type", "");
        String filter = params.getOrDefault("filter", "");
        // Only a single "vdc==ID" filter is understood; any other filter expression is ignored and
        // all records of the type come back, whereas vCloud Director applies the whole filter
        // syntax, including conditions joined with ";" and ",".
        String vdcId = filter.startsWith("vdc==") ? filter.substring(5) : null;
        if (vdcId != null && vdcId.contains(":")) {
            vdcId = vdcId.substring(vdcId.lastIndexOf(':') + 1);
        }
        String collection;
        String element;
        switch (type) {
            case "vm": collection = "vms"; element = "VMRecord"; break;
            case "vApp": collection = "vApps"; element = "VAppRecord"; break;
            case "vAppTemplate": collection = "vAppTemplates"; element = "VAppTemplateRecord"; break;
            case "orgVdcStorageProfile": collection = "storageProfiles"; element = "OrgVdcStorageProfileRecord"; break;
            case "orgVdcNetwork": collection = "networks"; element = "OrgVdcNetworkRecord"; break;
            case "edgeGateway": collection = "edgeGateways"; element = "EdgeGatewayRecord"; break;
            default: collection = null; element = null;
        }
        StringBuilder records = new StringBuilder();
        int total = 0;
        // Only page 1 holds records: any other page number gives an empty result with total 0.
        // vCloud Director instead pages through the records and reports the full total on every
        // page. The pageSize is only echoed back here and never limits how many records one page
        // holds, unlike vCloud Director.
        if (collection != null && params.getOrDefault("page", "1").equals("1")) {
            for (Object o : list(collection)) {
                JSONObject record = (JSONObject) o;
                if (vdcId != null && !vdcId.equals(record.optString("vdc"))) {
                    continue;
                }
                total++;
                records.append('<').append(element).append(" href=\"").append(base()).append(hrefPath(type, record)).append('"');
                records.append(" id=\"urn:vcloud:").append(type.toLowerCase()).append(':').append(esc(record.getString("id"))).append('"');
                for (String field : record.keySet()) {
                    if (!field.equals("id") && !field.equals("vdc") && !field.equals("vApp")) {
                        records.append(' ').append(field).append("=\"").append(esc(String.valueOf(record.get(field)))).append('"');
                    }
                }
                if (record.has("vApp")) {
                    // format=idrecords gives references as ids, otherwise as hrefs
                    records.append(" container=\"").append("idrecords".equals(params.get("format")) ? "urn:vcloud:vapp:" : base() + "/api/vApp/vapp-")
                            .append(esc(record.getString("vApp"))).append('"');
                }
                records.append("/>");
            }
        }
        return "<QueryResultRecords xmlns=\"" + NS + "\" total=\"" + total + "\" page=\"1\" pageSize=\"" + params.getOrDefault("pageSize", "128")
                + "\">" + records + "</QueryResultRecords>";
    }

    private static String hrefPath(String type, JSONObject record) {
        switch (type) {
            case "vm": return "/api/vApp/vm-" + record.getString("id");
            case "vApp": return "/api/vApp/vapp-" + record.getString("id");
            default: return "/api/" + type + "/" + record.getString("id");
        }
    }

    private String task(JSONObject task) {
        return "<Task xmlns=\"" + NS + "\" href=\"" + base() + "/api/task/" + task.getString("id") + "\" id=\"urn:vcloud:task:"
                + task.getString("id") + "\" name=\"" + esc(task.getString("name")) + "\" status=\"" + task.getString("status") + "\"/>";
    }

    /** vCloud's VM status numbers: 3 suspended, 4 powered on, 8 powered off. */
    private static int statusCode(String status) {
        switch (status) {
            case "POWERED_ON": return 4;
            case "SUSPENDED": return 3;
            default: return 8;
        }
    }

    private String entity(String kind, JSONObject o) {
        String path = kind.equals("vm") ? "/api/vApp/vm-" : "/api/" + kind + "/";
        return " href=\"" + base() + path + esc(o.getString("id")) + "\" id=\"urn:vcloud:" + kind + ":" + esc(o.getString("id")) + "\" name=\""
                + esc(o.getString("name")) + "\"";
    }

    private static String capacity(String element, JSONObject c) {
        if (c == null) {
            return "";
        }
        return "<" + element + "><Units>" + esc(c.optString("units", "MHz")) + "</Units><Allocated>" + c.optLong("allocated") + "</Allocated><Limit>"
                + c.optLong("limit") + "</Limit><Reserved>" + c.optLong("reserved") + "</Reserved><Used>" + c.optLong("used") + "</Used><Overhead>"
                + c.optLong("overhead") + "</Overhead></" + element + ">";
    }

    private static String link(String rel, String type, String href, String name) {
        return "<Link rel=\"" + rel + "\" type=\"" + type + "\" href=\"" + esc(href) + "\"" + (name != null ? " name=\"" + esc(name) + "\"" : "") + "/>";
    }

    private JSONObject find(String collection, String id) {
        for (Object o : list(collection)) {
            if (((JSONObject) o).optString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONArray list(String name) {
        JSONArray array = data.optJSONArray(name);
        return array != null ? array : new JSONArray();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void xml(RawHttpsServer.Exchange exchange, int status, String body) throws IOException {
        exchange.send(status, "application/*+xml;version=5.11", body.getBytes(StandardCharsets.UTF_8));
    }
}
