/*
 * Shared base for the adapter. initConfiguration reads the stored start time and the property
 * files into the fields here and into the AdapterInfo settings object. Collection code sets
 * currentCollectionTime, then calls updateCollectionTimeWithBuffer to get the lagged,
 * interval-aligned query time. It passes relationships, events, status and new resources into the
 * inherited collectResult through the helper methods. The ai field must be assigned before
 * initConfiguration runs, because that method writes into it directly, and reset empties both
 * caches.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.Logger;
import com.galvarex.alive.common.adapter3.Relationships;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;
import com.vmware.ops.api.model.common.ApplicationVersion;
import com.vmware.vcloud.api.rest.schema.VdcType;
import com.vmware.vcops.adapter3.hcm.client.HttpCache;
import com.vmware.vcops.adapter3.hcm.client.SuiteClient;
import com.vmware.vcops.adapter3.hcm.data.FleetService;
import com.vmware.vrops.logging.AdapterLoggerFactory;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public abstract class HCXAdapterBase extends AdapterBase {
   /**
    * Guards the one-time load of adapterStartTime, so concurrent calls to initConfiguration read
    * the stored start time only while it is still null.
    */
   private final Object adapterStartTimeLock = new Object();

   /**
    * Replaced in the two-argument constructor with a logger from the same factory.
    */
   private Logger logger = AdapterBase.adapterLoggerFactory.getLogger(HCXAdapterBase.class);

   public long   currentCollectionTime = 0; // The collection time stamp of this run
   /**
    * Null until assigned from outside; initConfiguration, constructDCResKey and
    * updateCollectionTimeWithBuffer all dereference it, so it must be set first.
    */
   public AdapterInfo ai = null;

   /**
    * In milliseconds; stays 0 until initConfiguration finds an interval on the adapter instance
    * resource, and is then at least 120000.
    */
   public int collectionInterval = 0;

   // currentCollectionTime minus metricsQueryTimeBuffer, always fall on collection-interval
   // boundaries (e.g. 15, 30, or 60 minutes past the hour)
   public long collectionTimeWithBuffer = 0;

   public HttpCache httpCache = new HttpCache();
   
   /**
    * Static, so every instance in the JVM shares one lastcollect properties object, and each load
    * in initConfiguration replaces it for all of them.
    */
   public static PropertiesConfiguration lastCollectProperties;
   
   /**
    * Null means no stored start time was found or parsed; initConfiguration then logs real-time
    * mode.
    */
   public Date adapterStartTime;

   /**
    * Volatile so the value set in initConfiguration is seen by other threads; it is also copied
    * into ai.resolveAddress.
    */
   public volatile boolean resolveAddress = false;

	// Cache of fleet services
	public Map<String, FleetService> fleetServicesCache = new ConcurrentHashMap<String, FleetService>();

	/**
	 * Passes a null kind and a null id to the two-argument constructor.
	 */
	public HCXAdapterBase() {
		this(null, null);
	}

	public HCXAdapterBase(String adapterKind, Integer adapterId) {
		super(adapterKind, adapterId);
		logger = AdapterBase.adapterLoggerFactory
				.getLogger(HCXAdapterBase.class);
	}

   public int getCollectionInterval() {
      return collectionInterval;
   }

   /**
    * Check if the passed resource config corresponds to hcx replication resource
    * @param resourceConfig
    * @return true if the resourceConfig belongs to replication type resource
    */
   public boolean isReplResource(ResourceConfig resourceConfig) {
	   // Compares exactly and case-sensitively against the two replication kind names; any other
	   // kind, including one that differs only in case, gives false.
	   if(resourceConfig.getResourceKind().equals("IncomingReplication") || resourceConfig.getResourceKind().equals("OutgoingReplication"))
		   return true;
	   else 
		   return false;
   }  
   
   /**
    * Initialize HCX adapter settings from the adapter's property files.
    * @param adapterInstResource
    * @param propertiesFilePath
    * @param adapterFolderName
    */
   public void initConfiguration(ResourceConfig adapterInstResource, String propertiesFilePath, String adapterFolderName) {
	   synchronized(adapterStartTimeLock) {
		   // Only a call that still finds no start time does the lookup; later calls skip it, but
		   // the rest of the method runs on every call.
		   if (adapterStartTime == null) {
			   Integer instanceId = getAdapterInstResourceId();
			   
			   // Without an adapter instance resource id there is no key to look up, so the start
			   // time stays null.
			   if (instanceId != null) {
				    // loading lastcollect props to read the stored start time of the adapter
				    lastCollectProperties = HCMUtil.loadProperties(adapterLoggerFactory,
                                                                   HCMConstants.LASTCOLLECT_PROPERTIES_FILE, 
                                                                   adapterFolderName);
			   	    // The key is per instance; for example, instance id 42 reads startTime_42.
			   	    String startTimeStr = lastCollectProperties.getString(
			   			                  "startTime_" + instanceId);
                                            
			   	    if (startTimeStr != null) {
			   			try {
			   				// truncate time to the minute, discarding seconds
			   				adapterStartTime = HCMConstants.startTimeFormatter.parse(startTimeStr);
			   				// Integer division by 60000 drops seconds and milliseconds, so
			   				// 12:34:56.789 becomes 12:34:00.000.
			   				Long startTimeWithoutSecs = (adapterStartTime.getTime() / 60000) * 1000 * 60;			   			    	
			   				adapterStartTime = new Date(startTimeWithoutSecs);			   					
			   				logger.debug("Setting adapterStartTime to " + adapterStartTime);
			   			} catch (ParseException e) {
			   				// A malformed value is only logged; the assignment above never
			   				// completes, so adapterStartTime stays null and the adapter runs in
			   				// real-time mode.
			   				logger.error("Unable to parse " + startTimeStr, e);
			   			}
			   	    }
			   }
				if (adapterStartTime == null) {
					logger.info("Will start to work in real-time mode");
				}
			}
	   }
	   
       // Settings missing from this file fall back to the defaults given in each getter call.
       PropertiesConfiguration prop = HCMUtil.loadProperties(adapterLoggerFactory, propertiesFilePath, adapterFolderName);
       resolveAddress = prop.getBoolean("resolveAddress", false);
       ai.callPerVM = prop.getBoolean("callPerVM", false);
       this.ai.resolveAddress = resolveAddress;
       // Read in hours and stored in milliseconds; the default 6 gives 21600000, which later
       // becomes the HTTP cache TTL.
       ai.cloudDiscoveryPeriod = prop.getInt("cloudDiscoveryPeriod", 6)*3600000 ; 
       // Minute-valued settings are converted to milliseconds; this retrieval interval is
       // overwritten below whenever the instance has a collection interval.
       ai.historicalDataRetrievalInterval = prop.getInt("historicalDataRetrievalIntervalBuffer", 60)*60000 ; 
       ai.historicalGoBackTime = prop.getInt("historicalGoBackTime", 180)*60000 ; 
       // This is the lag subtracted in updateCollectionTimeWithBuffer; the default 10 gives
       // 600000.
       ai.metricsQueryTimeBuffer = prop.getInt("metricsQueryTimeBuffer", 10)*60000;
       ai.maxRetentionOnServer = prop.getInt("maxRetentionOnServer", 1440)*60000 ;
       ai.maxAllowedVMCount = prop.getInt("maxAllowedVMCount", 175);
       
       //Set retainMigration Period
       ai.retainMigrationsPeriodInSecs = prop.getInt("retainMigrationsPeriod", 336) * 3600;   
       logger.debug("retainMigrationsPeriod " + prop.getInt("retainMigrationsPeriod", 336));      
       // Both values are in seconds and the smaller one wins; the default 336 hours gives 1209600,
       // well under the 4320-hour cap of 15552000.
       int retainMigrationsPeriodUpLimit = prop.getInt("retainMigrationPeriodUpLimit", 4320) * 3600;
       logger.debug("retainMigrationPeriodUpLimit " + prop.getInt("retainMigrationPeriodUpLimit", 4320));
       if(ai.retainMigrationsPeriodInSecs > retainMigrationsPeriodUpLimit)
          ai.retainMigrationsPeriodInSecs = retainMigrationsPeriodUpLimit;
 
       // Written to static fields, so the most recent call to initConfiguration sets these
       // timeouts for all code reading HCMConstants.
       HCMConstants.SOCKET_CONNECT_TIMEOUT = prop.getInt("socketConnectTimeout", 60000);
       HCMConstants.SOCKET_READ_TIMEOUT = prop.getInt("socketReadTimeout", 60000);
       
       PropertiesConfiguration versionProperties = HCMUtil.loadProperties(
    		   			adapterLoggerFactory,  HCMConstants.VERSION_PROPERTIES_FILE, adapterFolderName);
       ai.vcops_min_version = versionProperties.getString("Vcops_Minimum_Version");
       ai.mp_major_version = versionProperties.getString("Major-Version");
       ai.mp_minor_version = versionProperties.getString("Minor-Version");
       ai.mp_implementation_version = versionProperties.getString("Implementation-Version");
       // Runs after the version fields are filled, because initAuditHeader appends them to the
       // header.
       ai.initAuditHeader(adapterLoggerFactory);
       
       // Without an interval on the resource, collectionInterval keeps its prior value and the
       // historical settings from the file are kept.
       if (adapterInstResource.getInterval() != null) {
       	// The interval is given in minutes; 5 gives 300000 ms, while 1 is raised to the 120000
       	// floor.
       	collectionInterval = adapterInstResource.getInterval() * 60000;
       	
       	if (collectionInterval < 120000) {
       		collectionInterval = 120000;
       	}
       	
       	// The retrieval window follows the collection interval, capped at one day (86400000 ms).
       	ai.historicalDataRetrievalInterval = collectionInterval;
       	if (ai.historicalDataRetrievalInterval > 86400000L) {
       		ai.historicalDataRetrievalInterval = 86400000L;
       	}   	
       	
        // Keeps the go-back window at least two minutes longer than one interval; with the default
        // 180 minutes and a 240-minute interval it becomes 242 minutes (14520000 ms).
        if (ai.historicalGoBackTime < collectionInterval + 120000) {
        	ai.historicalGoBackTime = collectionInterval + 120000;
        }
       }
       logger.warn("Metrics collection interval : " + collectionInterval);       

       // The HTTP cache logs through the adapter's factory and gets the cloud discovery period as
       // its TTL.
       httpCache.instantiateLogger(adapterLoggerFactory);
       httpCache.setTTL(ai.cloudDiscoveryPeriod);
   }

   /**
    * Empties the fleet service cache and purges the HTTP cache; configuration values and
    * collection times are left as they are.
    */
   public void reset() {
   	   
   	fleetServicesCache.clear();

   	httpCache.purge();
   }
   
   public ResourceConfig lookupAdapterCache(ResourceKey key) {
   	return adapterCache.getMonitoringResource(key);
   }
   
   /**
    * This forwarder and the ones below let callers holding this adapter add to the inherited
    * collectResult without touching it directly.
    */
   public void addRelationshipsToCollectResult(Relationships relationships) {
	   collectResult.addRelationships(relationships);
   }

   public void setResourceStatusInCollectResult(ResourceStatus resourceStatus){
	   collectResult.setResourceStatus(resourceStatus);
   }

   public void addNewResourceToCollectResult(ResourceKey key){
	   collectResult.addNewResource(key);
   }

   /**
    * Returns the value from the last updateCollectionTimeWithBuffer call, or 0 before the first
    * call.
    */
   public long getQueryLaggedCollectionTime(){
	   return this.collectionTimeWithBuffer;
   }

   public void addEventToCollectResult(Integer resourceId, ExternalEvent event) {
	   collectResult.addEvent(resourceId, event);
   }

   public ResourceKey constructDCResKey(VdcType vdc, String discoveryType) {

       // A missing vdc or href yields null instead of a key.
       if(vdc == null || vdc.getHref() == null)
           return null;

	   // The id is the text after the last slash, so an href ending in /vdc/abc gives
	   // urn:vcloud:vdc:abc; with no slash, lastIndexOf returns -1 and the whole href is used.
	   int vdcIdIndex = vdc.getHref().lastIndexOf('/');
	   String vdcId = "urn:vcloud:vdc:" + vdc.getHref().substring(vdcIdIndex+1);

	   // The key is named after the vdc, and VCHSServer is taken from ai.vchsURL.
	   ResourceKey resKey = new ResourceKey(vdc.getName(),
			   "VCHSVirtualDataCenter", "VCHSAdapter");
	   resKey.addIdentifier(new ResourceIdentifierConfig("DCName", vdc.getName(),false));
       resKey.addIdentifier(new ResourceIdentifierConfig("VCHSServer", ai.vchsURL, true));
       resKey.addIdentifier(new ResourceIdentifierConfig("VDCId", vdcId, true));
       resKey.addIdentifier(new ResourceIdentifierConfig("DiscoveryType", discoveryType, false));

	   return resKey;
   }
 
   public HttpCache getHttpCache() {
       return httpCache;
   }
   
   /**
    * Subtracts the query buffer, then steps back to the last interval boundary in minutes. At
    * 10:37 with a 10-minute buffer and a 15-minute interval, 10:27 has minute 27, and 27 % 15 =
    * 12, so the result is 10:15. Seconds and milliseconds of the input are kept. The interval must
    * be at least one minute, or the modulo divides by zero and throws ArithmeticException.
    */
   public void updateCollectionTimeWithBuffer() {
   	long timeWithQueryBuffer = currentCollectionTime - (ai.metricsQueryTimeBuffer);
   	
   	Calendar calendar = Calendar.getInstance();
   	calendar.setTimeInMillis(timeWithQueryBuffer);
   	
   	// Minutes past the hour in the JVM's default time zone.
   	int minutes = calendar.get(Calendar.MINUTE);
   	
   	int minutesToMinus = minutes % (getCollectionInterval() / 60000);
   	
   	collectionTimeWithBuffer = timeWithQueryBuffer - (minutesToMinus * 60000);   	
   }
   
   /**
    * Per-instance settings whose defaults initConfiguration overwrites from the property files;
    * all fields except maxConcurrentRequests are public and mutable.
    */
   public static class AdapterInfo {
	   public String vchsURL = null;
	   public String vcaUsername = null;
	   public String vcaPassword = null;

       /**
        * Fixed at construction; it is the only field the constructor sets.
        */
       public final int maxConcurrentRequests;

	   public boolean autoDiscovery = true;
       public boolean callPerVM = false;
       public boolean resolveAddress = false;
       /**
        * In milliseconds, as are the other duration fields except retainMigrationsPeriodInSecs.
        */
       public long cloudDiscoveryPeriod = 6*3600*1000; // 6 hours

       public long historicalDataRetrievalInterval = 60L * 60 * 1000; // 60 mins
       public long historicalGoBackTime = 180L * 60 * 1000; // 180 mins

       public long maxRetentionOnServer = 24L * 60 * 60 * 1000; //  24 hours

       public long maxAllowedVMCount = 175;

	   public List<String> blackList;
	   public List<String> whiteList;

       // Minimum compatibility version
       public String vcops_min_version = null;

       // MP Version number
       public String mp_major_version = null;
       public String mp_minor_version = null;
       public String mp_implementation_version = null;
       
       // Audit header
       public String auditHeader = null;

       public long metricsQueryTimeBuffer = 1000L * 60 * 10;
       
       public long retainMigrationsPeriodInSecs = 24L * 3600; // 24 hours

       AdapterInfo(int maxConcurrentRequests){
           this.maxConcurrentRequests = maxConcurrentRequests;
       }
       
       /**
        * Builds a semicolon-separated key=value string such as
        * vrops-release-name=R;vrops-major-version=M;...;vcloud-air-mp=X.Y.Z. The platform part is
        * left out when the lookup returns null or throws a configuration or IO error, which is
        * only logged. The mp part needs both major and minor versions and adds the implementation
        * version only when it is set.
        */
       @SuppressWarnings( "deprecation" )
       public void initAuditHeader(AdapterLoggerFactory loggerFactory) {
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

           // Always replaces auditHeader; the result is an empty string when neither part was
           // added.
           auditHeader = auditHeaderBuilder.toString();
       }
   }
}
