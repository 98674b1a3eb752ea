package com.vmware.vcops.adapter3.vchs;

import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.CustomSSLSocketFactory;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.galvarex.alive.common.util.CustomLogLevel;
import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.ops.api.model.common.ApplicationVersion;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcops.adapter3.hcm.data.FleetService;
import com.vmware.vcops.adapter3.vchs.client.HttpCache;
import com.vmware.vcops.adapter3.vchs.client.SuiteClient;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

public abstract class VCHSAdapterBase extends AdapterBase {

	/**
	 * AdapterInfo class contains the properties specific to the instance of the adapter. Different instances of the adapter
	 * may hold different values in each of these parameters:
	 * <ul>
	 * <li>vcaUsername, vcaPassword, vchsURL. These are the credentials and address to use when connecting to the VCHS
	 * server</li>
	 * <li>resolveAddress. Controls how the socket factory resolves the endpoint address.</li>
	 * <li>autoDiscovery. It is a hint indicating if the new managed objects need to be added to monitoring
	 * automatically.</li>
	 * <li>blackList, whiteList. These lists are used to determine the list of VMs that should never be added even if
	 * autoDiscovery is on, or the list of VMs to add in the event that autoDiscovery is off.</li>
	 * </ul>
	 */
	public static class AdapterInfo {
		public String vchsURL = null;
		public String vcaUsername = null;
		public String vcaPassword = null;
		public boolean autoDiscovery = true;
		public boolean callPerVM = false;
		public boolean resolveAddress = false;
		public long cloudDiscoveryPeriod = 6 * 60 * 60 * 1000; // also used as the TTL of the HTTP cache
		public long historicalDataRetrievalInterval = 60 * 60 * 1000;
		public long historicalGoBackTime = 180 * 60 * 1000;
		// Value for getting the max retention for the metrics on server
		public long maxRetentionOnServer = 1440 * 60 * 1000; // 1Day by default
		public long maxAllowedVMCount = 175;
		public List<String> blackList;
		public List<String> whiteList;
		public String vcops_min_version = null;
		public String mp_major_version = null;
		public String mp_minor_version = null;
		public String mp_implementation_version = null;
		public String auditHeader = null;

		public long metricsQueryTimeBuffer = 10 * 60 * 1000;
		/**
		 * How long, in seconds, migrated VMs should be kept in the inventory map of this adapter instance.
		 */
		public long retainMigrationsPeriodInSecs = 24 * 60 * 60;

		public void initAuditHeader(InstanceLoggerFactory loggerFactory) {
			StringBuilder auditHeaderBuilder = new StringBuilder();
			Logger logger = loggerFactory.getLogger(AdapterInfo.class);
			try {
				SuiteClient suiteClient = new SuiteClient(loggerFactory);
				ApplicationVersion appVersion = suiteClient.getVersionInfoFromVrops();
				if (appVersion != null) {
					auditHeaderBuilder.append("vrops-release-name=");
					auditHeaderBuilder.append(appVersion.getReleaseName());
					auditHeaderBuilder.append(";");
					auditHeaderBuilder.append("vrops-major-version=");
					auditHeaderBuilder.append(appVersion.getMajor());
					auditHeaderBuilder.append(";");
					auditHeaderBuilder.append("vrops-minor-version=");
					auditHeaderBuilder.append(appVersion.getMinor());
					auditHeaderBuilder.append(";");
					auditHeaderBuilder.append("vrops-build-number=");
					auditHeaderBuilder.append(appVersion.getBuildNumber());
					auditHeaderBuilder.append(";");
				}
			} catch (ConfigurationException | IOException e) {
				logger.error("Unable to initialize suite client to retrieve api version for audit logging");
			}
			if (mp_major_version != null && mp_minor_version != null) {
				auditHeaderBuilder.append("vcloud-air-mp=");
				auditHeaderBuilder.append(mp_major_version);
				auditHeaderBuilder.append(".");
				auditHeaderBuilder.append(mp_minor_version);
				if (mp_implementation_version != null) {
					auditHeaderBuilder.append(".");
					auditHeaderBuilder.append(mp_implementation_version);
				}
			}
			auditHeader = auditHeaderBuilder.toString();
		}
	}

