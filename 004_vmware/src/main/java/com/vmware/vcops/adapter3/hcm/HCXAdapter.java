package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.CustomSSLSocketFactory;
import com.galvarex.alive.common.adapter3.DiscoveryParam;
import com.galvarex.alive.common.adapter3.DiscoveryResult;
import com.galvarex.alive.common.adapter3.IdentifierCredentialProperties;
import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceCollectResult;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.TestParam;
import com.galvarex.alive.common.adapter3.action.ActionParam;
import com.galvarex.alive.common.adapter3.action.ActionResult;
import com.galvarex.alive.common.adapter3.action.ActionableAdapterInterface;
import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.vmware.vcops.adapter3.hcm.client.HCXClient;
import com.vmware.vcops.adapter3.hcm.data.ServiceMesh;
import com.vmware.vcops.adapter3.hcm.data.SitePairing;
import com.vmware.vcops.adapter3.hcm.data.SitePairings;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * Adapter that retrieves data from HCX (Hybrid Cloud Extension),
 * and processes the data into a collection of objects in vROps.
 */
public class HCXAdapter extends HCXAdapterBase implements ActionableAdapterInterface, VMMetricAdapter {

	private long lastRetrievalTime = 0;    // last collection time
	private final Logger logger;

	/**
	 * Creates an adapter without an instance name or instance id.
	 */
	public HCXAdapter() {
		this(null, null);
	}

	/**
	 * Creates an adapter for the given instance.
	 * 
	 * @param instanceName
	 *            name of the adapter instance
	 * @param instanceId
	 *            id of the adapter instance
	 */
	public HCXAdapter(String instanceName, Integer instanceId) {
		super(instanceName, instanceId);
		logger = adapterLoggerFactory.getLogger(HCXAdapter.class);
	}

