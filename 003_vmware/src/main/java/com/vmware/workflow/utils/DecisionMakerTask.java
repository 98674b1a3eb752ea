/*
 * Decides, after the regions of a two-region cluster lose contact, which of REGION_A and REGION_B
 * stay up, and writes that choice as a JSON object of region name to "true" or "false" into the
 * parent workflow document under the decision property for this node. run reads this node's row of
 * the ping matrix. A region node that still reaches the other region marks both regions up;
 * otherwise it asks the witness. The witness itself runs witnessNodeLogic, which fills in missing
 * ping rows, scores each region and shuts down the weaker one through the local cluster service.
 * run releases the parent workflow's lock on every exit.
 */
package com.vmware.workflow.utils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.appconfig.ClusterConfig;
import com.vmware.vcops.casa.appconfig.NodeInfo;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.workflow.common.AbstractCommon;
import com.vmware.workflow.common.AbstractNode;
import com.vmware.workflow.common.CommonTask;
import com.vmware.workflow.common.IParent;
import com.vmware.workflow.common.netty.NettyClient;
import com.vmware.workflow.common.netty.NettyNode;
import com.vmware.workflow.common.netty.NettyOperation;

import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.lang.Nullable;

/**
 * This class is responsible for choosing the surviving zone. It detects the current node zone and
 * responds accordingly. If the current node is not a part of any zone and is not the witness node,
 * the response status is set to NOT_ACCEPTABLE.
 */
public class DecisionMakerTask extends CommonTask {
  /**
   * Matches the property name that run and witnessNodeLogic write as a literal.
   */
  public static final String GLOBAL_KEY = "decision";
  /**
   * Timeout handed to the blocking requests that look up the witness and forward the decision to
   * it.
   */
  public static final Integer WITNESS_NODE_QUERY_TIMEOUT = 300000;
  /**
   * Timeout for the local cluster-config request that finds the replica region.
   */
  public static final Integer REPLICA_REGION_GETTING_TIMEOUT = 10000;

  public DecisionMakerTask() {}

  public <T extends AbstractCommon & IParent> DecisionMakerTask(T parent, String uuid, String version)
      throws Exception {
    super(parent, uuid, version);
  }

  public <T extends AbstractCommon & IParent> DecisionMakerTask(T parent, String uuid, String version,
      Set<AbstractNode> nodes) throws Exception {
    super(parent, uuid, version, nodes);
  }

  /**
   * Asks the local cluster-config endpoint for the node list and returns the region of the first
   * node whose role is replica, ignoring case. A failed or empty response, a missing node list, no
   * replica node or any exception all give null, which witnessNodeLogic turns into REGION_B when
   * the two regions score equal.
   */
  private String getReplicaRegion() {
    try {
      String localIp = NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp();
      URI configClusterURI = new URI("https://" + localIp + "/casa/config/cluster");
      NettyOperation operation = NettyClient.sendRequestBlk(localIp, configClusterURI, HttpMethod.GET,
          REPLICA_REGION_GETTING_TIMEOUT);

      ClusterConfig result = (ClusterConfig) operation.getResponseBody(ClusterConfig.class);
      if (result == null || result.getNodes() == null) {
        logger().error("Couldn't get the replica region. Request got response with code "
            + operation.getResponseStatus());
        return null;
      } else {
        // Nodes are taken in the order of the config's list, so with two replica entries the first
        // one's region is returned.
        for (Iterator config = result.getNodes().iterator(); config.hasNext();) {
          NodeInfo node = (NodeInfo) config.next();
          if (node.getRole() == null || !node.getRole().equalsIgnoreCase("replica")) {
            continue;
          }
          return node.getRegion();
        }
        return null;
      }
    } catch (Exception e) {
      logger().error("Error: ", e);
      return null;
    }
  }