	public void initConfiguration(ResourceConfig adapterInstResource, String propertiesFilePath, String adapterFolderName) {
		// The start time is loaded only once per adapter object. Later calls leave
		// adapterStartTime as it is.
		if (adapterStartTime == null) {
			// Check and load the latest time when this instance of the adapter has been started.
			// It is needed only once, when adapter is started for the 1st time.
			Integer instanceId = getAdapterInstResourceId();
			if (instanceId != null) {
				// it will be null if adapter framework is not initialized
				lastCollectProperties = VCHSUtil.loadProperties(loggerFactory, VCHSConstants.LASTCOLLECT_PROPERTIES_FILE,
						adapterFolderName);
				String startTimeStr = lastCollectProperties.getString("startTime_" + instanceId);
				if (startTimeStr != null) {
					try {
						// The formatter is a shared static, so parsing holds a lock on it to stop
						// adapter instances from using it at the same time.
						synchronized (VCHSConstants.startTimeFormatter) {
							adapterStartTime = VCHSConstants.startTimeFormatter.parse(startTimeStr);
							// Truncate the start time to whole minutes
							Long startTimeWithoutSecs = (adapterStartTime.getTime() / (60 * 1000)) * 1000 * 60;
							adapterStartTime = new Date(startTimeWithoutSecs);
							logger.debug("Setting adapterStartTime to " + adapterStartTime);
						}
					} catch (ParseException e) {
						logger.error("Unable to parse " + startTimeStr, e);
					}
				}
			}
			// Stays null if the framework gave no instance id, no start time was stored, or the
			// stored value did not parse.
			if (adapterStartTime == null) {
				logger.log(CustomLogLevel.information, "Will start to work in real-time mode");
			}
		}

		PropertiesConfiguration prop = VCHSUtil.loadProperties(loggerFactory, propertiesFilePath, adapterFolderName);

		resolveAddress = prop.getBoolean("resolveAddress", false);

		// ai is null by default, so it must be assigned before this method runs.
		ai.callPerVM = prop.getBoolean("callPerVM", false);

		ai.resolveAddress = resolveAddress;

		// These properties are in hours or minutes and are multiplied in int before being widened
		// to long. cloudDiscoveryPeriod must stay at or below 596 hours, and the minute-based
		// values at or below 35791 minutes, or the product overflows.
		ai.cloudDiscoveryPeriod = prop.getInt("cloudDiscoveryPeriod", 6) * 60 * 60 * 1000;
		// This value is replaced below whenever the resource has a collection interval.
		ai.historicalDataRetrievalInterval = prop.getInt("historicalDataRetrievalIntervalBuffer", 60) * 60 * 1000;
		ai.historicalGoBackTime = prop.getInt("historicalGoBackTime", 180) * 60 * 1000;
		ai.metricsQueryTimeBuffer = prop.getInt("metricsQueryTimeBuffer", 10) * 60 * 1000;
		ai.maxRetentionOnServer = prop.getInt("maxRetentionOnServer", 1440) * 60 * 1000;
		ai.maxAllowedVMCount = prop.getInt("maxAllowedVMCount", 175);
		ai.retainMigrationsPeriodInSecs = prop.getInt("retainMigrationsPeriod", 24) * 60 * 60;

		// These are static fields, so every adapter instance shares them and the last one loaded
		// applies to all.
		VCHSConstants.SOCKET_CONNECT_TIMEOUT = prop.getInt("socketConnectTimeout", 60000);
		VCHSConstants.SOCKET_READ_TIMEOUT = prop.getInt("socketReadTimeout", 60000);

		PropertiesConfiguration versionProperties = VCHSUtil.loadProperties(loggerFactory, VCHSConstants.VERSION_PROPERTIES_FILE,
				adapterFolderName);
		ai.vcops_min_version = versionProperties.getString("Vcops_Minimum_Version");
		ai.mp_major_version = versionProperties.getString("Major-Version");
		ai.mp_minor_version = versionProperties.getString("Minor-Version");
		ai.mp_implementation_version = versionProperties.getString("Implementation-Version");

		// This must run after the version properties are read, because the audit header includes
		// the mp versions.
		ai.initAuditHeader(loggerFactory);

		if (adapterInstResource.getInterval() != null) {
			// The interval is given in minutes. It has a floor of 5 minutes (300000 ms). The
			// retrieval interval follows it, capped at one day. The go-back time is at least the
			// interval plus 5 minutes; for example, a 240-minute interval raises it from 180 to
			// 245 minutes.
			collectionInterval = adapterInstResource.getInterval().intValue() * 60 * 1000;
			if (collectionInterval < 300000) {
				collectionInterval = 300000;
			}
			ai.historicalDataRetrievalInterval = collectionInterval;
			if (ai.historicalDataRetrievalInterval > 86400000) {
				ai.historicalDataRetrievalInterval = 86400000;
			}
			if (ai.historicalGoBackTime < (collectionInterval + 300000)) {
				ai.historicalGoBackTime = collectionInterval + 300000;
			}
		}

		httpCache.instantiateLogger(loggerFactory);
		// Cached responses expire on the same period as cloud discovery.
		httpCache.setTTL(ai.cloudDiscoveryPeriod);
	}

	public VCHSAdapterBase() {
		this(null, null);
	}