	/*
	 * Logs in to the HCX server and collects site pairings, service meshes,
	 * replications and their relationships.
	 */
	public void onCollect(ResourceConfig adapterInstResource, Collection<ResourceConfig> monitoringResources) {
		long currentPlatformTime = System.currentTimeMillis();
		// round down to the nearest minute
		long newCollectionTime = (currentPlatformTime / 60000) * 60000;
		// Collections run at most once every two minute boundaries. Both times are whole minutes,
		// so the gap is a multiple of 60000: a 60000 ms gap gives 90000 < 120000 and returns,
		// while a 120000 ms gap gives 150000 and runs. A clock that moves backwards also gives a
		// negative gap and returns.
		if (newCollectionTime - currentCollectionTime + 30000 < 120000)   // add 30 seconds buffer so a 1 min collection won't skip
		{
			// don't run if the previous collection time was less than 2 minutes ago
			return;
		}
		// This is set before any work, so a collection that later fails still counts toward the
		// two-minute throttle.
		currentCollectionTime = newCollectionTime;
		logger.info("onCollect started with current collection time " + new Date(currentCollectionTime));

		// re-calculate collection interval values
		updateCollectionTimeWithBuffer();
		
		// clear out stale items from the cache
		httpCache.updateRefreshTime(currentCollectionTime);

		DiscoveryResult discoveryResult = new DiscoveryResult(adapterInstResource);
		collectResult.setDiscoveryResult(discoveryResult);   // add the discovery result to the collect result so that the findResource method will return the new resources during collection

		try (HCXClient hcmClient = new HCXClient(ai.vcaUsername, ai.vcaPassword, ai.vchsURL, ai.maxConcurrentRequests,
				adapterLoggerFactory, getSocketFactory(), getVerifier(), null);
		)
		{
			// DiagnosticTimer.set must stay paired with the unset in the outer finally.
			DiagnosticTimer.set();

			hcmClient.setCollectionInterval(getCollectionInterval());
			hcmClient.setCurrentCollectionTime(currentCollectionTime);
			hcmClient.setRetainMigrationsTimestamp(ai.retainMigrationsPeriodInSecs);

			boolean loggedIn = hcmClient.login();
			if(!loggedIn)
			{
				// This is caught by the outer catch, which puts the message on the adapter
				// instance as a resource error.
				throw new RuntimeException("Unable to login to HCM server or no configuration found");
			}
			logger.warn("login successful ");

			// The server type only chooses a debug message and does not change the flow.
			HCMConstants.ServerType serverType  = hcmClient.getServerType();
			if(serverType .name().equals("HCM")) {
				logger.debug("This is hcm");
			} else if (serverType .name().equals("NSP")) {
				logger.debug("This is nsp");
			}

			// If we reached this point then we are logged in
			Relationships relationships = new Relationships();
			// This stays null unless some pairing has a non-empty on-prem fleet and a VC or VCD
			// cloud type. While it is null, no relationships are built or published. A collector
			// created for one pairing is still held for later pairings.
			HCMDataCollector hcmdataCollector = null;
			SitePairings pairings = hcmClient.getSitePairings();

			try (DiagnosticTimer.AutoLogTimer timer = DiagnosticTimer.logTime("Get Service Meshes", logger))
			{
				for(SitePairing sp : pairings)
				{
					logger.warn("Details of Sitepair "+sp.getName()+" : Source Endpoint Id "+sp.getSourceEndpointId()+" Destination Endpoint Id "+sp.getDestEndpointId());
					List<ServiceMesh> serviceMeshes = hcmClient.getServiceMesh(sp);
					sp.setServiceMeshes(serviceMeshes);

				}
			}

			try (DiagnosticTimer.AutoLogTimer timer = DiagnosticTimer.logTime("Update Fleet on Site Pairings", logger))
			{
				hcmClient.updateFleetOnSitePairings(pairings);
			}

			HCMService hcmService = new HCMService(getAdapterInstResource().getResourceName(), logger);

			// The first collection starts its window at 0. Every pairing uses this same start,
			// even though lastRetrievalTime is reassigned inside the loop.
			long startTime = lastRetrievalTime;
			long endTime = currentCollectionTime;
			Set<String> relationProps = new HashSet<String>();
			Set<ResourceConfig> activeResources = new HashSet<>(); // Store all the active resources.
			// hcmService may update resource state directly using changeResourceState()
			// but there is no way to set resource status back to OK. So keeping collecting activeResources back
			// and check it to decide the state at the end of collection
			Relationships hcmRelationships = new Relationships();

			try {
				// Filter the monitoringResources collection to create the replsMonitoringResources collection which is given to the ReplicationCollector.
				Collection<ResourceConfig> replsMonitoringResources = new ArrayList<ResourceConfig>();
				for(ResourceConfig config : monitoringResources)
				{
					// Only replication resources go to the replication collector. HCMForVCCloud
					// still receives the full monitoringResources.
					if(isReplResource(config)) 
					{
						replsMonitoringResources.add(config);
					}
				}
				ReplicationDataCollector replCollector = new ReplicationDataCollector(this,replsMonitoringResources, null, adapterLoggerFactory);
				logger.debug("Collect replication in hcx.....");

				List<ResourceKey> replKeys = replCollector.collectForVCHcx(hcmClient);
				List<ResourceConfig> inactiveResources = replCollector.getInactiveResources();
				for (ResourceConfig config : inactiveResources) {
					changeResourceState(config, DiscoveryResult.StateChangeEnum.NOTEXIST);
					logger.info("Setting state to NOTEXIST for replication: " + config.getResourceKey());
				}
				for (ResourceKey replKey : replKeys) {
					hcmRelationships.addRelationships(getAdapterInstResource().getResourceKey(), Collections.singleton(replKey));
				}
				// Active replications must be added here, or the final loop would mark them
				// NOTEXIST.
				activeResources.addAll(replCollector.getActiveResources());

				for (int i=0;i<pairings.size();i++)
				{
					SitePairing pairing = pairings.get(i);
					// A pairing without on-prem fleet adds no active resources, so its monitored
					// resources end up NOTEXIST below.
					if(pairing.getOnpremFleet().isEmpty())
					{
						logger.debug("No interconnect appliances found for SitePair "+pairing.getName());
						logger.warn("If you are using the Old HCX Components, please upgrade to the new Multi-Site Service Mesh to use this MP. ");
					}
					else
					{
						if(HCMConstants.CloudType.VCD.equals(pairing.cloudType) || HCMConstants.CloudType.VC.equals(pairing.cloudType))
						{
							hcmdataCollector = new HCMForVCCloud(adapterLoggerFactory, this, startTime, endTime,
									monitoringResources, hcmClient);
							try (DiagnosticTimer.AutoLogTimer timer = DiagnosticTimer.logTime("Collect for VCHcx", logger))
							{
								// Each VC or VCD pairing overwrites lastRetrievalTime, so the
								// value from the last such pairing is the one persisted in the
								// outer finally.
								lastRetrievalTime = hcmdataCollector.processHCMResources(discoveryResult, pairing, hcmService, relationProps, hcmRelationships);
							}
							// add rest of the active resources.
							activeResources.addAll(hcmdataCollector.getActiveResources());
						}
						else
						{
							logger.error("Unknown Cloud type discovered. Only VC and VCD clouds supported");
						}
						
						try (DiagnosticTimer.AutoLogTimer timer = DiagnosticTimer.logTime("Create relationships", logger))
						{
							if (hcmdataCollector != null) {
								for (Fleet fleet : hcmService.getFleets().values()) {
									hcmdataCollector.createGenericRelationships(fleet, getAdapterInstResource().getResourceKey(), relationProps, true);
								}
								hcmdataCollector.createGenericRelationships(hcmService, getAdapterInstResource().getResourceKey(), relationProps, true);
							}
						}
					}
				}

				// Set resource status according to monitoring resources and active resources
				for(ResourceConfig config : monitoringResources) {
					// This relies on ResourceConfig equality in a HashSet. Any monitored resource
					// that neither collector reported as active is marked NOTEXIST. An exception
					// thrown earlier skips this loop, so a failed collection never marks resources
					// NOTEXIST.
					if (!activeResources.contains(config)) {
						changeResourceState(config, DiscoveryResult.StateChangeEnum.NOTEXIST);
						logger.info("Setting state to NOTEXIST for HCM resource: " + config.getResourceKey());
					}
				}
			} finally {
				// This runs even when collection throws, so relationships gathered so far are
				// still added to both the discovery result and the collect result.
				if(hcmdataCollector != null) {
					hcmdataCollector.gatherHCMRelationships(relationships, hcmRelationships);
					discoveryResult.addRelationships(relationships);
					addRelationshipsToCollectResult(relationships);
				}
			}
		} catch (Exception e)
		{
			// The message of the exception may be null.
			setResourceError(adapterInstResource, System.currentTimeMillis(), e.getMessage());
			logger.error("Exception occured in collecting HCX data: " + e.getMessage(), e);
		} finally {
			// This runs on success and on failure. If no collector ran, the unchanged
			// lastRetrievalTime is stored.
			HCMUtil.updateLastCollectionTime(adapterLoggerFactory, lastCollectProperties, lastRetrievalTime, getAdapterInstResourceId());
			Logging.info(logger, () -> DiagnosticTimer.getVisualReport());
			DiagnosticTimer.unset();
		}
		// The duration counts from the unrounded platform time at which onCollect began.
		// Called at 10:05:40, it measures from 10:05:40.
		logger.info("onCollect ended. Collection took "+(System.currentTimeMillis()-currentPlatformTime)+" ms");
	}

