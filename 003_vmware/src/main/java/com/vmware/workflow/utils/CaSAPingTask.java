/*
 * Pings every node in the workflow's node map in parallel and records which ones answered. run
 * reads the IPs from the parent document's nodeMap property and starts one thread per IP. It waits
 * for all of them, then writes an IP-to-reachability map into the EXECUTION_FINISHED_ON_ALL_NODES
 * event's document, keyed by the local IP. Any failure yields a 500 response and releases the
 * parent CASupportWorkflow lock. A PingWorkflow parent is unblocked on every exit.
 */
package com.vmware.workflow.utils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.Event;
import com.vmware.workflow.common.GeneralDocument;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.netty.NettyClient;
import com.vmware.workflow.common.netty.NettyNode;
import com.vmware.workflow.common.netty.NettyOperation;

import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CaSAPingTask extends CommonTask
{
    /**
     * Threads of the current run, keyed by the IP that validateIp6Host returns; two raw IPs that
     * give the same key share one entry, so only the last thread is kept.
     */
    private Map<String, Thread> pingers = new ConcurrentHashMap<>();

    public CaSAPingTask()
    {
    }

    public <T extends AbstractCommon & IParent> CaSAPingTask(T pParent, String sname, String sversion)
            throws Exception
    {
        super(pParent, sname, sversion);
    }

    /**
     * Attempt n uses n * 3000 ms, so with RETRY_COUNT 2 the waits are 3000 ms, then 6000 ms.
     */
    private static int MINIMAL_TIMEOUT_MS = 3 * 1000;
    private static int RETRY_COUNT = 2;

    @JsonIgnore
    public Map<String, Thread> getPingers() { return pingers; }

    @Override
    public Boolean run()
    {
        try
        {
            List<String> ipList = getIpList();
            // this run's pingers only: a node gone from the list keeps no started thread here
            pingers.clear();
            String localIp = NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp();
            // Concurrent because the pinger threads write to it at the same time; an IP whose
            // every attempt threw gets no entry.
            Map<String, Boolean> resultMap = new ConcurrentHashMap<>();
            for (String rawIp : ipList)
            {
                final String ip = IPManipulatorTask.validateIp6Host(rawIp);
                pingers.put(ip, new Thread(() -> {
                    int retry = 0;
                    // retry++ < 2 allows attempts 1 and 2.
                    while(retry++ < RETRY_COUNT)
                    {
                        logger().info("Retrying " + retry + " time");
                        URI uri;
                        try {
                            uri = new URI("https://" + ip + "/casa/cluster/security/ping");
                        } catch (URISyntaxException uriex) {
                            logger().info("Failed to make ping URI for ip " + ip + ": ", uriex);
                            return;
                        }
                        try {
                            int timeout = retry * MINIMAL_TIMEOUT_MS;
                            logger().info("Sending ping to uri " + uri.toASCIIString() + " with timeout " + timeout);
                            NettyOperation res = NettyClient.sendRequestBlk(localIp, uri, HttpMethod.GET, timeout);
                            logger().info("Got ping response with status code " + res.getResponseStatus().toString());
                            // A REQUEST_TIMEOUT status records false and tries again; any other
                            // status, even an error, counts as reachable and stops.
                            if (res.getResponseStatus().equals(HttpResponseStatus.REQUEST_TIMEOUT))
                            {
                                resultMap.put(ip, false);
                                continue;
                            }
                            else
                                resultMap.put(ip, true);

                            break;

                        } catch (Exception pingex) {
                            // A thrown call records nothing for this attempt and moves on to the
                            // next.
                            logger().info("Exception on call ping to node " + ip + ": ", pingex);
                        }
                    }
                }));
            }

            // All threads start before any join, so the pings overlap and the total wait is
            // roughly that of the slowest node.
            for (Thread pinger : pingers.values())
                pinger.start();

            for (Thread pinger : pingers.values())
                try
                {
                    pinger.join();
                } catch (InterruptedException e) {
                    logger().info("Interrupt exception: ", e);
                    Thread.currentThread().interrupt();
                    // Rethrown into the outer catch, which turns it into a 500 response and
                    // releases the workflow lock.
                    throw e;
                }

            GeneralDocument doc = getEventByType(Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES).getDocument();
            // The property key is the local IP and the value is the whole map; an empty node list
            // writes an empty map.
            doc.rewriteProperty(localIp, getNodeSpecUuid(), resultMap);
            return true;
        }
        catch(Throwable th)
        {
            try
            {
                logger().error("Throwable: ", th);
                th.printStackTrace();
                setResponseBody(th.toString());
                setResponseStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR);
                return false;
            }
            finally
            {
                if (getParent() instanceof CASupportWorkflow)
                    ((CASupportWorkflow)getParent()).getLock().unlock();
            }
        }
        finally
        {
            // Runs on success and failure alike.
            if (getParent() instanceof PingWorkflow)
                ((PingWorkflow)getParent()).setBlocked(false);
        }
    }

    /**
     * Returns a copy, or an empty list when the document is missing or the property is not a
     * NodeMap.
     */
    private List<String> getIpList()
    {
        GeneralDocument doc = getParent().getDocument();
        if(doc == null)
            return new ArrayList<>();
        Object ips = doc.getProperty(CASupportWorkflow.NODE_MAP_KEY);
        if(ips instanceof NodeMap)
            return new ArrayList<>(((NodeMap)ips).getIpAddresses());
        else
            return new ArrayList<>();
    }

    private void removeTaskFromJobList(String ipAddress)
    {
        pingers.remove(ipAddress);
    }
}