	public VCHSAdapterBase(String adapterHostName, Integer adapterHostId) {
		super(adapterHostName, adapterHostId);
	}

	public int getCollectionInterval() {
		return collectionInterval;
	}

	public ResourceKey constructDCResKey(VdcType vdc, String discoveryType) {
		if (vdc == null || vdc.getHref() == null) {
			return null;
		}
		int vdcIdIndex = vdc.getHref().lastIndexOf('/');

		// The id is the last path segment of the href; for example, ".../vdc/abc" gives
		// "urn:vcloud:vdc:abc". If the href has no slash, the whole href is used.
		String vdcId = "urn:vcloud:vdc:" + vdc.getHref().substring(vdcIdIndex + 1);
		ResourceKey resKey = new ResourceKey(vdc.getName(), "VCHSVirtualDataCenter",
				"VCHSAdapter");
		resKey.addIdentifier(new ResourceIdentifierConfig("DCName", vdc.getName(), false));
		resKey.addIdentifier(new ResourceIdentifierConfig("VCHSServer", ai.vchsURL, true));
		resKey.addIdentifier(new ResourceIdentifierConfig("VDCId", vdcId, true));
		resKey.addIdentifier(new ResourceIdentifierConfig("DiscoveryType", discoveryType, false));
		return resKey;
	}

	/**
	 * @return Fetches cached ResourceConfig for the resource with the resKey
	 */
	public ResourceConfig lookupAdapterCache(ResourceKey resKey) {
		return adapterCache.getMonitoringResource(resKey);
	}

	/**
	 * Adds relationships to the collection result
	 */
	public void addRelationshipsToCollectResult(Relationships relationships) {
		collectResult.addRelationships(relationships);
	}

	/**
	 * Clears both caches, so the next collection fetches fleet services and HTTP responses again.
	 */
	public void reset() {
		fleetServicesCache.clear();
		httpCache.purge();
	}

	/**
	 * Sets the resource status in the collection result
	 */
	public void setResourceStatusInCollectResult(ResourceStatus status) {
		collectResult.setResourceStatus(status);
	}

	/**
	 * Add new monitoring resource to CollectionResult so that it would be created at the server.
	 */
	public void addNewResourceToCollectResult(ResourceKey resKey) {
		collectResult.addNewResource(resKey);
	}

	/**
	 * Add new event to CollectionResult so that it would be created at the server on this resource or any intermediary
	 * object.
	 */
	public void addEventToCollectResult(Integer resourceId, ExternalEvent eventInfo) {
		collectResult.addEvent(resourceId, eventInfo);
	}

	public HttpCache getHttpCache() {
		return httpCache;
	}

	public boolean isReplResource(ResourceConfig resConfig) {
		if (resConfig.getResourceKind().equals("IncomingReplication")
				|| resConfig.getResourceKind().equals("OutgoingReplication"))
			return true;
		return false;
	}

	/**
	 * Moves the query time back by the buffer, then down to a multiple of the collection interval
	 * within the hour. For example, 10:27 with a 10-minute buffer and a 5-minute interval gives
	 * 10:17, and 17 % 5 = 2 brings it to 10:15. Seconds are not truncated. If collectionInterval
	 * is below one minute, the divisor is zero and this throws ArithmeticException.
	 */
	public void updateCollectionTimeWithBuffer() {
		long timeWithQueryBuffer = currentCollectionTime - ai.metricsQueryTimeBuffer;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeWithQueryBuffer);
		int minutes = calendar.get(Calendar.MINUTE);
		int minutesToMinus = minutes % (getCollectionInterval() / 60000);

		collectionTimeWithBuffer = timeWithQueryBuffer - minutesToMinus * 60000;
	}

	public long getQueryLaggedCollectionTime() {
		return collectionTimeWithBuffer;
	}

	public CustomSSLSocketFactory getSocketFactory() {
		// A new factory is built on every call, using the current resolveAddress value.
		return new HCXSocketFactory(resolveAddress, loggerFactory, getTrustManager());
	}

	public long currentCollectionTime = 0L;

	public long collectionTimeWithBuffer = 0L;

	public int collectionInterval = 0;

	/**
	 * Static, so it is shared by all instances; each instance reloads it on its first
	 * initConfiguration.
	 */
	public static PropertiesConfiguration lastCollectProperties;

	public AdapterInfo ai = null;

	public Date adapterStartTime;

	public Map<String, FleetService> fleetServicesCache = new ConcurrentHashMap<String, FleetService>();

	public HttpCache httpCache = new HttpCache();

	public volatile boolean resolveAddress = false;

	/**
	 * Field initializers run after the superclass constructor, so loggerFactory must already be
	 * set by then.
	 */
	private final Logger logger = loggerFactory.getLogger(VCHSAdapterBase.class);

}
