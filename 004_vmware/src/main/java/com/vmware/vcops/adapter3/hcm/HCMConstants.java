/*
 * Gathers the names, units and templates the adapter's collectors share: property keys read from
 * configuration files, resource kinds and attribute names, metric keys built as group-then-name
 * paths, REST paths with JSON request bodies, and time spans in milliseconds. Nearly every member
 * is a static final value fixed when the class loads. Static initializers run in textual order, so
 * the UTC zone is set on startTimeFormatter and fleetMetricNameToAggrMethodMap is filled before
 * any other class can read either. The nested enums turn raw strings or numbers into constants
 * through fromString or fromValue, and fall back to UNKNOWN or OTHER instead of throwing.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * Every member is static, so callers read them through the class name without an instance. The
 * nested enums, VM_STATE and the HCMAPIs interface are reached the same way, for example
 * HCMConstants.CloudType.fromString or HCMConstants.HCMAPIs.PATH_API_SESSION.
 */
public class HCMConstants {

   public static final String ADAPTER_FOLDER_NAME         = "hcx_adapter";

   /**
    * ADAPTER_KIND, CLOUD_ADAPTER_KIND and HCM_ADAPTER_KIND all hold the same text, so equals()
    * between any two of them is true and swapping one for another changes no lookup.
    * VCHS_ADAPTER_KIND is the only adapter kind here with a different value.
    */
   public static final String ADAPTER_KIND                = "HCXAdapter";
   public static final String CLOUD_ADAPTER_KIND          = "HCXAdapter";
   public static final String VCHS_ADAPTER_KIND           = "VCHSAdapter";

   public static final String PROP_RETAIN_MIGRATIONS_PERIOD = "retainMigrationsPeriod";
   /**
    * The key text reads retainMigrationPeriodUpLimit, with Migration singular, unlike
    * PROP_RETAIN_MIGRATIONS_PERIOD. Property lookups match keys exactly, so a configuration entry
    * must use this exact spelling to be found through this constant.
    */
   public static final String PROP_RETAIN_MIGRATIONS_PERIOD_UPLIMIT = "retainMigrationPeriodUpLimit";

   public static final String PROP_MAX_STATS_RETENTION_SERVER = "maxRetentionOnServer";

   /**
    * Base unit for the millisecond spans in this class: 60 * 1000 = 60000.
    * HCM_DATA_UPDATE_INTERVAL is 2 * 60000 = 120000, NSP_METRICS_UPDATE_BUFFER is 10 * 60000 =
    * 600000, and HOUR_IN_MS and DAY_IN_MS build on it further down.
    */
   public static final int MINUTE_IN_MS                   = 60 * 1000;

   // Deviation added to the collection duration
   public static final int COLLECTION_CYCLE_DEVIATION     = 30 * 1000;

   // HCM data update interval - 2 minutes
   public static final int HCM_DATA_UPDATE_INTERVAL       = 2 * MINUTE_IN_MS;

   // Properties
   public static final String PROPERTIES_FILE             = File.separator + "conf" + File.separator + "hcx.properties";

   // Resource identifier for cloud location
   public static final String Location                    = "location";

   // HCM specific resource attributes
   public static final String AUTO_DISCOVERY              = "VCHSAutoDiscovery";
   /**
    * Leading part of a full data-center id. Removing VDC_ID_PREFIX from the prefix followed by abc
    * leaves abc, and prepending it to abc rebuilds the full id, so code that compares ids must put
    * both sides in the same form first.
    */
   public static final String VDC_ID_PREFIX               = "urn:vcloud:vdc:";
   public static final String DATA_CENTER_NAME            = "DCName";

   // HCM specific resource identifier
   public static final String VCHS_SERVER                 = "VCHSServer";
   public static final String RESID_DISCOVERY_TYPE        = "DiscoveryType";

   // describe.xml
   public static final String DESCRIBE_FILE               = "/conf/describe.xml";

   // Start time formatter
   public static final SimpleDateFormat startTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS");

   // Date formatter for HCMDateTime
   public static final String HCMDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSS";
   // Migration datestring formatter
   public static final String migrationDateFormat = "MMM d, yyyy h:mm a, z";

   // Start time property prefix for each cloud
   public static final String PROP_START_TIME = "startTime_";

   static {
      // Runs once at class load, after the field initializer for startTimeFormatter because static
      // initializers run in textual order. Until this line the formatter carries the JVM default
      // zone. Its zone stays mutable, so a later setTimeZone call on the shared instance would
      // change the output for every user.
      startTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
   }

   /**
    * Built from migrationDateFormat, which must be initialized earlier in the class. Unlike
    * startTimeFormatter, the UTC zone is fixed here when the instance is created and cannot be
    * changed afterwards. The pattern prints an abbreviated month name, an unpadded day, a
    * four-digit year, a 12-hour hour with an AM or PM marker, and the zone name, which shows as
    * UTC.
    */
   public static final FastDateFormat migDateFormatter
            = FastDateFormat.getInstance(migrationDateFormat, TimeZone.getTimeZone("UTC"));

    // Properties files for last collection and version data
   public static final String LASTCOLLECT_PROPERTIES_FILE = File.separator + "work" + File.separator
            + "lastcollect.properties";

   /**
    * Like PROPERTIES_FILE and LASTCOLLECT_PROPERTIES_FILE, this path starts with File.separator.
    * With a slash separator it reads /conf/version.txt, and with a backslash separator it reads
    * \conf\version.txt. DESCRIBE_FILE, by contrast, hard-codes forward slashes on every platform.
    */
   public static final String VERSION_PROPERTIES_FILE     = File.separator + "conf" + File.separator
            + "version.txt";


   // Property to control resolving addresses of the HCM cloud
   public static final String PROP_RESOLVE_ADDRESS        = "resolveAddress";

   // Property to determine if API calls are made once per VM
   public static final String PROP_CALL_PER_VM            = "callPerVM";

   // Property for the cloud discovery period
   public static final String PROP_CLOUD_DISCOVERY_PERIOD = "cloudDiscoveryPeriod";

   /**
    * 60 * 60000 = 3,600,000 ms.
    */
   public static final int HOUR_IN_MS                     = 60 * MINUTE_IN_MS;
   /**
    * Counts seconds, not milliseconds. Mixing it with the _IN_MS values gives a result off by a
    * factor of 1000. HOUR_IN_SECS * SECOND_IN_MS = 3600 * 1000 = 3,600,000, which equals
    * HOUR_IN_MS.
    */
   public static final int HOUR_IN_SECS                   = 60 * 60;   
   public static final int SECOND_IN_MS                   = 1000;
   /**
    * 24 * 3,600,000 = 86,400,000, which fits in an int (maximum 2,147,483,647). Int arithmetic
    * wraps from 25 days on: 25 * DAY_IN_MS would be 2,160,000,000, so multi-day spans must be
    * multiplied as long, for example 25L * DAY_IN_MS.
    */
   public static final int DAY_IN_MS                      = 24 * HOUR_IN_MS;

   public static final String PROP_HISTORICAL_DATA_RETRIEVAL_INTERVAL_BUFFER
                                                          = "historicalDataRetrievalIntervalBuffer";

   // Property to determine how far back to look for historical data
   public static final String PROP_HISTORICAL_GOBACK_TIME = "historicalGoBackTime";

   // Buffer duration for metrics query API to be called to retrieve data
   public static final String PROP_METRICS_API_QUERY_BUFFER = "metricsQueryTimeBuffer";

   // Property to determine the max number of VMs which is allowed to be monitored
   public static final String PROP_MAX_ALLOWED_VM_COUNT = "maxAllowedVMCount";

   /**
    * Not final, unlike almost everything around it, so any code can assign a new value. The start
    * value of 60000 equals MINUTE_IN_MS. PROP_SOCKET_CONNECT_TIMEOUT names a matching property
    * key, but nothing in this class links the key to this field. A plain static int gives no
    * visibility guarantee when one thread writes it and another reads it.
    */
   public static int SOCKET_CONNECT_TIMEOUT = 60000;
   /**
    * Mutable in the same way as SOCKET_CONNECT_TIMEOUT, with the same start value of 60000;
    * assigning one field leaves the other unchanged.
    */
   public static int SOCKET_READ_TIMEOUT = 60000;

   // Property to determine the socket timeout for connecting to HCM
   public static final String PROP_SOCKET_CONNECT_TIMEOUT = "socketConnectTimeout";

   // Property to determine the socket timeout for reading from HCM
   public static final String PROP_SOCKET_READ_TIMEOUT = "socketReadTimeout";

   // Properties to check vcops version from version file
   public static final String PROP_VCOPS_MIN_VERSION   = "Vcops_Minimum_Version";
   /**
    * Keys looked up in the version file. Major-Version and Minor-Version contain hyphens.
    * PROP_BUILD_VERSION holds Implementation-Version, so the constant name and the key text
    * differ.
    */
   public static final String PROP_MAJOR_VERSION = "Major-Version";
   public static final String PROP_MINOR_VERSION = "Minor-Version";
   public static final String PROP_BUILD_VERSION = "Implementation-Version";
   
   /**
    * 2 * 60000 = 120000, the same figure as HCM_DATA_UPDATE_INTERVAL. The two are separate
    * constants, so changing one does not move the other.
    */
   public static final int VCD_DATA_UPDATE_INTERVAL       = 2 * MINUTE_IN_MS;

   // VCD specific resource identifier
   public static final String RESID_VDC_ID                = "VDCId";

   // Possible resource kinds (parent and children)
   public static final String RESKIND_CLOUD               = "VCHSCloud";
   /**
    * Listed among resource kinds but holds the adapter kind text shared with ADAPTER_KIND, so a
    * resource-kind check against it also matches the adapter kind.
    */
   public static final String HCM_ADAPTER_KIND               = "HCXAdapter";
   public static final String RESKIND_VM                  = "VCHSVirtualMachine";
   public static final String RESKIND_VDC                 = "VCHSVirtualDataCenter";

   /**
    * RESID_ID, ATTR_ID and ATTR_PAIRING_NAME all hold ID. A map or property keyed by any one of
    * them is read back under the others, so two of these values stored on one resource would
    * overwrite each other.
    */
   public static final String RESID_ID                    = "ID";
   public static final String RESID_VM_NAME               = "VMName";
   public static final String RESID_VM_ID                 = "VMId";

   // Metric names
   public static final String METRIC_GROUP_MIGRATIONS      = "migrations";
   /**
    * Each name is joined to METRIC_GROUP_MIGRATIONS with a pipe below. Because both parts are
    * compile-time constants, every joined key is itself a compile-time constant that is copied
    * into calling classes at compile time, so changing a name here needs those callers recompiled
    * as well.
    */
   public static final String METRIC_INC_SUCCESSFUL                 = "incrementalSuccessful";
   public static final String METRIC_INC_FAILED                     = "incrementalFailed";
   public static final String METRIC_RATE_DATA_MIG                  = "rateOfDataMigration";
   public static final String METRIC_AVG_TIME_TAKEN                 = "avgTimeTaken";
   public static final String METRIC_PROP_TOTAL_MIGS                = "totalMigrations";
   public static final String METRIC_PROP_MIGS_START                = "migrationsStartTime";
   public static final String METRIC_PROP_END_TIME                  = "lastEndTime";
   public static final String METRIC_PROP_DATA_MIG                  = "totalDataMigrated";

