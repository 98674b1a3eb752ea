package com.vmware.workflow.common.netty;

import com.vmware.workflow.common.AbstractBase;
import com.vmware.workflow.common.AbstractRemoteTask;
import com.vmware.workflow.common.AbstractRemoteWorkflow;
import com.vmware.workflow.common.HttpTask;
import com.vmware.workflow.common.InterNodeProcessor;
import com.vmware.workflow.common.TXClass;
import com.vmware.workflow.common.Task;
import com.vmware.workflow.utils.Security;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NettyService extends SimpleChannelInboundHandler<FullHttpRequest> {
    private final static Logger logger = LoggerFactory.getLogger(NettyService.class);
    /**
     * Computed once, when the class loads, from the admin credentials' hashed password; internal
     * POST tokens are checked by salting and hashing this value again.
     */
    public final static String ACCESS_TOKEN = Security.getAdminCredentials().getHashedPassword();


    @Override
    public void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) throws Exception {
        // Any method other than GET, POST or PUT matches no branch, so the response that
        // NettyOperation starts with is written unchanged.
        NettyOperation op = new NettyOperation(request);
        if (request.method().equals(HttpMethod.GET))
            handleGet(op);
        if (request.method().equals(HttpMethod.POST))
            handlePost(op);
        if (request.method().equals(HttpMethod.PUT))
            handlePut(op);

        // Handlers only fill in the operation; the single write happens here after dispatch, so a
        // handler that returns early still gets its status sent.
        ctx.writeAndFlush(op.getResponse());
        op.setHandled(true);
    }

    private Map<String, String> getArgsFromURI(URI uri) {
        Map<String, String> result = new HashMap<>();
        return result;
    }

    private void executeEndpoint(HttpMethod method, NettyOperation op) {
        executeEndpoint(method, op, false); 
    }

    /**
     * isExternal picks how each matching task runs. External calls execute the task and block
     * until it completes, so the response holds the result. Internal calls go through process()
     * instead. A failure inside a task marks the operation failed, and the remaining tasks are
     * still tried.
     */
    private void executeEndpoint(HttpMethod method, NettyOperation op, Boolean isExternal) {
        URI uri;
        try {
            uri = op.getUri();
            logger.info("Executing uri " + uri);
        } catch (URISyntaxException e) {
            logger.info("ERROR: Incorrect URI : " + e.getMessage());
            return;
        }

        Map<String, String> args = getArgsFromURI(uri);
        // Lookup is by HTTP method plus URI path only, so the query string plays no part in
        // choosing tasks.
        List<AbstractBase> tasks = NettyHttpTask.FindObjsByEndpoint(method, uri.getPath());
        for (AbstractBase candidate: tasks)
            logger.info("Found task by endpoint " + candidate.getNodeSpecUuid());
        if (null != tasks && !tasks.isEmpty())
            for (AbstractBase candidate: tasks) 
                if (candidate instanceof Task) {
                    NettyHttpTask t = (NettyHttpTask) candidate;
                    try {
                        // The operation is attached before the rerun strategy is applied and
                        // before execution, so the task can reach the request and write its
                        // response while it runs.
                        t.getArgs().putAll(args);
                        t.addOperation(op);
                        t.applyEventRerunStartegy();
                        if (isExternal) {
                            try {
                                t.execute();
                                t.waitForCompletion();
                            } catch (Exception ex) {
                                // Handle locally 
                                op.fail(ex);
                                t.completeTask(false);
                            }
                        } else {
                            logger.info("Processing non external task");
                            t.process();
                        }
                    } catch (Exception ex) {
                        logger.error("Exception during task execution " + ex.toString());
                        op.fail(ex);
                    }
                }
    }

    /**
     * Returns false for a missing header and for any exception thrown while checking, so an error
     * during the check never lets a request through.
     */
    private boolean validateAuthorization(String auth) {
        try {
            if (auth == null)
                return false;

            return Security.checkCredentials(auth);
        } catch (Exception ex) {
            logger.error("Cannot authenticate.");
            return false;
        }
    }

    public void handlePost(NettyOperation post) {
        if (post.hasBody() && post.hasPragmaDirective("xn-verify-token")) {
            // This is an internal call
            post.removePragmaDirective("xn-verify-token");

            // Check token 
            String token = post.getAuthToken();
            if (token == null) {
                post.fail(new IllegalArgumentException("Token is empty"));
                post.setResponseStatus(HttpResponseStatus.UNAUTHORIZED);
                return;
            }

            if (token.lastIndexOf(':') < 0) {
                post.fail(new IllegalArgumentException("Token is malformed"));
                post.setResponseStatus(HttpResponseStatus.UNAUTHORIZED);
                return;
            }

            // The token has the form key:salt, split at the last colon. For example, "a:b:s" gives
            // key "a:b" and salt "s", so a key may itself contain colons, and a token ending in
            // ':' gives an empty salt.
            String salt = token.substring(token.lastIndexOf(':') + 1);
            String key = token.substring(0, token.lastIndexOf(':'));

            if (Security.hashPasswordWithSALT(ACCESS_TOKEN, salt).equals(key)) {
                // Internal POST
                // Check if body has TXClass object and process it if it is 
                TXClass txClass = (TXClass) post.getBody(TXClass.class);
                if (null != txClass) {
                    NettyNode.GET_VIRTUAL_NETTY_NODE_FROM_UUID(txClass.nodeUuid);
                    // The status is preset to 500 and raised to OK only when processOperation
                    // returns true, so every path where the document is not processed reports an
                    // error.
                    post.setResponseStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR); // Stays an error unless processing succeeds
                    if (processOperation(txClass))
                        post.setResponseStatus(HttpResponseStatus.OK);
                } else {
                    // Execute locally
                    executeEndpoint(HttpMethod.POST, post);
                }
            } else {
                post.setResponseStatus(HttpResponseStatus.UNAUTHORIZED);
            }
        } else {

            // Defaults to requiring authorization, so a URI that fails to parse is still checked
            // against the Authorization header.
            boolean needsAuth = true;
            try {
                String endpoint = post.getUri().toString();
                // The whole URI string, including any query, is passed to the insecure-endpoint
                // check.
                needsAuth = !HttpTask.isInsecureEndpoint(endpoint);
            } catch (URISyntaxException e) {
                logger.error(e.getMessage());
            }

            if (needsAuth) {
                // Check access headers
                String auth = post.getRequestHeader(NettyNode.AUTHORIZATION);
                if (!validateAuthorization(auth)) {
                    post.setResponseStatus(HttpResponseStatus.UNAUTHORIZED);
                    return;
                }
            }

            // External call
            logger.info("External call handling: " + post.getBody());

            executeEndpoint(HttpMethod.POST, post, true);
        }
    }

    public void handleGet(NettyOperation get) {
        executeEndpoint(HttpMethod.GET, get);
    }

    public void handlePut(NettyOperation get) {
        executeEndpoint(HttpMethod.PUT, get);
    }

    /**
     * Resolves the document's uuid to an existing object, or else loads and instantiates the named
     * class without running its static initializers. A class is instantiated only when it is both
     * an AbstractBase and an InterNodeProcessor, and never when it is one of the two remote base
     * classes. The object then deserializes the document and processes it. The result is false
     * when nothing suitable is found, when loading fails, or when the object is not an
     * InterNodeProcessor.
     */
    protected static boolean processOperation(TXClass doc) {

        AbstractBase obj = AbstractBase.getObjectByUuid(doc.uuid);
        if (null == obj && (!doc.className.equals(AbstractRemoteTask.class.getName()) &&
                            !doc.className.equals(AbstractRemoteWorkflow.class.getName()))) {
            try {
                Class<?> clazz = Class.forName(doc.className, false, NettyService.class.getClassLoader());
                if (AbstractBase.class.isAssignableFrom(clazz) && InterNodeProcessor.class.isAssignableFrom(clazz))
                    obj = (AbstractBase) clazz.newInstance();
                else
                    NettyService.logger.error("Class " + doc.className + " is not an inter-node processor");
            } catch (ClassNotFoundException | InstantiationException | 
                     IllegalAccessException ex) {
                NettyService.logger.error(ex.getMessage());
            }
        }
        
        if (obj instanceof InterNodeProcessor) {
            ((InterNodeProcessor)obj).deserialize(doc);
            return ((InterNodeProcessor)obj).process();
        }
        return false;
    }
}
