/*
 * Holds a service mesh's name, id, state and compute profiles, plus a map from service name to its
 * JSON description, and turns the service statuses into metrics. Metrics live in a map from
 * MetricKey to a list of Metric, with one entry per timestamp. putMetric and putMetrics both go
 * through getOrCreateMetric, which reuses the Metric at a matching time or appends a new one.
 * loadMetrics needs the services map filled first, because it reads each known service's "status"
 * from it.
 */
package com.vmware.vcops.adapter3.hcm.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric.MetricType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ServiceMesh {

    public ServiceMesh(Logger logger) {
        m_logger = logger;
    }

    public String getName() {
        return m_name;
    }
    public String getId() {
        return m_id;
    }
    public void setId(String id) {
        m_id = id;
    }
    public void setName(String name) {
        m_name = name;
    }
    /**
     * Joins name and id with a hyphen, so name "mesh1" and id "42" give "mesh1-42"; with the
     * default empty fields the result is "-".
     */
    public String makeId() {
        return String.format(
            "%s-%s",
            m_name,
            m_id);
        
    }
    
    public List<ComputeProfile> getComputeProfiles() {
        return m_computeProfiles;
    }
    
    public void setComputeProfiles(List<ComputeProfile> computeProfiles) {
        m_computeProfiles = computeProfiles;
    }
    
    /**
     * Appends to whichever list is current. After setComputeProfiles that is the caller's own
     * list, since it is stored without copying.
     */
    public void addComputeProfileToServiceMesh(ComputeProfile computeProfile) {
        m_computeProfiles.add(computeProfile);
    }
    
    public String getType() {
        return m_type;
    }
    public void setType(String type) {
        m_type = type;
    }
    public String getState() {
        return m_state;
    }
    public void setState(String state) {
        m_state = state;
    }
    
    public Map<String, JSONObject> getServices() {
        return m_services;
    }
    public void setServices(Map<String, JSONObject> services) {
        m_services = services;
    }
    
    public List<Metric> getMetric(MetricKey metricKey) {
        return metrics.get(metricKey);
    }
    
    
    /**
     * Returns null when no Metric has that time. The key must already have a list, since the list
     * is iterated directly.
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
     * Reuses the Metric at a matching time or creates one of metricType; a new key gets a fresh
     * list holding only the new Metric. Since the loop does not break, the last Metric with that
     * time wins.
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
    
    public Map<MetricKey, List<Metric>> getMetrics(){
        return metrics;
    }
    
    
    /**
     * A null list is ignored. Each VMMetric lands at its own millisecond timestamp as a double, so
     * two samples with the same timestamp both go to update on one Metric.
     */
    public void putMetrics(MetricKey metric, List<VMMetric> vmMetricList) {
        if((vmMetricList == null)) {
            return;
        }

        for (VMMetric vmMetric : vmMetricList) {
            //If time is not matching than create new Metric for that particular time otherwise return existing Metric
            Metric m = getOrCreateMetric(metric, MetricType.DISCRETE, vmMetric.getTimestampInMS());

            //update passed metric value
            m.update(vmMetric.getValueAsDouble());
        }
    }

    public void putMetric(MetricKey metric, Object value, long time) {

        //If time is not matching than create new Metric for that particular time otherwise return existing Metric
        Metric m = getOrCreateMetric(metric, MetricType.DISCRETE, time);

        //update passed metric value
        m.update(value);
    }

    /**
     * Drops every timestamp stored for the key at once.
     */
    public void removeMetric(MetricKey metric) {
        metrics.remove(metric);

    }

    /**
     * This timestamp is separate from the Metric timestamps; loadMetrics stores at 0 regardless of
     * it.
     */
    public Long getTimestamp() {
        return m_timestamp;
    }
    public void setTimestamp(Long timestamp) {
        m_timestamp = timestamp;
    }
    
    /**
     * Each of the seven known service names is checked separately, so absent services are skipped
     * and the rest still load. JSONObject.getString throws JSONException when an object has no
     * "status" key, and any service metrics stored before that point stay stored. All statuses go
     * in at timestamp 0, so a repeat call updates the same Metrics.
     */
    public void loadMetrics() throws JSONException {
        if (m_services.containsKey("INTERCONNECT")) {
             putMetric(HCMConstants.METRIC_KEY_INTERCONNECT, m_services.get("INTERCONNECT").getString("status"), 0l);
        }
         
         if(m_services.containsKey("VMOTION")) {
             putMetric(HCMConstants.METRIC_KEY_VMOTION, m_services.get("VMOTION").getString("status"), 0l);
         }
    
         if(m_services.containsKey("DISASTER_RECOVERY")) {
             putMetric(HCMConstants.METRIC_KEY_DISASTER_RECOVERY, m_services.get("DISASTER_RECOVERY").getString("status"), 0l);
         }
         
         if (m_services.containsKey("BULK_MIGRATION")) {
             putMetric(HCMConstants.METRIC_KEY_BULK_MIGRATION, m_services.get("BULK_MIGRATION").getString("status"), 0l);
         }
         
         if (m_services.containsKey("NETWORK_EXTENSION")) {
             putMetric(HCMConstants.METRIC_KEY_NETWORK_EXTENSION, m_services.get("NETWORK_EXTENSION").getString("status"), 0l);
         }
    
         if (m_services.containsKey("WANOPT")){
             putMetric(HCMConstants.METRIC_KEY_WANOPT, m_services.get("WANOPT").getString("status"), 0l);
         }
         
         if (m_services.containsKey("RAV")){
             putMetric(HCMConstants.METRIC_KEY_RAV, m_services.get("RAV").getString("status"), 0l);
         }
    }
    
    
    private String m_type = "ServiceMesh";
    private String m_name = "";
    private String m_id = "";
    private String m_state = "";
    private Long m_timestamp = 0l;
    private List<ComputeProfile> m_computeProfiles = new ArrayList<ComputeProfile>();
    private Map<String, JSONObject> m_services = new HashMap<String, JSONObject>();
    private Logger m_logger;
    protected Map<MetricKey, List<Metric>> metrics = new ConcurrentHashMap<MetricKey, List<Metric>>(); 
}
