/*
 * Keeps the edge gateways of one environment in a map keyed by record ID and supplies loggers to
 * the classes that share this environment. read calls readEdges, which fetches edge records from
 * the NSXFetcher and reuses or creates an Edge for each ID. It loads each Edge and marks it active
 * between startUpdate and endUpdate on the map. getObject then looks objects up by ID in that same
 * map. getLogger uses the given factory or falls back to a console logger.
 */
package com.vmware.vcops.adapter3.vchs.nsx.data;

import com.vmware.vcops.adapter3.hcm.nsx.data.Edge;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObject;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObjectMap;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcloud.api.rest.schema.QueryResultEdgeGatewayRecordType;
import com.vmware.vcops.adapter3.hcm.nsx.CollectInfo;
import com.vmware.vcops.adapter3.hcm.nsx.NSXFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class NSXEnvironment {

    private Logger logger;

    /**
     * Shared with callers, since getEdges hands out this map itself rather than a copy.
     */
    private NSXObjectMap<Edge> edges = new NSXObjectMap<Edge>();

    private InstanceLoggerFactory loggerFactory;

    public NSXEnvironment(InstanceLoggerFactory loggerFactory) {
        this.loggerFactory = loggerFactory;
        logger = getLogger(NSXEnvironment.class);
    }

    /**
     * When no factory was given, the fallback returns the log4j logger for the class and sets its
     * level to DEBUG on every call.
     */
    public Logger getLogger(Class<?> clss) {
        if (loggerFactory != null) {
            return loggerFactory.getLogger(clss);
        } else {
            // no factory given: log to the console at debug level
            Logger logger = Logger.getLogger(clss);
            // The console appender is added only when none is attached, so repeated calls for one
            // class don't print each line twice.
            if (!logger.getAllAppenders().hasMoreElements()) {
                PatternLayout layout = new PatternLayout();
                layout.setConversionPattern("%d{ISO8601} %-5p [%t] %c.%M - %m%n");
                logger.addAppender(new ConsoleAppender(layout));
            }
            logger.setLevel(Level.DEBUG);
            return logger;
        }
    }

    public Map<String, Edge> getEdges() {
        return edges;
    }

    /**
     * Reports false exactly when readEdges fails; edges are its only step.
     */
    public boolean read(NSXFetcher client, CollectInfo collectInfo) {
        boolean result = true;
        boolean _boolean = readEdges(client, collectInfo);
        if (!_boolean) {
            result = false;
        }
        return result;
    }

    /**
     * Return an NSXObject using its unique ID
     */
    public NSXObject getObject(String id) {
        // A null ID is answered with null before the map is consulted.
        if (id == null) {
            return null;
        }

        Map<String, Edge> edges = getEdges();
        if (edges.containsKey(id)) {
            return edges.get(id);
        }

        return null;
    }

    /**
     * Edges are looked up by ID first so that an existing Edge object is reused across
     * collections. New IDs get a freshly created Edge inserted into the map. The method returns
     * false when the fetcher yields a null list or when any exception is thrown, and it logs the
     * exception.
     */
    private boolean readEdges(NSXFetcher client, CollectInfo collectInfo) {
        List<QueryResultEdgeGatewayRecordType> recordList = new ArrayList<QueryResultEdgeGatewayRecordType>();
        try {
            recordList = client.getEdges();
            if (recordList == null){
                return false;
            }
            // Reached only with a non-null list; endUpdate closes this update after the loop.
            edges.startUpdate();

            for (QueryResultEdgeGatewayRecordType record : recordList) {
                Edge edge = null;
                String id = record.getId();
                edge = edges.get(id);

                if (edge == null) {
                    edge = Edge.create(id, this);
                    edges.put(id, edge);
                }
                // The flag is a nullable Boolean, so a record without it leaves the edge's earlier
                // setting unchanged.
                if(record.isAdvancedNetworkingEnabled()!=null){
                    edge.setAdvancedNetworkingEnabled(record.isAdvancedNetworkingEnabled());
                }
                if (edge != null) {
                    edge.load(client, record, collectInfo);
                    // The edge is marked active only after load returns; an exception in load
                    // skips it and jumps to the catch.
                    edges.markActive(edge, collectInfo);
                }
            }

            edges.endUpdate();
        } catch (Exception e) {
            logger.error("Failed to read the edges.", e);
            return false;
        }

        return true;
    }
}