  /**
   * One-directional: true as soon as any node of zoneFrom has a successful ping to any node of
   * zoneTo. Callers test both directions. A null zone gives false. Nodes without a row in
   * pingMap are skipped, and a missing entry for a target counts as unreached.
   */
  private boolean checkAccessibility(Set<com.vmware.workflow.common.NodeInfo> zoneFrom,
      Set<com.vmware.workflow.common.NodeInfo> zoneTo, Map<String, Map<String, Boolean>> pingMap)
  {
    logger().info("Checking accessibility {" + zoneFrom + "} -> {" + zoneTo + "}");
    if (zoneFrom == null || zoneTo == null)
      return false;
    for (com.vmware.workflow.common.NodeInfo aZoneFrom : zoneFrom) {
      // Each row is keyed by a source address and maps target addresses to whether the ping from
      // that source succeeded.
      Object nodePingsObj = pingMap.get(aZoneFrom.getAddress());
      if (nodePingsObj == null) {
        logger().warn("Cant allocate ping map from node " + aZoneFrom.getAddress());
        continue;
      }
      @SuppressWarnings("unchecked")
      Map<String, Boolean> nodePings = (Map<String, Boolean>) nodePingsObj;

      for (com.vmware.workflow.common.NodeInfo nodeFromB : zoneTo) {
        if (nodePings.containsKey(nodeFromB.getAddress())) {
          boolean elemIsPinged = (nodePings.get(nodeFromB.getAddress())).booleanValue();
          if (elemIsPinged) {
            logger().info("Found a connection.");
            return true;
          }
        }
      }
    }
    logger().info("No connections found.");
    return false;
  }

  /**
   * Asks the local cluster service to bring the given region down by posting a JSON body with the
   * region name. In silent mode it only logs, so the caller still records its decision without
   * anything being stopped. The reply is only logged, not checked, and URI or request errors are
   * thrown to the caller.
   */
  private void shutdownRegion(String region)
      throws Exception
  {
    logger().info("Region shutdown requested for " + region);
    // The cast throws if the parent is not a CASupportWorkflow; both callers catch that as a
    // general exception.
    CASupportWorkflow wf = (CASupportWorkflow) getParent();
    if (wf.isSilent()) {
      logger().info("Process is force checking. Skipping the shutdown action");
      return;
    } else {
      logger().info("Shutting down the region " + region);
      URI uri = new URI("https://" + NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp() + "/casa" +
          "/config/cluster/ca/region/down");
      JSONObject body = new JSONObject();
      body.put("region", region);
      NettyOperation req = new NettyOperation(NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp(), uri,
          HttpMethod.POST);
      req.setBody(body.toString());
      req.addRequestHeader("Content-Type", "application/json");
      NettyOperation res = NettyClient.sendRequestBlk(req, 5000);
      logger().info("Region shutdown response:\n" + res.getResponse().toString());
      return;
    }
  }

  /**
   * Scores a region by counting the successful pings between its own nodes over every ordered
   * pair, including a node to itself when its row has that entry. For a zone {a, b} where a
   * reaches b, b reaches a and a reports itself, the score is 3. A null zone or ping map scores 0,
   * and nodes with no row or an empty row add nothing.
   */
  private int calculateQuality(Set<com.vmware.workflow.common.NodeInfo> zone,
      Map<String, Map<String, Boolean>> pingMap) {
    logger().info("Calculating the zone quality.");
    if (zone == null) {
      logger().warn("Zone information is not available");
      return 0;
    }
    if (pingMap == null) {
      return 0;
    }
    int quality = 0;
    Iterator iterator = zone.iterator();
    do {
      if (!iterator.hasNext())
        break;
      com.vmware.workflow.common.NodeInfo node = (com.vmware.workflow.common.NodeInfo) iterator.next();
      Object nodeSpecMapObj = pingMap.get(node.getAddress());
      if (nodeSpecMapObj == null)
        continue;
      @SuppressWarnings("unchecked")
      Map<String, Boolean> nodeSpecMap = (Map<String, Boolean>) nodeSpecMapObj;
      if (nodeSpecMap == null || nodeSpecMap.isEmpty())
        continue;
      // A second iterator over the same zone, so each source node is checked against every member.
      Iterator nodeIterator = zone.iterator();
      do {
        if (!nodeIterator.hasNext())
          break;
        com.vmware.workflow.common.NodeInfo other = (com.vmware.workflow.common.NodeInfo) nodeIterator.next();
        if (nodeSpecMap.containsKey(other.getAddress()) && nodeSpecMap.get(other.getAddress()).booleanValue())
          quality++;
      } while (true);
    } while (true);
    return quality;
  }

