/*
 * Exposes data-migration operations that are all delegated to SuiteApiInternalService: start
 * processing shards for a list of node UUIDs, read shard-removal progress, stop a rebalance, and
 * read rebalance status and progress. The first three catch CasaSuiteApiException, log only its
 * message at warn level and return null, so callers must test for null. The two rebalance getters
 * let the exception reach the caller instead. A simulation path resolves the requested UUIDs to
 * slice IP addresses through the cluster manager and sends one HTTP request to each address
 * through an HttpMapFunction. It stores the UUIDs in nodeUUIDs so that the later status query can
 * address the same nodes.
 */
package com.vmware.vcops.casa.datamigration;

import com.vmware.vcops.casa.exception.CasaSuiteApiException;
import com.vmware.vcops.casa.status.RebalanceProgress;
import com.vmware.vcops.casa.status.RebalanceStatus;
import com.vmware.vcops.casa.suiteapi.PlatformResultCasaObject;
import com.vmware.vcops.casa.suiteapi.RemoveShardProgressResultCasaObject;
import com.vmware.vcops.casa.suiteapi.SuiteApiInternalService;
import com.vmware.vcops.casa.suiteapi.SuiteApiParser;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.client.RestTemplate;

class DataMigrationCommand {

  private Logger logger = LoggerFactory.getLogger(DataMigrationCommand.class);

  private CasaClusterManager casaClusterManager;
  private RestTemplate restTemplate;
  private WebappInfo webAppInfo;
  private HttpMapFunction.Factory httpMapFunctionFactory;
  private SuiteApiParser suiteApiParser;
  private SuiteApiInternalService suiteApiInternalService;

  /**
   * UUIDs from the latest simulation request, owned by this object; the simulation status query
   * filters the cluster's slices against this list, so it stays empty until a simulation has run.
   */
  private List<String> nodeUUIDs = new ArrayList<String>();

  /**
   * Returns null when the suite API call fails; the exception's message is logged but its stack
   * trace is not.
   */
  public PlatformResultCasaObject processDataMigration(List<String> nodeUUIDs) {
    try {
      return suiteApiInternalService.processShards(nodeUUIDs);
    } catch (CasaSuiteApiException ex) {
      logger.warn(ex.getMessage());
      return null;
    }
  }

  public RemoveShardProgressResultCasaObject getDataMigrationStatus() {
    try {
      return suiteApiInternalService.getShardsRemoveProgress();
    } catch (CasaSuiteApiException ex) {
      logger.warn(ex.getMessage());
      return null;
    }
  }

  public PlatformResultCasaObject cancelDataMigration() {
    try {
      return suiteApiInternalService.shardsStopRebalance();
    } catch (CasaSuiteApiException ex) {
      logger.warn(ex.getMessage());
      return null;
    }
  }

  /**
   * Unlike the three methods above, failures are not turned into null here; CasaSuiteApiException
   * propagates to the caller.
   */
  public RebalanceStatus getRebalanceStatus() throws CasaSuiteApiException {
    return suiteApiInternalService.getRebalanceStatus();
  }

  public RebalanceProgress getRebalanceProgress() throws CasaSuiteApiException {
    return suiteApiInternalService.getRebalanceProgress();
  }

  private PlatformResultCasaObject processDataMigrationSimulation(List<String> nodeUUIDs) throws CasaSuiteApiException {
    // Clearing before addAll replaces the previous request's UUIDs instead of adding to them, and
    // copying means later changes to the caller's list do not reach this field.
    this.nodeUUIDs.clear();
    this.nodeUUIDs.addAll(nodeUUIDs);

    List<String> nodeIPs = new ArrayList<String>();
    logger.info("Processing data migration simulation ...");

    // Only slices whose identifier is in the request contribute an IP. A requested UUID with no
    // matching slice adds nothing: asking for ["a","x"] when only slice "a" exists yields one IP.
    // The IP order follows the slice map's iteration order, not the request order.
    for (Slice slice : casaClusterManager.getCluster().getSlices().values()) {
      String uuid = slice.getSliceIdentifier();
      if (false == nodeUUIDs.contains(uuid)) {
        continue;
      }
      String ip = slice.getIpAddress();
      nodeIPs.add(ip);
    }

    String [] nodeIPsStr = nodeIPs.toArray(new String[0]);

    String uri = "/cluster/node/data/migrate/simulation";
    MediaType requestMediaType = null;
    String requestDocument = null;
    long timeout = -1;
    HttpMapFunction mapFunction = httpMapFunctionFactory.create(nodeIPsStr, RequestMethod.PUT, uri,
            requestMediaType, requestDocument, timeout);

    // The per-node responses are not inspected; the result returned below is built from a fixed
    // JSON string whatever the nodes answer.
    mapFunction.execute();

    // The simulation always reports a successful platform result
    String platformResult =
        "{\"errorMessages\": []," +
        "\"localizedErrorMessages\": []," +
        "\"failedCompletely\": false," +
        "\"succeeded\": true," +
        "\"succeededCompletely\": true}";
    // Parsing the fixed JSON through the same parser used for real results gives callers the same
    // PlatformResultCasaObject type as the non-simulated path.
    PlatformResultCasaObject platformResultCasaObject = suiteApiParser.parsePlatformResult(platformResult);
    return platformResultCasaObject;
  }

  /**
   * Addresses the nodes recorded by the latest simulation call; if none has run, nodeUUIDs is
   * empty and no node IP is collected.
   */
  private RemoveShardProgressResultCasaObject getDataMigrationSimulationStatus() {
    List<String> nodeIPs = new ArrayList<String>();
    for (Slice slice : casaClusterManager.getCluster().getSlices().values()) {
      String uuid = slice.getSliceIdentifier();
      if (false == nodeUUIDs.contains(uuid)) {
        continue;
      }
      String ip = slice.getIpAddress();
      nodeIPs.add(ip);
    }

    String [] nodeIPsStr = nodeIPs.toArray(new String[0]);
    String uri = "/cluster/data/migrate/simulation/status";
    MediaType requestMediaType = null;
    String requestDocument = null;
    long timeout = -1;
    HttpMapFunction mapFunction = httpMapFunctionFactory.create(nodeIPsStr, RequestMethod.GET, uri,
            requestMediaType, requestDocument, timeout);

    HttpMapResponse[] responses = mapFunction.execute();

    for (HttpMapResponse response : responses) {
      response.getDocument();
    }

    return null;
  }

  @Required
  public void setCasaClusterManager(CasaClusterManager casaClusterManager) {
    this.casaClusterManager = casaClusterManager;
  }

  @Required
  public void setRestTemplate(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
  }

  @Required
  public void setWebAppInfo(WebappInfo webAppInfo) {
    this.webAppInfo = webAppInfo;
  }

  @Required
  public void setHttpMapFunctionFactory(HttpMapFunction.Factory httpMapFunctionFactory) {
    this.httpMapFunctionFactory = httpMapFunctionFactory;
  }

  @Required
  public void setSuiteApiParser(SuiteApiParser suiteApiParser) {
    this.suiteApiParser = suiteApiParser;
  }

  @Required
  public void setSuiteApiInternalService(SuiteApiInternalService suiteApiInternalService) {
    this.suiteApiInternalService = suiteApiInternalService;
  }
}
