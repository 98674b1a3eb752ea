/*
 * Helpers for an adapter that work with resource keys and metric lists. Two lookups ask
 * OpenDataImporterFactory for an importer using a fixed host and port, and turn every failure into
 * an empty collection. Each metric helper rewrites the value strings of the given VMMetric objects
 * in place: NSXConstants enums map status, system-state and fleet-status text to numbers, and
 * convertToKBps divides numeric values by 8. Beyond a logger and a fixed host and port, no state
 * is shared.
 */
package com.vmware.vcops.adapter3.hcm.nsx.util;

import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceRelationship;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.openapi.OpenDataImporter3;
import com.galvarex.alive.common.adapter3.openapi.OpenDataImporterFactory;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class VCOpsUtil {

    private static final Logger LOG = new AdapterLoggerFactory().getLogger(VCOpsUtil.class);

    /**
     * Builds a readable dump of a key, for example "{resName=a, resKind=b, adKind=c,
     * ids={k=v:true, k2=w:false}}"; with no identifiers the tail is "ids={}}". The boolean after
     * each colon is the identifier's part-of-uniqueness flag.
     */
    public static String resourceKeyToString ( final ResourceKey key ) {
        final StringBuilder sb = new StringBuilder(128);

        sb.append("{resName=").append(key.getResourceName()).append(", resKind=").append(key.getResourceKind())
            .append(", adKind=").append(key.getAdapterKind());

        sb.append(", ids={");
        for ( int i = 0; i < key.getIdentifiers().size(); i++ ) {
            // A separator goes only before the second and later identifiers, so none trails the
            // list.
            if (i > 0) {
                sb.append(", ");
            }

            final ResourceIdentifierConfig id = key.getIdentifiers().get(i);
            sb.append(id.getKey());
            sb.append("=");
            sb.append(id.getValue());
            sb.append(":");
            sb.append(Boolean.toString(id.isPartOfUniqueness()));
        }
        sb.append("}}");

        return sb.toString();
    }

    /**
     * use OpenDataImporter3 API to look up collection of resource keys by specifying resource name, resource kind and adapter kind.
     */
    public static Collection<ResourceKey> getVcopsResource(String resourceName, String resourceKind, String adapterKind) {
        try {
            // The factory is asked for an importer on every call, and a null result is treated as
            // "nothing found".
            final OpenDataImporter3 openDataImporter = OpenDataImporterFactory.getOpenDataImporter3("localhost", 1100);
            if (openDataImporter == null) {
                return Collections.emptySet();
            }
            // Arguments go in the order name, adapterKind, resourceKind, which differs from this
            // method's own parameter order.
            final Map<Integer, ResourceKey> resources = openDataImporter.lookupResource(resourceName, adapterKind, resourceKind);
            if (resources != null) {
                // This is the map's values view, not a copy.
                return resources.values();
            } else {
                return Collections.emptySet();
            }
        } catch (Exception e) {
            // A failed lookup is only logged, so callers get the same empty result for an error as
            // for no match.
            LOG.warn("Resource lookup failed for " + resourceName, e);
        }
        return Collections.emptySet();
    }

    /**
     * use OpenDataImporter3 API to look up collection of resource relationships given specifying resource name, resource kind, adapter kind and
     * getting the up and down level of children.
     */
    public static Collection<ResourceRelationship> getVcopsResRelations(String resourceName, String adapterKind, String resourceKind,
                                                                        int up, int down) {
        try {
            final OpenDataImporter3  openDataImporter = OpenDataImporterFactory.getOpenDataImporter3("localhost", 1100);
            if (openDataImporter == null) {
                return Collections.emptySet();
            }
            // up and down are passed straight through to set how many levels of relationships are
            // fetched in each direction.
            final Collection<ResourceRelationship> relations = openDataImporter.getRelationships(resourceName, adapterKind, resourceKind, up, down);
            if (relations != null) {
                return relations;
            }
            return Collections.emptySet();
        } catch (Exception e) {
            LOG.warn("Relationship lookup failed for " + resourceName, e);
        }
        return Collections.emptySet();
    }


    /**
     * Whatever NSXConstants.StatusType.fromString returns for the string decides the number.
     */
    public static double convertStatusType(String status){
        return NSXConstants.StatusType.fromString(status).value;
    }
    
    public static void updateStatusTypeInList(List<VMMetric> statusMetricsList) {
        for (final VMMetric metric : statusMetricsList) {
            double status = VCOpsUtil.convertStatusType(metric.getValue());
            // String.valueOf on a double always writes a decimal part, so the stored value reads
            // like "1.0" and not "1".
            metric.setValue(String.valueOf(status));
        }
    }
    
    public static double convertSystemStateType(String status){
        return com.vmware.vcops.adapter3.hcm.nsx.NSXConstants.SystemStateType.fromString(status).value;
    }
    
    public static double convertFleetStatusType(String status){
        return com.vmware.vcops.adapter3.hcm.nsx.NSXConstants.FleetStatusType.fromString(status).value;
    }
    
    /**
     * Works like updateStatusTypeInList, but uses the system-state mapping.
     */
    public static void updateSystemSateTypeInList(List<VMMetric> statusMetricsList) {
        for (final VMMetric metric : statusMetricsList) {
            double status = VCOpsUtil.convertSystemStateType(metric.getValue());
            metric.setValue(String.valueOf(status));
        }
    }

    /**
     * Works like updateStatusTypeInList, but uses the fleet-status mapping.
     */
    public static void updateFleetStatusTypeInList(List<VMMetric> statusMetricsList) {
        for (final VMMetric metric : statusMetricsList) {
            double status = VCOpsUtil.convertFleetStatusType(metric.getValue());
            metric.setValue(String.valueOf(status));
        }
    }

    /**
     * Divides each metric value by 8 (bit level to byte level); values that are not numeric are logged and left unchanged.
     * @param timeSeriesMetricsForKey
     * @param logger 
     */
    public static void convertToKBps(List<VMMetric> timeSeriesMetricsForKey, Logger logger) {
        // A null or empty list returns at once and the logger is never touched.
        if(timeSeriesMetricsForKey == null || timeSeriesMetricsForKey.isEmpty()){
            return;
        }
        for(VMMetric vmMetric : timeSeriesMetricsForKey){
            try{
                double value = vmMetric.getValueAsDouble();
                // For example, a value of "800" becomes "100.0".
                vmMetric.setValue(String.valueOf(value / 8));
            } catch(NumberFormatException nfe){
                // Only NumberFormatException is caught. The loop goes on, and this metric keeps
                // its original value.
                logger.warn("Exception in converting interface stats value: ", nfe);
            }
        }
    }

}