  /**
   * Fills in rows for nodes that have none yet, starting one thread per missing node, each posting
   * to that node's ping endpoint with a 30000 timeout. All threads are joined before returning, so
   * the caller sees every row that arrived. A failed call or non-OK status leaves that node
   * without a row.
   */
  private void populatePingMap(final Map<String, Map<String, Boolean>> pings, final NodeMap nodeMap) {
    logger().info("Populating ping map");
    final String localIp = NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp();
    Set<Thread> threadPool = new HashSet<Thread>();
    Iterator iterator = nodeMap.iterator();
    do {
      if (!iterator.hasNext())
        break;
      final com.vmware.workflow.common.NodeInfo node = (com.vmware.workflow.common.NodeInfo) iterator.next();
      if (pings.keySet().contains(node.getAddress()))
        continue;
      Thread thd = new Thread(() -> {
        try {
          URI uri = new URI("https://" + node.getAddress() + "/casa" +
                "/workflow" + "/ping");
          NettyOperation res = NettyClient.sendRequestBlk(localIp, uri, HttpMethod.POST, Integer.valueOf(30000));
          if (res.getResponseStatus().equals(HttpResponseStatus.OK)) {
              @SuppressWarnings("unchecked")
              HashMap<String, HashMap<String, Boolean>> result =
                  new ObjectMapper().readValue(res.getResponseBody(), HashMap.class);
              // Only the warning depends on this test; the put below still runs and stores
              // whatever the reply holds for that address, so a reply lacking it leaves a null row
              // that the later checks skip.
              if (!result.containsKey(node.getAddress()))
              logger().warn("Cannot allocate node " + node.getAddress());
              pings.put(node.getAddress(), result.get(node.getAddress()));
            }
          } catch (Exception e) {
            logger().error("Error: ", e);
          }
      });
      threadPool.add(thd);
      thd.start();
    } while (true);
    for (Thread thd : threadPool)
      try {
        // An interrupted join is logged and the loop moves on to the next thread.
        thd.join();
      } catch (InterruptedException e) {
        logger().error("Error: ", e);
      }
  }

