/*
 * Holds the edge gateways found during a collection, keyed by id, and refreshes them from the
 * fetcher. read delegates to readEdges, which pulls the edge records, reuses or creates an Edge
 * for each id, loads it from its record and marks it active, all between startUpdate and endUpdate
 * on the shared map. getObject looks ids up in that same map, and NSXFaultValue takes its logger
 * from getLogger.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcloud.api.rest.schema.QueryResultEdgeGatewayRecordType;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NSXEnvironment {

   private AdapterLoggerFactory loggerFactory;
   private Logger logger;

   /**
    * Edges persist across calls to read, so an id seen again reuses its existing Edge instead of
    * building a new one.
    */
   private NSXObjectMap<Edge> edges = new NSXObjectMap<Edge>();

   public NSXEnvironment(AdapterLoggerFactory loggerFactory) {
      this.loggerFactory = loggerFactory;
      this.logger = getLogger(NSXEnvironment.class);
   }

   /**
    * Falls back to the default logger when no factory was given, so the environment may be built
    * with a null factory.
    */
   public Logger getLogger(Class<?> cls) {
      if (this.loggerFactory != null) {
         return this.loggerFactory.getLogger(cls);
      } else {
         Logger logger = Logger.getDefaultLogger(cls);
         return logger;
      }
   }

   public Map<String, Edge> getEdges() {
      return edges;
   }

   public boolean read(NSXFetcher client, CollectInfo collectInfo) {
      boolean result = true;
      if (!readEdges(client, collectInfo)) {
         result = false;
      }
      return result;
   }

   /**
    * Only edges are searched, so a null or unknown id yields null.
    */
   public NSXObject getObject(String id) {
      if (id == null)
         return null;

      Map<String, Edge> edges = getEdges();

      if (edges.containsKey(id)) {
         return edges.get(id);
      }

      return null;
   }

   private boolean readEdges(NSXFetcher client, CollectInfo collectInfo) {
      Edge edge = null;
      List<QueryResultEdgeGatewayRecordType> edgeRecordList = new ArrayList<QueryResultEdgeGatewayRecordType>();

      try {
         edgeRecordList = client.getEdges();

         // A null list from the fetcher counts as failure and leaves the map untouched, because
         // startUpdate has not yet run.
         if (edgeRecordList == null) {
            return false;
         }

         edges.startUpdate();

         for (QueryResultEdgeGatewayRecordType edgeRecord : edgeRecordList) {
            String id = edgeRecord.getId();
            edge = edges.get(id);
            if (edge == null) {
               edge = Edge.create(id, this);
               edges.put(id, edge);
            }
            // The flag is copied only when the record carries it, so a missing value keeps
            // whatever the edge had from an earlier collection.
            if (edgeRecord.isAdvancedNetworkingEnabled() != null) {
               edge.setAdvancedNetworkingEnabled(edgeRecord.isAdvancedNetworkingEnabled());
            }

            if (edge != null) {
               edge.load(client, edgeRecord, collectInfo);
               edges.markActive(edge, collectInfo);
            }
         }
         edges.endUpdate();
         return true;
      } catch (Exception e) {
         logger.error("Failed to read the edges.", e);
         return false;
      }
   }

}
