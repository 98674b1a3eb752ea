/*
 * Wraps one HTTP exchange and serves both sides of it. On the client side the host, URI and method
 * constructor builds a request that closes its connection, and setBody writes a JSON-serialized
 * TXClass into its content. On the server side the FullHttpRequest constructor decodes the
 * incoming body as UTF-8 into operationBody and prepares a default 200 response. Responses are
 * built as text/plain with a byte-accurate Content-Length, and getResponse fills in any missing
 * headers. Completion handlers and the volatile handled flag let code outside this class record
 * and react to the end of the exchange.
 */
package com.vmware.workflow.common.netty;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vmware.workflow.common.TXClass;
import com.vmware.workflow.utils.CommonBaseUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.util.CharsetUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyOperation {
    private static final Logger logger = LoggerFactory.getLogger(NettyOperation.class);

    /**
     * Header carrying the salted token in the form hash:salt; getAuthToken reads it.
     */
    public static final String REQUEST_AUTH_TOKEN_HEADER = "x-auth-token";

    public static final String PRAGMA_DIRECTIVE = "Pragma";
    public static final String PRAGMA_DIRECTIVE_VERIFY_TOKEN = "xn-verify-token";

    /**
     * Holds the received request body on the server side. Client-side setBody writes into the
     * request content instead, so getBody stays "" there unless setOperationBody is called.
     */
    private String operationBody    = "";
    private FullHttpRequest request = null;
    private FullHttpResponse response = null;
    /**
     * Filled on the first getResponseBody call and returned from then on.
     */
    private String responseString = null;

    /**
     * Volatile so a value written by one thread is visible to others reading isHandled.
     */
    private volatile boolean handled = false;

    private List<CompletionHandler> completionHandlers = new ArrayList<CompletionHandler>();

    public interface CompletionHandler {
        void handle(NettyOperation completedOp, Throwable failure);
    }

    public NettyOperation() {

    }

    /**
     * The request starts with empty content, and setBody fills it later. Connection close asks for
     * one request per connection, and setResponseBody relies on this header when deciding about
     * keep-alive.
     */
    public NettyOperation(String host, URI uri, HttpMethod method) {
        request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, method, uri.toString());
        request.headers().set(HttpHeaderNames.HOST, host);
        request.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
        request.headers().set(HttpHeaderNames.ACCEPT_ENCODING, HttpHeaderValues.APPLICATION_JSON);
    }

    /**
     * If decoding the content fails, the body stays "". The preset 200 response is created only
     * for a non-null request with content.
     */
    public NettyOperation(FullHttpRequest req) {
        request         = req;
        operationBody   = "";
        if (null != getRequest() && null != getRequest().content()) {
            try {
                operationBody   = getRequest().content().toString(CharsetUtil.UTF_8);
            }
            catch (Exception ex) {
                logger.info("Get body failed for content " + getRequest().content());
            }
            response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK);
        } else {
            logger.info("The request is NULL");
        }
    }

    public List<CompletionHandler> getCompletionHandlers() {
        return completionHandlers;
    }

    public void appendCompletionHandler(CompletionHandler completionHandler) {
        completionHandlers.add(completionHandler);
    }

    /**
     * A null body becomes empty. Content-Length counts UTF-8 bytes, not characters: "héllo" gives
     * 6.
     */
    private FullHttpResponse constructResponse(HttpResponseStatus status, String body) {
        if (body == null) {
            body = "";
        }
        ByteBuf bufferedResponse = Unpooled.copiedBuffer(body.getBytes(CharsetUtil.UTF_8));
        FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, bufferedResponse);
        res.headers().set("Content-Type", "text/plain");
        res.headers().set("Content-Length", bufferedResponse.readableBytes());
        return res;
    }

    public FullHttpRequest getRequest() {
        return this.request;
    }

    /**
     * Lazily creates an empty 200 response, so this method never returns null. It adds
     * Content-Type and a zero Content-Length only when they are absent, so it never overwrites
     * values constructResponse already set.
     */
    public FullHttpResponse getResponse() {
        if (response == null) {
            logger.info("Response was null. Constructing a new one.");
            response = constructResponse(HttpResponseStatus.OK, "");
        }
        HttpHeaders headers = response.headers();

        if (headers != null) {
            if (!headers.contains("Content-Type")) {
                headers.set("Content-Type", "text/plain");
            }
            if (!headers.contains("Content-Length")) {
                headers.set("Content-Length",0);
            }
        } else {
            logger.info("Headers are null");
        }
        return response;
    }

    public void setResponse(FullHttpResponse resp) {
        this.response = resp;
    }

    public void setResponse(HttpResponseStatus status, String body) {
        setResponse(constructResponse(status, body));
    }

    public boolean hasBody() {
        String body = getBody();
        return null != body && !body.isEmpty();
    }

    /**
     * Always answers 200 with the given text. Keep-alive is echoed only when the request's
     * Connection header is exactly keep-alive, and request must not be null.
     */
    public void setResponseBody(String resp) {
        setResponse(HttpResponseStatus.OK, resp);
        if (response == null) {
            return;
        }
        String connection = request.headers().get(HttpHeaderNames.CONNECTION);
        if (connection != null && connection.contentEquals(HttpHeaderValues.KEEP_ALIVE)) {
            response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
        }
    }

    public String getResponseBody() {
        if (responseString == null) {
            if (response == null || response.content() == null) {
                return null;
            }
            responseString = response.content().toString(CharsetUtil.UTF_8);
        }
        return responseString;
    }

    /**
     * String returns the raw text. JsonObject is parsed, giving null if parsing fails. Any other
     * type is decoded by Gson from the same text.
     */
    public <T> T getResponseBody(Class type) {
        if (type.getCanonicalName().equals(String.class.getCanonicalName())) {
            return (T)getResponseBody();
        }
        Gson g = new Gson();
        if (type.getCanonicalName().equals(JsonObject.class.getCanonicalName())) {
            JsonParser p = new JsonParser();
            String s = getResponseBody();
            JsonObject jo = null;
            try {
                jo = p.parse(s).getAsJsonObject();
            } catch (Exception ex) {
                logger.info("Error parsing " + s + " Exception : " + ex);
            }
            return (T)jo;
        }
        return (T) g.fromJson(getResponseBody(), type);
    }

    public HttpResponseStatus getResponseStatus() {
        if (getResponse() == null) {
            // Without a response the operation is treated as successful.
            return  HttpResponseStatus.OK;
        }
        return getResponse().status();
    }

    /**
     * Turns the exception into a 500 whose body is its message, or an empty body when the message
     * is null.
     */
    public void fail(Exception e) {
        setResponse(HttpResponseStatus.INTERNAL_SERVER_ERROR, e.getMessage());
    }

    /**
     * When a response exists, only its status changes and the body is kept. Otherwise a new
     * empty-body response with this status is built.
     */
    public void setResponseStatus(HttpResponseStatus status) {
        if (response != null) {
            getResponse().setStatus(status);
        } else {
            setResponse(status, null);
        }
    }

    public URI getUri() throws URISyntaxException {
        return new URI(request.uri());
    }

    public String getRequestHeader(String headerName) {
        return request.headers().get(headerName);
    }

    public String getBody() {
        return operationBody;
    }

    public <T> T getBody(Class type) {
        return CommonBaseUtils.getClassFromString(type, getBody());
    }

    /**
     * Appends the text's bytes in the platform default charset and adds a Content-Length value, so
     * each further call adds more content and another Content-Length header. A failure, such as a
     * null body or request, is only logged.
     */
    public void setBody(String body) {
        try {
            request.content().writeBytes(body.getBytes());
            request.headers().add("Content-Length",body.getBytes().length);
        } catch (Exception ex) {
            logger.info("Set body failed for body " + body + "; Exception = " + ex.getMessage());
        }
    }

    public void setOperationBody(String body) {
        operationBody = body;
    }

    /**
     * The request body is the Gson JSON form of the transaction.
     */
    public void setBody(TXClass tx) {
        Gson g = new Gson();
        setBody(g.toJson(tx));
    }

    public void addRequestHeader(String headerName, String headerValue) {
        getRequest().headers().add(headerName, headerValue);
    }

    public void addPragmaDirective(String directiveValue) {
        getRequest().headers().add(PRAGMA_DIRECTIVE, directiveValue);
    }

    public boolean hasPragmaDirective(Object directiveValue) {
        String s = getRequest().headers().get(PRAGMA_DIRECTIVE);
        return (null != s) && s.equals(directiveValue);
    }

    public void removePragmaDirective(Object directiveValue) {
        if(hasPragmaDirective(directiveValue)) getRequest().headers().remove(PRAGMA_DIRECTIVE);
    }

    public String getAuthToken() {
        return getRequestHeader(REQUEST_AUTH_TOKEN_HEADER);
    }


    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

}
