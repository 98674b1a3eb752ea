/*
 * Models a remote or local cluster node identified by an address and port joined as "ip_port", and
 * sends serialized requests to it. A static initializer detects this host's address once;
 * GET_LOCAL_NETTY_NODE caches one node per port for that address, while GET_VIRTUAL_NETTY_NODE
 * reuses an object found by its "ip_port" identifier or builds a new one. Requests for a local
 * node go straight to NettyService.processOperation. Requests for any other node become a JSON
 * TXClass sent by HTTPS POST with a salted token header, either blocking with a timeout or
 * asynchronously through a completion handler and ReqSync polling. Whether a node is local is
 * decided by comparing its stored "ip" property with the detected host address.
 */
package com.vmware.workflow.common.netty;

import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.AbstractRemoteTask;
import com.vmware.workflow.common.AbstractRemoteWorkflow;
import com.vmware.workflow.common.ExecuteResult;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.InterNodeProcessor;
import com.vmware.workflow.common.Ping;
import com.vmware.workflow.common.Property;
import com.vmware.workflow.common.RemoteEvent;
import com.vmware.workflow.common.ServiceUriPaths;
import com.vmware.workflow.common.TXClass;
import com.vmware.workflow.common.Task;
import com.vmware.workflow.common.Workflow;
import com.vmware.workflow.utils.IPManipulatorTask;
import com.vmware.workflow.utils.ReqSync;
import com.vmware.workflow.utils.Security;

import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The node's address is kept as a document property owned by the node's identifier, not as a
 * field, so getIp, getNodeByIp and isLocalNode all read it back from the document.
 */
public class NettyNode extends AbstractNode {
    private static final Logger logger = LoggerFactory.getLogger(NettyNode.class);

    /**
     * Polling interval in milliseconds used while waiting for an asynchronous reply, so a waiting
     * caller sees the result up to 500 ms after the handler has set it.
     */
    private static final int SLEEP_DURATION = 500;
    /**
     * Filled only by GET_LOCAL_NETTY_NODE and keyed by port; getLocalNodes returns this same map,
     * not a copy.
     */
    private static final Map<Integer, NettyNode> localNodes = new HashMap<Integer, NettyNode>();

    /**
     * Property key for the node address; the constructor stores the value with the node identifier
     * as its owner.
     */
    private final String PROPERTY_IP = "ip";

    private static final String EXCEPTION_NO_IP = "No IP address available for local node";
    private static final String defaultNodeVersion = "0";

    /**
     * Filled by addPublicEndPoint.
     */
    protected Set<String> endPoints = new HashSet<String>();

    protected static String AUTHORIZATION = "Authorization";
    /**
     * When non-null, this value is sent as the Authorization header on every remote request from
     * this node; both setBasicAuthorization overloads set it.
     */
    protected String authorization = null;

    private Boolean isServiceStarted = false;

    /**
     * Reads the PORT system property on every call and falls back to 8001 when it is missing,
     * empty or not all digits (for example "-1" or " 80"). A digit string too large for an int,
     * such as "99999999999", passes isNumeric, and Integer.valueOf then throws
     * NumberFormatException.
     */
    public final static int DEFAULT_PORT() {
        String portStr = System.getProperty("PORT");
        int port;
        if (portStr != null && !portStr.isEmpty() && StringUtils.isNumeric(portStr)) {
            port = Integer.valueOf(portStr);
        } else {
            port = 8001;
        }
        return port;
    }

    private static final String FIPS_FILE_PATH = System.getProperty("FIPS_FLAG_FILE", "/opt/vmware/vrops_operates_in_fips_mode");
    private static Boolean IS_FIPS_MODE = null;

    /**
     * Evaluated once on first call: true only if a file exists at FIPS_FILE_PATH at that moment.
     * Later calls return the cached value even if the file appears or disappears.
     */
    public static boolean IS_FIPS_MODE() {
        if (null == IS_FIPS_MODE) {
            File f = new File(FIPS_FILE_PATH);
            IS_FIPS_MODE = false;
            if (null != f) {
                if (f.exists()) {
                    IS_FIPS_MODE = true;
                }
            }
        }
        return IS_FIPS_MODE;
    }

    /**
     * Set once by the static initializer. It is the address given to local nodes and the value
     * isLocalNode compares against.
     */
    protected static String hostAddress = null;

