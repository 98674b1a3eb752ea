/* Stand-in server for vCenter (outside product that cannot be had): the SDK endpoint calls and the Inventory Service login that this project makes, over HTTPS on 127.0.0.1. */
package com.vmware.vim.standin;

import com.sun.net.httpserver.HttpExchange;
import com.vmware.standin.SelfSignedKeyStore;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vim.InternalServiceInstanceContent;
import com.vmware.vim.binding.vim.ServiceDirectory;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.UserSession;
import com.vmware.vim.binding.vim.fault.InvalidLogin;
import com.vmware.vim.binding.vim.fault.NotFound;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers the calls of the vmomi stand-in client (Java-serialized {type, value, method, args},
 * answered with {result, fault}) at /sdk, keeping sessions by the vmware_soap_session cookie, and
 * the query-service logins ("login TICKET t" / "logout s") at /invsvc. The service directory lists
 * one Inventory Service endpoint whose URL can be changed.
 */
public class VcStandInServer {
    private static final String COOKIE = "vmware_soap_session";
    private final String user;
    private final String password;
    private final String instanceUuid = UUID.randomUUID().toString();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> cloneTickets = new HashMap<String, String>();
    private final Set<String> serviceTickets = new HashSet<String>();
    private final Set<String> inventorySessions = new HashSet<String>();
    private SelfSignedKeyStore key;
    private HttpsServer server;
    private String inventoryServiceUrl;

