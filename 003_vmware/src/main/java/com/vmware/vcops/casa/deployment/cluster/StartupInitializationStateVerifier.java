/*
 * Checks at startup whether the cluster is stuck marked as initializing. It reads the cluster
 * record from the master and, if initialization is in progress, polls every member to see whether
 * one is still running it. When none is, it sets the state to FAILED cluster-wide; otherwise it
 * only logs which node holds initialization. The check runs inside failureRecoveryUtility.retry,
 * and every collaborator is injected through a setter and must be set before run is called.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.vmware.vcops.casa.net.util.FailureRecoveryUtility;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.Link;
import com.vmware.vcops.casa.support.OvfEnvDao;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.InitializationState;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * StartupInitializationStateVerifier verifies with the master the current
 * initializationState. If the cluster is INITIALIZING but no node is still
 * running initialization, the state is set to FAILED throughout the cluster.
 */
public class StartupInitializationStateVerifier implements Runnable {
    private final Logger log = LoggerFactory.getLogger(getClass());
    private CasaClusterManager casaClusterManager;
    private HttpMapFunctionConfig httpMapFunctionConfig;
    private WebappInfo webappInfo;
    private FailureRecoveryUtility failureRecoveryUtility;
    private OvfEnvDao ovfEnvDao;

    @Override
    public void run() {
        verifyStartupInitializationState();
    }

    protected void verifyStartupInitializationState() {
        log.info("Starting startup initialization state verification");

        // Tested before any network call, so one-way RC appliances never contact the master here.
        if(true == ovfEnvDao.isApplianceRCEnabled()) {
            log.info("SAAS: Skipping startup initialization state verification for one-way RC appliance");
            return;
        }

        // The Retriable returns null on every path, so only whether it throws matters; the string
        // is the failure message passed to the retry utility.
        failureRecoveryUtility.retry(new FailureRecoveryUtility.Retriable(){

            @Override
            public Object execute() {
                Cluster cluster;
                try {
                    // If reading from the master throws, the local record decides what happens. An
                    // empty name, no installation state and NONE initialization mean this node was
                    // never set up, so there is nothing to verify and the task ends. Any other
                    // local state rethrows the exception to the retry utility.
                    cluster = casaClusterManager.getClusterFromMaster();
                } catch (RuntimeException e) {
                    // Nothing to verify if the local node has no cluster state yet
                    cluster = casaClusterManager.getCluster();
                    if (cluster.getClusterName().isEmpty() &&
                            cluster.getInstallationState() == null &&
                            cluster.getInitializationState() == InitializationState.NONE) {
                        return null;
                    }
                    throw e;
                }

                // Calling equals on the constant means a null initialization state goes to the
                // success branch instead of throwing.
                if (InitializationState.INITIALIZING.equals(cluster.getInitializationState())) {
                    log.warn("StartupInitializationStateVerifier was initialized on node at {} while the cluster was " +
                            "attempting to initialize. Will now attempt to determine if initialization is still active.",
                            casaClusterManager.getLocalSliceAddress());
                    String initializingNodeAddress;
                    if ((initializingNodeAddress = findInitializingNode()) == null) {
                        log.error("StartupInitializationStateVerifier has failed to identify a node still executing " +
                                "initialization. The initialization state will be changed to FAILED throughout the cluster.");
                        // FAILED is set on the copy read from the master and pushed to the cluster
                        // through updateClusterWide.
                        cluster.setInitializationState(InitializationState.FAILED);
                        casaClusterManager.updateClusterWide(cluster);
                    } else {
                        log.warn("StartupInitializationStateVerifier has determined initialization is active on the " +
                                "node at {}. Restarting that node's CaSA instance will result in changing the " +
                                "initialization state to FAILED, but that should be done with extreme caution.",
                                initializingNodeAddress);
                    }
                } else {
                    log.info("StartupInitializationStateVerifier successfully verified initialization state.");
                }

                return null;
            }
        }, "Failed to update Cluster State. ");
    }

    /**
     * Sends GET /private/deployment/slice/initialization to every cluster member and scans the
     * responses in order. Only HTTP 200 answers are parsed, so any other status counts as "not
     * initializing". The first response with a non-empty link list wins, and null means no member
     * claimed to be initializing.
     */
    private String findInitializingNode() {
        Set<String> nodeAddressSet = casaClusterManager.getClusterMembers();
        // The member set is copied into an array because HttpMapFunction takes String[]; the
        // timeout and REST template factory come from httpMapFunctionConfig.
        String[] nodeAddresses = new ArrayList<String>(nodeAddressSet).toArray(new String[nodeAddressSet.size()]);
        final HttpMapFunction httpMapFunction =
                new HttpMapFunction(nodeAddresses, RequestMethod.GET,
                        "/private/deployment/slice/initialization", null, null, webappInfo,
                        httpMapFunctionConfig.getTimeoutForGetSec(),
                        httpMapFunctionConfig.getRestTemplateFactory());
        final HttpMapResponse[] httpMapResponses = httpMapFunction.execute();
        for (final HttpMapResponse httpMapResponse : httpMapResponses) {
            if (httpMapResponse.getHttpCode() == HttpStatus.OK.value()) {
                try {
                    ClusterInitializationResponse clusterInitializationResponse =
                            ClusterInitializationResponse.valueOf(httpMapResponse.getDocument());
                    List<Link> links = clusterInitializationResponse.getLinks();
                    if (links.isEmpty()) {
                        /* A slice without a link is not running initialization; check the next one */
                    } else {
                        String href = links.get(0).getHref();
                        try {
                            return new URI(href).getHost();
                        } catch (URISyntaxException e) {
                            log.error("Unable to extract host from {}, but the node it identifies asserts it is " +
                                    "running initialization.", href);
                            log.info("", e);
                            // The raw href is returned when it can't be parsed, so the caller
                            // still gets a non-null answer and does not mark initialization
                            // FAILED.
                            return links.get(0).getHref();
                        }
                    }
                } catch (InstantiationException e) {
                    log.error("Unable to extract response when querying node at {} for initialization state. Will " +
                            "attempt to continue.", httpMapResponse.getSliceAddress());
                    log.info("", e);
                }
            }
        }

        return null;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public StartupInitializationStateVerifier setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public HttpMapFunctionConfig getHttpMapFunctionConfig() {
        return httpMapFunctionConfig;
    }

    @Required
    public StartupInitializationStateVerifier setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
        this.httpMapFunctionConfig = httpMapFunctionConfig;
        return this;
    }

    public WebappInfo getWebappInfo() {
        return webappInfo;
    }

    @Required
    public StartupInitializationStateVerifier setWebappInfo(WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public void setFailureRecoveryUtility(FailureRecoveryUtility failureRecoveryUtility) {
        this.failureRecoveryUtility = failureRecoveryUtility;
    }

    public FailureRecoveryUtility getFailureRecoveryUtility() {
        return failureRecoveryUtility;
    }

    public OvfEnvDao getOvfEnvDao() {
        return ovfEnvDao;
    }

    @Required
    public void setOvfEnvDao(OvfEnvDao ovfEnvDao) {
        this.ovfEnvDao = ovfEnvDao;
    }

}
