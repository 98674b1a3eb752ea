/*
 * Fetches hybridity metrics for VDCs, vApps, VMs, edge gateways and internal hosts by POSTing a
 * JSON time-window body to endpoints built on the inherited URL base. Each public fetch builds its
 * endpoint and calls fetchMetrics, which formats the window, retrieves the data through
 * postMetricsPaginated and discards results without VM metrics. postMetricsPaginated follows the
 * server's next tokens, calling the inherited postObjectJSON once per page and merging VM metrics
 * into one object. The batchSize value set through setBatchSizeForPagination controls the page
 * size of every later fetch.
 */
package com.vmware.vcops.adapter3.vchs.client;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcloud.extensions.metrics.model.Metrics;
import com.vmware.vcops.adapter3.vchs.VCHSAdapterBase;
import com.vmware.vcops.adapter3.vchs.VCHSConstants;
import com.vmware.vcops.adapter3.vchs.VCHSUtil;

import java.io.IOException;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.lang.mutable.MutableInt;
import org.apache.log4j.Logger;

public class NSPMetricsClient extends NSPClient implements MetricsClient<Metrics> {
   /**
    * All connection settings go to NSPClient; this class keeps its own private logger, so its
    * messages are logged under NSPMetricsClient.
    */
   public NSPMetricsClient(
         VCDClient client,
         InstanceLoggerFactory loggerFactory,
         SSLSocketFactory sslSocketFactory,
         HostnameVerifier verifier,
         VCHSAdapterBase.AdapterInfo adapterInfo,
         HttpCache httpCache) {
      super (client, loggerFactory, sslSocketFactory, verifier, adapterInfo, httpCache);
      logger = loggerFactory.getLogger(NSPMetricsClient.class);
   }

   @Override
   public Metrics fetchVCMetricsVdc (long epochStartMillis, long epochEndMillis) throws Exception {
      // The method call binds before +, so the placeholder is replaced inside the path literal and
      // the base is prefixed afterwards; with vdcId "abc" the result is URL +
      // "/hybridity/api/metrics/vdc/abc". vdcId is an inherited field, not a parameter.
      String url = URL + "/hybridity/api/metrics/vdc/<vdcId>".replaceFirst("<vdcId>", vdcId);
		Metrics metrics = fetchMetrics(url, epochStartMillis, epochEndMillis);
      // The trace message serializes the whole Metrics object, so it is built only when trace is
      // on and the result is non-null.
      if (metrics != null && logger.isTraceEnabled()) {
         logger.trace("VC Metrics received for VDC " + metrics.toJSONString());
      }
      return metrics;
   }

   @Override
   public Metrics fetchVCMetricsVapp (long epochStartMillis, long epochEndMillis, String vappId) throws Exception {
      // The id follows a "vapp-" prefix, so callers pass the bare id: "42" gives .../vApp/vapp-42.
      // VM fetches use the same vApp path with a "vm-" prefix.
      String url = URL + "/hybridity/api/metrics/vApp/vapp-<vappId>".replaceFirst("<vappId>", vappId);
      return fetchMetrics(url, epochStartMillis, epochEndMillis);
   }

   @Override
   public Metrics fetchVCMetricsVM (long epochStartMillis, long epochEndMillis, String vmId) throws Exception {
      String url = URL + "/hybridity/api/metrics/vApp/vm-<vmId>".replaceFirst("<vmId>", vmId);
      return fetchMetrics(url, epochStartMillis, epochEndMillis);
   }
   @Override
   public Metrics fetchNSXMetricsEdge (long epochStartMillis, long epochEndMillis, String edgeId) throws Exception {
      String url = URL + "/hybridity/api/metrics/gateways/<edgeId>".replaceFirst("<edgeId>", edgeId);
      Metrics metrics = fetchMetrics(url, epochStartMillis, epochEndMillis);
      if (metrics != null && logger.isTraceEnabled()) {
         logger.trace("NSX Metrics received for Edge " + metrics.toJSONString());
      }
      return metrics;
   }
   @Override
   public void setBatchSizeForPagination(int batchSize) {
      // Read when each fetch starts, so the new size applies from the next postMetricsPaginated
      // call; the value is sent unchanged as the count parameter.
      this.batchSize = batchSize;
   }
   @Override
   public Metrics fetchInternalHostsMetrics (
         long epochStartMillis,
         long epochEndMillis)
         throws Exception {
      // Unlike the other endpoints, this URL already has a query string, so count and next are
      // appended to an existing query here.
      String url = URL + "/hybridity/api/metrics/internal?type=host";
      Metrics metrics = fetchMetrics(url, epochStartMillis, epochEndMillis);
      if (metrics != null && logger.isTraceEnabled()) {
         logger.trace("Hosts Metrics received for VCD " + metrics.toJSONString());
      }
      return metrics;
   }