   // MetricKeys
   public static final String STAT_KEY_MIG_INC_SUCCESSFUL  = METRIC_GROUP_MIGRATIONS + "|"
                                                             + METRIC_INC_SUCCESSFUL;
   /**
    * Evaluates to migrations|incrementalFailed. The pipe is the only separator, so a metric name
    * that contained a pipe would add an extra path level.
    */
   public static final String STAT_KEY_MIG_INC_FAILED      = METRIC_GROUP_MIGRATIONS + "|"
                                                             + METRIC_INC_FAILED;
   public static final String STAT_KEY_MIG_RATE_DATA_MIG   = METRIC_GROUP_MIGRATIONS + "|"
                                                             + METRIC_RATE_DATA_MIG;
   public static final String STAT_KEY_MIG_AVG_TIME_TAKEN  = METRIC_GROUP_MIGRATIONS + "|"
                                                             + METRIC_AVG_TIME_TAKEN;
   public static final String STAT_KEY_MIG_DATA_MIG        = METRIC_GROUP_MIGRATIONS + "|"
                                                             + METRIC_PROP_DATA_MIG;
   /**
    * The PROP_KEY_ keys use the same group|name form as the STAT_KEY_ ones, for example
    * migrations|totalMigrations. Only the constant-name prefix separates properties from
    * statistics; the strings carry no marker of their own.
    */
   public static final String PROP_KEY_MIG_TOTAL_MIGS      = METRIC_GROUP_MIGRATIONS + "|"
                                                             + METRIC_PROP_TOTAL_MIGS;
   public static final String PROP_KEY_MIG_MIGS_START      = METRIC_GROUP_MIGRATIONS + "|"
                                                             + METRIC_PROP_MIGS_START;
   public static final String PROP_KEY_MIG_LAST_END_TIME   = METRIC_GROUP_MIGRATIONS + "|"
                                                             + METRIC_PROP_END_TIME;

   /**
    * Each MetricKey here is built from a two-element path, group first and name second, for
    * example summary then poweredOn, instead of a pipe-joined string. Several keys below pass true
    * as an extra first argument. What that flag does is decided inside MetricKey, so adding or
    * dropping it on an existing key may change how that key is handled.
    */
   public static final MetricKey METRICKEY_SUMMARY_POWERED_ON = new MetricKey(new String[] { "summary", "poweredOn" });
   /**
    * The only key in this class whose group is sys. It is built with the true flag, like most of
    * the summary keys that follow.
    */
   public static final MetricKey METRICKEY_SYS_POWERSTATE = new MetricKey(true, new String[] { "sys", "powerState" });
   public static final MetricKey METRICKEY_SUMMARY_OSTATUS = new MetricKey(new String[] { "summary", "overallStatus" });
   public static final MetricKey METRICKEY_SUMMARY_CSTATUS = new MetricKey(new String[] { "summary", "configStatus" });
   public static final MetricKey METRICKEY_SUMMARY_CONN_STATE = new MetricKey(new String[] { "summary", "connectionState" });
   public static final MetricKey METRICKEY_SUMMARY_CAPACITY = new MetricKey(new String[] { "summary", "capacity" });
   public static final MetricKey METRICKEY_SUMMARY_FREE_SPACE = new MetricKey(new String[] { "summary", "freeSpace" });
   public static final MetricKey METRICKEY_SUMMARY_ACCESSIBLE = new MetricKey(new String[] { "summary", "accessible" });
   public static final MetricKey METRICKEY_SUMMARY_VMSTATUS = new MetricKey(true, new String[] { "summary", "vmStatus" });
   public static final MetricKey METRICKEY_SUMMARY_GUESTOS = new MetricKey(true, new String[] { "summary", "guestOS" });
   public static final MetricKey METRICKEY_SUMMARY_SOURCE = new MetricKey(true, new String[] { "summary", "source" });
   public static final MetricKey METRICKEY_SUMMARY_TARGET = new MetricKey(true, new String[] { "summary", "target" });
   public static final MetricKey METRICKEY_SUMMARY_IP = new MetricKey(true, new String[] { "summary", "IP" });
   public static final MetricKey METRICKEY_SUMMARY_QUIESCE =
               new MetricKey(true, new String[]{"summary", "quiesceEnabled"});
   public static final MetricKey METRICKEY_SUMMARY_ISBUSY = new MetricKey(true, new String[] { "summary", "isBusy" });
   public static final MetricKey METRICKEY_SUMMARY_RPO = new MetricKey(true, new String[]{"summary", "rpo"});
   public static final MetricKey METRICKEY_SUMMARY_NUMSNAPSHOTS =
            new MetricKey(true, new String[]{"summary", "numSnaphots"});
   public static final MetricKey METRICKEY_SUMMARY_NUMCPUS = new MetricKey(true, new String[]{"summary", "numCpus"});
   public static final MetricKey METRICKEY_SUMMARY_DATACENTER =
            new MetricKey(true, new String[]{"summary", "datacenter"});
   public static final MetricKey METRICKEY_SUMMARY_CLUSTER = new MetricKey(true, new String[]{"summary", "cluster"});
   public static final MetricKey METRICKEY_SUMMARY_STORAGE = new MetricKey(true, new String[]{"summary", "storage"});
   public static final MetricKey METRICKEY_SUMMARY_DETAILED_STATUS =
         new MetricKey(new String[]{"summary", "detailedStatus"});
   public static final MetricKey METRICKEY_SUMMARY_NETWORK_COMPRESSION_ENABLED =
         new MetricKey(true, new String[]{"summary", "networkCompressionEnabled"});
   public static final MetricKey METRICKEY_SUMMARY_RPOVIOLATION
         = new MetricKey(true, new String[]{"summary", "rpoViolation"});
   public static final MetricKey METRICKEY_SUMMARY_REPLSTATE = new MetricKey(new String[]{"summary", "replState"});
   public static final MetricKey METRICKEY_SUMMARY_RECSTATE = new MetricKey(new String[]{"summary", "recoveryState"});
   public static final MetricKey METRICKEY_SUMMARY_TRECSTATE = new MetricKey(new String[]{"summary", "testRecoveryState"});
   public static final MetricKey METRICKEY_SUMMARY_SYNC_COMP
         = new MetricKey(true, new String[]{"summary", "syncCompletion"});
   public static final MetricKey METRICKEY_SUMMARY_SYNC_SIZE = new MetricKey(new String[]{"summary", "syncSize"});
   public static final MetricKey METRICKEY_SUMMARY_SYNC_DURATION
                  = new MetricKey(new String[]{"summary", "syncDuration"});
   public static final MetricKey METRICKEY_SUMMARY_SYNC_RATE
         = new MetricKey(new String[]{"summary", "syncRate"});
   public static final MetricKey METRICKEY_SUMMARY_MEMORY
         = new MetricKey(true, new String[]{"summary", "memory"});
   public static final MetricKey METRICKEY_SUMMARY_ISONGOING = new MetricKey(true, new String[]
            { "summary", "isOngoing" });
   public static final MetricKey METRICKEY_SUMMARY_REPL_ERROR
         = new MetricKey(true, new String[]{"summary", "replErrorMsg"});
   public static final MetricKey METRICKEY_SUMMARY_REC_ERROR
         = new MetricKey(true, new String[]{"summary", "recoveryErrorMsg"});
   public static final MetricKey METRICKEY_SUMMARY_TREC_ERROR
         = new MetricKey(true, new String[]{"summary", "testRecoveryErrorMsg"});
   public static final MetricKey METRICKEY_SUMMARY_DISPLAY_ERROR
         = new MetricKey(true, new String[]{"summary", "displayError"});
   /**
    * The replications group starts here. Only enabled and disabled carry the true flag; incoming,
    * outgoing, syncSize and the remaining replication keys are built without it.
    */
   public static final MetricKey METRICKEY_REPLS_ENABLED = new MetricKey(true, new String[]{"replications", "enabled"});
   public static final MetricKey METRICKEY_REPLS_DISABLED =
            new MetricKey(true, new String[]{"replications", "disabled"});
   public static final MetricKey METRICKEY_REPLS_INCOMING =
            new MetricKey(new String[]{"replications", "incoming"});
   public static final MetricKey METRICKEY_REPLS_OUTGOING =
            new MetricKey(new String[]{"replications", "outgoing"});
   public static final MetricKey METRICKEY_REPLS_SYNC_SIZE =
            new MetricKey(new String[]{"replications", "syncSize"});
   public static final MetricKey METRICKEY_REPLS_RPO_VIOLATIONS =
            new MetricKey(new String[]{"replications", "rpo_violations"});
   /**
    * The dot in rpo_violation.average is part of the name element. MetricKey receives the path as
    * an array, so only array elements mark levels, and this key still has exactly two:
    * replications and rpo_violation.average.
    */
   public static final MetricKey METRICKEY_REPLS_AVG_RPO_VIOLATION =
            new MetricKey(new String[]{"replications", "rpo_violation.average"});
   public static final MetricKey METRICKEY_REPLS_ERRORS =
            new MetricKey(new String[]{"replications", "errors"});
   /**
    * As with the average RPO key, the dots stay inside one name element. cpu.demand.average and
    * mem.guest_demand are single path elements under replications.
    */
   public static final MetricKey METRICKEY_REPLS_CPU_DEMAND =
         new MetricKey(new String[]{"replications", "cpu.demand.average"});
   public static final MetricKey METRICKEY_REPLS_MEM_DEMAND =
         new MetricKey(new String[]{"replications", "mem.guest_demand"});

   /**
    * Holds three int state codes as constants on a protected nested class. That makes them visible
    * within this package and to subclasses of HCMConstants only. The codes are distinct, so a
    * switch over them gets one case per state.
    */
   protected static class VM_STATE {

       public static final int POWERED_ON = 4;

       public static final int POWERED_OFF = 8;

       public static final int SUSPENDED = 3;

   }

   /**
    * Same pattern text as HCMDateFormat and the startTimeFormatter pattern; the three copies are
    * separate literals, so editing one leaves the others unchanged. With SimpleDateFormat and
    * FastDateFormat, four S letters print the millisecond field zero-padded to four digits, so 45
    * ms prints as 0045.
    */
   public static final String    vCHSDateFormat                             = "yyyy-MM-dd'T'HH:mm:ss.SSSS";


   // vCHSDateFormat must be declared above this.
   public static final FastDateFormat vCHSDateFormatter = FastDateFormat.getInstance(vCHSDateFormat,
                                                                                     TimeZone.getTimeZone("UTC"));


   // Uses "demand" instead of "usage".
   public static final String STAT_KEY_MEM_GUEST_DEMAND = "mem|base.demand";

   /**
    * A flat pipe key, cpu then base.demand, unlike the array-based MetricKey constants. It pairs
    * with STAT_KEY_MEM_GUEST_DEMAND, whose group is mem, and the first segment of each matches
    * METRIC_GROUP_CPU and METRIC_GROUP_MEMORY.
    */
   public static final String STAT_KEY_CPU_DEMAND = "cpu|base.demand";

   // Replications metric specific resource kind
   public static final String	   RESKIND_INCOMING_REPL                           = "IncomingReplication";
   public static final String   RESKIND_OUTGOING_REPL                           = "OutgoingReplication";

   /**
    * Buffer of 10 mins for NSP metrics updates
    **/
   public static final int	NSP_METRICS_UPDATE_BUFFER = MINUTE_IN_MS * 10;

