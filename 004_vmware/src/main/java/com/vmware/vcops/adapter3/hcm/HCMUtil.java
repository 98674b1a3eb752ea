package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcloud.extensions.metrics.model.Metrics;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcloud.extensions.metrics.model.VMMetrics;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;

public class HCMUtil {

    /**
     * Each adapter writes its own startTime_<adapterId> key into the shared file. The lock is on
     * HCMUtil.class, which also guards loadProperties. A failed save is only logged, and the new
     * value stays set in memory.
     */
    public static synchronized void updateLastCollectionTime(AdapterLoggerFactory loggerFactory, PropertiesConfiguration lastCollectProperties, long startTime,
            int adapterId) {
        Logger logger = loggerFactory.getLogger(HCMUtil.class);
        try {
            String time = HCMConstants.startTimeFormatter.format(new Date(startTime));
            lastCollectProperties.setProperty("startTime_" + adapterId, time);
            if (logger.isDebugEnabled()) {
                logger.debug("Attempting to save lastcollect.properties with " + "startTime_" + adapterId + "=" + time);
            }
            lastCollectProperties.save();
            logger.debug("Properties saved");
        } catch (ConfigurationException e) {
            logger.error("Failed to save properties file: " + lastCollectProperties.getFileName(), e);
        }
    }

    public static List<ResourceKeyExt> convertToResourceKeys(Collection<ResourceConfig> resourceConfigs) {
        List<ResourceKeyExt> resourceKeys = new ArrayList<ResourceKeyExt>();
        for (ResourceConfig rc : resourceConfigs) {
            resourceKeys.add(new ResourceKeyExt(rc.getResourceKey()));
        }
        return resourceKeys;
    }

    public static double safeNull(Double value) {
        return value == null ? 0 : value;
    }

    public static boolean isPayAsYouGoVdc(VdcType vdc) {
        return "AllocationVApp".equalsIgnoreCase(vdc.getAllocationModel());
    }

    /**
     * Reads ADAPTER_HOME or COLLECTOR_HOME+"/adapters" as Adapter Home
     *
     * @return the path to the adapter's home directory
     */
    public static String getAdapterHome() {
        // ADAPTER_HOME takes precedence; null is returned when neither property is set.
        String adapterHome = System.getProperty("ADAPTER_HOME");
        if (adapterHome == null) {
            String collectorHome = System.getProperty("COLLECTOR_HOME");
            if (collectorHome != null) {
                adapterHome = collectorHome + File.separator + "adapters";
            }
        }
        return adapterHome;
    }

    /**
     * Returns the first matching identifier's value, or an empty string when none matches.
     */
    public static String getResourceIdByName(ResourceConfig resConf, String idName) {
        String result = "";
        for (ResourceIdentifierConfig ri : resConf.getResourceIdentifiers()) {
            if (ri.getKey().equals(idName)) {
                result = ri.getValue();
                break;
            }
        }
        return result;
    }

    public static String parseIdFromAttr(String idAttr) {
        if (StringUtils.isBlank(idAttr)) {
            return idAttr;
        }
        // StringUtils.split drops empty tokens, so a trailing colon is ignored: a:b: gives b.
        // Blank input, null included, is returned as is.
        String[] parts = StringUtils.split(idAttr, ":");
        return parts[parts.length - 1];
    }

    public static String parseIdFromHref(String href) {
        if (StringUtils.isBlank(href)) {
            return href;
        }
        // A trailing slash is ignored, so /vm/42/ gives 42.
        String[] parts = StringUtils.split(href, "/");
        return parts[parts.length - 1];
    }