   protected Metrics fetchMetrics(String url, long epochStartMillis, long epochEndMillis) throws Exception {
      // Both ends of the window are formatted with the shared vCHSDateFormatter, so the request
      // carries formatted absolute times rather than epoch millis.
      String absoluteStartTime = VCHSConstants.vCHSDateFormatter.format(new Date(epochStartMillis));
      String absoluteEndTime = VCHSConstants.vCHSDateFormatter.format(new Date(epochEndMillis));
      String requestBodyMetricsFormat = "{ \"absoluteStartTime\":{\"time\": }, \"absoluteEndTime\":{\"time\":}}";
      // replace is literal, not regex, and swaps the whole empty pair, giving {
      // "absoluteStartTime":{"time":"S"}, "absoluteEndTime":{"time":"E"}} where S and E are the
      // formatted times.
      String requestBody = requestBodyMetricsFormat.replace("\"absoluteStartTime\":{\"time\": }, \"absoluteEndTime\":{\"time\":}",
                                                            "\"absoluteStartTime\":{\"time\":\"" + absoluteStartTime
                                                                  + "\"}, \"absoluteEndTime\":{\"time\":\""
                                                                  + absoluteEndTime + "\"}");
      // The same counter is passed to every page's postObjectJSON and its value appears in the
      // debug log; the timer covers only the paginated retrieval.
      MutableInt streamNumBytes = new MutableInt();
      long startTimestamp = System.currentTimeMillis();
      Metrics metrics = postMetricsPaginated(url, requestBody, streamNumBytes);
      if (logger.isDebugEnabled()) {
         logger.debug("Retrieval of metrics for " + url + " endpoint from " + new Date(epochStartMillis) + " to "
               + new Date(epochEndMillis) + " with request body: " + requestBody + " took "
               + (System.currentTimeMillis() - startTimestamp) + " ms. Retreived data size=" + streamNumBytes + " bytes. Retrieved virtual machine count="
               + (metrics == null || metrics.getVmMetricsList() == null ? 0 : metrics.getVmMetricsList().size()));
      }
      // A result with no VM metrics becomes null even when other fields are filled, so callers get
      // null for both a failed fetch and an empty window.
      if (metrics == null || metrics.getVmMetricsList() == null || metrics.getVmMetricsList().isEmpty()) {
         return null;
      }
      return metrics;
   }

   /**
    * Posts the same body page by page. The first URL adds count=batchSize, and later URLs also add
    * the server's next token. VM metrics from every page are appended to the first page's object,
    * whose other fields, next included, stay as page one sent them. If that page has no VM metrics
    * list, the first later page that has one takes its place.
    */
   protected Metrics postMetricsPaginated(
         String url,
         String body,
         MutableInt streamNumBytes) throws JsonParseException, JsonMappingException, IOException {
      boolean fetchedAll = false;
      Metrics metrics = null;
      String urlToPost = VCHSUtil.smartAddParamToURL(url, "count", Integer.toString(batchSize));
      // cachedNext starts empty, but an empty next ends the loop first, so this starting value
      // never matches a real token.
      String cachedNext = "";
      do {
         Metrics moreMetrics = postObjectJSON(
               urlToPost,
               Metrics.class,
               body,
               "application/json",
               streamNumBytes,
               null);
         // A null page stops paging; the pages merged so far are still returned, or null if the
         // first page failed.
         if (moreMetrics == null) {
            logger.error("Null metrics received for url: " + url + " and request body: " + body);
            break;
         }
         if (metrics == null) {
            metrics = moreMetrics;
         } else if (metrics.getVmMetricsList() == null) {
            metrics = moreMetrics;
         } else if (moreMetrics.getVmMetricsList() != null) {
            metrics.getVmMetricsList().addAll(moreMetrics.getVmMetricsList());
         }
         // Example: pages returning next "a", then "b", then "" cause three posts; if the second
         // page returned "a" again, it would equal cachedNext and paging would end after two.
         if (moreMetrics.getNext() == null || moreMetrics.getNext().isEmpty() || moreMetrics.getNext().equals(cachedNext)) { // Guard check
            fetchedAll = true;
         } else {
            // The URL is rebuilt from the base url rather than from urlToPost, so each request
            // carries one count and only the newest next token.
            urlToPost = VCHSUtil.smartAddParamToURL(VCHSUtil.smartAddParamToURL(url, "count", Integer.toString(batchSize)), "next", moreMetrics.getNext());
            // remember the last "next" token so a repeated one ends the loop
            cachedNext = moreMetrics.getNext();
         }
      } while (!fetchedAll);
      return metrics;
   }

   private Logger logger = null;
   /**
    * Page size used for the count parameter until setBatchSizeForPagination changes it.
    */
   private int batchSize = 128;
}