    static {
        // The first non-loopback IPv4 address wins. Only if there is none is an IPv6 address
        // tried, normalized through validateIp6Host. A SocketException leaves the address null
        // unless HOST_ADDRESS supplies one.
        try {
            InetAddress address = getFirstNonLoopbackAddress(true, false);
            if (null != address) {
                logger.info("the ipv4 address is " + address);
                hostAddress = address.getHostAddress();
                logger.info("the ipv4 host address is " + hostAddress);
            } else {
                address = getFirstNonLoopbackAddress(false, true);
                if (null != address) {
                    logger.info("the ipv6 address is " + address);
                    hostAddress = IPManipulatorTask.validateIp6Host(address.getHostAddress());
                    logger.info("the ipv6 host address is " + hostAddress);
                }
            }
            logger.info("Detected host address " + hostAddress);
        } catch(SocketException ex) {
            logger.info("No IP address available for local node because of " + ex.toString());
        }
        // HOST_ADDRESS names the node's address instead (e.g. a loopback address of its own, so
        // that several nodes can share one host); NettyServer binds it and NettyClient calls it.
        hostAddress = System.getProperty("HOST_ADDRESS", hostAddress);
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first match.
     * With preferIpv4 set, every IPv6 address is skipped. With preferIPv6 set, every IPv4 address
     * is skipped. So (true, false) finds only IPv4 and (false, true) only IPv6, and the result is
     * null when nothing qualifies.
     */
    private static InetAddress getFirstNonLoopbackAddress(boolean preferIpv4, boolean preferIPv6) throws SocketException {
        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
            NetworkInterface i = en.nextElement();
            if (null != i) {
                logger.info("Traversing interface " + i.getDisplayName());
            } else {
                logger.info("Traversing interface " + null);
            }
            for (Enumeration<InetAddress> en2 = i.getInetAddresses(); en2.hasMoreElements();) {
                InetAddress addr = en2.nextElement();
                if (!addr.isLoopbackAddress()) {
                    if (addr instanceof Inet4Address) {
                        if (preferIPv6) {
                            continue;
                        }
                        return addr;
                    }
                    if (addr instanceof Inet6Address) {
                        if (preferIpv4) {
                            continue;
                        }
                        // IPv6 link-local and multicast addresses are never returned, so only
                        // addresses usable as a node address are chosen.
                        if (addr.isLinkLocalAddress() || addr.isMulticastAddress()) {
                            logger.info("The IPv6 address is link-local or multicast: " + addr.toString());
                            continue;
                        }
                        return addr;
                    }
                }
            }
        }
        return null;
    }

    protected NettyNode(String ipaddr, int port, String version) {
        super(ipaddr + "_" + String.valueOf(port), ipaddr + "_" + String.valueOf(port), version);
        logger().info(Arrays.toString(Thread.currentThread().getStackTrace()));
        document.putProperty(PROPERTY_IP, getNodeUuid(), ipaddr);
    }

    public static NettyNode GET_VIRTUAL_NETTY_NODE_FROM_UUID(String uuid) {
        if (null == uuid) {
            return null;
        }
        String[] arr = uuid.split("_");
        if (arr.length < 2) {
            return null;
        }
        try {
            int p = Integer.parseInt(arr[1]);
            return GET_VIRTUAL_NETTY_NODE(arr[0], p);
        }
        catch (Exception e) {
            logger.info("Exception " + e.toString());
        }
        return null;
    }

    /**
     * Returns the NettyNode already found under "ip_port", or builds a new one with version "0". A
     * null ip is logged and gives null, and an object under that identifier that is not a
     * NettyNode also leads to a new node.
     */
    public static NettyNode GET_VIRTUAL_NETTY_NODE(String ip, int port) {
        if (null == ip) {
            try {
                throw new Exception(EXCEPTION_NO_IP);
            } catch (Exception ex) {
                logger.info(ex.toString());
            }
            return null;
        }
        AbstractBase node = AbstractBase.getObjectByUuid(ip + "_" + String.valueOf(port));
        if (null != node) {
            if (node instanceof NettyNode) {
                return (NettyNode) node;
            }
        }
        logger.info("Creating new netty node " + ip + " : " + Integer.toString(port));
        NettyNode n = new NettyNode(ip, port, defaultNodeVersion);
        return n;
    }

    public static Map<Integer, NettyNode> getLocalNodes() {
        return localNodes;
    }

    /**
     * The first call for a port creates and caches a node on hostAddress, and later calls return
     * that same instance. If hostAddress is null or construction throws, null is returned and
     * nothing is cached, so the next call tries again.
     */
    public static NettyNode GET_LOCAL_NETTY_NODE(int port) {
        if (null == localNodes.get(port)) {
            try {
                if (null == hostAddress) {
                    logger.info(EXCEPTION_NO_IP);
                    return null;
                }
                NettyNode node = new NettyNode(hostAddress, port, defaultNodeVersion);
                localNodes.put(port, node);
            } catch (Throwable ex) {
                logger.info(ex.toString());
                return null;
            }
        }
        return localNodes.get(port);
    }

    @Override
    public boolean isNodeAccessible() {
        // A local node is pinged in-process, and that path always reports true. A remote node gets
        // a blocking request with timeout 5000.
        Ping ping = new Ping().setType(Ping.Type.NODE);
        if(isLocalNode()) {
            return sendLocalRequest(ping);
        }
        return sendRequest(ping, 5000, true);
    }

