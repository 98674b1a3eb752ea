package com.vmware.vcops.adapter3.hcm.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.HCMConstants;
import com.vmware.vcops.adapter3.hcm.nsx.data.Metric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HCX status fields, kept as strings and turned into metrics. Metrics are grouped per MetricKey,
 * with one Metric per timestamp.
 */
public class HCXCC {

	public HCXCC(Logger logger) {
		this.logger = logger;
	}
	

	public String getActivationDone() {
		return activationDone;
	}

	public void setActivationDone(String activationDone) {
		this.activationDone = activationDone;
	}

	public String getHasCommunicationBroken() {
		return hasCommunicationBroken;
	}

	public void setHasCommunicationBroken(String hasCommunicationBroken) {
		this.hasCommunicationBroken = hasCommunicationBroken;
	}

	public String getActivationStatus() {
		return activationStatus;
	}

	public void setActivationStatus(String activationStatus) {
		this.activationStatus = activationStatus;
	}


	public String getWarnCommunicationBroken() {
		return warnCommunicationBroken;
	}

	public void setWarnCommunicationBroken(String warnCommunicationBroken) {
		this.warnCommunicationBroken = warnCommunicationBroken;
	}

	public String getIsGraceTimeExpired() {
		return isGraceTimeExpired;
	}

	public void setIsGraceTimeExpired(String isGraceTimeExpired) {
		this.isGraceTimeExpired = isGraceTimeExpired;
	}

	// Metrics methods.
	/**
	 * Gets the metric.
	 * 
	 * @param key
	 *            the key
	 * @return the metric
	 */
	public List<Metric> getMetric(MetricKey key) {
		return metrics.get(key);
	}

	/**
	 * Get the time specific metric
	 * 
	 * @param key
	 * Key to fetch
	 * @param timestamp
	 * Timestamp to search for
	 * @return Metric
	 */
	public Metric getMetric(MetricKey key, long timestamp) {
		// The key must already have a list. Returns null when no entry has exactly this timestamp.
		List<Metric> metricsList = metrics.get(key);
		for (Metric metric : metricsList) {
			if (metric.getTimestamp() == timestamp) {
				return metric;
			}
		}
		return null;
	}
	
	
	/**
	 * Gets the or create metric.
	 * 
	 * @param key
	 *            the key
	 * @param type
	 *            the type
	 * @param timestamp
	 *            the timestamp
	 * @return the or create metric
	 */
	protected Metric getOrCreateMetric(MetricKey key, Metric.MetricType type, long timestamp) {
		// Reuses the entry with an equal timestamp, so one key/timestamp pair maps to one Metric
		// when entries are created here. The loop does not break, so the last match wins. An
		// existing entry keeps its own type, and the type argument applies only to new entries.
		Metric metric = null;
		List<Metric> metricList = getMetric(key);
		if (metricList == null) {
			metricList = new ArrayList<>();
			metric = new Metric(type);
			metric.setTimestamp(timestamp);
			metricList.add(metric);
			metrics.put(key, metricList);
		} else {
			for (Metric m : metricList) {
				if (m.getTimestamp() == timestamp) {
					metric = m;
				}
			}
			if (metric == null) {
				metric = new Metric(type);
				metric.setTimestamp(timestamp);
				metricList.add(metric);
			}
		}
		return metric;
	}

	/**
	 * Gets the metrics set.
	 * 
	 * @return the metrics
	 */
	public Map<MetricKey, List<Metric>> getMetrics() {
		return metrics;
	}

	/**
	 * Put a list of metric values.
	 * 
	 * @param key
	 *            the key
	 * @param vmMetricList
	 *            the vm metric list
	 */
	public void putMetrics(MetricKey key, List<VMMetric> vmMetricList) {
		if (vmMetricList == null)
			return;

		for (VMMetric vmMetric : vmMetricList) {
			// Samples that share a timestamp update the same Metric rather than adding new ones.
			Metric metric = getOrCreateMetric(key, Metric.MetricType.DISCRETE, vmMetric.getTimestampInMS());
			metric.update(vmMetric.getValueAsDouble());
		}
	}

