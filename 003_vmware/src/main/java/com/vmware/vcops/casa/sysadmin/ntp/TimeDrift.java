package com.vmware.vcops.casa.sysadmin.ntp;

import com.vmware.vcops.casa.client.CasaClient;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * A util class to calculate a time drift within a cluster.
 */
public class TimeDrift {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private CasaClusterManager casaClusterManager;
    private CasaClient casaClient;

    /**
     * Returns the time difference between the earliest and the latest current time.
     *
     * @param ntpCurrentTimeResponses the map of current times for the nodes in the cluster
     * @return the maximum time difference if the map has at least 2 entries, otherwise 0 milliseconds
     */
    protected long maxTimeDriftAcrossClusterMs(final Map<String, NtpCurrentTimeResponse> ntpCurrentTimeResponses) {

        // A null map or one with a single entry returns 0, the same value reported when all nodes
        // agree exactly.
        if (ntpCurrentTimeResponses != null && ntpCurrentTimeResponses.size() >= 2) {
            // The bounds start at opposite extremes so the first value sets both. For example,
            // times 1000, 1250 and 1100 give 1250 - 1000 = 250 ms.
            long earliestTime = Long.MAX_VALUE;
            long latestTime = Long.MIN_VALUE;

            for (final NtpCurrentTimeResponse time : ntpCurrentTimeResponses.values()) {
                if (time.getCurrentTime() < earliestTime) {
                    earliestTime = time.getCurrentTime();
                }
                if (time.getCurrentTime() > latestTime) {
                    latestTime = time.getCurrentTime();
                }
            }

            // A null value in the map throws NullPointerException at getCurrentTime above, since
            // only the map itself is checked for null.
            final long maxTimeDifference = latestTime - earliestTime;
            return maxTimeDifference;
        }

        // fewer than two current times means there is nothing to compare
        return 0L;
    }

    /**
     * Returns the map containing current node times. Nodes whose time could not be retrieved are left out,
     * so if the size is less than the nodes count, some nodes did not answer successfully.
     *
     * @param timeoutPerNodeSec timeout per request in seconds
     * @return the map of current times for the nodes in the cluster by node UUID
     */
    public Map<String, NtpCurrentTimeResponse> getNtpCurrentTimes(long timeoutPerNodeSec) {

        // Keyed by node UUID, so if two responses map to the same UUID, only the last one is kept.
        Map<String, NtpCurrentTimeResponse> ntpCurrentTimeResponses = new HashMap<>();

        final HttpMapResponse[] currentTimesResponseList = casaClient.ntp().getNtpCurrentTimeResponses(timeoutPerNodeSec);
        log.debug("httpMapResponses to getNtpCurrentTimes: " + currentTimesResponseList);

        for (HttpMapResponse httpMapResponse : currentTimesResponseList) {

            final String ipAddress = httpMapResponse.getSliceAddress();
            final String nodeUuid = casaClusterManager.getMemberUuidFromIp(ipAddress);

            // A response with any code other than 200 is dropped without a log entry; only parse
            // failures are logged.
            if (httpMapResponse.getHttpCode() == 200) {
                try {
                    final String json = httpMapResponse.getDocument();

                    final NtpCurrentTimeResponse ntpCurrentTimeResponse =
                            CasaBeanFactory.getObjectMapper().readValue(json, NtpCurrentTimeResponse.class);
                    ntpCurrentTimeResponses.put(nodeUuid, ntpCurrentTimeResponse);

                } catch (final Exception e) {
                    log.warn("Unable to retrieve the time for node '" + nodeUuid + "': " + e);
                    log.debug(e.toString(), e);
                }
            }
        }
        return ntpCurrentTimeResponses;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public void setCasaClusterManager(final CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
    }

    public CasaClient getCasaClient() {
        return casaClient;
    }

    @Required
    public void setCasaClient(CasaClient casaClient) {
        this.casaClient = casaClient;
    }
}