    @Override
    public boolean isObjectAccessible(String uuid) {
        // Same as isNodeAccessible, but the OBJECT ping carries the object identifier to check.
        Ping ping = new Ping().setType(Ping.Type.OBJECT).setInternalUuid(uuid);
        if (isLocalNode()) {
           return sendLocalRequest(ping);
        }
        return sendRequest(ping, 5000, true);
    }

    @Override
    public void executeWorkflow(Workflow workflow) {
        if (null != workflow) {
            if (workflow instanceof AbstractRemoteWorkflow) {
                AbstractRemoteWorkflow t = (AbstractRemoteWorkflow)workflow;
                try {
                    t.execute();
                } catch (Exception e) {
                    logger().info("Exception while executing " + t.getNodeUuid() + "; The error is " + e.toString());
                }
            } else {
                logger.info("cannot handle not nettyNode");
            }
        }
    }

    @Override
    public boolean sendRequest(InterNodeProcessor interNodeProcessor, boolean waitForCompletion) {
        if (isLocalNode()) {
            return sendLocalRequest(interNodeProcessor);
        }
        return sendRequest(interNodeProcessor, null, waitForCompletion);
    }

    /**
     * Serializes the processor and, except for a RemoteEvent, appends this node's identifier to
     * the transaction uuid, as the remote path does. It then processes the transaction directly
     * and returns true whatever that processing does.
     */
    public boolean sendLocalRequest(InterNodeProcessor interNodeProcessor) {
        TXClass tx = interNodeProcessor.serialize();
        if (!tx.className.equals(RemoteEvent.class.getName())) {
            tx.uuid += getNodeUuid();
        }
        NettyService.processOperation(tx);
        return true;
    }

    public boolean sendRequest(InterNodeProcessor interNodeProcessor, Integer timeout, boolean waitForCompletion) {
        // Targets the core endpoint under the configured prefix at getIp(). URI.create throws
        // IllegalArgumentException for a malformed address, outside the try block, so that
        // exception reaches the caller.
        URI uri = URI.create("https://" + getIp() + "/casa" + ServiceUriPaths.GET_ENDPOINT_PREFIX() + "/core");
        if (null != uri) {
            NettyOperation op = new NettyOperation(getIp(), uri, HttpMethod.POST);
            TXClass tx = interNodeProcessor.serialize();
            if (!tx.className.equals(RemoteEvent.class.getName())) {
                tx.uuid += getNodeUuid();
            }
            String salt = Security.generateSALT();
            op.addRequestHeader(NettyOperation.REQUEST_AUTH_TOKEN_HEADER,Security.hashPasswordWithSALT(NettyService.ACCESS_TOKEN, salt)+':'+salt);
            op.addPragmaDirective(NettyOperation.PRAGMA_DIRECTIVE_VERIFY_TOKEN);
            if (null != authorization) {
                op.addRequestHeader(AUTHORIZATION, authorization);
            }
            try {
                op.setBody(tx);
                // A null timeout means asynchronous sending with a completion handler. Any other
                // value blocks in NettyClient.sendRequestBlk.
                if (null == timeout) {
                    ReqSync s = new ReqSync();
                    NettyOperation.CompletionHandler ch = new NettyOperation.CompletionHandler() {
                        @Override
                        public void handle(NettyOperation completedOp, Throwable failure) {
                            // Only 200 and 202 count as success. The result is stored before the
                            // sync flag is raised, so the polling loop never reads a result that
                            // has not yet been set.
                            if (HttpResponseStatus.OK.code() != completedOp.getResponseStatus().code() &&
                                    HttpResponseStatus.ACCEPTED.code() != completedOp.getResponseStatus().code()) {
                                s.setResult(false);
                            } else {
                                s.setResult(true);
                            }
                            s.setSync(true);
                        }
                    };
                    op.appendCompletionHandler(ch);
                    NettyClient.sendRequest(op);
                    // When waiting, the loop polls every SLEEP_DURATION until the handler has run,
                    // with no upper bound. Without waiting, the method returns true before any
                    // response is known.
                    if (waitForCompletion) {
                        while (!s.isSync()) {
                            Thread.sleep(SLEEP_DURATION);
                        }
                        return s.getResult();
                    }
                    return true;
                } else {
                    // Same 200/202 rule as the asynchronous handler, applied to the operation
                    // returned by the blocking call.
                    NettyOperation completedOp = NettyClient.sendRequestBlk(op, timeout);
                    return HttpResponseStatus.OK.code() == completedOp.getResponseStatus().code() ||
                            HttpResponseStatus.ACCEPTED.code() == completedOp.getResponseStatus().code();
                }
            } catch (Exception e) {
                logger().info("Failed to send request: " + e.toString());
                e.printStackTrace();
                return false;
            }
        } else {
            logger().info("cannot create URI");
        }
        return false;
    }

