package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.netty.handler.codec.http.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <pre>
 * Http interface task.
 * <p>
 * Http task has the following roles:
 *     - link a Task to an endpoint with a particular HTTP method specification
 *     - provide Task identity for the HTTP message receiving during the execution
 *       of some task on remote node
 * </pre>
 *
 *
 */
public abstract class HttpTask extends AbstractRemoteTask {

    /**
     * List of methods for the endpoint
     *
     */
    @JsonIgnore
    private final transient Set<HttpMethod> httpMethods = new HashSet<>();

    /**
     * List of endpoints
     *
     */
    @JsonIgnore
    private final transient Set<String> endpoints = new HashSet<>();


    @JsonIgnore
    private final transient Map<String, String> args = new HashMap<>();

    /**
     * This list is static, so it is shared by all tasks, and it is keyed by endpoint string alone,
     * whatever the method. Being a List, one endpoint can appear twice; a single removal deletes
     * only one copy, so the endpoint still counts as insecure.
     */
    @JsonIgnore
    private static transient List<String> insecureEndpoints = new ArrayList<>();

    public HttpTask() {

    }

    public static boolean isInsecureEndpoint(String endpoint) {
        return insecureEndpoints.contains(endpoint);
    }

    private static void addInsecureEndpoint(String endpoint) {
        insecureEndpoints.add(endpoint);
    }

    private static void removeInsecureEndpoint(String endpoint) {
        insecureEndpoints.remove(endpoint);
    }

    /**
     * Only the endpoints present at this call are marked; endpoints added later are not.
     */
    public void setInsecure(boolean set) {
        for (String endpoint : endpoints) {
            if (set) {
                addInsecureEndpoint(endpoint);
            } else {
                removeInsecureEndpoint(endpoint);
            }
        }
    }

    /**
     * It finds HttpTasks This method is for external usage only.
     *
     * @param method - http method which will be checked
     * @param endpoint - object endpoint which will be checked
     */
    public static List<AbstractBase> FindObjsByEndpoint(HttpMethod method, String endpoint) {
        List<AbstractBase> ret = new ArrayList<AbstractBase>();
        Set<AbstractBase> objectsByType = AbstractBase.getObjectsByType(HttpTask.class);
        for (AbstractBase obj : objectsByType) {

            for (String s : ((HttpTask) obj).endpoints) {

            }

            // A task is returned only if both the exact endpoint string and the method are
            // registered on it.
            if (((HttpTask) obj).endpoints.contains(endpoint) && ((HttpTask) obj).httpMethods.contains(method)) {
                ret.add(obj);
            }
        }
        return ret;
    }

    /**
     * The parent should implement both AbstractCommon and IParent.
     *
     * @param parent
     * @param uuid
     * @param version
     * @throws Exception
     */
    public <T extends AbstractCommon & IParent> HttpTask(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);

    }

    /**
     * Create the task for the given nodes.
     *
     * @throws Exception
     */
    public <T extends AbstractCommon & IParent> HttpTask(T parent, String uuid, String version, Set<AbstractNode> nodes)
            throws Exception {
        super(parent, uuid, version, nodes);
    }

    @JsonIgnore
    public Set<HttpMethod> getHttpMethods() {
        return httpMethods;
    }

    /**
     * Adding http method to the task.
     *
     * @param method -- the method which will be added
     */
    public void addHttpMethod(HttpMethod method) {
        httpMethods.add(method);
    }

    @JsonIgnore
    public HashSet<String> getEndpoints() {
        // A copy is returned, so callers cannot change the endpoints; getHttpMethods, by contrast,
        // returns the live set.
        return new HashSet<>(endpoints);
    }

    /**
     * Adding http endpoint to the task.
     *
     * @param endpoint -- endpoint which will be added
     */
    public void addEndpoint(String endpoint) throws Exception {
        // Null and empty strings are rejected; adding a duplicate has no effect because endpoints
        // is a set.
        if (!validateEnpoint(endpoint)) {
            throw new Exception("The endpoint " + endpoint + " is invalid.");
        } else {
            endpoints.add(endpoint);
        }
    }

    private boolean validateEnpoint(String endpoint) {
        return (null != endpoint && !endpoint.isEmpty());
    }

    /**
     * Move the endpoints to the destination object if the given endpoint
     * belongs to this task.
     *
     * @param endpoint
     * @param destination
     * @return true if the given endpoint belongs to this task
     */
    public boolean moveEndPointTo(String endpoint, HttpTask destination) {
        // If the given endpoint belongs here, every endpoint is moved, not only that one. Any
        // endpoint the destination rejects stays in this task.
        boolean result = endpoints.contains(endpoint);
        if (result) {
            // iterate over a copy, endpoints are removed inside the loop
            for (String item : new HashSet<>(endpoints)) {
                try {
                    destination.addEndpoint(item);
                    endpoints.remove(item);
                } catch (Exception ex) {
                    Logger.getLogger(HttpTask.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return result;
    }

    @JsonIgnore
    public Map<String, String> getArgs() {
        return args;
    }

    public void addArg(String key, String val) {
        args.put(key, val);
    }

    public void addArgs(Map<String, String> args) {
        // Keys that already exist are overwritten.
        this.args.putAll(args);
    }

}