	public void onConfigure(ResourceStatus resStatus, ResourceConfig adapterInstResource) {
		logger.debug("onConfigure started");

		try {
			try {
				// On a validation error the field keeps its previous value and initConfiguration
				// is skipped.
				ai = getAdapterInfo(adapterInstResource);
			} catch (ValidationException e) {
				setResourceError(adapterInstResource, new LocalizedMsg(e.getLocalizedMessage()), System.currentTimeMillis());
				logger.error(e.getLocalizedMessage(), e);
				return;
			}

			initConfiguration(adapterInstResource, HCMConstants.PROPERTIES_FILE, "hcx_adapter");
		} finally {
			logger.debug("onConfigure ended");
		}
	}

	public AdapterDescribe onDescribe() {
		logger.debug("onDescribe started");
		// This resolves to <adapter home>/hcx_adapter/conf/describe.xml. A load failure is only
		// logged, and null is returned.
		String describeFilename = HCMUtil.getAdapterHome()+File.separator+"hcx_adapter"+"/conf/describe.xml";
		AdapterDescribe adapDescribe = AdapterDescribe.make(describeFilename);
		if(adapDescribe == null) {
			logger.error("Unable to load adapter describe from " + describeFilename);
		}
		logger.debug("onDescribe ended");
		return adapDescribe;
	}