    @Override
    public void sendFile(String filename) {
        sendFile(filename, false);
    }

    @Override
    public boolean sendFile(String filename, boolean waitForCompletion) {
        return false;
    }

    @Override
    public void executeTask(Task tsk) {
        if (null != tsk) {
            if (tsk instanceof AbstractRemoteTask) {
                AbstractRemoteTask t = (AbstractRemoteTask) tsk;
                // Remote tasks are sent asynchronously without waiting, and the send result is not
                // used. A null task is ignored.
                sendRequest(t, false);
            } else {
                logger().info("cannot handle not NettyNode");
            }
        }
    }

    /**
     * Returns the value of the first ip property whose owner equals this node's identifier (two
     * nulls also match), normalized by validateIp6Host. It returns null when no property is owned
     * by this node.
     */
    public String getIp() {
        List<Property> ips = document.getPropertyList(PROPERTY_IP);
        for( Property p : ips ) {
            if( getNodeUuid() == null ? p.getOwner() == null : getNodeUuid().equals(p.getOwner()) ) {
                String ip = (String) p.getValue();
                return IPManipulatorTask.validateIp6Host(ip);
            }
        }
        return null;
    }

    /**
     * Compares the raw stored value, not the normalized one, so ip must be non-null and written
     * the same way it was stored. The owner is cast to NettyNode.
     */
    public NettyNode getNodeByIp(String ip) {
        List<Property> ips = document.getPropertyList(PROPERTY_IP);
        for( Property p : ips ) {
            if( ip.equals(p.getValue()) ) {
                return (NettyNode)getObjectByUuid(p.getOwner());
            }
        }
        return null;
    }

    @Override
    public boolean validateNodeAcessibility(ExecuteResult result) {
        if( ! isNodeAccessible() ) {
            result.getInaccessibleNodes().add(this);
        }
        return result.getInaccessibleNodes().isEmpty();
    }

    @Override
    public boolean validateObjectAcessibility(AbstractBase t, ExecuteResult result) {
        if (!isObjectAccessible(t.getNodeSpecUuid() + getNodeUuid())) {
            result.getInaccessibleObjects().add(this);
        }
        return result.getInaccessibleObjects().isEmpty();
    }

    @Override
    public boolean isLocalNode() {
        // Looks only at the first ip property, whatever its owner, and compares the raw value with
        // hostAddress. Nodes from GET_LOCAL_NETTY_NODE store hostAddress itself, so they match.
        List<Property> pl = getDocument().getPropertyList(PROPERTY_IP);
        if( null != pl && !pl.isEmpty()) {
            Property lip = pl.get(0);
            if( null != lip ) {
                Object lipv = lip.getValue();
                if( null != lipv && lipv instanceof String ) {
                    return lipv.equals(hostAddress);
                } else {
                    logger().warn("The ip value either null or not a String type.");
                }
            } else {
                logger().warn("The ip values are empty.");
            }
        } else {
            logger().warn("The ip property does not exist in document.");
        }
        return false;
    }

    @Override
    public void copyFrom(AbstractBase b) {
        if( b instanceof NettyNode ) {
            NettyNode node = (NettyNode)b;
        }
    }

    protected void addPublicEndPoint(String endPoint) {
        endPoints.add(endPoint);
    }

    @Override
    protected GeneralDocument createNodeDocument() {
        return new GeneralDocument();
    }

    public void setBasicAuthorization(String authorization) {
        this.authorization = authorization;
    }

    /**
     * Builds an HTTP Basic value from the UTF-8 bytes of "name:password". For example, "a" and "b"
     * give "a:b", which becomes "Basic YTpi".
     */
    public void setBasicAuthorization(String name, String password) {
        String userPass         = String.format("%s:%s", name, password);
        byte[] bytes            = Base64.getEncoder().encode(userPass.getBytes(StandardCharsets.UTF_8));
        String encodedUserPass  = new String(bytes, StandardCharsets.UTF_8);
        this.authorization      = "Basic " + encodedUserPass;
    }

    /**
     * Returns at once and starts the server on DEFAULT_PORT() in a new thread. The flag is set
     * before NettyServer.start runs and reset to false only if start throws.
     */
    public void startService() throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    isServiceStarted = true;
                    NettyServer.start(DEFAULT_PORT());
                } catch (Exception e) {
                    e.printStackTrace();
                    isServiceStarted = false;
                }
            }
        }).start();
    }

    /**
     * Clears the flag first, so isServiceStarted reports false even if NettyServer.stop then
     * throws.
     */
    public void stopService() throws Exception {
        isServiceStarted = false;
        NettyServer.stop();
    }

    public boolean isServiceStarted() {
        return isServiceStarted;
    }
}
