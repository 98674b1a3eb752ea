/*
 * Describes one HTTP request through chained setters (URI, method, body, headers, authorization,
 * expiration) and sends it asynchronously through NettyClient. The request goes to the IP of the
 * NettyNode whose UUID is this task's node UUID. The send-failure path in run and
 * completionHandler both store the outcome and set responseReadyEvent. executeAndWaitResponseReady
 * relies on that event to block until a result or failure is known. After the event is SET, read
 * getResponseBody, getHttpStatusCode and isFailed.
 */
package com.vmware.workflow.utils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNodeExecutor;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.RemoteEvent;
import com.vmware.workflow.common.netty.NettyClient;
import com.vmware.workflow.common.netty.NettyNode;
import com.vmware.workflow.common.netty.NettyOperation;

import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CommonSendRestCallTask extends CommonTask {
    // Control vars
    protected transient URI uri;
    /**
     * The defaults send a GET with an empty body when only the URI has been set.
     */
    protected transient HttpMethod method = HttpMethod.GET;
    protected transient String requestBody = "";
    protected transient Map<String, String> requestHeader = new HashMap<String, String>();

    //Response vars
    protected String responseBody = "";
    protected transient HttpResponseStatus httpStatusCode;
    protected transient Throwable requestFailure;

    // Get response event
    protected transient RemoteEvent responseReadyEvent = new RemoteEvent(this, Event.EventType.CUSTOM, "responseReady");

    // Security
    @JsonIgnore
    public transient String AUTHORIZATION = "Authorization";
    /**
     * Stays null unless setAuthorization is called; while null, run adds no Authorization header.
     */
    protected transient String authorization = null;

    // Response waiting
    protected transient Long expirationMicros = null; // Operation timeout in microseconds

    public CommonSendRestCallTask(){}

    public <T extends AbstractCommon & IParent> CommonSendRestCallTask(T parent, String uuid, String version) throws Exception {
        super(parent, uuid, version);
        addEvent(responseReadyEvent);
    }

    public CommonSendRestCallTask setURI(URI uri) {
        this.uri = uri;
        return this;
    }

    @JsonIgnore
    public URI getURI() {
        return uri;
    }

    public CommonSendRestCallTask setHttpMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    @JsonIgnore
    public HttpMethod getMethod() {
        return method;
    }

    public CommonSendRestCallTask setRequestBody(String body) {
        this.requestBody = body;
        return this;
    }

    /**
     * Sets only the Content-Type entry, replacing any earlier one, despite the general name.
     */
    public CommonSendRestCallTask setRequestHeader(String header) {
        this.requestHeader.put("Content-Type", header);
        return this;
    }

    /**
     * Headers are kept in a HashMap, so a repeated key keeps only the last value and the send
     * order is not the insertion order.
     */
    public CommonSendRestCallTask addRequestHeader(String key, String value) {
        this.requestHeader.put(key, value);
        return this;
    }

    @JsonIgnore
    public RemoteEvent getResponseReadyEvent() {
        return responseReadyEvent;
    }

    @JsonIgnore
    public String getRequestBody() {
        return requestBody;
    }

    public String getResponseBody() {
        return responseBody;
    }

    @JsonIgnore
    public HttpResponseStatus getHttpStatusCode() {
        return httpStatusCode;
    }

    @JsonIgnore
    public Throwable getRequestFailure() {
        return requestFailure;
    }

    @JsonIgnore
    public boolean isFailed() {
        return null != this.requestFailure;
    }

    @JsonIgnore
    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    @JsonIgnore
    public long getExpirationMicros() {return expirationMicros;}

    /**
     * Converts milliseconds to microseconds, so 1500 becomes 1,500,000. Zero is accepted;
     * negatives are rejected before the field changes.
     */
    public CommonSendRestCallTask setExpiration(long millis) throws IllegalArgumentException {
        if (millis < 0L) {
            throw new IllegalArgumentException("response waiting value is negative");
        }
        this.expirationMicros = TimeUnit.MILLISECONDS.toMicros(millis);
        return this;
    }

    @Override
    public Boolean run() {
        // The node UUID must resolve to a NettyNode; any other object fails the cast.
        NettyNode node = (NettyNode)AbstractBase.getObjectByUuid(getNodeUuid());
        NettyOperation operation = new NettyOperation(node.getIp(), uri, method);
        // Authorization is added before the entries from requestHeader.
        if (null != authorization) {
            operation.addRequestHeader(AUTHORIZATION, authorization);
        }
        operation.setBody(requestBody);
        if (requestHeader != null && !requestHeader.isEmpty()) {
            for (Map.Entry<String,String> entry : requestHeader.entrySet()) {
                operation.addRequestHeader(entry.getKey(),entry.getValue());
            }
        }
        if (null == expirationMicros) {

        }
        // The method reference is bound to this instance, so the response lands in this task's
        // fields.
        NettyOperation.CompletionHandler ch = this::completionHandler;
        operation.appendCompletionHandler(ch);
        try {
            NettyClient.sendRequest(operation);
        } catch (Exception e) {
            logger().info("Cannot send request : " + e.getMessage());
            this.requestFailure = e;
            responseReadyEvent.setStatus(Event.EventStatus.SET);
            return false;
        }
        // True only means the request was handed to the client. The real result arrives later
        // through completionHandler.
        return true;
    }

    /**
     * A subclass hook. It runs after the fields are filled and the event is already SET, so a
     * waiter may wake before it finishes.
     */
    protected void onCompletion() {};

    /**
     * The response fields are copied even when failure is non-null, so check isFailed before
     * trusting responseBody.
     */
    protected void completionHandler(NettyOperation completedOp, Throwable failure) {
        this.responseBody = completedOp.getResponseBody();
        this.requestFailure = failure;
        this.httpStatusCode = completedOp.getResponseStatus();
        responseReadyEvent.setStatus(Event.EventStatus.SET);
        this.onCompletion();
    }

    /**
     * Execute must come first. Waiting before the request starts would block on an event that
     * nothing has yet been asked to set.
     */
    public void executeAndWaitResponseReady() throws Exception {
        super.execute();
        AbstractNodeExecutor.waitForCondition(responseReadyEvent, Event.EventStatus.SET);
    }

    /**
     * Builds an HTTP Basic header from UTF-8 "name:password" in Base64. For example, "u" and "p"
     * give "u:p", which becomes "Basic dTpw".
     */
    public static String constructBasicAuth(String name, String password) {
        String userPass = String.format("%s:%s", name, password);
        byte[] bytes = Base64.getEncoder().encode(userPass.getBytes(StandardCharsets.UTF_8));
        String encodedUserPass = new String(bytes, StandardCharsets.UTF_8);
        String basicAuth = "Basic " + encodedUserPass;
        return basicAuth;
    }
}