   /**
    * Supported VCD API versions
    */
   public static final String   VCD_API_VERSION_5_6      = "5.6";
   /**
    * Versions are held as text. compareTo orders 5.6, 7.0 and 9.0 correctly, but text ordering
    * would place 10.0 before 5.6, so any version comparison needs numeric parsing.
    * VCHS_API_VERSION repeats 5.6 and feeds VCHS_ACCEPT_HEADER.
    */
   public static final String   VCD_API_VERSION_7_0      = "7.0";
   public static final String   VCD_API_VERSION_9_0      = "9.0";
   public static final String   VCHS_API_VERSION         = "5.6";

   public static final String   VCA_API_VERSION          = "5.7";

   /**
    * Kept as a String so it can go straight into a request; numeric use needs
    * Integer.parseInt(API_PAGE_SIZE), giving 128. The FLEET and MIGS request bodies in HCMAPIs
    * carry a separate PAGESIZE token.
    */
   public static final String   API_PAGE_SIZE            = "128";

   /**
    * Method names are case-sensitive in HTTP, so these upper-case forms must be passed as they
    * are; a lower-case get would not name the same method.
    */
   public static final String   HTTP_GET                 = "GET";
   public static final String   HTTP_POST                = "POST";
   public static final String   HTTP_DELETE              = "DELETE";
   public static final String   HTTP_HEAD                = "HEAD";

   /**
    * DC_STATUS_ERROR and DC_STATUS_ACTIVE are strings while DC_STATUS_READY is the int 1. A status
    * value of one type cannot be compared with equals() against a constant of the other type
    * without a conversion first.
    */
   public static final String DC_STATUS_ERROR	         = "Error";
   public static final String DC_STATUS_ACTIVE	         = "Active";
   public static final int    DC_STATUS_READY	         = 1;

   public static final String STATUS_FAILED_CREATION         = "FAILED_CREATION";

   /**
    * REST Request URI
    */
   public static final String VCLOUD_LOGOUT_URL = "/api/session";

   /**
    * Login uses /api/sessions and the logout constant uses /api/session; the two differ only by
    * the trailing s, so each must be used for its own request.
    */
   public static final String VCLOUD_LOGIN_URL = "/api/sessions";

   /**
    * The suffixes here are appended after a VM path. With VM_URL_PREFIX and the id abc, the
    * current-metrics path is /api/vApp/vm-abc/metrics/current, and the historic path ends in
    * /metrics/historic instead.
    */
   public static final String VM_CURRENT_METRICS_SUFFIX = "/metrics/current";

   public static final String VM_HISTORIC_METRICS_SUFFIX = "/metrics/historic";

   /**
    * Already ends in vm-, so the id appended after it must be the bare part. An id that still
    * carries its own vm- prefix would produce vm-vm- in the path.
    */
   public static final String VM_URL_PREFIX = "/api/vApp/vm-";

   /**
    * Same shape as VM_URL_PREFIX but under vAppTemplate, so a template id abc gives
    * /api/vAppTemplate/vm-abc, and the same suffixes follow.
    */
   public static final String VM_TEMPLATE_URL_PREFIX = "/api/vAppTemplate/vm-";

   /**
    * The power suffixes follow the same scheme: VM_URL_PREFIX, then the id abc, then this suffix
    * gives /api/vApp/vm-abc/power/action/powerOff. The on, suspend and reset suffixes differ only
    * in their last segment.
    */
   public static final String VM_ACTION_POWEROFF_SUFFIX = "/power/action/powerOff";

   public static final String VM_ACTION_POWERON_SUFFIX = "/power/action/powerOn";

   public static final String VM_ACTION_SUSPEND_SUFFIX = "/power/action/suspend";

   public static final String VM_ACTION_RESET_SUFFIX = "/power/action/reset";

   /**
    * Concatenated at compile time, so it reads application/xml;version=5.6 and follows
    * VCHS_API_VERSION. Changing that version changes this header too once the class is recompiled.
    */
   public static final String VCHS_ACCEPT_HEADER = "application/xml;version=" + VCHS_API_VERSION;

   // Possible metric kinds (these are not from vCD)
   public static final String METRIC_INTERCONNECT							= "INTERCONNECT";
   /**
    * These names become the second element of the METRIC_KEY_ status keys further down. For
    * example, METRIC_KEY_VMOTION is the path status then VMOTION, and METRIC_KEY_WANOPT is status
    * then WANOPT.
    */
   public static final String METRIC_VMOTION									= "VMOTION";
   public static final String METRIC_DISASTER_RECOVERY						= "DISASTER_RECOVERY";
   public static final String METRIC_BULK_MIGRATION							= "BULK_MIGRATION";
   public static final String METRIC_NETWORK_EXTENSION						= "NETWORK_EXTENSION";
   public static final String METRIC_WANOPT			   					   = "WANOPT";

	/**
	 * Same text as RESKIND_RAV and as the name of MigrationType.RAV, so
	 * MigrationType.fromString(METRIC_RAV) returns RAV.
	 */
	public static final String METRIC_RAV 	  = "RAV";

	/**
	 * A boxed Integer, not an int. Comparing two Integer objects with == compares references. 60
	 * lies inside the cached range -128 to 127, so such a comparison happens to hold for autoboxed
	 * 60, but equals() or intValue() gives the value comparison in every case.
	 */
	public static final Integer DEFAULT_METRICS_INTERVAL                    = 60;

   /**
    * Group names for flat keys. cpu and mem match the first segments of STAT_KEY_CPU_DEMAND and
    * STAT_KEY_MEM_GUEST_DEMAND, so building those keys from these constants gives the same
    * strings.
    */
   public static final String METRIC_GROUP_CPU                  = "cpu";
   public static final String METRIC_GROUP_MEMORY               = "mem";
   public static final String METRIC_GROUP_DISK                 = "disk";

   public static final String METRIC_GROUP_STORAGE_CAPACITY = "StorageCapacity";
   public static final String METRIC_GROUP_STORAGE_IOPS = "StorageIops";

   public static final String METRIC_VM_COUNT = "VMCount";
   public static final String METRIC_VAPP_COUNT = "VappCount";
   public static final String METRIC_DC_COUNT = "DCCount";
   public static final String METRIC_POWERED_ON_VM_COUNT = "PoweredOnVMCount";
   public static final String METRIC_POWERED_OFF_VM_COUNT = "PoweredOffVMCount";
   public static final String METRIC_SUSPENDED_VM_COUNT = "SuspendedVMCount";

   public static final String METRIC_LIMIT                = "Limit";
   public static final String METRIC_OVERHEAD             = "Overhead";
   public static final String METRIC_ALLOCATED            = "Allocated";
   public static final String METRIC_USED                 = "Used";
   public static final String METRIC_RESERVED             = "Reserved";
   /**
    * The metric names mix camel case, snake case and capitalized words (capacity_usage, free_pct,
    * Limit). Names are matched as exact text, so each must be written exactly as stored here.
    */
   public static final String METRIC_CAPACITY_USAGE_PERCENT = "capacity_usage";
   public static final String METRIC_FREE                 = "free";
   public static final String METRIC_FREE_PERCENT         = "free_pct";
   
   public static final String METRIC_IS_STRESSED          = "isStressed";

   /**
    * A boxed Double holding 70.0. A relational comparison such as reading >
    * STRESSED_PERCENT_THRESHOLD unboxes it, so 75.0 compares as greater. == between two Double
    * objects compares references, so a value test needs doubleValue() or equals().
    */
   public static final Double STRESSED_PERCENT_THRESHOLD  = new Double(70);  
   
   // Logical Resource Type ID for different resource types
   public enum ResourceType{
        /**
         * Each constant carries a lowercase label and an int id, and fromValue searches by the id
         * only. The ids 6, 5, 23 and 0 are distinct; if two ever matched, the constant declared
         * first would win. OTHER holds 0, so fromValue(0) and every unmatched id both return
         * OTHER.
         */
        SCSI("scsi", 6),
        IDE("ide", 5),
        USB("usb", 23),
        OTHER("other", 0);

        /**
         * Label only; fromValue never reads it, so two constants could share a label without
         * changing any lookup.
         */
        public String    rname;

        public int       value;

        /**
         * Enum constructors are implicitly private and run once per constant when the enum class
         * initializes, so rname and value are set before any caller sees a constant.
         */
        ResourceType(String rname, int value) {

             this.rname = rname;

             this.value = value;

        }

        /**
         * Walks the constants in declaration order and returns the first whose value matches. For
         * 23 it checks SCSI (6), then IDE (5), then USB (23) and returns USB. For 99 nothing
         * matches, so the loop ends and OTHER comes back. It never returns null.
         */
        public static ResourceType fromValue(int value) {

            for (int i = 0; i < values().length; i++) {
               if (values()[i].value == value) {

                  return values()[i];
               }
            }

            // Shared fallback for ids the enum does not list, including every negative number.
            return OTHER;
        }

   }

   /**
    * Plain int ids kept apart from ResourceType. None of 3, 4, 17 or 10 equals 6, 5 or 23, so
    * passing any of them to ResourceType.fromValue returns OTHER.
    */
   public static final int VM_RESOURCETYPE_CPU = 3;
   public static final int VM_RESOURCETYPE_MEMORY = 4;
   public static final int VM_RESOURCETYPE_DISK = 17;
   public static final int VM_RESOURCETYPE_NET = 10;

   // Number of VMs that can fit in a VM batch request
   public static final int VM_BATCH_MAXSIZE = 220;

   // Number of VMs that can fit in metrics API call for collection
   public static final int METRICS_API_BATCH_SIZE = 10;

   public static final String VM_VIRTUAL_HARDWARE_SECTION_NAME = "VirtualHardwareSection";
   public static final String VM_OPERATING_SYSTEM_SECTION_NAME = "OperatingSystemSection";

   // Possible capacity strings, used for translation of capacities
   public static final String CAPACITY_GB_STRING = "GB";
   /**
    * GB and MB are upper case, while Mhz and Ghz end in a lower-case z. An equals() test against
    * input written as MHz fails; equalsIgnoreCase would match it.
    */
   public static final String CAPACITY_MB_STRING = "MB";
   public static final String CAPACITY_MHZ_STRING = "Mhz";
   public static final String CAPACITY_GHZ_STRING = "Ghz";

   // Value shown for an unlimited limit.
   public static final String METRIC_VALUE_UNLIMITED = "Unlimited";
   // CIM programming units for cpu values.
   public static final String CIM_PROG_UNIT_HERTZ = "hertz";
   /**
    * The hertz names and the byte names are lower-cased and placed into CIM_UNIT_REGEX_PATTERN as
    * alternatives, in the order hertz, hz, byte, b. Changing any of these four strings changes
    * which unit prefixes that pattern accepts.
    */
   public static final String CIM_PROG_UNIT_SYMBOL_HERTZ = "Hz";

   // The string for memory units also uses the CIM programming units. So we
   // have to have the constants for it as well.
   public static final String CIM_PROG_UNIT_BYTE = "byte";
   /**
    * The pattern is compiled without CASE_INSENSITIVE, so its unit part matches only lower-case
    * text, and input such as Byte * 2^40 must be lower-cased first. For hertz * 10^6, group 1 is
    * hertz, group 2 is 10 and group 3 is 6. Group 2 stops at the first caret and keeps any spaces
    * before it, so 10 ^6 yields 10 with a trailing space. Because byte is tried before b, byte *
    * 2^10 captures byte, while b * 2^10 captures b.
    */
   public static final String CIM_PROG_UNIT_SYMBOL_BYTE = "B";