  /**
   * Runs on the witness node. After populatePingMap completes the ping map taken from the parent's
   * ping workflow, both regions stay up if each can reach the other. Otherwise the region with the
   * lower calculateQuality score is shut down; on a tie the replica's region goes, or REGION_B if
   * that is unknown. For scores of 4 for A and 1 for B, it shuts down REGION_B and records A true,
   * B false. Every path returns true.
   */
  private Boolean witnessNodeLogic() {
    logger().info("Running the witness node logic.");
    JSONObject resultMap = new JSONObject();
    CASupportWorkflow parentWF = (CASupportWorkflow) getParent();
    if (parentWF == null) {
      logger().error("Parent workflow is not an instance of " + CASupportWorkflow.class.toString());
      return complete();
    }
    Map<String, Map<String, Boolean>> pingMap = PingMatrixGetterTask.getMatrixFromWorkflow(parentWF.getPingWF());
    NodeMap nodeMatrix = parentWF.getNodesMap();
    logger().info("Getting the ping map from all nodes.");
    if (pingMap != null)
      populatePingMap(pingMap, nodeMatrix);
    logger().info(
        "Final ping map is: " + PingMatrixGetterTask.collectData(parentWF.getPingWF()));
    if (pingMap == null) {
      logger().error("Ping map is null");
      return complete();
    }
    Set zoneA = nodeMatrix.getNodesByRegion("REGION_A");
    Set zoneB = nodeMatrix.getNodesByRegion("REGION_B");
    boolean accessibility = checkAccessibility(zoneA, zoneB, pingMap);
    // Both directions must hold: A reaching B alone is not enough.
    accessibility &= checkAccessibility(zoneB, zoneA, pingMap);
    if (accessibility) {
      logger().info("Regions are connected.");
      try {
        resultMap.put("REGION_A", "true");
        resultMap.put("REGION_B", "true");
      } catch (JSONException e) {
        logger().warn("Failed to construct result map: ", e);
      }
      parentWF.getDocument().rewriteProperty("decision", getNodeSpecUuid(), resultMap.toString());
      return complete();
    }
    int zoneAQuality = calculateQuality(zoneA, pingMap);
    int zoneBQuality = calculateQuality(zoneB, pingMap);
    logger().info("REGION_A quality is " + zoneAQuality);
    logger().info("REGION_B quality is " + zoneBQuality);
    String downRegion;
    if (zoneAQuality == zoneBQuality) {
      logger().info("Zones healthy are equal. Searching for replica regions");
      downRegion = getReplicaRegion();
      // An empty region name is handled like a missing one.
      if (downRegion == null || downRegion.isEmpty()) {
        logger().warn("Cannot determine replica node");
        downRegion = "REGION_B";
      } else {
        logger().info("Found replica region: " + downRegion);
      }
    } else if (zoneAQuality < zoneBQuality) {
      logger().info("Zone B is healthier");
      downRegion = "REGION_A";
    } else {
      logger().info("Zone A is healthier");
      downRegion = "REGION_B";
    }
    logger().info("Shutting down the region " + downRegion);
    try {
      // The region is shut down before the decision is written, so if shutdownRegion throws, no
      // decision is stored and one of the catches below handles it.
      shutdownRegion(downRegion);
      try {
        resultMap.put(downRegion, "false");
        // Any down region other than REGION_A, including a replica region named outside the two,
        // marks REGION_A as up.
        resultMap.put(downRegion.equals("REGION_A") ? "REGION_B" : "REGION_A", "true");
      } catch (JSONException e) {
        logger().warn("Failed to construct result map: ", e);
      }
      parentWF.getDocument().rewriteProperty("decision", getNodeSpecUuid(), resultMap.toString());
    } catch (URISyntaxException e) {
      logger().error("Invalid URI: ", e);
      setResponseStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR);
    } catch (JSONException e) {
      logger().error("Cannot create witness node query task: ", e);
    } catch (Exception e) {
      logger().error("Error: ", e);
      setResponseStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR);
    }
    return complete();
  }

  /**
   * Always returns true; failures are signalled through the response status instead, except for
   * the unknown-node case in run, which returns false.
   */
  public Boolean complete() {
    return Boolean.valueOf(true);
  }

  /**
   * Looks up the witness through the local cluster service and returns the matching entry from the
   * given map with its role set to WITNESS. If the request or parse fails, or no entry has that
   * address so setRole hits null, the error is logged and null is returned.
   */
  @Nullable
  private com.vmware.workflow.common.NodeInfo determineWitnessNode(NodeMap map) {
      com.vmware.workflow.common.NodeInfo witness = null;

      final String localnode = NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp();
      try {
          URI uri = new URI("https://" + localnode + "/casa" + "/cluster/witness");
          NettyOperation res = NettyClient.sendRequestBlk(localnode, uri, HttpMethod.GET, WITNESS_NODE_QUERY_TIMEOUT);
          Slice witnessSlice = new ObjectMapper().readValue(res.getResponseBody(), Slice.class);

          witness = map.findNodeByAddress(com.vmware.workflow.common.NodeInfo.fromSlice(witnessSlice).getAddress());
          witness.setRole("WITNESS");
      } catch (Exception ex) {
          logger().error("Error: ", ex);
      }

      return witness;
  }

  /**
   * Decides on this node which regions stay up. A node in REGION_A or REGION_B that still reaches
   * any node of the other region records both as up. Otherwise it forwards the decision to the
   * witness and stores the witness's reply if it answers OK. If the witness is unknown or not
   * reachable, it shuts down its own region and records both as down. The witness runs
   * witnessNodeLogic. Any other node gets NOT_ACCEPTABLE.
   */
  @Override
  public Boolean run() {
    try {
      if ((getParent() instanceof CASupportWorkflow)) {
        JSONObject resultMap = new JSONObject();
        CASupportWorkflow parentWF = (CASupportWorkflow) getParent();
        NodeMap nodeMatrix = parentWF.getNodesMap();
        logger().info("Node matrix is: " + nodeMatrix.toString());
        Map<String, Map<String, Boolean>> globalPingMatrix = PingMatrixGetterTask.getMatrixFromWorkflow(parentWF);
        logger().info(
            "The ping matrix is: " + PingMatrixGetterTask.collectData(parentWF));
        String localIp = NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp();
        logger().info("Current node IP is: " + localIp);
        // This node's own row: target address to whether this node reached it.
        Map<String, Boolean> pingMatrix = globalPingMatrix.get(localIp);
        com.vmware.workflow.common.NodeInfo currentNode = nodeMatrix.findNodeByAddress(localIp);
        com.vmware.workflow.common.NodeInfo witness = determineWitnessNode(nodeMatrix);

        String region = null;
        if (currentNode != null) {
          region = currentNode.getRegion();
          // A node with neither REGION_A nor REGION_B is handled as the witness if its role says
          // so, and refused otherwise.
          if ((region == null) || (!region.equals("REGION_A") && !region.equals("REGION_B"))) {
            if ((currentNode.getRole() != null) && (currentNode.getRole().equals("WITNESS"))) {
              logger().info("This is the witness node. Running the witness node logic.");
              return witnessNodeLogic();
            }
            setResponseBody("This node is not a part of any region. Check CA state.");
            setResponseStatus(HttpResponseStatus.NOT_ACCEPTABLE);
            return complete();
          }
          String otherRegion = region.equals("REGION_A") ? "REGION_B" : "REGION_A";
          logger().info(
              "This node is in region " + region + ". The opposite region is " + otherRegion);
          boolean connected = false;
          Set otherRegionNodes = nodeMatrix.getNodesByRegion(otherRegion);
          // With no nodes listed for the other region, no decision is written and the task ends as
          // success.
          if (otherRegionNodes == null) {
            logger().info("Cannot find any nodes in other region.");
            return complete();
          }
          logger().info("Looking for connections.");
          Iterator iterator = otherRegionNodes.iterator();
          // connected keeps the value of the last node checked, but the loop stops at the first
          // reached node, so it ends true only when some node of the other region was reached.
          // Nodes missing from the row are skipped.
          while (iterator.hasNext()) {
            com.vmware.workflow.common.NodeInfo node = (com.vmware.workflow.common.NodeInfo) iterator.next();
            if (!pingMatrix.containsKey(node.getAddress()))
              continue;
            boolean connectivity = pingMatrix.get(node.getAddress()).booleanValue();
            connected = connectivity;
            if (!connectivity)
              continue;
            logger().info("Found a connection.");
            break;
          }
          if (connected) {
            logger().info("Regions are connected.");
            try {
              resultMap.put("REGION_A", "true");
              resultMap.put("REGION_B", "true");
            } catch (JSONException e) {
              logger().warn("Failed to construct result map : " + e.toString());
            }
            parentWF.getDocument().rewriteProperty("decision", getNodeSpecUuid(), resultMap.toString());
            return complete();
          }
          logger().info("No connections found between regions. Checking if the witness node is accessible.");
          if (witness == null)
            logger().warn("The witness node is null");
          else {
            logger().info(
                "The witness node is: " + witness.getAddress());
          }
          // This node's row must hold an explicit true for the address from getWitnessNode; a
          // missing entry counts as unreachable.
          if ((witness == null) || (!Boolean.TRUE.equals(pingMatrix.get(nodeMatrix.getWitnessNode().getAddress())))) {
            logger().warn("The witness node is not accessible. Powering off this region.");
            try {
              // A failed shutdown is only logged; the both-down decision is still written.
              shutdownRegion(region);
            } catch (Exception e) {
              logger().error("Failed to power off region " + region + ": ", e);
            }
            try {
              resultMap.put("REGION_A", "false");
              resultMap.put("REGION_B", "false");
            } catch (JSONException e) {
              logger().warn("Failed to construct result map: ", e);
            }
            parentWF.getDocument().rewriteProperty("decision", getNodeSpecUuid(), resultMap.toString());
            return Boolean.valueOf(true);
          }
          logger().info("Found the witness node. Calling.");
          try {
            // The witness gets the same entry endpoint with an empty JSON body. A successful reply
            // body is stored verbatim as the decision.
            URI uri = new URI("https://" + nodeMatrix.getWitnessNode().getAddress() + "/casa" +
                  "/workflow" + parentWF.getEndpointPrefix() + parentWF.getEntryEndpoint());
            JSONObject body = new JSONObject();
            NettyOperation res = NettyClient.sendRequestBlk(NettyNode.GET_LOCAL_NETTY_NODE(NettyNode.DEFAULT_PORT()).getIp(),
                uri, HttpMethod.POST, body.toString(), WITNESS_NODE_QUERY_TIMEOUT);
            logger().info("The witness node response: " + res.getResponseBody());
            // Any non-OK reply leaves the decision unwritten and sets the status to 500.
            if (HttpResponseStatus.OK.equals(res.getResponseStatus())) {
              parentWF.getDocument().rewriteProperty("decision", getNodeSpecUuid(), res.getResponseBody());
            } else {
              setResponseStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR);
            }
          } catch (Exception e) {
              logger().warn("Exception thrown while executing witness node query: ", e);
              setResponseStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR);
          }
          return complete();
        }
        logger().info("Cannot allocate node with IP address " + localIp);
        // The only path that returns false: this node's address is not in the node map.
        return false;
      }
      // A parent of any other type gets 500 without a decision.
      setResponseStatus(HttpResponseStatus.INTERNAL_SERVER_ERROR);
      return complete();
    } finally {
      logger().info("Finalizing decision maker");
      // Runs on every exit, including early returns and the witness path, and releases the parent
      // workflow's lock.
      if (getParent() instanceof CASupportWorkflow) {
        CASupportWorkflow parentWF = (CASupportWorkflow) getParent();
        parentWF.getLock().unlock();
      }
    }
  }
}
