package com.vmware.vcops.adapter3.vchs;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.adapter3.hcm.MetricProcessor;
import com.vmware.vcops.adapter3.hcm.ResourceKeyExt;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.util.CustomLogLevel;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcloud.extensions.metrics.model.Metrics;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcloud.extensions.metrics.model.VMMetrics;

import java.io.File;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VCHSUtil {

	public static String getAdapterHome() {
		// First try to get the ADAPTER_HOME as defined by the adapter, in a system properties
		String adapterHome = System.getProperty("ADAPTER_HOME");
		if (adapterHome == null) {
			// If the ADAPTER_HOME is not defined, try to get another variable, ie. COLLECTOR_HOME
			String collectorHome = System.getProperty("COLLECTOR_HOME");
			if (collectorHome != null) {
				adapterHome = collectorHome + File.separator + "adapters";
			}
		}
		// This is null when neither property is set.
		return adapterHome;
	}

	public static String getVCHSResourceIdByName(ResourceConfig resConf, String idName) {

		String result = "";

		for( ResourceIdentifierConfig ri: resConf.getResourceIdentifiers() ) {
			if(ri.getKey().equals(idName)){
				// if the key is found, validate the value
				String resIdValue = ri.getValue();
				if (resIdValue != null) {
					// Only a value with exactly four colon-separated parts counts, and its fourth
					// part is returned, for example "a:b:c:xyz" gives "xyz". Anything else gives
					// "".
					String[] tokens = resIdValue.split(":");
					if (tokens.length == 4) {
						result = tokens[3]; // the unique vcloud urn value
					}
				}

				// The first matching key wins; a missing key leaves "".
				break; // break out of the loop after the id is returned/not... since there is only one id with this name, it is the best.
			}
		}

		return result;
	}

	public static String getResourceIdByName(ResourceConfig resConf, String idName) {

		String result = "";

		for( ResourceIdentifierConfig ri: resConf.getResourceIdentifiers() ) {
			if(ri.getKey().equals(idName)){
				// This returns "" when the key is missing, but passes through a null value
				// unchanged.
				result = ri.getValue();
				break; // break out of the loop after the id is returned/not... since there is only one id with this name, it is the best.
			}
		}

		return result;
	}

	public static String getResourceIdByName(ResourceKey resKey, String idName) {

		String result = "";

		for( ResourceIdentifierConfig ri: resKey.getIdentifiers() ) {
			if(ri.getKey().equals(idName)){
				result = ri.getValue();
				break; // break out of the loop after the id is returned/not... since there is only one id with this name, it is the best.
			}
		}

		return result;
	}

	public static synchronized PropertiesConfiguration loadProperties(InstanceLoggerFactory loggerFactory, String propertyFilePath, String adapterFolderName) {
		Logger logger = loggerFactory.getLogger(VCHSUtil.class);
		PropertiesConfiguration props = new PropertiesConfiguration();

		// Assume we are running in the context of the collector and we are being executed inside of adapters/
		String fileName = VCHSUtil.getAdapterHome() + File.separator + adapterFolderName + propertyFilePath;
		props.setFileName(fileName);
		try {
			if(logger.isDebugEnabled()){
				logger.debug("Attempting to load properties "+ propertyFilePath);
			}
			props.load();
			logger.debug("Properties loaded");
		} catch (ConfigurationException e) {
			// A load failure is logged, not thrown. The empty configuration still carries the file
			// name, so a later save writes to that path.
			logger.log(CustomLogLevel.information, "Failed to load properties file: " + e.getMessage());
			logger.debug(e);
		}

		return props;
	}

	/**
	 * Stores the startTime in the lastcollect.properties object. If the lastCollectProperties object
	 * has no save path, then the save method will fail to save to disk.
	 *
	 * @param loggerFactory
	 * @param lastCollectProperties
	 * @param startTime
	 * @param adapterId
	 */
	public static synchronized void updateLastCollectionTime(InstanceLoggerFactory loggerFactory, PropertiesConfiguration lastCollectProperties, long startTime, int adapterId) {
		Logger logger = loggerFactory.getLogger(VCHSUtil.class);
		try {
			// convert time stamp to string
			String time = VCHSConstants.startTimeFormatter.format(new Date(startTime));
			// The key is per adapter, for example adapterId 7 is stored as "startTime_7".
			lastCollectProperties.setProperty("startTime_" + adapterId, time);
			// If the properties were constructed dynamically, this save will not work
			if(logger.isDebugEnabled()){
				logger.debug("Attempting to save lastcollect.properties with " + "startTime_" + adapterId +"=" + time);
			}
			lastCollectProperties.save();
			logger.debug("Properties saved");
		} catch (ConfigurationException e) {
			// A save failure is logged, not thrown; the value stays set in memory.
			logger.error("Failed to save properties file: " + lastCollectProperties.getFileName(), e);
		}
	}

	/**
	 * Converts time zone to UTC
	 *
	 * @param cal
	 * @return
	 */
	public static long getTimeInUTC(XMLGregorianCalendar cal) {
		GregorianCalendar gregorianCalendar = cal.toGregorianCalendar();
		gregorianCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		return gregorianCalendar.getTimeInMillis();
	}


	public static Map<String, Map<String, List<VMMetric>>> convertMetricsToMap(Metrics metrics) {
		//Map<VM UUID, Map<metric name, List<VMMetric>>

		Map<String, Map<String, List<VMMetric>>> vmIdMap = new HashMap<String, Map<String, List<VMMetric>>>();
		// A null VM list yields null, not an empty map.
		if (metrics.getVmMetricsList() == null) {
			return null;
		}
		// iterate over VMs.
		for (VMMetrics vms : metrics.getVmMetricsList()) {
			Map<String, List<VMMetric>> vmMetricsMap; // store in this map, the list of values.


			// for each VM, get the UUID, and retrive the collection of metrics
			if(vmIdMap.containsKey(vms.getUniqueId())){
				// the VM has been seen already. Retrieve its map from the map of vms.
				vmMetricsMap = vmIdMap.get(vms.getUniqueId());
			}else{
				// first time we are seeing this VM. Construct a map to store its metricName/values
				vmMetricsMap = new HashMap<String, List<VMMetric>>();
				vmIdMap.put(vms.getUniqueId(), vmMetricsMap);
			}

			for (VMMetric metric : vms.getMetrics()) {
				List<VMMetric> metricsCollection;
				if(vmMetricsMap.containsKey(metric.getName())){
					// this metricName has been seen before, retrieve the collection of values
					metricsCollection = vmMetricsMap.get(metric.getName());
				}else{
					// first time we are seeing this metric. Construct its collection to store timestamp/values
					metricsCollection = new ArrayList<VMMetric>();
					vmMetricsMap.put(metric.getName(), metricsCollection);
				}
				// when adding the metric, save attributes that were not explicitly defined in the metric object
				metric.setTimestampInMS(vms.getTimestampInMS());
				metric.setInterval(vms.getInterval());
				metricsCollection.add(metric);
			}

			// Lists are re-sorted after each container. A VM may appear in several containers, and
			// their metrics merge into the same lists. Collections.sort is stable, so equal
			// timestamps keep insertion order.
			for(Map.Entry<String, List<VMMetric>> entry: vmMetricsMap.entrySet()){
				Collections.sort(entry.getValue(), new Comparator<VMMetric>(){
					@Override
					public int compare(VMMetric v1, VMMetric v2) {
						if((v1.getTimestampInMS().longValue() < v2.getTimestampInMS().longValue())){
							return -1;
						}else if(v1.getTimestampInMS().longValue() == v2.getTimestampInMS().longValue()){
							return 0;
						}
						return 1;
					}

				});
			}
		}

		return vmIdMap;
	}


	public static String parseIdFromHref(String href) {
		if (StringUtils.isBlank(href)) {
			return href;
		}
		// StringUtils.split drops empty tokens, so a trailing "/" is ignored: "x/vm/abc/" gives
		// "abc". Blank input is returned unchanged.
		String[] parts = StringUtils.split(href, "/");
		return parts[parts.length - 1];
	}

	public static String parseIdFromAttr(String idAttr) {
		if (StringUtils.isBlank(idAttr)) {
			return idAttr;
		}
		String[] parts = StringUtils.split(idAttr, ":");
		return parts[parts.length - 1];
	}

	/**
	 * Get the sublist of metrics for the current collection interval (parameter). If there are any
	 * datapoints left that belong to the interval, include them as well.
	 * @param vmMetricList
	 * @param startTime
	 * @param startIndex
	 * @param collectionInterval
	 * @return
	 */
	public static List<VMMetric> getMetricsInCollectionInterval(List<VMMetric> vmMetricList, long startTime, int startIndex, int collectionInterval){

		if(vmMetricList.size() < 1) {// if there is nothing in the list of metrics, return it
			return vmMetricList;
		}


		// get the number of datapoints in the collectionInterval
		int datapointsInCollectionInterval = collectionInterval/(vmMetricList.get(0).getInterval() * 1000);

		// convert to datapoint index that will be used as the endIndex (if all elements have the same interval time,
		// then they are simply number of datapoints per collection interval
		int endIndex = Math.min(startIndex+datapointsInCollectionInterval-1, vmMetricList.size()-1);

		long endTime = startTime + (long)collectionInterval;
		// Walk back until a point lies at or before the window end. This needs the list sorted by
		// ascending timestamp, as convertMetricsToMap leaves it. Only the upper bound is checked,
		// so points from startIndex onward that are older than startTime are still taken.
		for(; endIndex >= startIndex; endIndex--){

			long currentMetricTimestamp = vmMetricList.get(endIndex).getTimestampInMS().longValue();
			if(currentMetricTimestamp <= endTime){
				break;
			}
		}

		// Turn endIndex into the exclusive bound for subList. If no point qualified, the loop
		// leaves it at startIndex - 1, so this yields startIndex and an empty sublist.
		endIndex = endIndex + 1;
		// A startIndex past the end of the list yields an empty list rather than an exception.
		if(startIndex <= endIndex && endIndex <= vmMetricList.size()){
			return vmMetricList.subList(startIndex, endIndex); // returns exactly datapointsInCollectionInterval elements in a list, perhaps more if there are lower collection intervals.
		}else{
			return Collections.emptyList(); // return empty list if data is out of range
		}

	}

	public static Object aggregateMetrics(List<VMMetric> metricList, MetricProcessor.AggregateMethod aggregateMethod){
		double value = 0;

		if(metricList != null) {
			// aggregate the metrics
			//If metrics null, remove and continue
			Iterator<VMMetric> iterator = metricList.iterator();

			// This filters the caller's list in place. Values whose parsing throws
			// NumberFormatException stay in the list only for Last and LatestString, which catch
			// that exception below.
			while (iterator.hasNext()){
				VMMetric metric = iterator.next();
				try {
					if(metric.getValueAsDouble() == null || metric.getValueAsDouble() < 0) {
						iterator.remove();
					}
				} catch (NumberFormatException e) {
					if (aggregateMethod != MetricProcessor.AggregateMethod.LatestString && aggregateMethod != MetricProcessor.AggregateMethod.Last) {
						iterator.remove();
					}
				}
			}

			// If every value was filtered out, return null, the same as for a null list.
			if (!metricList.isEmpty()) {
				// A null method falls back to Avg.
				if (aggregateMethod == null) {
					aggregateMethod = MetricProcessor.AggregateMethod.Avg;
				}

				switch (aggregateMethod) {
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
				case Avg:
					for (VMMetric metricData : metricList) {
						value += metricData.getValueAsDouble();
					}
					value = value / metricList.size();
					break;
				case Sum:
					for (VMMetric metricData : metricList) {
						value += metricData.getValueAsDouble();
					}
					break;
				case RateOfSum:
					double intervalSumInSeconds = 0.0d;
					for (VMMetric metricData : metricList) {
						value += metricData.getValueAsDouble();
						intervalSumInSeconds += metricData.getInterval();
					}
					// Total value over total seconds. For example, values 10 and 20 with 20 s
					// intervals give 30 / 40 = 0.75.
					value = value / intervalSumInSeconds;
					break;
				case RateInSeconds:
					VMMetric firstMetric = metricList.get(0);
					VMMetric lastMetric = metricList.get(metricList.size() - 1);
					double lastValue = lastMetric.getValueAsDouble();
					double firstValue = firstMetric.getValueAsDouble();
					// Timestamps are in milliseconds and the long division truncates before the
					// result becomes a double. For example, 100 at 0 ms and 160 at 60000 ms give
					// 60 / 60 = 1.0. A span under 1000 ms yields 0.
					double intervalInSeconds = ((lastMetric.getTimestampInMS() - firstMetric.getTimestampInMS()) / 1000);
					if (intervalInSeconds == 0) {
						//Avoiding Divide by zero
						value = 0;
					} else {
						value = (lastValue - firstValue) / intervalInSeconds;
					}
					break;
				case RoundUpAvg:
					for (VMMetric metricData : metricList) {
						value += metricData.getValueAsDouble();
					}
					value = value / metricList.size();
					value = Math.ceil(value);
					break;
				case RoundAvg:
					for (VMMetric metricData : metricList) {
						value += metricData.getValueAsDouble();
					}
					value = value / metricList.size();
					// Math.round rounds half up, so 2.5 becomes 3.
					value = Math.round(value);
					break;
				case Last:
					try {
						value = metricList.get(metricList.size() - 1).getValueAsDouble();
					} catch (NumberFormatException ne) {
						// value is still 0 at this point, so an unparsable last value yields 0.0.
						return value;
					}
					break;
				case LatestString:
					try {
						return metricList.get(metricList.size() - 1).getValueAsDouble().doubleValue();
					} catch (NumberFormatException ne) {
						// This is the only case that can return something other than a Double: the
						// raw string when it is not numeric.
						return metricList.get(metricList.size() - 1).getValueAsString();
					}
				// An unhandled method returns 0.0.
				default:
					break;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}

		return value;
	}

	// for each collection interval, aggregate the metrics in that interval with the given method. Intervals
	// without any data point are skipped
	public static List<VMMetric> aggregateMetricsOverCollectionInterval(List<VMMetric> oldMetricList, String metricName, int collectionInterval, MetricProcessor.AggregateMethod aggMethod, long startTime, long endTime){
		// oldMetricList must be non-empty, since get(0) throws on an empty list.
		long firstTimeStamp = oldMetricList.get(0).getTimestampInMS().longValue();
		long lastTimeStamp  = oldMetricList.get(oldMetricList.size()-1).getTimestampInMS().longValue();
		int startIndex = 0;
		List<VMMetric> newMetricList = new ArrayList<VMMetric>();

		// Windows start at startTime and step by collectionInterval while below endTime. For
		// example, start 0, interval 300000 and end 900000 give windows at 0, 300000 and 600000.
		for(long currentTime= startTime; currentTime < endTime; currentTime= currentTime + collectionInterval){

			// get the group of metric in the given collection interval
			List<VMMetric> tmpList = getMetricsInCollectionInterval(oldMetricList, currentTime, startIndex, collectionInterval);

			// validate the data. If there is no metric in the list, or the interval is incorrect, skip
			if(tmpList == null || tmpList.size()==0){
				// An empty window does not advance startIndex.
				continue;
			}

			// aggregate the metric, using the given aggregation method
			Object valueObject = VCHSUtil.aggregateMetrics(tmpList, aggMethod);

			if(valueObject != null ) {
				// get important information like unit
				VMMetric lastVMMetric = tmpList.get(tmpList.size()-1);
				// The aggregated point is stamped at the window end, and its interval is converted
				// to seconds, for example 300000 ms becomes 300.
				VMMetric vmMetric = new VMMetric(metricName, valueObject, currentTime + collectionInterval, collectionInterval/1000);
				// now set additional non-default details
				vmMetric.setUnit(lastVMMetric.getUnit());
				newMetricList.add(vmMetric);
			}
			// subList is a view, and aggregateMetrics removes null and negative values through it,
			// which also removes them from oldMetricList. Advancing by the post-removal size
			// therefore still lands on the first unconsumed element.
			startIndex += tmpList.size() ;

			if(startIndex >= oldMetricList.size()){
				break; // if index is now as large as the metric list, stop the calculation
			}
		}
		return newMetricList;
	}

	public static double convertIfRequiredForVM(double capacity, String units) {
		return convertIfRequired(capacity, units, false);
	}

	/**
	 * Unmatched units leave capacity unchanged, and matching ignores case. For example, 2 GB gives
	 * 2097152 for a VM and 2048 for a parent.
	 */
	private static double convertIfRequired(double capacity, String units, boolean forParent) {
		double base = 1;
		double exponent = 1;
		if ("hertz".equalsIgnoreCase(units) || "Hz".equalsIgnoreCase(units)) {
			base = 1000;
			exponent = -2;
		} else if ("Ghz".equalsIgnoreCase(units)) {
			base = 1000;
			exponent = 1;
		} else if ("byte".equalsIgnoreCase(units) || "B".equalsIgnoreCase(units)) {
			base = 1024;
			exponent = forParent ? -2 : -1;
		} else if ("GB".equalsIgnoreCase(units)) {
			base = 1024;
			exponent = forParent ? 1 : 2;
		} else if ("MB".equalsIgnoreCase(units)) {
			base = 1024;
			exponent = forParent ? 0 : 1;
		}
		return capacity * Math.pow(base, exponent);
	}

	public static double convertRASDTypeValueIfRequired(double capacity, String units) {
		if (StringUtils.isEmpty(units)) {
			return capacity;
		}

		units = units.toLowerCase();

		// Group 1 is the unit, group 2 the base and group 3 the exponent. Capacity is scaled by
		// base^exponent and then passed through the VM conversion. A non-numeric base or exponent
		// leaves capacity unchanged.
		Matcher matcher = VCHSConstants.CIM_UNIT_REGEX_PATTERN.matcher(units);
		if (matcher.find() && matcher.groupCount() >= 3) {
			String unit = matcher.group(1);
			try {
				int base = Integer.valueOf(matcher.group(2));
				int exponent = Integer.valueOf(matcher.group(3));
				double unitValue = Math.pow(base, exponent);
				capacity = VCHSUtil.convertIfRequiredForVM(capacity * unitValue, unit);
			} catch(NumberFormatException e) {}
		}

		return capacity;
	}

	public static double convertIfRequiredForParent(double capacity, String units) {
		return convertIfRequired(capacity, units, true);
	}

	public static boolean isPayAsYouGoVdc(VdcType vdc) {
		return "AllocationVApp".equalsIgnoreCase(vdc.getAllocationModel());
	}

	public static double safeNull(Double value) {
		return value == null ? 0d : value.doubleValue();
	}

	/**
	 * Computes the endTime for a given startTime. The computed endTime is a closest multiple of collection timeInterval.
	 * @param startTime
	 * @param endTime
	 * @param collectionInterval
	 * @return
	 */
	public static long calculateEndTimeAsMultipleOfInterval(long startTime, long endTime, long collectionInterval) {
		// Long division truncates toward zero. For example, start 0, end 1000000 and interval
		// 300000 give 3 intervals, so the end becomes 900000. A zero interval throws
		// ArithmeticException.
		long dataPointCount = (endTime-startTime)/collectionInterval;
		return startTime + (collectionInterval * dataPointCount);
	}

    public static long calculateStartTimeAsMultipleOfInterval(long startTime, long endTime, long collectionInterval) {
        long dataPointCount = (endTime-startTime)/collectionInterval;
        // With the same numbers the start becomes 1000000 - 900000 = 100000.
        return endTime - (collectionInterval * dataPointCount);
    }

	public static long calculateStartTimeWithBuffer(long startTime, long collectionInterval) {
		// Short intervals get a buffer of whole intervals of at least ten minutes: 60000 gives
		// 600000, and 240000 gives 720000. collectionInterval must be positive or this loop never
		// ends.
		if (collectionInterval < 5*60*1000l) {
			long buffer = collectionInterval;
			while(buffer < 10*60*1000l) {
				buffer = buffer + collectionInterval;
			}
			return startTime - buffer;
		} else {
			return startTime - collectionInterval;
		}
	}

	public static String convertHostToIP(String urlWithHost){
		String urlWithIP="";
        try{
        	//remove prefix https://
        	String[] parts = urlWithHost.split("https://");
        	//remove any trailing /
        	String[] subParts = parts[1].split("/");
        	String hostname="";
        	//Remove port if defined
        	if(subParts[0].contains(":")){
        		String[] subSubParts = subParts[0].split(":");
        		hostname = subSubParts[0];
        	}
        	else{
        		hostname = subParts[0];
        	}
        	   //Get host by name and convert host to IP
    		   String ipAddr="";
               InetAddress inetAddr = InetAddress.getByName(hostname);
               ipAddr = inetAddr.getHostAddress();
               //Replace hostname with ip addr in input URL string.
               urlWithIP = urlWithHost.replaceFirst(hostname, ipAddr );
               return urlWithIP;
        }catch(UnknownHostException ue)
        {
        	// A host that cannot be resolved yields null.
        	return null;
        }

	}

	public static void setProxyAuthenticator(final Logger logger){

		//Before getting authenticator check for HTTPS proxy user/password set properly
		String httpsProxyUser     = System.getProperty("https.proxyUser");
		final String httpsProxyPassword = System.getProperty("https.proxyPassword");

		// Nothing is installed unless both properties are set. The password is read once, here.
		if(httpsProxyUser == null || httpsProxyPassword == null){
			return;
		}

		Authenticator proxyAuthentication = new Authenticator() {

			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				String requestingProtocol = getRequestingProtocol();

				if (logger.isDebugEnabled()) {
					logger.debug("Proxy authenticator {"
											+ requestingProtocol + ","
											+ getRequestingHost() + "," + getRequestingSite() + ","
											+ getRequestingPort() + "," + getRequestingScheme() + ","
											+ getRequestingPrompt() + "," + getRequestingURL() + ","
											+ getRequestorType() + " }");
				}


				// Credentials are offered only for an empty, http or https protocol; any other
				// protocol gets null, meaning no credentials.
				if (StringUtils.isEmpty(requestingProtocol)
										|| requestingProtocol.equalsIgnoreCase("http")
										|| requestingProtocol.equalsIgnoreCase("https")) {

					return new PasswordAuthentication(httpsProxyUser, httpsProxyPassword.toCharArray());
				}

				return null;
			}
		};

		// This replaces the JVM-wide default Authenticator.
		Authenticator.setDefault(proxyAuthentication);
	}

	/**
	 *
	 * Constructs a URL with multiples parameter or single parameter
	 *
	 * @param URL
	 * @param param
	 * @param value
	 * @return
	 */
	public static String smartAddParamToURL(String URL, String param, String value) {
		// Any "?" means a query already exists. Parameter and value are appended as given, without
		// URL encoding.
		if(StringUtils.contains(URL, "?"))
			return URL + "&" + param + "=" + value;

		return URL + "?" + param + "=" + value;
	}

    public static long IPAddressToNumber(String ipAddress)throws IllegalArgumentException{
        long    result = 0;
        long    atom;
        String   atoms[] = ipAddress.split("\\.");
        int     i;

        if( atoms.length != 4 ){
            throw new IllegalArgumentException( String.format( "Invalid IP Address: %s", ipAddress ) );
        }

        // The first octet ends up in the highest byte, so octets 1, 2, 3 and 4 give 16909060. A
        // non-numeric octet throws NumberFormatException, which is an IllegalArgumentException.
        for( i = 3 ; i >= 0 ; i-- ){
            atom = Long.parseLong( atoms[ 3 - i ] );

            if( atom > 255 || atom < 0 ){
            	throw new IllegalArgumentException( String.format( "Invalid IP address %s", ipAddress ) );
            }

            result |= ( atom << ( i * 8 ) );
        }

        return result & 0xFFFFFFFF ;
    }

	public static List<ResourceKeyExt> convertToResourceKeys(Collection<ResourceConfig> resourceConfigs) {
		List<ResourceKeyExt> resourceKeys = new ArrayList<ResourceKeyExt>();
		for (ResourceConfig rc: resourceConfigs) {
			resourceKeys.add(new ResourceKeyExt(rc.getResourceKey()));
		}
		return resourceKeys;
	}
}
