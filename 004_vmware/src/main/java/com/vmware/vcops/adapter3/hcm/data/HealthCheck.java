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

import org.codehaus.jettison.json.JSONException;

/**
 * Status results of one health check, keyed by url and server type. Non-empty statuses become
 * metrics.
 */
public class HealthCheck {

	public HealthCheck(Logger logger) {
		this.logger = logger;
	}
	
	
	
	public String getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(String appStatus) {
		this.appStatus = appStatus;
	}

	public String getWebStatus() {
		return webStatus;
	}

	public void setWebStatus(String webStatus) {
		this.webStatus = webStatus;
	}

	public String getApplianceStatus() {
		return applianceStatus;
	}

	public void setApplianceStatus(String applianceStatus) {
		this.applianceStatus = applianceStatus;
	}

	public String getConfigManagerStatus() {
		return configManagerStatus;
	}

	public void setConfigManagerStatus(String configManagerStatus) {
		this.configManagerStatus = configManagerStatus;
	}

	public String getMessagingStatus() {
		return messagingStatus;
	}

	public void setMessagingStatus(String messagingStatus) {
		this.messagingStatus = messagingStatus;
	}

	public String getPersistenceManagerStatus() {
		return persistenceManagerStatus;
	}

	public void setPersistenceManagerStatus(String persistenceManagerStatus) {
		this.persistenceManagerStatus = persistenceManagerStatus;
	}

	public String getSshdStatus() {
		return sshdStatus;
	}

	public void setSshdStatus(String sshdStatus) {
		this.sshdStatus = sshdStatus;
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
	
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	/**
	 * Joins url and server type with "-", so url "a" and type "b" give "a-b". A url that already
	 * contains "-" cannot be split back into its two parts.
	 */
	public String makeId() {
		return String.format("%s-%s", url, serverType);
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
		// Reuses the entry with an equal timestamp, or adds one of the given type. The last match
		// wins. An existing entry keeps its own type.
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

		// Samples with the same timestamp update one Metric.
		for (VMMetric vmMetric : vmMetricList) {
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
	 * Adds the non-empty status fields of this instance as metrics.
	 * @throws JSONException 
	 */
	public void loadMetrics() throws JSONException {
		
		// Only non-empty statuses become metrics, and none have defaults. All go to timestamp 0,
		// so calling this again overwrites the same entries. A status set to null makes isEmpty
		// throw.
		if (!getAppStatus().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_APP_STATUS, getAppStatus(), 0);
		}
		if (!getWebStatus().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_WEB_STATUS, getWebStatus(), 0);
		}
		if (!getApplianceStatus().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_APPLIANCE_STATUS, getApplianceStatus(), 0);
		}
		if (!getConfigManagerStatus().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_CONFIG_MANAGER_STATUS, getConfigManagerStatus(), 0);
		}
		if (!getMessagingStatus().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_MESSAGING_STATUS, getMessagingStatus(), 0);
		}
		if (!getPersistenceManagerStatus().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_PERSISTENCE_MANAGER_STATUS, getPersistenceManagerStatus(), 0);
		}
		if (!getSshdStatus().isEmpty()) {
			putMetric(HCMConstants.METRIC_KEY_SSHD_STATUS, getSshdStatus(), 0);
		}
	}
	
	
	
	private String url = "";
	private String serverType = "";
	private String appStatus = "";
	private String webStatus = "";
	private String applianceStatus = "";
	private String configManagerStatus = "";
	private String messagingStatus = "";
	private String persistenceManagerStatus = "";
	private String sshdStatus = "";
	private Long timestamp = 0L;
	private Logger logger;
	/**
	 * Null keys and values are rejected by ConcurrentHashMap.
	 */
	protected Map<MetricKey, List<Metric>> metrics = new ConcurrentHashMap<>();

	
}
