/*
 * Holds one migration group's ids, endpoint names and counts, set field by field, and turns them
 * into metrics kept in a map from MetricKey to a list of Metric, with one Metric per timestamp.
 * Most setters and getters just copy a field, but setMigratedVmNames appends to a growing
 * comma-separated string. loadMetrics reads each count and name through its getter and stores it
 * with putMetric, which uses getOrCreateMetric to reuse or add the Metric at a given time. Fields
 * start as empty strings or zero, so calling loadMetrics before any setter stores those defaults.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.Logging;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric.MetricType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MobilityGroup {
    public MobilityGroup(Logger logger) {
        m_logger = logger;
    }

    public void setMigrationGroupId(String id) {
        m_migrationGroupId = id;
    }

    public void setSourceEndpointId(String id) {
        m_sourceEndpointId = id;
    }

    public void setSourceEndpointName(String name) {
        m_sourceEndpointName = name;
    }

    public String getSourceEndpointName() {
        return m_sourceEndpointName;
    }

    public void setDestinationEndpointId(String id) {
        m_destinationEndpointId = id;
    }

    public void setDestinationEndpointName(String name) {
        m_destinationEndpointName = name;
    }

    public String getDestinationEndpointName() {
        return m_destinationEndpointName;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setNumberOfMigration(Integer value) {
        m_numberofMigration = value;
    }

    public void setNoOfErrorMigrations(Integer value) {
        m_noOfErrorMigrations = value;
    }

    public void setNoOfCompletedMigrations(Integer value) {
        m_noOfCompletedMigrations = value;
    }

    public void setNoOfRunningMigrations(Integer value) {
        m_noOfRunningMigrations = value;
    }

    public void setTotalDiskSize(Double value) {
        m_totalDiskSize = value;
    }

    public void setTotalMemorySize(Double value) {
        m_totalMemorySize = value;
    }

    public void setTotalNoOfCPUs(Integer value) {
        m_totalNoOfCPUs = value;
    }

    /**
     * The list is kept as passed, not copied, so later changes to the caller's list show through
     * getMobilityGroupMigrationIds.
     */
    public void setMobilityGroupMigrationIds(List<String> migrations) {
        m_migrationsIds = migrations;
    }

    public void setResourceKey(ResourceKey key) {
        this.key = key;
    }

    public void setNumberOfDraftMigrations(Integer numberOfDraftMigration) {
        m_numberOfDraftMigration = numberOfDraftMigration;
    }

    public void setMigratedVmNames(List<String> vmsMigrated) {
        // Names from earlier calls are kept, and the separator is added only when there is already
        // text and new names arrive. For example, stored "a" plus ["b", "c"] becomes "a , b , c ,
        // " before the cut below, then "a , b , c".
        if(m_migratedVmNames.length()>0 && !vmsMigrated.isEmpty()){
            m_migratedVmNames += " , ";
        }
        for(String vmMigrated:vmsMigrated) {
            m_migratedVmNames += vmMigrated + " , ";
        }
        // The trailing separator is cut, so ["a", "b"] gives "a , b". An empty list leaves the
        // stored value unchanged.
        if(!vmsMigrated.isEmpty()){
            m_migratedVmNames= m_migratedVmNames.substring(0, m_migratedVmNames.length()-3);
        }
    }

    public List<String> getMobilityGroupMigrationIds() {
        return m_migrationsIds;
    }

    public String getName() {
        return m_name;
    }

    public String getMigrationGroupId() {
        return m_migrationGroupId;
    }

    public String getSourceEndpointId() {
        return m_sourceEndpointId;
    }

    public String getDestinationEndpointId() {
        return m_destinationEndpointId;
    }

    public Map<MetricKey, List<Metric>> getMetrics(){
        return metrics;
    }

    public ResourceKey getResourceKey() {
        return key;
    }

    public Integer getNumberOfDraftMigrations() {
        return m_numberOfDraftMigration;
    }

    public String getMigratedVmNames() {
        return m_migratedVmNames;
    }

    public Integer getTotalNumberOfMigrations() {
        return m_numberofMigration;
    }

    public Integer getNumberOfErrorMigrations() {
        return m_noOfErrorMigrations;
    }

    public Integer getNumberOfCompletedMigrations() {
        return m_noOfCompletedMigrations;
    }

    public Integer getNumberOfRunningMigrations() {
        return m_noOfRunningMigrations;
    }

    public Double getTotalDiskSize() {
        return m_totalDiskSize;
    }

    public Double getTotalMemorySize() {
        return m_totalMemorySize;
    }

    public Integer getTotalCPUs() {
        return m_totalNoOfCPUs;
    }

    /**
     * Looks up the list for the key and returns the Metric whose timestamp equals time, creating
     * and appending one of metricType if none matches. A missing key gets a fresh list holding
     * just that new Metric. metricType applies only to a newly created Metric; a found one keeps
     * its own type.
     */
    protected Metric getOrCreateMetric(MetricKey metricKey, MetricType metricType, long time) {
        Metric m = null;
        List<Metric> tempMetricList = getMetric(metricKey);

        if(tempMetricList == null) {
            tempMetricList =  new ArrayList<Metric>();

            //create new metric instance with passed metricType
            m = new Metric(metricType);
            m.setTimestamp(time);
            tempMetricList.add(m);
            metrics.put(metricKey, tempMetricList);
        }
        else {
            // The loop does not stop at the first match, so if a list held two Metrics with the
            // same time, the later one is returned.
            for(Metric tempMetric : tempMetricList) {
                if(tempMetric.getTimestamp() == time) {
                    m = tempMetric;
                }
            }

            if(m == null) {
                //create new metric instance with passed metricType

                m = new Metric(metricType);
                m.setTimestamp(time);
                tempMetricList.add(m);
            }
        }

        return m;
    }

    public List<Metric> getMetric(MetricKey metricKey) {
        return metrics.get(metricKey);
    }

    /**
     * Unlike getOrCreateMetric, this never creates anything and returns null when no Metric has
     * that time. The key must already have a list, as after putMetric or loadMetrics, because the
     * list is iterated directly.
     */
    public Metric getMetric(MetricKey metricKey, long time) {
        List<Metric> tempMetricList = metrics.get(metricKey);

        for(Metric tempMetric : tempMetricList) {
            if(tempMetric.getTimestamp() == time) {
                return tempMetric;
            }
        }

        return null;
    }


    /**
     * Every value is stored as a DISCRETE Metric. Calling again with the same key and time passes
     * the new value to update on the same Metric instead of adding another.
     */
    public void putMetric(MetricKey metric, Object value, long time) {

        //If time is not matching than create new Metric for that particular time otherwise return existing Metric
        Metric m = getOrCreateMetric(metric, MetricType.DISCRETE, time);

        //update passed metric value
        m.update(value);
    }




    /**
     * All values go in at timestamp 0, so each key ends up with one Metric for time 0, and a
     * repeat call updates those same Metrics. The migrated VM names and both endpoint names are
     * stored as strings alongside the numeric counts and sizes.
     */
    public void loadMetrics() {
        putMetric(HCMConstants.METRIC_KEY_NO_OF_MIGRATIONS, getTotalNumberOfMigrations(), 0l);
        putMetric(HCMConstants.METRIC_KEY_NO_OF_ERROR_MIGRATIONS, getNumberOfErrorMigrations(), 0l);
        putMetric(HCMConstants.METRIC_KEY_NO_OF_COMPLETED_MIGRATIONS, getNumberOfCompletedMigrations(), 0l);
        putMetric(HCMConstants.METRIC_KEY_NO_OF_RUNNING_MIGRATIONS, getNumberOfRunningMigrations(), 0l);
        putMetric(HCMConstants.METRIC_KEY_TOTAL_DISK_SIZE, getTotalDiskSize(), 0l);
        putMetric(HCMConstants.METRIC_KEY_TOTAL_MEMORY_SIZE, getTotalMemorySize(), 0l);
        putMetric(HCMConstants.METRIC_KEY_NO_OF_CPUS, getTotalCPUs(), 0l);
        putMetric(HCMConstants.METRIC_KEY_NO_OF_DRAFT_MIGRATIONS, getNumberOfDraftMigrations(), 0l);
        putMetric(HCMConstants.METRIC_KEY_VM_MIGRATED, getMigratedVmNames(), 0l);
        putMetric(HCMConstants.METRIC_KEY_SOURCE_ENDPOINT, getSourceEndpointName(), 0l);
        putMetric(HCMConstants.METRIC_KEY_DEST_ENDPOINT, getDestinationEndpointName(), 0l);
    }


    @Override
    public String toString() {
        // m_name starts as an empty string, so this branch is taken only after setName(null); an
        // empty name still gets the second form.
        if (this.m_name == null) {
            return "unnamed mobility group";
        }
        return "mobility group with name " + Logging.repr(m_name);
    }
    private String m_migrationGroupId = "";
    private String m_sourceEndpointId = "";
    private String m_sourceEndpointName = "";
    private String m_destinationEndpointId = "";
    private String m_destinationEndpointName = "";
    private String m_name = "";
    private Integer m_numberofMigration = 0;
    private Integer m_noOfErrorMigrations = 0;
    private Integer m_noOfCompletedMigrations = 0;
    private Integer m_noOfRunningMigrations = 0;
    private Integer m_numberOfDraftMigration = 0;
    private String  m_migratedVmNames = "";
    private Double m_totalDiskSize = 0.0d;
    private Double m_totalMemorySize = 0.0d;
    private Integer m_totalNoOfCPUs = 0;
    private ResourceKey key = new ResourceKey();
    private List<String> m_migrationsIds = new ArrayList<String>();
    private Logger m_logger;
    /**
     * Protected, so subclasses can read or fill it directly; getMetrics returns this same map, not
     * a copy.
     */
    protected Map<MetricKey, List<Metric>> metrics = new ConcurrentHashMap<MetricKey, List<Metric>>();
}
