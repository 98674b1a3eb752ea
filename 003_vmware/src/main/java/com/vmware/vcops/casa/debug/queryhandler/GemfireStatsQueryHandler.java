package com.vmware.vcops.casa.debug.queryhandler;

import com.vmware.vcops.casa.debug.GemfireStatsService;
import com.vmware.vcops.casa.debug.StatAverageRequest;
import com.vmware.vcops.common.problems.bean.QueryResult;
import com.vmware.vcops.common.problems.bean.RootCause;

/**
 * Checks a root cause on the GemFire statistics archives: the averages of a statistic over
 * sub-intervals of the recent past are compared with a threshold (GemfireStatsService.getStatThresholds).
 *
 * <p>Root cause parameters: fileType (Analytics or Collector), resourceType, statType, operator
 * (lessThan, greaterThan, equals), threshold, thresholdMax, interval and subInterval (minutes).
 */
public class GemfireStatsQueryHandler implements QueryHandler {

    private GemfireStatsService gemfireStatsService;

    @Override
    public QueryResult handleRootCauseQuery(RootCause rootCause, String nodeIp) {
        StatAverageRequest request = new StatAverageRequest();
        request.setFileType(rootCause.getParameter("fileType"));
        request.setResourceType(rootCause.getParameter("resourceType"));
        request.setStatType(rootCause.getParameter("statType"));
        request.setOperator(rootCause.getParameter("operator"));
        request.setThreshold(parseFloat(rootCause.getParameter("threshold")));
        request.setThresholdMax(parseFloat(rootCause.getParameter("thresholdMax")));
        request.setInterval(parseInt(rootCause.getParameter("interval")));
        request.setSubInterval(parseInt(rootCause.getParameter("subInterval")));
        request.setNodeIp(nodeIp);
        return gemfireStatsService.getStatThresholds(request);
    }

    /** An unset threshold is -1, which getStatThresholds treats as unset. */
    private static float parseFloat(String value) {
        return value == null ? -1f : Float.parseFloat(value.trim());
    }

    private static int parseInt(String value) {
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    public void setGemfireStatsService(GemfireStatsService gemfireStatsService) {
        this.gemfireStatsService = gemfireStatsService;
    }
}
