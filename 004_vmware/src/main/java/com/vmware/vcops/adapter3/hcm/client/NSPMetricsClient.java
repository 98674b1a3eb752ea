/*
 * Fetches performance metrics for a VDC, a vApp, a VM, an NSX edge gateway or internal hosts by
 * POSTing a time window to hybridity metrics endpoints, using the connection support inherited
 * from NSPClient. Each public fetch method builds an endpoint URL and hands it to fetchMetrics.
 * fetchMetrics turns the epoch-millisecond window into a JSON request body, times the call, and
 * delegates to postMetricsPaginated. postMetricsPaginated posts page after page, following the
 * returned next token, and merges each page's VM metrics into the first page's object. The only
 * mutable state is the page size, set through setBatchSizeForPagination and read on every later
 * fetch.
 */
package com.vmware.vcops.adapter3.hcm.client;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcloud.extensions.metrics.model.Metrics;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.HCMUtil;
import com.vmware.vcops.adapter3.hcm.HCXAdapterBase;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.IOException;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang.mutable.MutableInt;

/**
 * Implements MetricsClient for the Metrics model; every fetch yields either a Metrics object with
 * a non-empty VM metrics list or null.
 */
public class NSPMetricsClient extends NSPClient implements MetricsClient<Metrics> {

    public NSPMetricsClient(
        VCDClient vcdClient,
        AdapterLoggerFactory loggerFactory,
        SSLSocketFactory sslSocketFactory,
        HostnameVerifier hostnameVerifier,
        HCXAdapterBase.AdapterInfo adapterInfo,
        HttpCache httpCache) {
        super(vcdClient, loggerFactory, sslSocketFactory, hostnameVerifier, adapterInfo, httpCache);
        // The field initializer sets logger to null once the superclass constructor returns, so it
        // is assigned here, after super, to this class's own logger.
        logger = loggerFactory.getLogger(NSPMetricsClient.class);
    }

    @Override
    public Metrics fetchVCMetricsVdc(long startTime, long endTime) throws Exception {
        // replaceFirst applies only to the literal path, so the VDC id from the inherited vdcId
        // field is substituted before the path is appended to the inherited URL base.
        String vdcUrl = URL + "/hybridity/api/metrics/vdc/<vdcId>".replaceFirst("<vdcId>", vdcId);
        Metrics vdcMetrics = fetchMetrics(vdcUrl, startTime, endTime);
        if (vdcMetrics != null && logger.isTraceEnabled()) {
            logger.trace("VC Metrics received for VDC " + vdcMetrics.toJSONString());
        }
        return vdcMetrics;
    }

    @Override
    public Metrics fetchVCMetricsVapp(long startTime, long endTime, String vappId) throws Exception {
        // The id is given a "vapp-" prefix in the path; for example, vappId "123" yields
        // ".../metrics/vApp/vapp-123".
        String vAppUrl = URL + "/hybridity/api/metrics/vApp/vapp-<vappId>".replaceFirst("<vappId>", vappId);
        return fetchMetrics(vAppUrl, startTime, endTime);
    }

    @Override
    public Metrics fetchVCMetricsVM(long startTime, long endTime, String vmId) throws Exception {

        // VMs use the same vApp path segment as vApps and are told apart only by the "vm-" prefix;
        // for example, vmId "42" yields ".../metrics/vApp/vm-42".
        String vmUrl = URL + "/hybridity/api/metrics/vApp/vm-<vmId>".replaceFirst("<vmId>", vmId);
        return fetchMetrics(vmUrl, startTime, endTime);
    }

    @Override
    public Metrics fetchNSXMetricsEdge(long startTime, long endTime, String edgeId) throws Exception {
        String edgeUrl = URL + "/hybridity/api/metrics/gateways/<edgeId>".replaceFirst("<edgeId>", edgeId);
        Metrics edgeMetrics = fetchMetrics(edgeUrl, startTime, endTime);
        if (edgeMetrics != null && logger.isTraceEnabled()) {
            logger.trace("NSX Metrics received for Edge " + edgeMetrics.toJSONString());
        }
        return edgeMetrics;
    }

    @Override
    public void setBatchSizeForPagination(int size) {
        // No range check is made, and the value takes effect as the count parameter of the next
        // paginated fetch.
        this.batchSize = size;
    }

    @Override
    public Metrics fetchInternalHostsMetrics(long startTime, long endTime) throws Exception {
        // Unlike the other endpoints, this URL already carries a query parameter, and the paging
        // parameters are added to it by HCMUtil.smartAddParamToURL.
        String hostsUrl = URL + "/hybridity/api/metrics/internal?type=host";
        Metrics hostsMetrics = fetchMetrics(hostsUrl, startTime, endTime);
        if (hostsMetrics != null && logger.isTraceEnabled()) {
            logger.trace("Hosts Metrics received for VCD " + hostsMetrics.toJSONString());
        }
        return hostsMetrics;
    }