	public DiscoveryResult onDiscover(DiscoveryParam discoveryParam) {
		// This returns null, so no resources are discovered here.
		return null;
	}

	/**
	 * The onTest method tries to log in to the HCX server using the HCXClient using the
	 * values supplied by the identifier parameters of the describe.xml file.
	 *
	 * @param testParam HCX Adapter Test Parameters as specified in the describe.xml
	 * @return true on success, false on failure
	 */
	public boolean onTest(TestParam testParam) {
		logger.debug("onTest started");
		boolean result = false;

		AdapterConfig config = testParam.getAdapterConfig();
		ResourceConfig adapterInstResource = config.getAdapterInstResource();
		try {
			// This local shadows the field, so testing a connection never changes the configured
			// adapter info.
			AdapterInfo ai;
			try {
				ai = getAdapterInfo(adapterInstResource);
			} catch (ValidationException e) {
				logger.error(e.getLocalizedMessage(), e);
				testParam.setErrorMsg(e.getMessage());
				return false;
			}

			// Missing credentials or URL return false without setting an error message.
			if (StringUtils.isBlank(ai.vcaUsername) || StringUtils.isBlank(ai.vcaPassword) ||
					StringUtils.isBlank(ai.vchsURL)) {
				return result;
			}

			try (HCXClient hcmClient = new HCXClient(ai.vcaUsername, ai.vcaPassword, ai.vchsURL,
					ai.maxConcurrentRequests, adapterLoggerFactory, getSocketFactory(), getVerifier(), null)) {
				if (hcmClient.login()) {
					// Only a login to an HCM or NSP server counts as a successful test.
					if (hcmClient.getServerType().equals(HCMConstants.ServerType.HCM) || hcmClient.getServerType().equals(HCMConstants.ServerType.NSP)) {
						// If the login was successful then 'Test Connection' succeeded.
						result = true;
					} else {
						testParam.setErrorMsg("Please provide HCX  server configuration");
					}

				} else {
					testParam.setErrorMsg("Login to HCX server failed");
				}
			} catch (Exception e) {
				logger.error("Error occured in HCM login: ", e);
				testParam.setErrorMsg("Exception occured in login to HCM: " + e.getMessage());
			}
		} finally {
			logger.debug("onTest ended");
		}
		return result;
	}

	public CustomSSLSocketFactory getSocketFactory()
	{
		return new HCXSocketFactory(this.resolveAddress, this.adapterLoggerFactory,
				this.getTrustManager(), true);
	}

	/** Required by the ActionableAdapterInterface but not used by the HCM Adapter.
	 * @see com.galvarex.alive.common.adapter3.action.ActionableAdapterInterface#checkActionStatus(com.galvarex.alive.common.adapter3.action.ActionResult, com.galvarex.alive.common.adapter3.action.ActionParam)
	 */
	public com.galvarex.alive.common.adapter3.action.ActionResult checkActionStatus(ActionResult actionResult, ActionParam actionParam) {
		return null;
	}

	/** Required by the ActionableAdapterInterface but not used by the HCM Adapter.
	 * @see com.galvarex.alive.common.adapter3.action.ActionableAdapterInterface#onAction(com.galvarex.alive.common.adapter3.action.ActionParam)
	 */
	public com.galvarex.alive.common.adapter3.action.ActionResult onAction(ActionParam actionParam) {
		return null;
	}

	public String getConnectionURL(AdapterConfig adapterConfig)
	{
		// used by platform to display hyperlink to open the HCX server
		IdentifierCredentialProperties prop = new IdentifierCredentialProperties(this.adapterLoggerFactory, adapterConfig.getAdapterInstResource());
		String hcmServerURL = prop.getIdentifier("HCMServer", "");
		// An empty identifier is returned as an empty string, with no scheme added.
		if (hcmServerURL != null && !hcmServerURL.isEmpty()) {
			hcmServerURL = "https://" + hcmServerURL;
		}

		return hcmServerURL;
	}

	public void onDiscard() {
		logger.debug("onDiscard started");
		reset();
		logger.debug("onDiscard ended");
	}

	public boolean isResourceRenameAllowed() {
		return true;
	}