   // This regex pattern is used to extract the constant and the multiplier
   // for unit conversion of CPU speed and memory. The assumption is that
   // the unit format is composed of the unit name (eg. hertz), symbol (eg. Hz)
   // followed by * and the multiplier (eg. 10^6).
   // A few examples:
   // hertz * 10^6
   // Byte * 2^40
   public static final Pattern CIM_UNIT_REGEX_PATTERN = Pattern.compile(
           "^\\s*(" + CIM_PROG_UNIT_HERTZ.toLowerCase() + "|" + CIM_PROG_UNIT_SYMBOL_HERTZ.toLowerCase() +
                   "|" + CIM_PROG_UNIT_BYTE.toLowerCase() + "|" + CIM_PROG_UNIT_SYMBOL_BYTE.toLowerCase() +")" +
                   "\\s*\\*\\s*(.*?)\\^(.*?)\\s*$");


   //Catalog values
   public static final String PUBLIC_CATALOG = "Public Catalog";
      public static final String ALLOCATIONVAPP = "AllocationVApp";
      /**
       * Resource-kind strings for appliance types. HCML2C-HT contains a hyphen, so a resource kind
       * built by joining words with hyphens would collide with it.
       */
      public static final String RESKIND_HCM_WANOPT = "HCMWanOpt";
      public static final String RESKIND_HCM_GATEWAY = "HCMGateway";
      public static final String RESKIND_HCM_SERVICE = "HCMService";
      public static final String RESKIND_HCM_L2C = "HCML2C";
      public static final String RESKIND_HCM_FAST_L2C = "HCML2C-HT";

      public static final String RESKIND_VCHS_VDC_FLEET = "VCHSVDC_Fleet";
      public static final String RESKIND_SITE_PAIRING_MIGRATIONS = "SitePairing_Migrations";

      /**
       * RESKIND_VMOTION, RESKIND_RAV, RESKIND_OSAM, RESKIND_COLD and RESKIND_VR hold the same text
       * as the names of the MigrationType constants vMotion, RAV, OsAssistedMigration, Cold and
       * VR. MigrationType.fromString therefore maps each of these strings back to its constant.
       * Bulk has no RESKIND counterpart.
       */
      public static final String RESKIND_CLOUDMOTION = "CloudMotion";
      public static final String RESKIND_RAV = "RAV";
      public static final String RESKIND_OSAM = "OsAssistedMigration";
      public static final String RESKIND_MIGRATION = "Migration";
      public static final String RESKIND_VMOTION = "vMotion";
      public static final String RESKIND_SERVICE_MESH = "ServiceMesh";

      /**
       * Same text as RESKIND_SERVICE_MESH, so a resource kind compared against either constant
       * cannot tell the two apart.
       */
      public static final String RESKIND_HCX_CC = "ServiceMesh";
      public static final String LW_RESKIND_MIGRATION = "Fleet";
      public static final String RESKIND_SITE_PAIRING = "SitePairing";
      public static final String RESKIND_VR = "VR";
      public static final String RESKIND_COLD = "Cold";
      public static final String RESKIND_VSPHERE_REPLICATION = "vSphereReplication";
      /**
       * Whole-name matching in MigrationType.fromString means ColdMigration returns UNKNOWN, not
       * Cold, even though it starts with that name.
       */
      public static final String RESKIND_COLD_MIGRATION = "ColdMigration";


      public static final String RESKIND_MOBILITY_GROUP = "MobilityGroup";


      /**
       * Despite the constant name, the text is the key name HCMServer, not an address. The server
       * address itself is stored under this key.
       */
      public static final String HCM_URL = "HCMServer";

      public static final String MAX_CONCURRENT_REQUESTS = "max_concurrent_requests";

      /**
       * Key names only. The username and password values are stored under these keys; no
       * credential value lives in this class.
       */
      public static final String HCM_USERNAME = "HCMuserName";
      public static final String HCM_PASSWORD = "HCMpassword";

      public static final String RESKIND_VSPHERE_VM = "VirtualMachine";
      public static final String RESKIND_VSPHERE_PORT_GROUP = "DistributedVirtualPortgroup";
      public static final String VMWARE_ADAPTER = "VMWARE";
      public static final String ATTR_APP_NAME = "AppName";
      public static final String ATTR_APP_MOID = "AppMoId";
      /**
       * ATTR_ID has the same text as RESID_ID and ATTR_PAIRING_NAME, so these attributes share a
       * single slot on a resource.
       */
      public static final String ATTR_ID = "ID";
      public static final String ATTR_PEER_ID = "PeerId";
      public static final String ATTR_VCENTER_ID = "VCId";
      public static final String ATTR_VSPHERE_OBJECT_ID = "VMEntityObjectID";
      /**
       * The kind name contains a space and must be passed as one whole string.
       */
      public static final String RESKIND_VSPHERE_INSTANCE = "VMwareAdapter Instance";


      public static final String ATTR_MIG_STATUS = "Status";
      public static final String ATTR_VSPHERE_VM_NAME = "VMEntityName";
      public static final String ATTR_VSPHERE_VC_ID = "VMEntityVCID";
      public static final String ATTR_START_TIME = "StartTime";
      public static final String ATTR_END_TIME = "EndTime";
      public static final String ATTR_MIG_TYPE = "Type";
      /**
       * A pairing's name is stored under ID, the same attribute key as ATTR_ID, so it occupies the
       * identifier slot.
       */
      public static final String ATTR_PAIRING_NAME = "ID";
      public static final String ATTR_SOURCE_ENDPOINT_ID = "SourceEndpointId";
      public static final String ATTR_DEST_ENDPOINT_ID = "DestinationEndpointId";
      public static final String ATTR_SOURCE_SITE_NAME = "SourceSiteName";
      public static final String ATTR_DEST_SITE_NAME = "DestinationSiteName";

      public static final String ATTR_ENDPOINT_ID = "EndpointId";
      public static final String ATTR_SOURCE_UUID = "SourceUuid";
      public static final String ATTR_DEST_UUID = "DestUuid";
      public static final String ATTR_SERVICE_MESH_NAME = "ServiceMeshName";

      /**
       * The two direction markers differ only in their first word, so a startsWith test on Forward
       * or Reverse is enough to tell them apart.
       */
      public static final String FORWARD_MIGRATION = "ForwardMigration";
      public static final String REVERSE_MIGRATION = "ReverseMigration";


      /**
       * Contains a space, unlike the other attribute keys here.
       */
      public static final String ATTR_MIGRATION_GROUP_NAME = "Group Name";
      /**
       * Pipe-separated like the flat metric keys: the first part is connectedTo and the second is
       * LNET.
       */
      public static final String RELATION_TYPE_CONNECTEDTO_LOGICAL = "connectedTo|LNET";

      // HCM Json string types.
      public static final String JSON_TYPE_GATEWAY                     = "HCX-WAN-IX";
      /**
       * JSON_TYPE_L2C_HT and HCMAPIs.L2C share HCX-NET-EXT, and JSON_TYPE_GATEWAY equals
       * HCMAPIs.GATEWAY. JSON_TYPE_L2C is plain L2C, and HCMAPIs.WANOPT is lower-case wanopt,
       * which differs from JSON_TYPE_WANOPT.
       */
      public static final String JSON_TYPE_L2C_HT                     = "HCX-NET-EXT";
      public static final String JSON_TYPE_L2C                        = "L2C";
      public static final String JSON_TYPE_WANOPT                     = "HCX-WAN-OPT";
      public static final String TUNNEL                   			  = "Tunnel";

      /**
       * Used as the first element of most METRIC_KEY_ status keys. It has the same text as
       * METRIC_GROUP_STATUS, so keys built with either constant are equal.
       */
      public static final String STATUS = "status";

      /**
       * The same texts appear as literals in METRIC_KEY_SUMMARY_LATEST_SRC_STATUS,
       * METRIC_KEY_SUMMARY_DEST_VM and related keys instead of references to these constants.
       * Editing a constant here does not change those keys.
       */
      public static final String SRC_LATEST_STATUS = "latestStatusAtSource";
      public static final String DEST_LATEST_STATUS = "latestStatusAtDestination";
      public static final String DEST_VM = "destVMName";
      public static final String SRC_VM = "srcVMName";
      public static final String DEST_DC_NAME = "destDCName";
      public static final String PROTOCOL = "protocol";
      public static final String SRC_DC_NAME = "sourceDCName";

      /**
       * METRIC_KEY_HCX_SERVER spells hcxServer as its own literal, so the two must be kept in step
       * by hand.
       */
      public static final String HCX_SERVER = "hcxServer";

      //Network extn metrics
      public static final String OVERALL_STATUS = "overallStatus";
      /**
       * These network-extension names, together with OVERALL_STATUS, ENCRYPTION_ALGORITHM,
       * ESTABLISHED_DATE and SUMMARY, are keys of fleetMetricNameToAggrMethodMap. The status and
       * text names map to LatestString, and the two subnet byte counters map to RateInSeconds.
       */
      public static final String SYSTEM_STATE = "systemState";
      public static final String SERVICE_PIPELINE_STATUS = "servicePipelineStatus";
      public static final String OVERALL_TRANSPORT_STATUS = "overallTransportStatus";
      public static final String OVERALL_ENCRYPTION_TUNNEL_STATUS = "overallEncryptionTunnelStatus";
      public static final String TUNNEL_STATUS = "tunnelStatus";
      public static final String ENCRYPTION_ALGORITHM = "encryptionAlgorithm";
      public static final String RX_BYTES_ON_LOCAL_SUBNET = "rxBytesOnLocalSubnet";
      public static final String TX_BYTES_FROM_LOCAL_SUBNET = "txBytesFromLocalSubnet";
      public static final String ESTABLISHED_DATE = "establishedDate";
      public static final String SUMMARY = "summary";
      public static final String PARENT_DATACENTER = "parentDatacenter";
      
      //ikev2 metrics
      public static final String IKEV2STATUS = "Ikev2Status";