    protected Metrics fetchMetrics(String url, long startTime, long endTime) throws Exception {
        // Both bounds are epoch milliseconds, rendered as text with the shared vCHSDateFormatter
        // before they are put into the body.
        String absoluteStartTime = HCMConstants.vCHSDateFormatter.format(new Date(startTime));
        String absoluteEndTime = HCMConstants.vCHSDateFormatter.format(new Date(endTime));

        String bodyTemplate = "{ \"absoluteStartTime\":{\"time\": }, \"absoluteEndTime\":{\"time\":}}";
        // The replace swaps the empty time slots of the template for quoted values, producing a
        // body of the form {"absoluteStartTime":{"time":"<start>"},
        // "absoluteEndTime":{"time":"<end>"}}.
        String requestBody = bodyTemplate
            .replace("\"absoluteStartTime\":{\"time\": }, \"absoluteEndTime\":{\"time\":}",
                    "\"absoluteStartTime\":{\"time\":\"" + absoluteStartTime + "\"}, \"absoluteEndTime\":{\"time\":\""
                            + absoluteEndTime + "\"}");

        // The same holder is passed to every page request, and the debug message reports whatever
        // value those requests leave in it.
        MutableInt streamNumBytes = new MutableInt();

        // The wall-clock start covers every page of the paginated fetch, so the logged duration is
        // the total for the whole window.
        long queryStartTime = System.currentTimeMillis();
        Metrics vdpMetrics = postMetricsPaginated(url, requestBody, streamNumBytes);

        if (logger.isDebugEnabled()) {
            logger.debug("Retrieval of metrics for " + url + " endpoint from " + new Date(startTime) + " to "
                    + new Date(endTime) + " with request body: " + requestBody + " took "
                    + (System.currentTimeMillis() - queryStartTime) + " ms. Retreived data size=" + streamNumBytes
                    + " bytes. Retrieved virtual machine count=" + (vdpMetrics == null || vdpMetrics.getVmMetricsList() == null ? 0 : vdpMetrics.getVmMetricsList().size()));
        }

        //
        // Return null if data collection result is of no use.
        //
        if (vdpMetrics == null || vdpMetrics.getVmMetricsList() == null || vdpMetrics.getVmMetricsList().isEmpty()) {
            return null;
        }
        return vdpMetrics;
    }

    /**
     * Pages are requested until the server stops returning a next token or returns the same token
     * twice; a null page ends the loop early and returns whatever was merged so far, which is null
     * when the first page fails.
     */
    protected Metrics postMetricsPaginated(String url, String requestBody, MutableInt numBytes)
            throws JsonParseException, JsonMappingException, IOException {
        Metrics totalMetrics = null;
        boolean fetchedAll = false;
        // The first request carries only the count parameter; with the default batch size it asks
        // for 128 entries.
        String urlToPost = HCMUtil.smartAddParamToURL(url, "count", Integer.toString(batchSize));
        // Initialized to empty, so it cannot match a real token on the first page, and from then
        // on it holds the last token followed, which stops an endless loop on a repeated token.
        String oldNext = "";
        do {
            Metrics tmpMetrics = postObjectJSON(urlToPost, Metrics.class, requestBody, "application/json", numBytes, null);
            if (tmpMetrics == null) {
                logger.error("Null metrics received for url: " + url + " and request body: " + requestBody);
                // return the metrics fetched so far
                return totalMetrics;
            }

            if (totalMetrics == null) {
                // The first page's object becomes the result, so its non-list fields, including
                // its next value, are what the caller sees.
                totalMetrics = tmpMetrics;
            } else {
                // Later pages contribute only their VM metrics lists, which are appended to the
                // first page's list.
                totalMetrics.getVmMetricsList().addAll(tmpMetrics.getVmMetricsList());
            }

            //
            // Check if there are more results
            //
            if (tmpMetrics.getNext() != null && !tmpMetrics.getNext().isEmpty()
                    && !tmpMetrics.getNext().equals(oldNext)) {
                // Modify url for fetching next page of results
                urlToPost = HCMUtil.smartAddParamToURL(HCMUtil.smartAddParamToURL(url, "count", Integer.toString(batchSize)), "next",
                            tmpMetrics.getNext());
                // The next URL is rebuilt from the base url each time, so it carries exactly one
                // count and one next parameter rather than piling up tokens from earlier pages.
                oldNext = tmpMetrics.getNext();
            } else {
                fetchedAll = true;
            }

        } while (!fetchedAll);

        return totalMetrics;
    }

    private Logger logger = null;
    /**
     * The default page size, used until setBatchSizeForPagination is called.
     */
    private int batchSize = 128;

}