    /**
     * Converts {@link Metrics} object containing data recveived from one of the REST calls to metrics collection to a Map <br/>
     * Keys in the map are the VM IDs or Resource IDs<br/>
     * Each map value contains a hashmap<br/>
     * Value map contains metric name as key and the corresponding collection of {@link VMMetric} objects<br/>
     * 
     * @param metrics
     *            {@link Metrics} containing all the data collected by the adapter
     */
    public static Map<String, Map<String, List<VMMetric>>> convertMetricsToMap(Metrics metrics) {
        Map<String, Map<String, List<VMMetric>>> vmIdMap = new HashMap<String, Map<String, List<VMMetric>>>();

        // A null list gives null, not an empty map.
        if (metrics.getVmMetricsList() == null) {
            return null;
        }

        for (VMMetrics vms : metrics.getVmMetricsList()) {

            Map<String, List<VMMetric>> vmMetricsMap;

            // Entries with the same unique ID share one inner map, so their metrics are merged.
            if (vmIdMap.containsKey(vms.getUniqueId())) {
                vmMetricsMap = vmIdMap.get(vms.getUniqueId());
            } else {
                vmMetricsMap = new HashMap<String, List<VMMetric>>();
                vmIdMap.put(vms.getUniqueId(), vmMetricsMap);
            }

            for (VMMetric metric : vms.getMetrics()) {
                List<VMMetric> metricsCollection;
                if (vmMetricsMap.containsKey(metric.getName())) {
                    metricsCollection = vmMetricsMap.get(metric.getName());
                } else {
                    metricsCollection = new ArrayList<VMMetric>();
                    vmMetricsMap.put(metric.getName(), metricsCollection);
                }

                // update metricdata with its timestamp and interval
                metric.setTimestampInMS(vms.getTimestampInMS());
                // Each VMMetric is changed in place to carry the timestamp and interval of its
                // enclosing VMMetrics, which the sort and the later interval windows read.
                metric.setInterval(vms.getInterval());

                metricsCollection.add(metric);
            }

            // sort different data points for each metric by their timestamp
            for (Map.Entry<String, List<VMMetric>> entry : vmMetricsMap.entrySet()) {
                // getMetricsInCollectionInterval relies on this ascending order. Collections.sort
                // is stable, so equal timestamps keep insertion order.
                Collections.sort(entry.getValue(), new Comparator<VMMetric>() {
                    @Override
                    public int compare(VMMetric v1, VMMetric v2) {
                        if (v1.getTimestampInMS() < v2.getTimestampInMS()) {
                            return -1;
                        } else if (v1.getTimestampInMS().longValue() == v2.getTimestampInMS().longValue()) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                });
            }

        }
        return vmIdMap;
    }

    /**
     * Gets the value of given key from {@link ResourceKey}
     * 
     * @param resKey
     *            ResourceKey to be searched for key
     * @param idName
     *            key to be searched in the given {@link ResourceKey}
     * @return
     */
    public static String getResourceIdByName(ResourceKey resKey, String idName) {
        String result = "";
        for (ResourceIdentifierConfig ri : resKey.getIdentifiers()) {
            if (ri.getKey().equals(idName)) {
                result = ri.getValue();
                break;
            }
        }
        return result;
    }

    /**
     * Load properties from a file into a properties configuration object
     * 
     * @param loggerFactory
     *            - factory for the logger used while loading
     * @param propertyFilePath
     *            - path to properties file, relative to the adapter home directory, and beginning with a "/"
     * @param adapterFolderName
     *            - adapter's sub-folder name. Used to construct the property file absolute path.
     * @return The loaded properties
     */
    public static synchronized PropertiesConfiguration loadProperties(AdapterLoggerFactory loggerFactory, String propertyFilePath, String adapterFolderName) {
        Logger logger = loggerFactory.getLogger(HCMUtil.class);
        PropertiesConfiguration props = new PropertiesConfiguration();
        // propertyFilePath is appended with no separator, so it has to begin with one.
        String fileName = HCMUtil.getAdapterHome() + File.separator + adapterFolderName + propertyFilePath;
        props.setFileName(fileName);
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("Attempting to load properties " + propertyFilePath);
            }
            props.load();
            logger.debug("Properties loaded");
        } catch (ConfigurationException e) {
            // On failure the configuration is still returned, empty but with its file name set, so
            // a later save writes to that path.
            logger.error("Failed to load properties file: " + e.getMessage());
            logger.debug(e);
        }