    public VcStandInServer(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public void start() throws IOException, GeneralSecurityException {
        key = new SelfSignedKeyStore();
        // This binds a free port that the system picks on the loopback address, not vCenter's
        // usual HTTPS port 443. Callers must read the real port through getBaseUrl, getSdkUrl or
        // the directory's inventory URL.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(key.serverContext()));
        server.createContext("/sdk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleSdk(exchange);
            }
        });
        server.createContext("/invsvc", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleInventory(exchange);
            }
        });
        server.start();
        if (inventoryServiceUrl == null) {
            inventoryServiceUrl = getBaseUrl() + "/invsvc";
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String getBaseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public String getSdkUrl() {
        return getBaseUrl() + "/sdk";
    }

    public String getThumbprint() throws GeneralSecurityException {
        return key.getThumbprint();
    }

    /** The URL the service directory gives for the Inventory Service. */
    public synchronized void setInventoryServiceUrl(String url) {
        this.inventoryServiceUrl = url;
    }

    public synchronized Set<String> getSessionKeys() {
        return new HashSet<String>(sessions.keySet());
    }

    public synchronized Set<String> getInventorySessions() {
        return new HashSet<String>(inventorySessions);
    }

    private void handleSdk(HttpExchange exchange) throws IOException {
        Object result = null;
        Throwable fault = null;
        String session = sessionOf(exchange);
        try {
            Object[] call = (Object[]) new ObjectInputStream(exchange.getRequestBody()).readObject();
            synchronized (this) {
                result = call(exchange, session, (String) call[0], (String) call[2], (Object[]) call[3]);
            }
        } catch (Exception e) {
            fault = e;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(body);
        out.writeObject(new Object[] { result, fault });
        out.close();
        // Every SDK answer goes out with status 200 and carries any fault inside the serialized
        // pair. A vCenter SOAP endpoint instead answers a fault with a SOAP Fault body and status
        // 500.
        reply(exchange, HttpURLConnection.HTTP_OK, body.toByteArray());
    }

    private Object call(HttpExchange exchange, String session, String type, String method, Object[] args) {
        String call = type + "." + method;
        // Both content calls give the same partial content: the about data holds only the instance
        // UUID, and only four manager references are set. A real vCenter also fills the view
        // manager, event manager, search index and its other references, so stubs created here
        // from those getters get null references.
        if (call.equals("ServiceInstance.retrieveContent") || call.equals("ServiceInstance.getContent")) {
            ServiceInstanceContent content = new ServiceInstanceContent();
            AboutInfo about = new AboutInfo();
            about.setInstanceUuid(instanceUuid);
            content.setAbout(about);
            content.setSessionManager(new ManagedObjectReference("SessionManager", "SessionManager"));
            content.setPerfManager(new ManagedObjectReference("PerformanceManager", "PerfMgr"));
            content.setLicenseManager(new ManagedObjectReference("LicenseManager", "LicenseManager"));
            content.setPropertyCollector(new ManagedObjectReference("PropertyCollector", "propertyCollector"));
            return content;
        }
        if (call.equals("ServiceInstance.retrieveInternalContent")) {
            InternalServiceInstanceContent content = new InternalServiceInstanceContent();
            content.setServiceDirectory(new ManagedObjectReference("ServiceDirectory", "ServiceDirectory"));
            return content;
        }
        if (call.equals("ServiceDirectory.queryServiceEndpointList")) {
            ServiceDirectory.ServiceEndpoint ep = new ServiceDirectory.ServiceEndpoint();
            ep.setKey("inventory-service");
            ep.setProtocol("vimWebServices");
            ep.setInstanceName("VSPHERE-INVENTORY-SERVICE/" + instanceUuid);
            ep.setInstanceUuid(UUID.nameUUIDFromBytes(instanceUuid.getBytes()).toString());
            ep.setUrl(inventoryServiceUrl);
            try {
                ep.setSslThumbprint(getThumbprint());
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            return new ServiceDirectory.ServiceEndpoint[] { ep };
        }
        if (call.equals("SessionManager.login")) {
            if (!user.equals(args[0]) || !password.equals(args[1])) {
                throw new InvalidLogin("Cannot complete login due to an incorrect user name or password.");
            }
            return newSession(exchange, user);
        }
        if (call.equals("SessionManager.cloneSession")) {
            String owner = cloneTickets.remove(args[0]);
            if (owner == null) {
                throw new InvalidLogin("Invalid clone ticket");
            }
            return newSession(exchange, owner);
        }
        if (call.equals("SessionManager.getCurrentSession")) {
            return session == null ? null : userSession(session, sessions.get(session));
        }
        if (call.equals("SessionManager.logout")) {
            sessions.remove(authenticated(session));
            return null;
        }
        if (call.equals("SessionManager.terminate")) {
            authenticated(session);
            for (String key : (String[]) args[0]) {
                if (sessions.remove(key) == null) {
                    throw new NotFound("Session " + key + " not found");
                }
            }
            return null;
        }
        if (call.equals("SessionManager.acquireCloneTicket")) {
            String ticket = UUID.randomUUID().toString();
            cloneTickets.put(ticket, sessions.get(authenticated(session)));
            return ticket;
        }
        if (call.equals("SessionManager.acquireSessionTicket")) {
            authenticated(session);
            String ticket = "cst-" + args[0] + "-" + UUID.randomUUID();
            serviceTickets.add(ticket);
            return ticket;
        }
        // Any call not matched above fails with this exception, which reaches the client as the
        // fault. vCenter would serve those methods instead.
        throw new UnsupportedOperationException(call + " is not served by this stand-in");
    }

    /**
     * Calls that need a session fail here with IllegalStateException when the cookie names no live
     * session. vCenter answers such calls with a NotAuthenticated fault instead.
     */
    private String authenticated(String session) {
        if (session == null) {
            throw new IllegalStateException("The session is not authenticated.");
        }
        return session;
    }

    private UserSession newSession(HttpExchange exchange, String owner) {
        String key = UUID.randomUUID().toString();
        sessions.put(key, owner);
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + key + "; Path=/");
        return userSession(key, owner);
    }

    private static UserSession userSession(String key, String owner) {
        if (owner == null) {
            return null;
        }
        UserSession s = new UserSession();
        s.setKey(key);
        s.setUserName(owner);
        return s;
    }

    private String sessionOf(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE)) {
                    synchronized (this) {
                        return sessions.containsKey(kv[1]) ? kv[1] : null;
                    }
                }
            }
        }
        return null;
    }

    private void handleInventory(HttpExchange exchange) throws IOException {
        String[] words = new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split(" ");
        synchronized (this) {
            if (words.length == 3 && words[0].equals("login") && words[1].equals("TICKET") && serviceTickets.remove(words[2])) {
                String s = UUID.randomUUID().toString();
                inventorySessions.add(s);
                reply(exchange, HttpURLConnection.HTTP_OK, s.getBytes("UTF-8"));
            } else if (words.length == 2 && words[0].equals("logout") && inventorySessions.remove(words[1])) {
                reply(exchange, HttpURLConnection.HTTP_OK, new byte[0]);
            } else {
                reply(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, new byte[0]);
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