	/**
	 * Updates a MetricKey for this instance.
	 * 
	 * @param key
	 * @param metricValue
	 * @param timestamp
	 */
	public void putMetric(MetricKey key, Object metricValue, long timestamp) {
		Metric metric = getOrCreateMetric(key, Metric.MetricType.DISCRETE, timestamp);
		metric.update(metricValue);
	}

	/**
	 * Removes the metric.
	 * 
	 * @param key
	 *            the key
	 */
	public void removeMetric(MetricKey key) {
		metrics.remove(key);
	}

	/**
	 * @return the timestamp
	 */
	public Long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Adds the non-empty fields of this instance as metrics.
	 */
	public void loadMetrics() {

		// Fields start as "" and must not be set to null, or isEmpty throws. All values are
		// written at timestamp 0, so calling this again updates the same entries.
		if (!getActivationDone().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_ACTIVATION_DONE, getActivationDone(), 0);
		}
		if (!getActivationStatus().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_ACTIVATION_STATUS, getActivationStatus(), 0);
		}
		// The two communication-broken flags always produce a metric and fall back to "false". The
		// other fields are skipped when empty.
		if (!getHasCommunicationBroken().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_HAS_COMMUNICATION_BROKEN, getHasCommunicationBroken(), 0);
		}
		else{
			putMetric(HCMConstants.METRIC_KEY_HAS_COMMUNICATION_BROKEN, "false", 0);
		}
		if (!getWarnCommunicationBroken().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_WARN_COMMUNICATION_BROKEN, getWarnCommunicationBroken(), 0);
		}
		else {
			putMetric(HCMConstants.METRIC_KEY_WARN_COMMUNICATION_BROKEN, "false", 0);
		}
		if (!getIsGraceTimeExpired().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_IS_GRACE_TIME_EXPIRED, getIsGraceTimeExpired(), 0);
		}
		if (!getVersion().isEmpty()) {
			// The stored metric is "upgrade" or "ok", the result of comparing against 3.5.2, not
			// the raw version.
			putMetric(HCMConstants.METRIC_KEY_SERVER_VERSION_UPGRADE, upgradeVersion("3.5.2", getVersion()), 0);
		}
		if (!getServerType().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_SERVER_TYPE, getServerType(), 0);
		}
	}
	
	//compare target version with input version
	//if the target version is bigger than the input version, return "upgrade", otherwise "ok"
	public static String upgradeVersion(String target, String input){
		String[] stargets = target.split("\\.");
		String[] sinputs = input.split("\\.");
		
		for (int i = 0; i< stargets.length || i<sinputs.length; i++){
			if (i < stargets.length && i < sinputs.length){
				if (Integer.parseInt(stargets[i]) < Integer.parseInt(sinputs[i])) return "ok";
				if (Integer.parseInt(stargets[i]) > Integer.parseInt(sinputs[i])) return "upgrade";
			}
			else if (i < stargets.length){
				if (Integer.parseInt(stargets[i]) != 0) return "upgrade";
			}
			else if (i < sinputs.length){
				// A non-zero extra segment means the input is newer. Zeros are skipped.
				if (Integer.parseInt(sinputs[i]) != 0) return "ok";
			}
			
		}
		
		return "ok";
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}
	
	
	
	private String type = "ServiceMesh";
	private String activationDone = "";
	private String activationStatus = "";
	private String hasCommunicationBroken = "";
	private String warnCommunicationBroken = "";
	private String isGraceTimeExpired = "";
	private String serverType = "";
	private String version = "";
	private float serverVersion = 0.0f;
	private Long timestamp = 0L;
	private Logger logger;
	/**
	 * ConcurrentHashMap rejects null keys and values, so a null MetricKey throws.
	 */
	protected Map<MetricKey, List<Metric>> metrics = new ConcurrentHashMap<>();

	
}