        return props;
    }

    /**
     * Expects vmMetricList sorted by ascending timestamp, collectionInterval in milliseconds and
     * point intervals in seconds. The point count comes from the first point's interval: 300,000
     * ms with 20 s points allows at most 15 points from startIndex. Only the window end is tested,
     * so points from startIndex that fall before startTime are included.
     */
    public static List<VMMetric> getMetricsInCollectionInterval(List<VMMetric> vmMetricList, long startTime, int startIndex, int collectionInterval) {
        if (vmMetricList.size() < 1) {
            return vmMetricList;
        }

        // calculate number of points included in the given collection interval
        int datapointsInCollectionInterval = collectionInterval / (vmMetricList.get(0).getInterval().intValue() * 1000);

        // calculate the max index of vmMetricList to be considered for aggregation; do not go over the size of the list
        int endIndex = Math.min(startIndex + datapointsInCollectionInterval - 1, vmMetricList.size() - 1);

        long endTime = startTime + collectionInterval;

        // move back from the calculated end index; if the timestamp of the data point is less than or equal to endTime, select the point
        for (; endIndex >= startIndex; --endIndex) {
            long currentMetricTimestamp = vmMetricList.get(endIndex).getTimestampInMS();
            if (currentMetricTimestamp <= endTime) {
                break;
            }
        }

        // After the loop, endIndex is the last point at or before endTime, or startIndex - 1 if
        // there is none. The increment turns it into an exclusive bound, so when no point
        // qualifies the result is empty.
        if (startIndex > ++endIndex || endIndex > vmMetricList.size()) {
            return Collections.emptyList();
        }

        // The returned list is a view backed by vmMetricList, not a copy.
        return vmMetricList.subList(startIndex, endIndex);
    }

    /**
     * startTime is not used. The result is always five intervals before endTime, for example
     * 1,500,000 ms before it with a 300,000 ms interval.
     */
    public static long calculateStartTimeAsMultipleOfInterval(long startTime, long endTime, long collectionInterval) {
        long dataPointCount = 5;
        return endTime - collectionInterval * dataPointCount;
    }

    /**
     * Truncates the span to whole intervals counted from startTime: start 0, end 700,000 and
     * interval 300,000 give 600,000. collectionInterval must be nonzero.
     */
    public static long calculateEndTimeAsMultipleOfInterval(long startTime, long endTime, long collectionInterval) {
        long dataPointCount = ((endTime - startTime) / collectionInterval);
        return startTime + collectionInterval * dataPointCount;
    }

    /**
     * Under five minutes, the buffer grows by whole intervals until it reaches ten minutes: 20 s
     * gives exactly 600,000 ms and 4 min gives 720,000 ms. collectionInterval must be positive, or
     * the loop never ends.
     */
    public static long calculateStartTimeWithBuffer(long startTime, long collectionInterval) {
        // for intervals less than 5 minutes e.g. 20s, lets fetch a window of 10 min data to avoid missing data points
        if (collectionInterval < 5 * 60 * 1000) {
            long buffer = collectionInterval;
            while (buffer < 10 * 60 * 1000) {
                buffer += collectionInterval;
            }
            return startTime - buffer;
        } else {
            return startTime - collectionInterval;
        }
    }

    /**
     * Appends param and value to the given url; If URL already has parameters, then adds & followed by param=value; If Url does not have
     * parameters, then adds ? followed by param=value
     *
     * @param URL
     * @param param
     * @param value
     * @return
     */
    public static String smartAddParamToURL(String URL, String param, String value) {
        // Any ? in the URL selects &; param and value are appended unencoded.
        if (StringUtils.contains(URL, "?")) {
            return URL + "&" + param + "=" + value;
        }
        return URL + "?" + param + "=" + value;
    }

    /**
     * Gets the value of given key from {@link ResourceConfig}
     * 
     * @param resConf
     *            {@link ResourceConfig} to be searched for key
     * @param idName
     *            key to be searched in the given {@link ResourceConfig}
     * @return
     */
    public static String getVCHSResourceIdByName(ResourceConfig resConf, String idName) {

        String result = "";

        for (ResourceIdentifierConfig ri : resConf.getResourceIdentifiers()) {
            if (ri.getKey().equals(idName)) {
                String resIdValue = ri.getValue();
                if (resIdValue != null) {
                    // Only a value with exactly four colon-separated parts yields its fourth part.
                    // Any other shape, or a null value, gives an empty string, and the search
                    // still stops at the first matching key.
                    String[] tokens = resIdValue.split(":");
                    if (tokens.length == 4) {
                        result = tokens[3];
                    }
                }
                break;
            }
        }

        return result;

    }

    /**
     * Unrecognised or null units leave capacity unchanged, with a factor of 1. For byte, GB and MB
     * the VM path uses a factor 1024 times larger than the parent path: 2 GB gives 2048 for a
     * parent and 2,097,152 for a VM.
     */
    private static double convertIfRequired(double capacity, String units, boolean forParent) {
        double base = 1;
        double exponent = 1;

        // if units are hertz convert value from Hz to MHz
        if ("hertz".equalsIgnoreCase(units) || "Hz".equalsIgnoreCase(units)) {
            base = 1000;
            exponent = -2;
        }
        // if units are Ghz convert value from Ghz to MHz
        else if ("Ghz".equalsIgnoreCase(units)) {
            base = 1000;
            exponent = 1;
        }
        // if units are Bytes convert value from Bytes to MB
        else if ("byte".equalsIgnoreCase(units) || "B".equalsIgnoreCase(units)) {
            base = 1024;
            exponent = forParent ? -2 : -1;
        }
        // if units are GB convert value from GB to MB
        else if ("GB".equalsIgnoreCase(units)) {
            base = 1024;
            exponent = forParent ? 1 : 2;
        }
        // if units are MB convert value from MB to MB
        else if ("MB".equalsIgnoreCase(units)) {
            base = 1024;
            exponent = forParent ? 0 : 1;
        }

        return capacity * Math.pow(base, exponent);
    }


    public static double convertIfRequiredForVM(double capacity, String units) {
        return convertIfRequired(capacity, units, false);
    }

    /**
     * Converts a value given with Allocation Units of a RASD object to the units used by the adapter
     * Allocation Units can be of type 'byte * (2^10)^3' e.g. 6144 byte * (2^10)^3
     *
     * @param capacity
     * @param units
     * @return
     */
    public static double convertRASDTypeValueIfRequired(double capacity, String units) {
        if (StringUtils.isEmpty(units)) {
            return capacity;
        }

        units = units.toLowerCase();

        Matcher matcher = HCMConstants.CIM_UNIT_REGEX_PATTERN.matcher(units);

        // Groups 1 to 3 are read as unit, base and exponent. Input that does not match returns
        // capacity unchanged.
        if (!matcher.find() || (matcher.groupCount() < 3)) {
            return capacity;
        }

        String unit = matcher.group(1);

        // capacity is reassigned only after both numbers parse, so a base or exponent that is not
        // an integer also returns the input unchanged.
        try {

            int base = Integer.valueOf(matcher.group(2));
            int exponent = Integer.valueOf(matcher.group(3));
            double unitValue = Math.pow(base, exponent);

            capacity = convertIfRequiredForVM(capacity * unitValue, unit);

        } catch (NumberFormatException e) {
            // do nothing
        }

        return capacity;

    }

    /**
     * This method aggregates metrics for a full collection cycle, based on aggregate method specified for each metric type
     * If aggregate value is null, then no datapoints will be published for the metric
     * This scenario can arise from missing data for a metric for e.g. agent is down
     *
     * @param metricList
     * @param aggregateMethod
     * @return
     */
    public static Object aggregateMetrics(List<VMMetric> metricList, MetricProcessor.AggregateMethod aggregateMethod) {
        double value = 0d;
        double intervalSumInSeconds = 0;
        if (metricList == null) {
            return null;
        }

        // remove metrics with missing or negative values
        Iterator<VMMetric> iterator = metricList.iterator();
        // Points with null or negative values are removed from metricList itself, so the caller's
        // list shrinks. A value that throws NumberFormatException is kept only for LatestString and
        // Last, which return it as text or 0.0.
        while (iterator.hasNext()) {
            VMMetric metric = iterator.next();
            try {
                if (metric.getValueAsDouble() == null || metric.getValueAsDouble() < 0) {
                    iterator.remove();
                }
            } catch (NumberFormatException e) {
                if (aggregateMethod != MetricProcessor.AggregateMethod.LatestString && aggregateMethod != MetricProcessor.AggregateMethod.Last) {
                    iterator.remove();
                }
            }
        }

        // Returns null rather than a number when no usable point is left; the caller publishes
        // nothing for that window.
        if (metricList.isEmpty()) {
            return null;
        }

        if (aggregateMethod == null) {
            aggregateMethod = MetricProcessor.AggregateMethod.Avg;
        }

        switch (aggregateMethod) {
        case Avg:
            for (VMMetric metricData : metricList) {
                value += metricData.getValueAsDouble();
            }
            value = value / metricList.size();
            break;
        case RoundAvg:
            for (VMMetric metricData : metricList) {
                value += metricData.getValueAsDouble();
            }
            value = value / metricList.size();
            value = Math.round(value);
            break;
        case RoundUpAvg:
            for (VMMetric metricData : metricList) {
                value += metricData.getValueAsDouble();
            }
            value = value / metricList.size();
            value = Math.ceil(value);
            break;
        case Sum:
            for (VMMetric metricData : metricList) {
                value += metricData.getValueAsDouble();
            }
            break;
        // The summed values are divided by the summed point intervals in seconds: 600 and 900 over
        // two 20 s points give 1500 / 40 = 37.5.
        case RateOfSum:
            for (VMMetric metricData : metricList) {
                value += metricData.getValueAsDouble();
                intervalSumInSeconds += metricData.getInterval().intValue();
            }
            value = value / intervalSumInSeconds;
            break;

        case Max:
            value = -Double.MAX_VALUE;
            for (VMMetric metricData : metricList) {
                if (value < metricData.getValueAsDouble()) {
                    value = metricData.getValueAsDouble();
                }
            }
            break;

        case Min:
            value = Double.MAX_VALUE;
            for (VMMetric metricData : metricList) {
                if (value > metricData.getValueAsDouble()) {
                    value = metricData.getValueAsDouble();
                }
            }
            break;
        case Last:
            // Return last item in the metriclist
        	try {
        		// A last value that is not numeric yields 0.0.
        		value = metricList.get(metricList.size() - 1).getValueAsDouble();
        	} catch( NumberFormatException ne ) {
                return value; //value is set to 0.0
        	}
            break;
	    // The result is a Double, or the raw String when the last value is not numeric.
	    case LatestString:
            // Return last item in the metriclist
		    try {
		        return metricList.get(metricList.size() - 1).getValueAsDouble();
		    } catch( NumberFormatException ne ) {
			    return metricList.get(metricList.size() - 1).getValueAsString();
		    }
	    case RateInSeconds:
            // Return rate of change per second between the first and the last data point
		    VMMetric first = metricList.get(0);
            VMMetric last = metricList.get(metricList.size() - 1);
            double lastDataPointValue = last.getValueAsDouble();
            double firstDataPointValue = first.getValueAsDouble();
            // The timestamps subtract as long and divide by the integer 1000, so the gap is cut to
            // whole seconds before it becomes a double. Points 1,500 ms apart give 1 s, and points
            // under 1,000 ms apart give 0 and return 0.0.
            double diffInSeconds = (last.getTimestampInMS() - first.getTimestampInMS()) / 1000;
			// handle errors for diffInSeconds for equal timestamps
			if(diffInSeconds == 0) {
				return 0.0;
			}
	    value = (lastDataPointValue - firstDataPointValue) / diffInSeconds;
	    	break;

        default:
            break;
        }

        return value;
    }

    /**
     * Aggregates the given metric data points into one data point per collection interval between startTime and endTime,
     * based on the aggregate method specified for the metric
     *
     * @param oldMetricList
     * @param metricName
     * @param collectionInterval
     * @param aggMethod
     * @param startTime
     * @param endTime
     * @return
     */
    public static List<VMMetric> aggregateMetricsOverCollectionInterval(List<VMMetric> oldMetricList, String metricName, int collectionInterval,
            MetricProcessor.AggregateMethod aggMethod, long startTime, long endTime) {

        // oldMetricList must not be empty.
        long licrStart = oldMetricList.get(0).getTimestampInMS();
        long licrEnd = oldMetricList.get(oldMetricList.size() - 1).getTimestampInMS();

        int startIndex = 0;
        List<VMMetric> newMetricList = new ArrayList<VMMetric>();

        // Steps through consecutive windows of collectionInterval ms. Windows with no usable
        // points add nothing, so the output can have gaps.
        for (long currentTime = startTime; currentTime < endTime; currentTime += collectionInterval) {
            // get list of VMMetrics in current collection interval
            List<VMMetric> tmpList = getMetricsInCollectionInterval(oldMetricList, currentTime, startIndex, collectionInterval);

            if (tmpList == null || tmpList.size() == 0) {
                continue;
            }

            // tmpList is a view of oldMetricList, so the points aggregateMetrics removes are also
            // removed from oldMetricList. startIndex then advances by the size left after removal,
            // which keeps it on the next unread point of the shortened list.
            Object valueObject = aggregateMetrics(tmpList, aggMethod);
            if (valueObject != null) {
                VMMetric lastVMMetric = tmpList.get(tmpList.size() - 1);

                // timestamp of the aggregated point is the end of the current collection interval
                VMMetric vmMetric = new VMMetric(metricName, valueObject, currentTime + collectionInterval, collectionInterval / 1000);
                vmMetric.setUnit(lastVMMetric.getUnit());

                newMetricList.add(vmMetric);
            }

            // get index of last processed item in vmMetricList and pass on as starting index for subsequent collection interval
            startIndex += tmpList.size();

            // Stops once every input point is consumed, even before endTime.
            if (startIndex >= oldMetricList.size()) {
                break;
            }
        }
        return newMetricList;
    }

}
