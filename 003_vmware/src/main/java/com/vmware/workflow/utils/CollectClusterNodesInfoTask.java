/*
 * Fetches the cluster's nodes/nonrc list from the local service and stores it as the workflow's
 * node map. run sends a blocking GET and parses the body as a set of slices. It converts each
 * slice to NodeInfo and writes the NodeMap under the nodeMap key of the parent document, where
 * CaSAPingTask reads it. Every failure path releases the parent CASupportWorkflow lock; success
 * leaves it held.
 */
package com.vmware.workflow.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.NodeInfo;
import com.vmware.workflow.common.netty.NettyClient;
import com.vmware.workflow.common.netty.NettyNode;
import com.vmware.workflow.common.netty.NettyOperation;

import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.net.URI;
import java.util.Set;

public class CollectClusterNodesInfoTask extends CommonTask
{
    /**
     * Request timeout in milliseconds (10 s).
     */
    private static int CLUSTER_NODES_GETTING_TIMEOUT = 10000;

    public CollectClusterNodesInfoTask()
    {

    }

    public <T extends AbstractCommon & IParent> CollectClusterNodesInfoTask(T pParent, String sname, String sversion)
            throws Exception
    {
        super(pParent, sname, sversion);
    }

    public <T extends AbstractCommon & IParent> CollectClusterNodesInfoTask(T pParent, String sname, String sversion,
                                                                            Set<AbstractNode> nodeUuids)
            throws Exception
    {
        super(pParent, sname, sversion, nodeUuids);
    }

    @Override
    public void waitForCompletion() throws Exception {
        while (getEventByType(Event.EventType.EXECUTION_FINISHED_LOCAL).getStatus() != Event.EventStatus.SET)
            Thread.sleep(200);
    }

    /**
     * Only a CASupportWorkflow parent has the lock; other parents are left alone.
     */
    private void unlock()
    {
        if (getParent() instanceof CASupportWorkflow)
        ((CASupportWorkflow)getParent()).getLock().unlock();
    }

    @Override
    public Boolean run()
    {
        try
        {
            NodeMap nodeMap = new NodeMap();
            logger().info("Sending request for node information.");
            String localIp = NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp();
            // A missing local IP only logs a warning; the request is still attempted.
            if (localIp == null)
                logger().warn("Couldn't get local node IP address.");
            URI uri = new URI("https://" + NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp() + "/casa" + "/cluster/nodes/nonrc");
            NettyOperation res = NettyClient.sendRequestBlk(localIp, uri, HttpMethod.GET, CLUSTER_NODES_GETTING_TIMEOUT);
            // Any status other than 200 OK is thrown to the catch below, which gives a 500
            // response and an unlock.
            if (!res.getResponseStatus().equals(HttpResponseStatus.OK)) {
                throw new Exception("Getting nonRC nodes call returned with not expecting status code : " + res.getResponseStatus().toString());
            }
            Set<Slice> slices = new ObjectMapper().readValue(res.getResponseBody(), new TypeReference<Set<Slice>>(){});

            // A JSON body of null parses to null; this path releases the workflow lock and
            // returns false.
            if(slices == null)
            {
                logger().warn("Couldn't get nonRC nodes");
                unlock();
                return false;
            }
            for (Slice slice : slices) {
                // Null elements are skipped, so the map can end up smaller than the set, or even
                // empty.
                if (slice == null) {
                    logger().warn("The slice was null");
                    continue;
                }
                nodeMap.add(NodeInfo.fromSlice(slice));
            }
            logger().info("Updating node map.");
            // Replaces the previous map whole; nodes missing from this reply drop out.
            getParent().getDocument().rewriteProperty(CASupportWorkflow.NODE_MAP_KEY, getNodeSpecUuid(), nodeMap);
            return true;
        }
        catch(Exception e)
        {
            try
            {
                logger().error("Unable to populate nodes map: ", e);
                setResponseBody("Unable to populate nodes map because of exception : " + e.toString());
                setResponseStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR);
                return false;
            }
            finally
            {
                unlock();
            }
        }
        catch(Throwable th)
        {
            // Errors that are not Exceptions still release the lock, then propagate to the caller.
            unlock();
            logger().error("Unable to populate nodes map: ", th);
            throw th;
        }
    }
}