	@Override
	public int getCollectionInterval() {
		return collectionInterval;
	}

	@Override
	public ResourceConfig lookupAdapterCache(ResourceKey key) {
		return adapterCache.getMonitoringResource(key);
	}

	@Override
	public void addRelationshipsToCollectResult(Relationships relationships) {
		collectResult.addRelationships(relationships);
	}
	@Override
	public void setResourceStatusInCollectResult(ResourceStatus resourceStatus) {
		collectResult.setResourceStatus(resourceStatus);
	}
	@Override
	public void addNewResourceToCollectResult(ResourceKey key) {
		logger.debug("Adding replication in collectResult "+key.getResourceName());
		collectResult.addNewResource(key);
		// The ResourceConfig is built only to obtain the resource id for an empty per-resource
		// collect result.
		ResourceConfig config = new ResourceConfig(key);
		ResourceCollectResult result = new ResourceCollectResult(config.getResourceId());
		collectResult.addResourceCollectResult(result);
	}

	private class ValidationException extends Exception
	{
		ValidationException(String message)
		{
			super(message);
		}
	}

	/**
	 * Gets adapter info from the adapter instance parameters in the describe.xml file.
	 * @param adapterInstResource - the adapter instance resource with its property values set
	 * @return - all info populated in the AdapterInfo object
	 * @throws ValidationException if max_concurrent_requests is out of range
	 */
	private AdapterInfo getAdapterInfo(ResourceConfig adapterInstResource) throws ValidationException {
		IdentifierCredentialProperties prop = new IdentifierCredentialProperties(adapterLoggerFactory, adapterInstResource);

		// maxConcurrentRequests is required, and must be between lower and upper
		final int lower = 1;
		final int upper = 32;
		// The accepted range is 1 to 32 inclusive. A null value throws IllegalStateException,
		// which the ValidationException handlers in onConfigure and onTest do not catch, so it
		// propagates to the caller.
		Integer maxConcurrentRequests = prop.getIntIdentifier("max_concurrent_requests");
		if (maxConcurrentRequests == null)
		{
			throw new IllegalStateException("Adapter identifier " + "max_concurrent_requests" +
					" should never be null as it is required and defaulted in describe.xml");
		}
		else if (maxConcurrentRequests < lower || maxConcurrentRequests > upper)
		{
			throw new ValidationException("Parameter " + "max_concurrent_requests" + " set to " +
					maxConcurrentRequests + " must be an integer from " + lower + " to " +
					upper);
		}
		AdapterInfo ai = new AdapterInfo(maxConcurrentRequests);

		String hcmURL = prop.getIdentifier("HCMServer", "");
		if (hcmURL != null && !hcmURL.isEmpty()) {
			ai.vchsURL = "https://" + hcmURL;
		}

		ai.vcaUsername = prop.getCredential("HCMuserName","");
		ai.vcaPassword = prop.getCredential("HCMpassword", "");

		return ai;
	}

	// All VCD's storage profiles, keyed by VDC id.
	public Map<String, List<StorageProfile>> vdcIdToStorageProfiles = new HashMap<String, List<StorageProfile>>();

	/**
	 * This creates the list for a VDC on first use and matches profile names exactly. A name not
	 * yet present is added, so repeated calls with one name return the same instance.
	 */
	public StorageProfile getOrUpdateStorageProfileForVdc(String vdcId, String profileName) {
		if (!vdcIdToStorageProfiles.containsKey(vdcId)) {
			vdcIdToStorageProfiles.put(vdcId, new ArrayList<>());
		}
		List<StorageProfile> profileList = vdcIdToStorageProfiles.get(vdcId);
		for (StorageProfile profile : profileList) {
			if (profile.getName().equals(profileName))
				return profile;
		}
		StorageProfile newProfile = new StorageProfile(StorageProfile.Level.VDC, vdcId, profileName);
		profileList.add(newProfile);
		return newProfile;
	}

	/**
	 * This map is concurrent, unlike vdcIdToStorageProfiles, which is a plain HashMap.
	 */
	Map<String, Double> vDCInferredVcpuSpeeds = new ConcurrentHashMap<>();

	public Map<String, Double> getVDCInferredVcpuSpeeds() {
		return vDCInferredVcpuSpeeds;
	}
}
