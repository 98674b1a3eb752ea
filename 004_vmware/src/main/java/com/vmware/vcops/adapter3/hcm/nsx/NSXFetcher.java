/*
 * Gathers edge gateway data for one VDC through an NSXEdgeClient and caches it per edge for later
 * lookups. The needed order is: set the metric time window, collection interval and VDC id; call
 * getEdges to fill the gateway-detail cache; call getEdgeConfig per edge to fill the metrics
 * cache; then read with getNSXStats and getEdgeStatus. Metrics are converted from summation
 * counters to rates and then aggregated over the collection interval before caching. Fetch
 * failures are logged and swallowed, leaving gaps in the caches instead of stopping the cycle.
 */
package com.vmware.vcops.adapter3.hcm.nsx;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcloud.api.rest.schema.GatewayType;
import com.vmware.vcloud.api.rest.schema.QueryResultEdgeGatewayRecordType;
import com.vmware.vcloud.extensions.metrics.model.Metrics;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMUtil;
import com.vmware.vcops.adapter3.hcm.MetricProcessor;
import com.vmware.vcops.adapter3.hcm.client.MetricsClient;
import com.vmware.vcops.adapter3.hcm.client.NSXEdgeClient;
import com.vmware.vcops.adapter3.hcm.nsx.data.EdgeGatewayDetail;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXEnvironment;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXStats;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXType;
import com.vmware.vshield.edge.Firewall.dto.trinity.FirewallConfigTrinityDto;
import com.vmware.vshield.edge.dhcp.dto.DhcpLeaseInfoDto;
import com.vmware.vshield.edge.dhcp.dto.trinity.DhcpConfigTrinityDto;
import com.vmware.vshield.edge.ipsec.dto.trinity.IPsecTrinityDto;
import com.vmware.vshield.edge.l2vpn.dto.L2VpnConfigDto;
import com.vmware.vshield.edge.loadbalancer.dto.trinity.LoadBalancerConfigDtoV4;
import com.vmware.vshield.edge.nat.dto.NatConfigDto;
import com.vmware.vshield.edge.routing.dto.trinity.RoutingConfigDto;
import com.vmware.vshield.edge.sslvpn.dto.trinity.SslvpnConfigTrinityDto;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class NSXFetcher
{
   private Logger logger;
   private NSXEdgeClient client;
   private MetricsClient<Metrics> metricsClient;
   
   /**
    * Both bounds must be nonzero for getEdgeConfig to fetch metrics. At 0, the metric fetch is
    * skipped.
    */
   private long startTimeForMetrics = 0;
   private long endTimeForMetrics = 0;
   /**
    * Passed to the aggregation helper as the bucket size.
    */
   private int collectionInterval = 0;
   
   /**
    * Keyed by the edge id parsed from the gateway's id attribute. Entries are written by
    * getEdgeConfig and read by getNSXStats.
    */
   private Map<String, Metrics> edgeIdToMetricsMap;
   /**
    * Keyed by edge id. Entries are written by getEdges and read by getEdgeStatus.
    */
   private Map<String, EdgeGatewayDetail> edgeIdToGatewayDetailMap;

   private String vdcId;

   
   /**
    * This form sets only the logger. The client, metrics client and both caches stay null, so the
    * fetch methods need the three-argument constructor.
    */
   public NSXFetcher(NSXEnvironment env)
   {
      this.logger = env.getLogger(NSXFetcher.class);
   }
      
   /**
    * The unchecked cast is taken only after the type check below passes.
    */
   @SuppressWarnings("unchecked")
   public NSXFetcher(NSXEnvironment env, NSXEdgeClient client, MetricsClient<?> metricsClient)
   {
      this(env);
      this.client = client;

      // Accepts only an NSP metrics client (an NSPMetricsClient of either adapter). Any other
      // type, or null, throws before the caches are created.
      if ( metricsClient instanceof NSXEdgeClient ) {
         this.metricsClient = (MetricsClient<Metrics>)metricsClient;
         edgeIdToMetricsMap = new ConcurrentHashMap<String, Metrics>();
         edgeIdToGatewayDetailMap = new ConcurrentHashMap<String, EdgeGatewayDetail>();
      } else
         throw new RuntimeException( "Unsupported metrics client type received!" );
   }

   public Logger getLogger() {
      return logger;
   }

   public long getStartTimeForMetrics() {
      return startTimeForMetrics;
   }
   
   public void setStartTimeForMetrics(long startTimeForMetrics) {
      this.startTimeForMetrics = startTimeForMetrics;
   }

   public long getEndTimeForMetrics() {
      return endTimeForMetrics;
   }
   
   public void setEndTimeForMetrics(long endTimeForMetrics) {
      this.endTimeForMetrics = endTimeForMetrics;
   }
   
   public void setCollectionInterval(int collectionInterval) {
      this.collectionInterval = collectionInterval;
   }
   
   public int getCollectionInterval() {
      return collectionInterval;
   }

   public void setVdcId( String vdcId ) {
      this.vdcId = vdcId;
   }

   /**
    * Fills the gateway-detail cache first, then returns the edge records from a second client
    * call. A failure in the summary step is logged and does not stop the returned list.
    */
   public List<QueryResultEdgeGatewayRecordType> getEdges()
   {
      try {
         List<EdgeGatewayDetail> edgesDetail = client.getEdgesSummary(vdcId);
         if(edgesDetail != null)
         {
        	 for(EdgeGatewayDetail detail : edgesDetail)
        	 {
            // Entries are added or replaced and never removed, so details from earlier calls
            // remain.
            edgeIdToGatewayDetailMap.put( detail.getId(), detail );
        	 }
         }
         else
         {
        	 logger.warn("Null edge gateway details retrieved for vdc "+vdcId );
         }


      } catch(Exception e){
    	  logger.error("Exception occurred while retrieving Edges Summary " + e.getMessage(), e);
      }

      // This call sits outside the try block, so its exceptions reach the caller.
      return client.getEdges( vdcId );
   }

   /**
    * Returns the gateway config, which may be null. As a side effect, when the time window is set,
    * it fetches, rate-converts, aggregates and caches that edge's metrics.
    */
   public GatewayType getEdgeConfig( String edgeHref )
   {
      GatewayType edge = client.getEdge(edgeHref);
      
      if(edge == null)
      {
    	  logger.warn("Null edge config retrieved for href "+edgeHref);
      }
      else
      {
         String edgeId = HCMUtil.parseIdFromAttr( edge.getId() );
         
         try {
            
            if(startTimeForMetrics != 0 && endTimeForMetrics != 0)
            {
               Metrics metrics = metricsClient.fetchNSXMetricsEdge(startTimeForMetrics, endTimeForMetrics, edgeId);

               if(metrics == null || metrics.getVmMetricsList() == null)
               {
            	   logger.warn("Null NSX metrics received for edgeId "+edgeId + 
                     "startTime " + startTimeForMetrics + " endTime " + endTimeForMetrics);

               }
               else
               {
                  //Perform aggregation over collection interval
                  metrics = aggregateOverCollectionInterval(metrics);
                  // Replaces any earlier entry for this edge, so the cache holds the latest window
                  // only.
                  edgeIdToMetricsMap.put( edgeId, metrics );
               }
            }
         } catch(Exception e){
        	 logger.error("Exception occured while fetching NSX metrics for edgeId "+edgeId, e);
         }
      }
         
      return edge;
   }
   
   /**
    * The id is parsed the same way as in getEdgeConfig, so both use the same cache key. Returns
    * null when that edge has no cached metrics.
    */
   public NSXStats getNSXStats(NSXType type, String id){
      id = HCMUtil.parseIdFromAttr(id);
      NSXStats nsxStats = new NSXStats(type, id);
      
      Metrics edgeMetrics = edgeIdToMetricsMap.get(id);
      
      if(edgeMetrics == null)
      {
    	  logger.warn("No NSX metrics found for edgeId in local cache "+id);
         return null;
      }
      
      logger.debug("NSX metrics found for edgeId "+id + " and type " + type.name);
      nsxStats.populate(edgeMetrics);
      return nsxStats;
   }

   public DhcpConfigTrinityDto getEdgeDHCPConfig( GatewayType edge )
   {
      return client.getEdgeDHCPConfig( edge );
   }

   public FirewallConfigTrinityDto getEdgeFirewallConfig( GatewayType edge )
   {
      return client.getEdgeFirewallConfig( edge );
   }

   public IPsecTrinityDto getEdgeIPsecConfig( GatewayType edge )
   {
      return client.getEdgeIPSecConfig( edge );
   }

   public L2VpnConfigDto getEdgeL2VPNConfig( GatewayType edge )
   {
      return client.getEdgeL2vpnConfig( edge );
   }

   public LoadBalancerConfigDtoV4 getEdgeLBConfig( GatewayType edge )
   {
      return client.getEdgeLBConfig( edge );
   }

   public NatConfigDto getEdgeNATConfig( GatewayType edge )
   {
      return client.getEdgeNATConfig( edge );
   }

   public RoutingConfigDto getEdgeRoutingConfig( GatewayType edge )
   {
      return client.getEdgeRoutingConfig( edge );
   }

   public SslvpnConfigTrinityDto getEdgeSslVPNConfig( GatewayType edge )
   {
      return client.getEdgeSSLVpnConfig( edge );
   }
   
   /**
    * Returns the cached detail for the parsed id. Example: an unknown id "e1" yields a new detail
    * with id "e1" and name "Edge name e1". That placeholder is not stored in the cache.
    */
   public EdgeGatewayDetail getEdgeStatus(String id){
      id = HCMUtil.parseIdFromAttr(id);
      if(edgeIdToGatewayDetailMap.containsKey(id))
      {
         return edgeIdToGatewayDetailMap.get(id);
      }
      
      // Otherwise we got a good edgeId, but we couldn't find the status info. That should never happen, but if it does,
      // we want to send *some* kind of gateway detail output, in case there is a chain of dependencies that relies
      // on the Gateway detail object.
      EdgeGatewayDetail fakeGatewayDetail = new EdgeGatewayDetail();
      fakeGatewayDetail.setId(id);
      fakeGatewayDetail.setName("Edge name " + id);
      return fakeGatewayDetail;
   }

   public DhcpLeaseInfoDto getDHCPLeaseInfo( GatewayType edge )
   {
      return client.getEdgeDHCPLeaseInfo( edge );
   }

   /**
    * Carries the HTTP status code alongside a formatted message.
    */
   public static class HttpException extends Exception {
      private static final long serialVersionUID = 1L;
      private int responseCode;
      
      public int getResponseCode() {
         return responseCode;
      }
      
      public HttpException( URL url, String method, int responseCode, 
            String responseMessage ) {
         // Builds a message such as "HTTP GET returned 404 from <url>: Not Found".
         super( new StringBuilder(64).append( "HTTP " ).append( method )
               .append( " returned " ).append( responseCode ).append( " from " )
               .append( url ).append( ": " ).append( responseMessage )
               .toString() );
         this.responseCode = responseCode;
      }
   }

   /**
    * Works in place: each metric list under each VM id is replaced through the map entry, and the
    * same Metrics object is returned. Null or empty lists are left as they are.
    */
   public Metrics aggregateOverCollectionInterval(Metrics metrics)
   {
      Map<String, Map<String, List<VMMetric>> > vmIdMap = metrics.getVmIdMap();
      
      for(Map.Entry<String, Map<String, List<VMMetric>>> mapEntry : vmIdMap.entrySet())
      {
          Map<String, List<VMMetric>> metricMap = mapEntry.getValue();
          
          for(Map.Entry<String, List<VMMetric>> metricEntry : metricMap.entrySet())
          {
        	  List<VMMetric> oldMetricList = metricEntry.getValue();
              String metricName = metricEntry.getKey();
              if(oldMetricList == null || oldMetricList.size() == 0)
              {
            	  continue;
              }
            
              // Rates must be applied before aggregation, because aggregation picks a method based
              // on the raw summation values.
              applyRateOnSummation(metricName, oldMetricList);
              
              // The aggregation method depends on the third dot-separated part of the metric name,
              // and buckets are bounded by the same time window used for the fetch.
              List<VMMetric> newMetricList = HCMUtil.aggregateMetricsOverCollectionInterval(oldMetricList,
                     metricName, collectionInterval, getAggMethodForMetric(metricName),startTimeForMetrics,endTimeForMetrics);
            
              // Setting the value through the entry replaces the list without changing the map's
              // structure during iteration.
              metricEntry.setValue(newMetricList);
          }
      }
      
      return metrics;
   }
   
   /**
    * TO be called before any aggregation on summation metrics.
    * Converts summation values into per-second rates.
    * @param metricName
    * @param metricList - represents metric list for the collection range
    */
   private void applyRateOnSummation(String metricName, List<VMMetric> metricList)
   {
      // StringUtils.split drops empty tokens, so "a..b" counts as two parts.
      String []parts = StringUtils.split(metricName, ".");
      
      if(parts.length < 3) {
    	  return;
      }
      
      final String thirdPart = parts[2];
    
      if(!thirdPart.equalsIgnoreCase("summation")) {
    	  return;
      }
      
      VMMetric previousMetric = null;
      
      // The first sample keeps its value, and each later sample is rewritten in place. Example:
      // values 100 and 160 at 0 ms and 20000 ms give (160-100)/(20000/1000) = 3.0 for the second
      // sample.
      for(VMMetric vmMetric : metricList)
      {
         if(previousMetric != null)
         {
            Double rateInSeconds = (vmMetric.getValueAsDouble() - previousMetric.getValueAsDouble())/((vmMetric.getTimestampInMS() - previousMetric.getTimestampInMS())/1000);
            vmMetric.setValue(rateInSeconds.toString());
         }
         previousMetric = vmMetric;
      }
   }
   
   /**
    * Chooses the aggregation method from the third dot-separated part, ignoring case. Example:
    * "edge.cpu.maximum.0" gives Max. Names with fewer than three parts give Last.
    */
   private MetricProcessor.AggregateMethod getAggMethodForMetric(String metricName)
   {

      String []parts = StringUtils.split(metricName, ".");
      
      if(parts.length < 3) {
    	  return MetricProcessor.AggregateMethod.Last;
      }
      
      	  String metricNameWithoutInst = parts[0] + "." + parts[1] + "." + parts[2];
         
         final String thirdPart = parts[2];
         final String secondPart = parts[1];
         
         // Summation values were already turned into rates, so the last value in each bucket is
         // kept.
         if(thirdPart.equalsIgnoreCase("summation")) {
        	 return MetricProcessor.AggregateMethod.Last;
          }
         else if(thirdPart.equalsIgnoreCase("latest")) {
        	 return  MetricProcessor.AggregateMethod.LatestString;
         }       
     
         else if(thirdPart.equalsIgnoreCase("maximum")) {
        	 return  MetricProcessor.AggregateMethod.Max;
         } else if(thirdPart.equalsIgnoreCase("average")) {
        	 return  MetricProcessor.AggregateMethod.Avg;
         } else if(thirdPart.equalsIgnoreCase("round_average")) {
        	 return  MetricProcessor.AggregateMethod.RoundAvg;
         } else if(thirdPart.equalsIgnoreCase("roundup_average")) {
        	 return  MetricProcessor.AggregateMethod.RoundUpAvg;
         } else {
        	 // Any unrecognized third part falls back to averaging.
        	 return  MetricProcessor.AggregateMethod.Avg;
         }    
   }
}