      /**
       * The interface counters are keys of fleetMetricNameToAggrMethodMap as well. Packet and byte
       * counts mostly use RateInSeconds, while error, collision, queue-length and carrier counts
       * use Avg.
       */
      public static final String RX_PACKETS = "RxPackets";
      public static final String RX_PACKET_ERRORS = "RxPacketErrors";
      public static final String RX_PACKET_DROPPED = "RxPacketDropped";
      public static final String RX_PACKET_OVERRUNS = "RxPacketOverruns";
      public static final String RX_PACKET_FRAME = "RxPacketFrame";
      public static final String TX_PACKETS = "TxPackets";
      public static final String TX_PACKET_ERRORS = "TxPacketErrors";
      public static final String TX_PACKET_DROPPED = "TxPacketDropped";
      public static final String TX_PACKET_OVERRUNS = "TxPacketOverruns";
      public static final String COLLISIONS = "Collisions";
      public static final String TX_QUEUE_LEN = "TxQueuelen";
      public static final String RX_BYTES = "RxBytes";
      public static final String TX_BYTES = "TxBytes";
      /**
       * UTILIZATION and the three MAX_ names are not keys of fleetMetricNameToAggrMethodMap, so a
       * lookup for them there returns null.
       */
      public static final String UTILIZATION = "utilization";
      public static final String MAX_RX_BYTES = "MaxRxBytes";
      public static final String MAX_TX_BYTES = "MaxTxBytes";
      public static final String MAX_UTILIZATION = "MaxUtilization";
      public static final String TX_PACKET_CARRIER = "TxPacketCarrier";
      public static final String TIME_TAKEN_MINS = "timeTaken";
      public static final String VM_SIZE = "vmSize";
      public static final String ACTIVE = "percent_active";
      public static final String SWITCHOVER_WINDOW = "switchOverWindow";
      /**
       * Capital S, unlike SUMMARY and METRIC_GROUP_SUMMARY, which are lower case. equals() treats
       * Summary and summary as different names.
       */
      public static final String FAST_L2C_SUMMARY = "Summary";
      /**
       * METRIC_GROUP_STATUS repeats STATUS, and METRIC_GROUP_SUMMARY repeats SUMMARY, so keys
       * built from either member of a pair are equal.
       */
      public static final String METRIC_GROUP_STATUS = "status";
      public static final String METRIC_GROUP_TUNNEL = "tunnel";
      public static final String METRIC_GROUP_CONFIG = "config";
      public static final String METRIC_GROUP_NETWORK ="network";
      public static final String METRIC_GROUP_SUMMARY = "summary";

      /**
       * The hyphenated names become the second element of METRIC_KEY_MIG_LWD_INBOUND_TP and
       * METRIC_KEY_MIG_LWD_OUTBOUND_TP under the migrations group.
       */
      public static final String REV_LWD_INBOUND_TP = "rev-lwd-inboundTp";
      public static final String REV_LWD_OUTBOUND_TP = "rev-lwd-outboundTp";
      
      public static final String WANOPTS_ID_FOR_STATS = "WANOPTS_ID";
      public static final String LINK_STATUS = "linkStatus";
      public static final String REMOTE_STATUS = "remoteStatus";

      /**
       * Path status then linkStatus; METRIC_KEY_REMOTE_STATUS follows with status then
       * remoteStatus.
       */
      public static final MetricKey METRIC_KEY_LINK_STATUS = new MetricKey(new String[] {
         STATUS, LINK_STATUS });

      public static final MetricKey METRIC_KEY_REMOTE_STATUS = new MetricKey(new String[] {
         STATUS, REMOTE_STATUS });

      public static final String ATTR_SERVER_TYPE = "ServerType";
      public static final String ATTR_URL = "URL";
      public static final String RESKIND_HEALTH_CHECK = "HealthCheck";
      /**
       * The hyphenated health names pair by position with the camel-case METRIC_ names below:
       * APP_STATUS goes with METRIC_APP_STATUS, and so on through SSHD_STATUS. Nothing in this
       * class maps one form to the other.
       */
      public static final String APP_STATUS = "app-status";
      public static final String WEB_STATUS = "web-status";
      public static final String APPLIANCE_STATUS = "appliance-status";
      public static final String CONFIG_MANAGER_STATUS = "configManager-status";
      public static final String MESSAGING_STATUS = "messaging-status";
      public static final String PERSISTENCE_MANAGER_STATUS = "persistenceManager-status";
      public static final String SSHD_STATUS = "sshd-status";


      public static final String METRIC_APP_STATUS = "appStatus";
      public static final String METRIC_WEB_STATUS = "webStatus";
      public static final String METRIC_APPLIANCE_STATUS = "applianceStatus";
      public static final String METRIC_CONFIG_MANAGER_STATUS = "configManagerStatus";
      public static final String METRIC_MESSAGING_STATUS = "messagingStatus";
      public static final String METRIC_PERSISTENCE_MANAGER_STATUS = "persistenceManagerStatus";
      public static final String METRIC_SSHD_STATUS = "sshdStatus";

      /**
       * The health keys all sit under the status group with a camel-case name, for example status
       * then appStatus.
       */
      public static final MetricKey METRIC_KEY_APP_STATUS = new MetricKey(new String[] {
         STATUS, METRIC_APP_STATUS });

      public static final MetricKey METRIC_KEY_WEB_STATUS = new MetricKey(new String[] {
         STATUS, METRIC_WEB_STATUS });

      public static final MetricKey METRIC_KEY_APPLIANCE_STATUS = new MetricKey(new String[] {
         STATUS, METRIC_APPLIANCE_STATUS });

      public static final MetricKey METRIC_KEY_CONFIG_MANAGER_STATUS = new MetricKey(new String[] {
         STATUS, METRIC_CONFIG_MANAGER_STATUS });

      public static final MetricKey METRIC_KEY_MESSAGING_STATUS = new MetricKey(new String[] {
         STATUS, METRIC_MESSAGING_STATUS });

      public static final MetricKey METRIC_KEY_PERSISTENCE_MANAGER_STATUS = new MetricKey(new String[] {
         STATUS, METRIC_PERSISTENCE_MANAGER_STATUS });

      public static final MetricKey METRIC_KEY_SSHD_STATUS = new MetricKey(new String[] {
         STATUS, METRIC_SSHD_STATUS });



   /**
    * The same texts appear as literals in METRIC_KEY_PROGRESS_INFO_EST_COMP_TIME and
    * METRIC_KEY_PROGRESS_INFO_TOTAL_BYTES, so a change here leaves those keys untouched.
    */
   public static final String ESTIMATED_COMPLETION_TIME = "estimatedCompletionTime";
   public static final String TOTAL_BYTES_TO_TRANSFER = "totalBytes";
   /**
    * A flat property path equal to SUMMARY, a pipe and PARENT_DATACENTER, but written as a
    * literal. VM_PROP_DISKSPACE has three levels: config, hardware and diskSpace.
    */
   public static final String VM_PROP_DATACENTER = "summary|parentDatacenter";
   public static final String VM_PROP_DISKSPACE = "config|hardware|diskSpace";

   /**
    * Each stretch-network property is two pipe-separated levels, and both levels contain spaces.
    * The property is matched as the whole exact string.
    */
   public static final String VM_PROP_STRETCH_NETWORK_NAME = "Stretch Network|vCloud Air Network";
   public static final String VM_PROP_STRETCH_EDGE_NAME = "Stretch Network|vCloud Air Edge";

   public static final String VM_PROP_STRETCH_VDC_NAME = "Stretch Network|vCloud Air VDC";
   public static final String VM_PROP_STRETCH_ORG_NAME = "Stretch Network|vCloud Air Org";
   public static final String VM_PROP_STRETCH_DVPG_NAME = "Stretch Network|vSphere Port Group";

   public static final String VM_PROP_STRETCH_CONNECTED = "Stretch Network|Connected";

   public static final String VM_PROP_STRETCH_MIGRATED = "Stretch Network|Migrated";

   public static final String  VM_PROP_STRETCH_VLAND_ID = "Stretch Network|vLan Id";

   // Org net properties

   public static final String ORG_NET_PROP_ONPREM_VMS = "Stretch Network|vSphere VMs";

   /**
    * Same two-level form as the VM stretch properties, with Stretch Network as the shared first
    * level.
    */
   public static final String ORG_NET_PROP_VCLOUD_VMS = "Stretch Network|vCloud Air VMs";
   public static final String ORG_NET_PROP_MIGRATED_VMS = "Stretch Network|Migrated VMs";
   public static final String ORG_NET_PROP_IS_STRETCHED = "Stretch Network|Is Extended";



   /**
    * One status-group key per metric kind name. The element text is taken from the METRIC_
    * constants, so renaming METRIC_INTERCONNECT also changes this key.
    */
   public static final MetricKey METRIC_KEY_INTERCONNECT = new MetricKey(new String[] {
         STATUS, METRIC_INTERCONNECT });
   public static final MetricKey METRIC_KEY_VMOTION = new MetricKey(new String[] { STATUS,
         METRIC_VMOTION });
   public static final MetricKey METRIC_KEY_DISASTER_RECOVERY = new MetricKey(new String[] {
         STATUS, METRIC_DISASTER_RECOVERY });
   public static final MetricKey METRIC_KEY_BULK_MIGRATION = new MetricKey(new String[] { STATUS,
      METRIC_BULK_MIGRATION });
   public static final MetricKey METRIC_KEY_NETWORK_EXTENSION = new MetricKey(new String[] {
	         STATUS, METRIC_NETWORK_EXTENSION });
   public static final MetricKey METRIC_KEY_WANOPT = new MetricKey(new String[] {
		         STATUS, METRIC_WANOPT });

   public static final MetricKey METRIC_KEY_RAV = new MetricKey(new String[] { STATUS, METRIC_RAV });

	/**
	 * serverInfo is a separate group. METRIC_KEY_SERVER_TYPE and METRIC_KEY_SERVER_VERSION_UPGRADE
	 * sit under it, not under status.
	 */
	public static final String METRIC_GROUP_SERVER_INFO = "serverInfo";
	public static final String METRIC_SERVER_TYPE 	= "serverType";
	public static final String METRIC_SERVER_VERSION_UPGRADE 	= "versionUpgrade";

	public static final String METRIC_ACTIVATION_DONE 	= "activationDone";
	public static final String METRIC_ACTIVATION_STATUS 	= "activationStatus";
	public static final String METRIC_HAS_COMMUNICATION_BROKEN 	= "hasCommunicationBroken";
	public static final String METRIC_WARN_COMMUNICATION_BROKEN 	= "warnCommunicationBroken";
	public static final String METRIC_IS_GRACE_TIME_EXPIRED 	= "isGraceTimeExpired";

	/**
	 * Activation and communication flags share the status group, for example status then
	 * activationDone.
	 */
	public static final MetricKey METRIC_KEY_ACTIVATION_DONE = new MetricKey(new String[] { STATUS, METRIC_ACTIVATION_DONE});
	public static final MetricKey METRIC_KEY_ACTIVATION_STATUS = new MetricKey(new String[] { STATUS, METRIC_ACTIVATION_STATUS});
	public static final MetricKey METRIC_KEY_HAS_COMMUNICATION_BROKEN = new MetricKey(new String[] { STATUS, METRIC_HAS_COMMUNICATION_BROKEN});
	public static final MetricKey METRIC_KEY_WARN_COMMUNICATION_BROKEN = new MetricKey(new String[] { STATUS, METRIC_WARN_COMMUNICATION_BROKEN});
	public static final MetricKey METRIC_KEY_IS_GRACE_TIME_EXPIRED = new MetricKey(new String[] { STATUS, METRIC_IS_GRACE_TIME_EXPIRED});

	public static final MetricKey METRIC_KEY_SERVER_TYPE = new MetricKey(new String[] { METRIC_GROUP_SERVER_INFO, METRIC_SERVER_TYPE});
	public static final MetricKey METRIC_KEY_SERVER_VERSION_UPGRADE = new MetricKey(new String[] { METRIC_GROUP_SERVER_INFO, METRIC_SERVER_VERSION_UPGRADE});
	/**
	 * The group here is STATUS, so the path is status then summary, not a summary group.
	 * METRIC_KEY_TUNNEL_SUMMARY uses tunnel then summary instead.
	 */
	public static final MetricKey METRIC_KEY_SUMMARY      = new MetricKey( new String[] {STATUS, SUMMARY});
	public static final MetricKey METRIC_KEY_OVERALL_STATUS      = new MetricKey( new String[] {STATUS, OVERALL_STATUS});
	public static final MetricKey METRIC_KEY_SYSTEM_STATE      = new MetricKey( new String[] {STATUS, SYSTEM_STATE});
	public static final MetricKey METRIC_KEY_SERVICE_PIPELINE_STATUS      = new MetricKey( new String[] {STATUS, SERVICE_PIPELINE_STATUS});
	public static final MetricKey METRIC_KEY_OVERALL_TRANSPORT_STATUS      = new MetricKey( new String[] {STATUS, OVERALL_TRANSPORT_STATUS});
	public static final MetricKey METRIC_KEY_OVERALL_ENCRYPTION_TUNNEL_STATUS      = new MetricKey( new String[] {STATUS, OVERALL_ENCRYPTION_TUNNEL_STATUS});
	public static final MetricKey METRIC_KEY_TUNNEL_STATUS      = new MetricKey( new String[] {STATUS, TUNNEL_STATUS});
	/**
	 * The tunnel group holds the interface counters. The second elements are the same name
	 * constants that key fleetMetricNameToAggrMethodMap, so a key's name can be used to look up
	 * its aggregation method.
	 */
	public static final MetricKey METRIC_KEY_TUNNEL_SUMMARY      = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, SUMMARY});
	public static final MetricKey METRIC_KEY_TUNNEL_ACTIVE      = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, ACTIVE});
	public static final MetricKey METRIC_KEY_TUNNEL_COLLISIONS 	 = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, COLLISIONS});
	public static final MetricKey METRIC_KEY_TUNNEL_TX_QUEUE_LEN 	 = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, TX_QUEUE_LEN});
	public static final MetricKey METRIC_KEY_TUNNEL_RX_BYTES = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, RX_BYTES});
	public static final MetricKey METRIC_KEY_TUNNEL_TX_BYTES = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, TX_BYTES});
	public static final MetricKey METRIC_KEY_TUNNEL_UTILIZATION = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, UTILIZATION});
	public static final MetricKey METRIC_KEY_TUNNEL_MAX_RX_BYTES = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, MAX_RX_BYTES});
	public static final MetricKey METRIC_KEY_TUNNEL_MAX_TX_BYTES = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, MAX_TX_BYTES});
	public static final MetricKey METRIC_KEY_TUNNEL_MAX_UTILIZATION = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, MAX_UTILIZATION});
	public static final MetricKey METRIC_KEY_TUNNEL_RX_PACKETS = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, RX_PACKETS});
	public static final MetricKey METRIC_KEY_TUNNEL_TX_PACKETS = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, TX_PACKETS});
	public static final MetricKey METRIC_KEY_TUNNEL_RX_PACKET_ERRORS = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, RX_PACKET_ERRORS});
	public static final MetricKey METRIC_KEY_TUNNEL_TX_PACKET_ERRORS = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, TX_PACKET_ERRORS});
	public static final MetricKey METRIC_KEY_TUNNEL_RX_PACKET_DROPPED = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, RX_PACKET_DROPPED});
	public static final MetricKey METRIC_KEY_TUNNEL_TX_PACKET_DROPPED = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, TX_PACKET_DROPPED});
	public static final MetricKey METRIC_KEY_TUNNEL_RX_PACKET_OVERRUNS	 = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, RX_PACKET_OVERRUNS});
	public static final MetricKey METRIC_KEY_TUNNEL_TX_PACKET_OVERRUNS = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, TX_PACKET_OVERRUNS});
	public static final MetricKey METRIC_KEY_TUNNEL_RX_PACKET_FRAME = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, RX_PACKET_FRAME});
	public static final MetricKey METRIC_KEY_TUNNEL_TX_PACKET_CARRIER = new MetricKey( new String[] {METRIC_GROUP_TUNNEL, TX_PACKET_CARRIER});
	/**
	 * Under the migrations group, the same group that the flat STAT_KEY_MIG_ strings use, but
	 * written here as a two-element path.
	 */
	public static final MetricKey METRIC_KEY_MIG_LWD_INBOUND_TP = new MetricKey( new String[] {METRIC_GROUP_MIGRATIONS, REV_LWD_INBOUND_TP});
	public static final MetricKey METRIC_KEY_MIG_LWD_OUTBOUND_TP = new MetricKey( new String[] {METRIC_GROUP_MIGRATIONS, REV_LWD_OUTBOUND_TP});
	/**
	 * bytesTransferred is spelled as a literal, not a named constant, and the same text appears
	 * again under progressInfo.
	 */
	public static final MetricKey METRIC_KEY_MIG_BYTES_TRANSFERRED = new MetricKey( new String[] {METRIC_GROUP_MIGRATIONS, "bytesTransferred"});
	public static final MetricKey METRIC_KEY_NETWORK_RX_BYTES = new MetricKey( new String[] {METRIC_GROUP_NETWORK, RX_BYTES_ON_LOCAL_SUBNET});
	public static final MetricKey METRIC_KEY_NETWORK_TX_BYTES = new MetricKey( new String[] {METRIC_GROUP_NETWORK, TX_BYTES_FROM_LOCAL_SUBNET});
	public static final MetricKey METRIC_KEY_NETWORK_UTILIZATION = new MetricKey( new String[] {METRIC_GROUP_NETWORK, UTILIZATION});

	/**
	 * Both config keys carry the true flag, unlike the network keys just above.
	 */
	public static final MetricKey METRIC_KEY_CONFIG_ENCRYPTION      = new MetricKey(true, new String[] {METRIC_GROUP_CONFIG, ENCRYPTION_ALGORITHM});
	public static final MetricKey METRIC_KEY_CONFIG_ESTABLISHED      = new MetricKey(true, new String[] {METRIC_GROUP_CONFIG, ESTABLISHED_DATE});

	/**
	 * Four parallel families follow: nfc, lwd, lwdInProgress and nfcInProgress. Each has the same
	 * eight names, and in each family only startCollect carries the true flag.
	 */
	public static final MetricKey METRIC_KEY_NFC_INBOUND = new MetricKey(new String[] {"nfc", "inbound"});
	public static final MetricKey METRIC_KEY_NFC_INBOUND_OPS = new MetricKey(new String[] {"nfc", "inboundOps"});
	public static final MetricKey METRIC_KEY_NFC_INBOUND_TP = new MetricKey(new String[] {"nfc", "inboundTp"});
	public static final MetricKey METRIC_KEY_NFC_OUTBOUND = new MetricKey(new String[] {"nfc", "outbound"});
	public static final MetricKey METRIC_KEY_NFC_OUTBOUND_OPS = new MetricKey(new String[] {"nfc", "outboundOps"});
	public static final MetricKey METRIC_KEY_NFC_OUTBOUND_TP = new MetricKey(new String[] {"nfc", "outboundTp"});
	public static final MetricKey METRIC_KEY_NFC_ERRORS = new MetricKey(new String[] {"nfc", "errors"});
	public static final MetricKey METRIC_KEY_NFC_START_COLLECT = new MetricKey(true, new String[] {"nfc", "startCollect"});
	public static final MetricKey METRIC_KEY_LWD_INBOUND = new MetricKey(new String[] {"lwd", "inbound"});
	public static final MetricKey METRIC_KEY_LWD_INBOUND_OPS = new MetricKey(new String[] {"lwd", "inboundOps"});
	public static final MetricKey METRIC_KEY_LWD_INBOUND_TP = new MetricKey(new String[] {"lwd", "inboundTp"});
	public static final MetricKey METRIC_KEY_LWD_OUTBOUND = new MetricKey(new String[] {"lwd", "outbound"});
	public static final MetricKey METRIC_KEY_LWD_OUTBOUND_OPS = new MetricKey(new String[] {"lwd", "outboundOps"});
	public static final MetricKey METRIC_KEY_LWD_OUTBOUND_TP = new MetricKey(new String[] {"lwd", "outboundTp"});
	public static final MetricKey METRIC_KEY_LWD_ERRORS = new MetricKey(new String[] {"lwd", "errors"});
	public static final MetricKey METRIC_KEY_LWD_START_COLLECT = new MetricKey(true, new String[] {"lwd", "startCollect"});
	public static final MetricKey METRIC_KEY_LWD_PROGRESS_INBOUND = new MetricKey(new String[] {"lwdInProgress", "inbound"});
	public static final MetricKey METRIC_KEY_LWD_PROGRESS_INBOUND_OPS = new MetricKey(new String[] {"lwdInProgress", "inboundOps"});
	public static final MetricKey METRIC_KEY_LWD_PROGRESS_INBOUND_TP = new MetricKey(new String[] {"lwdInProgress", "inboundTp"});
	public static final MetricKey METRIC_KEY_LWD_PROGRESS_OUTBOUND = new MetricKey(new String[] {"lwdInProgress", "outbound"});
	public static final MetricKey METRIC_KEY_LWD_PROGRESS_OUTBOUND_OPS = new MetricKey(new String[] {"lwdInProgress", "outboundOps"});
	public static final MetricKey METRIC_KEY_LWD_PROGRESS_OUTBOUND_TP = new MetricKey(new String[] {"lwdInProgress", "outboundTp"});
	public static final MetricKey METRIC_KEY_LWD_PROGRESS_ERRORS = new MetricKey(new String[] {"lwdInProgress", "errors"});
	public static final MetricKey METRIC_KEY_LWD_PROGRESS_START_COLLECT
                   = new MetricKey(true, new String[] {"lwdInProgress", "startCollect"});
	public static final MetricKey METRIC_KEY_NFC_PROGRESS_INBOUND = new MetricKey(new String[] {"nfcInProgress", "inbound"});
	public static final MetricKey METRIC_KEY_NFC_PROGRESS_INBOUND_OPS = new MetricKey(new String[] {"nfcInProgress", "inboundOps"});
	public static final MetricKey METRIC_KEY_NFC_PROGRESS_INBOUND_TP = new MetricKey(new String[] {"nfcInProgress", "inboundTp"});
	public static final MetricKey METRIC_KEY_NFC_PROGRESS_OUTBOUND = new MetricKey(new String[] {"nfcInProgress", "outbound"});
	public static final MetricKey METRIC_KEY_NFC_PROGRESS_OUTBOUND_OPS = new MetricKey(new String[] {"nfcInProgress", "outboundOps"});
	public static final MetricKey METRIC_KEY_NFC_PROGRESS_OUTBOUND_TP = new MetricKey(new String[] {"nfcInProgress", "outboundTp"});
	public static final MetricKey METRIC_KEY_NFC_PROGRESS_ERRORS = new MetricKey(new String[] {"nfcInProgress", "errors"});
	public static final MetricKey METRIC_KEY_NFC_PROGRESS_START_COLLECT = new MetricKey(true, new String[] {"nfcInProgress", "startCollect"});
	/**
	 * Six progressInfo keys; only estimatedCompletionTime and totalBytes carry the true flag.
	 */
	public static final MetricKey METRIC_KEY_PROGRESS_INFO_PROGRESS = new MetricKey(new String[] {"progressInfo", "progress"});
	public static final MetricKey METRIC_KEY_PROGRESS_INFO_BYTES_TRANSFERRED = new MetricKey(new String[] {"progressInfo", "bytesTransferred"});
	public static final MetricKey METRIC_KEY_PROGRESS_INFO_CHECKSUM_TOTAL_BYTES = new MetricKey(new String[] {"progressInfo", "checksumTotalBytes"});
	public static final MetricKey METRIC_KEY_PROGRESS_INFO_CHECKSUM_COMP_BYTES = new MetricKey(new String[] {"progressInfo", "checksumComparedBytes"});
	public static final MetricKey METRIC_KEY_PROGRESS_INFO_EST_COMP_TIME = new MetricKey(true,new String[] {"progressInfo", "estimatedCompletionTime"});
	public static final MetricKey METRIC_KEY_PROGRESS_INFO_TOTAL_BYTES = new MetricKey(true, new String[] {"progressInfo", "totalBytes"});
	/**
	 * The count keys under summary are built without the flag, while the time, status, name and
	 * size keys that follow mostly carry it.
	 */
	public static final MetricKey METRIC_KEY_SUMMARY_INS_COUNT = new MetricKey(new String[] {"summary", "instancesCompletedCount"});
	public static final MetricKey METRIC_KEY_SUMMARY_ABORTED_COUNT = new MetricKey(new String[] {"summary", "instancesAbortedCount"});
	public static final MetricKey METRIC_KEY_SUMMARY_IMAGES_CREATED_COUNT = new MetricKey(new String[] {"summary", "imagesCreatedCount"});
	public static final MetricKey METRIC_KEY_SUMMARY_NUM_DISKS_CONF = new MetricKey(new String[] {"summary", "numDisksConfigured"});
	public static final MetricKey METRIC_KEY_SUMMARY_GROUP_ERROR_COUNT = new MetricKey(new String[] {"summary", "groupErrorCount"});
	public static final MetricKey METRIC_KEY_SUMMARY_MIG_START_TIME = new MetricKey(true, new String[] {"summary", "startTime"});
	public static final MetricKey METRIC_KEY_SUMMARY_MIG_END_TIME = new MetricKey(true, new String[] {"summary", "endtime"});
	public static final MetricKey METRIC_KEY_SUMMARY_STATUS = new MetricKey(true, new String[] {"summary", "status"});
	public static final MetricKey METRIC_KEY_SUMMARY_SRC_STATUS = new MetricKey(new String[] {"summary", "statusAtSource"});
	public static final MetricKey METRIC_KEY_SUMMARY_DEST_STATUS = new MetricKey(new String[] {"summary", "statusAtDestination"});
	public static final MetricKey METRIC_KEY_SUMMARY_SRC_VM = new MetricKey(true,new String[] {"summary", "srcVMName"});
	public static final MetricKey METRIC_KEY_SUMMARY_DEST_VM = new MetricKey(true,new String[] {"summary", "destVMName"});
	public static final MetricKey METRIC_KEY_SUMMARY_DEST_DC_NAME = new MetricKey(true,new String[] {"summary", "destDCName"});
	public static final MetricKey METRIC_KEY_SUMMARY_SRC_DC_NAME = new MetricKey(true,new String[] {"summary", "sourceDCName"});
	public static final MetricKey METRIC_KEY_SUMMARY_LATEST_SRC_STATUS = new MetricKey(true, new String[] {"summary", "latestStatusAtSource"});
	public static final MetricKey METRIC_KEY_SUMMARY_LATEST_DEST_STATUS = new MetricKey(true, new String[] {"summary", "latestStatusAtDestination"});
	public static final MetricKey METRIC_KEY_SUMMARY_TIME_TAKEN = new MetricKey(true, new String[] {"summary", "timeTaken"});
	public static final MetricKey METRIC_KEY_SUMMARY_VM_SIZE = new MetricKey(true,new String[] {"summary", "vmSize"});
	public static final MetricKey METRIC_KEY_SUMMARY_SWITCHOVER_WINDOW = new MetricKey(true,new String[] {"summary", "switchOverWindow"});
	public static final MetricKey METRIC_KEY_SUMMARY_PROTOCOL = new MetricKey(true, new String[] {"summary","protocol"});
	public static final MetricKey METRIC_KEY_HCX_SERVER = new MetricKey(true, new String[] { "summary", "hcxServer" });

	/**
	 * The twelve groupStatistics keys from here through METRIC_KEY_DEST_ENDPOINT all carry the
	 * true flag.
	 */
	public static final MetricKey METRIC_KEY_NO_OF_MIGRATIONS = new MetricKey(true, new String[]{"groupStatistics", "numberOfMigration"});
	public static final MetricKey METRIC_KEY_STATUS = new MetricKey(true, new String[]{"groupStatistics", "state"});
	public static final MetricKey METRIC_KEY_NO_OF_ERROR_MIGRATIONS = new MetricKey(true, new String[]{"groupStatistics", "noOfErrorMigrations"});
	public static final MetricKey METRIC_KEY_NO_OF_COMPLETED_MIGRATIONS = new MetricKey(true, new String[]{"groupStatistics", "noOfCompletedMigrations"});
	public static final MetricKey METRIC_KEY_NO_OF_RUNNING_MIGRATIONS = new MetricKey(true, new String[]{"groupStatistics", "noOfRunningMigrations"});
	public static final MetricKey METRIC_KEY_TOTAL_DISK_SIZE = new MetricKey(true, new String[]{"groupStatistics", "totalDiskSize"});
	public static final MetricKey METRIC_KEY_TOTAL_MEMORY_SIZE = new MetricKey(true, new String[]{"groupStatistics", "totalMemorySize"});
	public static final MetricKey METRIC_KEY_NO_OF_CPUS = new MetricKey(true, new String[]{"groupStatistics", "totalNoOfCPUs"});
	public static final MetricKey METRIC_KEY_NO_OF_DRAFT_MIGRATIONS = new MetricKey(true, new String[]{"groupStatistics", "numberOfDraftMigration"});
	public static final MetricKey METRIC_KEY_VM_MIGRATED = new MetricKey(true, new String[]{"groupStatistics", "nameOfVmMigrated"});
	public static final MetricKey METRIC_KEY_SOURCE_ENDPOINT = new MetricKey(true, new String[]{"groupStatistics", "sourceEndpointName"});
	public static final MetricKey METRIC_KEY_DEST_ENDPOINT = new MetricKey(true, new String[]{"groupStatistics", "destinationEndpointName"});



	// Aggregation method for each fleet metric name
	public static Map<String,MetricProcessor.AggregateMethod> fleetMetricNameToAggrMethodMap;

	static{
	    // Created and filled once in this static block at class load. It is keyed by bare metric
	    // names such as overallStatus, not by group and name. HashMap.get returns null for a name
	    // not put here, such as UTILIZATION, so a reader needs a default for unknown names. The
	    // field is not final, and assigning it replaces the map for every user.
	    fleetMetricNameToAggrMethodMap = new HashMap<String, MetricProcessor.AggregateMethod>();

	    // Tunnel Metrics
	    fleetMetricNameToAggrMethodMap.put(OVERALL_STATUS, MetricProcessor.AggregateMethod.LatestString);
	    // The status and state names all use LatestString, the same method as OVERALL_STATUS.
	    fleetMetricNameToAggrMethodMap.put(SYSTEM_STATE, MetricProcessor.AggregateMethod.LatestString);
	    fleetMetricNameToAggrMethodMap.put(SERVICE_PIPELINE_STATUS, MetricProcessor.AggregateMethod.LatestString);
	    fleetMetricNameToAggrMethodMap.put(OVERALL_TRANSPORT_STATUS, MetricProcessor.AggregateMethod.LatestString);
	    fleetMetricNameToAggrMethodMap.put(OVERALL_ENCRYPTION_TUNNEL_STATUS, MetricProcessor.AggregateMethod.LatestString);
	    fleetMetricNameToAggrMethodMap.put(TUNNEL_STATUS, MetricProcessor.AggregateMethod.LatestString);
	    fleetMetricNameToAggrMethodMap.put(ENCRYPTION_ALGORITHM, MetricProcessor.AggregateMethod.LatestString);
	    // Subnet byte counters use RateInSeconds, unlike the neighbouring text values.
	    fleetMetricNameToAggrMethodMap.put(RX_BYTES_ON_LOCAL_SUBNET, MetricProcessor.AggregateMethod.RateInSeconds);
	    fleetMetricNameToAggrMethodMap.put(TX_BYTES_FROM_LOCAL_SUBNET, MetricProcessor.AggregateMethod.RateInSeconds);
	    fleetMetricNameToAggrMethodMap.put(ESTABLISHED_DATE, MetricProcessor.AggregateMethod.LatestString);
	    // SUMMARY is the text summary, so this entry keys the bare name summary; a lookup with
	    // Summary (FAST_L2C_SUMMARY) finds nothing.
	    fleetMetricNameToAggrMethodMap.put(SUMMARY, MetricProcessor.AggregateMethod.LatestString);


	    //Ikev2 metrics
             fleetMetricNameToAggrMethodMap.put(IKEV2STATUS, MetricProcessor.AggregateMethod.LatestString);

	    //Hypervisor metrics.
	    fleetMetricNameToAggrMethodMap.put(RX_PACKETS, MetricProcessor.AggregateMethod.RateInSeconds);
	    // Error counters use Avg, while RX_PACKETS just above and RX_PACKET_DROPPED just below use
	    // RateInSeconds.
	    fleetMetricNameToAggrMethodMap.put(RX_PACKET_ERRORS, MetricProcessor.AggregateMethod.Avg);
	    fleetMetricNameToAggrMethodMap.put(RX_PACKET_DROPPED, MetricProcessor.AggregateMethod.RateInSeconds);
	    fleetMetricNameToAggrMethodMap.put(RX_PACKET_OVERRUNS, MetricProcessor.AggregateMethod.RateInSeconds);
	    fleetMetricNameToAggrMethodMap.put(RX_PACKET_FRAME, MetricProcessor.AggregateMethod.RateInSeconds);
	    fleetMetricNameToAggrMethodMap.put(TX_PACKETS, MetricProcessor.AggregateMethod.RateInSeconds);
	    fleetMetricNameToAggrMethodMap.put(TX_PACKET_ERRORS, MetricProcessor.AggregateMethod.Avg);
	    fleetMetricNameToAggrMethodMap.put(TX_PACKET_DROPPED, MetricProcessor.AggregateMethod.RateInSeconds);
	    fleetMetricNameToAggrMethodMap.put(TX_PACKET_OVERRUNS, MetricProcessor.AggregateMethod.RateInSeconds);
	    // COLLISIONS and TX_QUEUE_LEN use Avg.
	    fleetMetricNameToAggrMethodMap.put(COLLISIONS, MetricProcessor.AggregateMethod.Avg);
	    fleetMetricNameToAggrMethodMap.put(TX_QUEUE_LEN, MetricProcessor.AggregateMethod.Avg);
	    // Raw byte counters use RateInSeconds, like the packet counters.
	    fleetMetricNameToAggrMethodMap.put(RX_BYTES, MetricProcessor.AggregateMethod.RateInSeconds);
	    fleetMetricNameToAggrMethodMap.put(TX_BYTES, MetricProcessor.AggregateMethod.RateInSeconds);

	    // TX_PACKET_CARRIER uses Avg, while RX_PACKET_FRAME uses RateInSeconds.
	    fleetMetricNameToAggrMethodMap.put(TX_PACKET_CARRIER, MetricProcessor.AggregateMethod.Avg);
   }

   /**
    * Three constants; fromString maps text to them without case sensitivity, so vcd and Vc both
    * resolve.
    */
   public enum CloudType {
        VCD,
        VC,
        UNKNOWN;

        public static CloudType fromString(String type) {

            // Null and empty input skip the loop and reach UNKNOWN. Input is not trimmed, so a
            // leading space, as in a space followed by VCD, also ends at UNKNOWN. The text unknown
            // matches the UNKNOWN constant directly.
            if (type != null && !type.isEmpty()) {
               for (int i = 0; i < values().length; i++) {
                  if (values()[i].name().equalsIgnoreCase(type)) {

                     return values()[i];
                  }
               }
            }

            return UNKNOWN;
        }
   }

   /**
    * Same lookup scheme as CloudType: nsp resolves to NSP, and anything else that is not a
    * constant name resolves to UNKNOWN.
    */
   public enum ServerType {
        HCM,
        NSP,
        UNKNOWN;

        public static ServerType fromString(String type) {

            if (type != null && !type.isEmpty()) {
               for (int i = 0; i < values().length; i++) {
                  if (values()[i].name().equalsIgnoreCase(type)) {

                     return values()[i];
                  }
               }
            }

            return UNKNOWN;
        }
   }

   /**
    * The constant names use mixed case, but fromString uses equalsIgnoreCase, so VMOTION and
    * vmotion both return vMotion. Because the whole name must match, ColdMigration returns
    * UNKNOWN.
    */
   public enum MigrationType {
        vMotion,
        RAV,
        OsAssistedMigration,
        Bulk,
        Cold,
        VR,
        UNKNOWN;

        /**
         * Returns the first constant whose name matches in declaration order. Names differ by more
         * than case, so at most one can match.
         */
        public static MigrationType fromString(String type) {

            if (type != null && !type.isEmpty()) {
               for (int i = 0; i < values().length; i++) {
                  if (values()[i].name().equalsIgnoreCase(type)) {

                     return values()[i];
                  }
               }
            }

            // Never returns null. An unrecognized migration type comes back as UNKNOWN.
            return UNKNOWN;
        }
   }

   // HCX REST API paths, headers and request bodies
   public interface HCMAPIs {
      /**
       * Fields of an interface are implicitly public, static and final, so each path is a
       * compile-time constant. With PREFIX_HYBRIDITY, PATH_API_SESSION evaluates to
       * /hybridity/api/sessions.
       */
      String PREFIX_HYBRIDITY = "/hybridity/api";
      String PREFIX_INTERCONNECT = PREFIX_HYBRIDITY + "/interconnect";
      String PATH_SERVICE_MESH = PREFIX_INTERCONNECT + "/serviceMesh";
      String PATH_HCX_CC_ACTIVATION_STATUS = PREFIX_HYBRIDITY + "/license/hcx/activationStatus";
      /**
       * <vdcId> is a placeholder in angle brackets that must be replaced by an id before the
       * request is sent. The path already has a query string, so any further parameter must start
       * with an ampersand, not a question mark.
       */
      String PATH_METRICS_VDC_MIGRATION_SRC = PREFIX_HYBRIDITY + "/metrics/fleet/vdc/<vdcId>/migration?type=src";
      String PATH_METRICS_VDC_MIGRATION_DEST = PREFIX_HYBRIDITY + "/metrics/fleet/vdc/<vdcId>/migration?type=dest";
      String PATH_METRICS_MIGRATION = PREFIX_HYBRIDITY + "/metrics/migration";
      /**
       * Ends with a trailing slash after the placeholder, unlike the migration variants that
       * follow <vdcId> with /migration.
       */
      String PATH_METRICS_VDC_FLEET = PREFIX_HYBRIDITY + "/metrics/fleet/vdc/<vdcId>/";
      String PATH_HEALTH_CHECK = PREFIX_HYBRIDITY + "/monitoring/health";
      String PATH_METRICS_INTERCONNECT = PREFIX_HYBRIDITY + "/metrics/interconnect";
      String PATH_METRICS_FLEET = PREFIX_HYBRIDITY + "/metrics/fleet";
      String PATH_HCX_LIST_INTERCONNECT = PREFIX_INTERCONNECT + "/appliances";
      String PATH_HCX_LIST = PREFIX_HYBRIDITY + "/service/hcx/list";
      String PATH_STRETCH_NETWORKS = PREFIX_HYBRIDITY + "/l2Extensions";
      String PATH_MIGRATION_VMS = PREFIX_HYBRIDITY + "/service/migration/query";
      String PATH_MOBILITY_MIGRATIONS = PREFIX_HYBRIDITY + "/migrations?action=query";
      String PATH_HCX_INVENTORY = PREFIX_HYBRIDITY + "/service/inventory/resourcecontainer/list";
      /**
       * HCX_SITEPAIR and PATH_HCX_INVENTORY_CLOUDTYPE hold the same path,
       * /hybridity/api/service/inventory/cloud/list. Requests to it are told apart only by their
       * bodies, such as HCX_SITEPAIR_REQUEST_BODY versus the inventory filters.
       */
      String HCX_SITEPAIR = PREFIX_HYBRIDITY + "/service/inventory/cloud/list";
      String GET_LOCAL_APPLIANCE = PREFIX_HYBRIDITY + "/hcspAppliances";
      String GET_APPLIANCE_API = PREFIX_HYBRIDITY + "/techsupport/appliances";
      String PATH_HCX_INVENTORY_CLOUDTYPE = PREFIX_HYBRIDITY + "/service/inventory/cloud/list";
      String PATH_API_SESSION = PREFIX_HYBRIDITY + "/sessions";
      /**
       * Header names are case-insensitive in HTTP, so the lower-case form matches any casing the
       * server uses.
       */
      String HEADER_HM_TOKEN = "x-hm-authorization";
      /**
       * Despite the constant name, this is a header value, application/json, not a header name.
       */
      String HEADER_ACCEPT_TYPE = "application/json";
      String GATEWAY = "HCX-WAN-IX";
      String L2C = "HCX-NET-EXT";
      String WANOPT = "wanopt";
      /**
       * An empty JSON object, used for requests that need a body but no filter.
       */
      String HCX_LIST_REQUEST_BODY = "{}";
      /**
       * The VDCID token sits inside quotes, so whatever replaces it becomes a JSON string value.
       */
      String HCX_LIST_BODY_WITH_VDC_ID = "{\"resourceId\": \"VDCID\"}";
      /**
       * USERNAME and PASSWORD are placeholders inside JSON quotes. A value put in their place must
       * be JSON-escaped, because a raw quote or backslash in it would end the string early or
       * break parsing.
       */
      String HCX_SESSIONS_REQUEST_BODY = "{ \"username\" : \"USERNAME\", \"password\" : \"PASSWORD\" }";
      /**
       * The cloud filters come in three combinations: local and remote both true here, local only
       * in HCX_LOCAL_INVENTORY_REQUEST_BODY, and remote only in HCX_REMOTE_INVENTORY_REQUEST_BODY.
       * The site-pair body puts remote directly under filter, with no cloud level.
       */
      String HCX_INVENTORY_REQUEST_BODY = "{\"filter\":{\"cloud\":{\"local\":true,\"remote\":true}}}";
      String HCX_SITEPAIR_REQUEST_BODY = "{\"filter\":{\"remote\":true}}";
      String HCX_LOCAL_INVENTORY_REQUEST_BODY = "{\"filter\":{\"cloud\":{\"local\":true,\"remote\":false}}}";
      /**
       * local is the quoted string true, not a JSON boolean, unlike the inventory bodies.
       */
      String HCX_LOCAL_APPLIANCE = "{\"action\":\"query\",\"filter\":{\"local\":\"true\"}}";
      String HCX_REMOTE_INVENTORY_REQUEST_BODY = "{\"filter\":{\"cloud\":{\"local\":false,\"remote\":true}}}";
      String MIGRATIONS_QUERY_REQUEST_BODY = "{ \"type\" : \"details\" }";
      /**
       * CREATE_TIME_EPOCH sits inside quotes, so the epoch is sent as a JSON string. compat here
       * is 1.9, while the mobility-group bodies send 2.1.
       */
      String MOBILITY_MIGRATIONS_REQUEST_BODY = "{\"filter\":{\"createTimeEpoch\":\"CREATE_TIME_EPOCH\"},\"options\":{\"resultLevel\":\"MOBILITYGROUP_ITEMS\",\"compat\":1.9}}";
      /**
       * RESOURCEID, SERVICETYPE and OFFSET sit in quotes, while FROM, TO and PAGESIZE stand bare.
       * As written the body is not valid JSON, and each bare token must be replaced by a number
       * before sending.
       */
      String FLEET_STATS_QUERY_REQUEST_BODY = "{  \"filter\": {   \"resourceId\": \"RESOURCEID\",  \"serviceType\" : \"SERVICETYPE\",  \"duration\": {     \"from\": FROM, \"to\": TO   }  }, \"paging\": { \"offset\": \"OFFSET\",   \"pageSize\": PAGESIZE  }}";
      /**
       * Differs from the fleet body: the service mesh and appliance type go into arrays, and
       * paging takes a count with no offset. FROM, TO and PAGESIZE again stand bare and must
       * become numbers.
       */
      String INTERCONNECT_STATS_QUERY_REQUEST_BODY = "{  \"filter\": {   \"serviceMeshIds\": [\"SERVICEMESHID\"],  \"applianceTypes\" : [\"APPLIANCETYPE\"],  \"duration\": {     \"from\": FROM, \"to\": TO   }  }, \"paging\": { \"count\": PAGESIZE  }}";
      /**
       * STATSTYPE takes STATS_SRC_TYPE or STATS_DEST_TYPE, the same src and dest values that
       * appear in the type query of the vdc migration paths.
       */
      String MIGS_STATS_QUERY_REQUEST_BODY = "{  \"filter\": {   \"resourceId\": \"RESOURCEID\",  \"statsType\" : \"STATSTYPE\",  \"duration\": {     \"from\": FROM, \"to\": TO   }  }, \"paging\": { \"offset\": \"OFFSET\",   \"pageSize\": PAGESIZE  }}";
      String STATS_SRC_TYPE = "src";
      String STATS_DEST_TYPE = "dest";
      /**
       * Same text as the last segment of PATH_SERVICE_MESH.
       */
      String SERVICE_MESH = "serviceMesh";
      /**
       * Unlike most paths in this interface, these two do not start with PREFIX_HYBRIDITY, so they
       * are not complete paths on their own.
       */
      String PATH_MOBILITY_GROUPS = "/migration/queryMobilityGroups";
      String PATH_MOBILITY_GROUP_MIGRATIONS = "/migration/queryMobilityGroupItems";
      /**
       * skipDrafts is false, so draft groups are part of the query. compat is 2.1, as in
       * MOBILITY_GROUP_MIGRATIONS_REQUEST_BODY.
       */
      String MOBILITY_GROUPS_REQUEST_BODY = "{\"filter\":{\"skipDrafts\":false},\"options\":{\"compat\":2.1}}";
      /**
       * MIGRATIONGROUPID is a quoted placeholder, so the group id is sent as a JSON string.
       */
      String MOBILITY_GROUP_MIGRATIONS_REQUEST_BODY = "{\"filter\":{\"migrationGroupId\":\"MIGRATIONGROUPID\",\"skipDrafts\":false},\"options\":{\"compat\":2.1}}";
   }


}
