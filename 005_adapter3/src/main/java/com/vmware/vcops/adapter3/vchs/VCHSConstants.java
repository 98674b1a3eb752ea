/*
 * Collects the string keys, resource-kind and identifier names, metric keys, REST paths, HTTP
 * headers, time spans and date formatters used across the adapter as static members of one class.
 * Most values are literals, but several are built from others: migration stat keys join a group
 * and a name with "|", the accept header embeds VCHS_API_VERSION, and time spans multiply up from
 * SECOND_IN_MS. Class initialization creates the shared SimpleDateFormat and then runs a static
 * block that switches it to UTC. The two socket timeouts are not final, so they are shared state
 * that any code can reassign. A nested enum maps integer hardware codes to names and falls back to
 * OTHER.
 */
package com.vmware.vcops.adapter3.vchs;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * All members are static: constants, two nested holder classes of state codes, and one enum.
 */
public class VCHSConstants {

   public static final String ADAPTER_FOLDER_NAME = "vchs_adapter3";
   /**
    * Uses a literal forward slash, while the three paths below use File.separator; on Windows
    * those become "\conf\vchs.properties" and similar, but this one stays "/conf/describe.xml" on
    * every platform.
    */
   public static final String DESCRIBE_FILE = "/conf/describe.xml";
   /**
    * Begins with the separator itself, so the value is a path fragment such as
    * "/conf/vchs.properties" rather than a standalone relative path.
    */
   public static final String VCHS_PROPERTIES_FILE = File.separator + "conf" + File.separator + "vchs.properties";
   public static final String LASTCOLLECT_PROPERTIES_FILE = File.separator + "work" + File.separator + "lastcollect.properties";
   public static final String VERSION_PROPERTIES_FILE = File.separator + "conf" + File.separator + "version.txt";

   /**
    * Setting names. The Java name and the key text do not always agree; for example,
    * PROP_METRICS_API_QUERY_BUFFER holds "metricsQueryTimeBuffer". Search by value as well as by
    * constant name.
    */
   public static final String PROP_CALL_PER_VM = "callPerVM";
   public static final String PROP_RESOLVE_ADDRESS = "resolveAddress";
   public static final String PROP_CLOUD_DISCOVERY_PERIOD = "cloudDiscoveryPeriod";
   public static final String PROP_HISTORICAL_DATA_RETRIEVAL_INTERVAL_BUFFER = "historicalDataRetrievalIntervalBuffer";
   public static final String PROP_METRICS_API_QUERY_BUFFER = "metricsQueryTimeBuffer";
   public static final String PROP_HISTORICAL_GOBACK_TIME = "historicalGoBackTime";
   /**
    * The trailing underscore is part of the key text, so any key built from it starts with
    * "startTime_".
    */
   public static final String PROP_START_TIME = "startTime_";
   public static final String PROP_MAX_ALLOWED_VM_COUNT = "maxAllowedVMCount";
   public static final String PROP_SOCKET_CONNECT_TIMEOUT = "socketConnectTimeout";
   public static final String PROP_SOCKET_READ_TIMEOUT = "socketReadTimeout";
   public static final String BLACKLIST = "BlackList";
   public static final String WHITELIST = "WhiteList";
   public static final String PROP_VCOPS_MIN_VERSION = "Vcops_Minimum_Version";
   public static final String PROP_MAJOR_VERSION = "Major-Version";
   public static final String PROP_MINOR_VERSION = "Minor-Version";
   public static final String PROP_BUILD_VERSION = "Implementation-Version";

   /**
    * Holds the same text as VCHS_SERVER below, so code using either constant reads or writes the
    * same "VCHSServer" entry.
    */
   public static final String VCHS_URL = "VCHSServer";
   public static final String VCA_USERNAME = "UserName";
   public static final String VCA_PASSWORD = "Password";
   public static final String AUTO_DISCOVERY = "VCHSAutoDiscovery";

	public static final String VCHS_ADAPTER_KIND = "VCHSAdapter";
	// Resource Kind
	public static final String RESKIND_CLOUD = "VCHSCloud";
	public static final String RESKIND_VDC = "VCHSVirtualDataCenter";
	public static final String RESKIND_VAPP = "VCHSVapp";
	public static final String RESKIND_VM = "VCHSVirtualMachine";
	public static final String RESKIND_VAPP_TEMPLATE = "VCHSVappTemplate";
	public static final String RESKIND_VM_TEMPLATE = "VCHSVmTemplate";
	public static final String RESKIND_HOST = "VCHSHost";
	public static final String RESKIND_DATASTORE = "VCHSDatastore";
	public static final String RESKIND_CLOUD_PROFILE = "CloudStorageProfile";
	public static final String RESKIND_VDC_PROFILE = "VDCStorageProfile";
   public static final String RESKIND_INCOMING_REPL = "IncomingReplication";
   public static final String RESKIND_OUTGOING_REPL = "OutgoingReplication";

	/* Resource Ids */
	public static final String VCHS_SERVER = "VCHSServer";
	public static final String RESID_CLOUD_SERVICE_ID = "ServiceId";
	public static final String RESID_CLOUD_REGION = "Region";
	public static final String RESID_CLOUD_TYPE = "CloudType";
	/**
	 * Same text as ACTION_PARAM_COMPUTE_ID. RESID_VDC_ID and RESID_VM_ID likewise match
	 * ACTION_PARAM_VDC_ID and ACTION_PARAM_VM_ID, so changing one value without its twin makes
	 * them diverge.
	 */
	public static final String RESID_CLOUD_COMPUTE_ID = "ComputeId";
	public static final String DATA_CENTER_NAME = "DCName";
	public static final String RESID_VM_NAME = "VMName";
	public static final String RESID_VAPP_NAME = "VappName";
	public static final String RESID_VDC_ID = "VDCId";
	public static final String RESID_VDC_NAME = "VDCName";
	public static final String RESID_VM_ID = "VMId";
	public static final String RESID_VAPP_ID = "VAppId";
	public static final String RESID_DISCOVERY_TYPE = "DiscoveryType";
	public static final String RESID_VAPP_TEMPLATE_NAME = "VappTemplateName";
	public static final String RESID_VAPP_TEMPLATE_ID = "VappTemplateId";
	public static final String RESID_VM_TEMPLATE_NAME = "VmTemplateName";
	public static final String RESID_VM_TEMPLATE_ID = "VmTemplateId";
	public static final String RESID_ID = "ID";
	public static final String RESID_HOST_ID = "HostID";
	public static final String RESID_DATASTORE_ID = "DatastoreID";
	public static final String RESID_PROFILE_NAME = "ProfileName";
	public static final String RESID_VC_IP = "VCIp";
	public static final String RESID_VM_HREF = "VMHref";
   
   public static final String RESOURCE_KIND = "ResourceKind";
   /**
    * These are user-facing labels, compared or shown as whole strings; editing the wording changes
    * the text that must match exactly.
    */
   public static final String RESOURCE_KIND_ALL = "All (vCloud Air Clouds and Virtual Data Centers)";
   public static final String RESOURCE_KIND_CLOUD = "vCloud Air Cloud";
   public static final String RESOURCE_KIND_DC = "vCloud Air Virtual Data Center";

   public static final String DC_STATUS_ERROR = "Error";
   public static final String DC_STATUS_ACTIVE = "Active";
   /**
    * Unlike the two string statuses above it, this status is an int.
    */
   public static final int DC_STATUS_READY = 1;
   
   public static final String STATUS_FAILED_CREATION = "FAILED_CREATION";
   
	// Metric key/group
	public static final String METRIC_GROUP_CPU = "cpu";
	public static final String METRIC_GROUP_MEMORY = "mem";
	public static final String METRIC_GROUP_DISK = "disk";
	public static final String METRIC_GROUP_STORAGE_CAPACITY= "StorageCapacity";
   public static final String METRIC_GROUP_STORAGE_IOPS = "StorageIops";
	public static final String METRIC_GROUP_SUMMARY = "summary";
	public static final String METRIC_VM_COUNT = "VMCount";
	public static final String METRIC_VAPP_COUNT = "VappCount";
	public static final String METRIC_DC_COUNT = "DCCount";
	public static final String METRIC_POWERED_ON_VM_COUNT = "PoweredOnVMCount";
	public static final String METRIC_POWERED_OFF_VM_COUNT = "PoweredOffVMCount";
	public static final String METRIC_SUSPENDED_VM_COUNT = "SuspendedVMCount";
   public static final String METRIC_LIMIT = "Limit";
   public static final String METRIC_OVERHEAD = "Overhead";
   public static final String METRIC_ALLOCATED = "Allocated";
   public static final String METRIC_USED = "Used";
   public static final String METRIC_RESERVED = "Reserved";
   // Pseudo metric used to create a capacity_usage (percentage) statistics key 
   public static final String METRIC_CAPACITY_USAGE_PERCENT = "capacity_usage";
	public static final String METRIC_FREE = "free";
	public static final String METRIC_FREE_PERCENT = "free_pct";
	public static final String METRIC_IS_STRESSED = "isStressed";
	/**
	 * A boxed Double holding 70.0 rather than a primitive double.
	 */
	public static final Double STRESSED_PERCENT_THRESHOLD = Double.valueOf(70.0);

   // Migration stats
   public static final String METRIC_GROUP_MIGRATIONS = "migrations";
   public static final String METRIC_INC_SUCCESSFUL = "incrementalSuccessful";
   public static final String METRIC_INC_FAILED = "incrementalFailed";
   public static final String METRIC_RATE_DATA_MIG = "rateOfDataMigration";
   public static final String METRIC_AVG_TIME_TAKEN = "avgTimeTaken";
   // props
   public static final String METRIC_PROP_TOTAL_MIGS = "totalMigrations";
   public static final String METRIC_PROP_MIGS_START = "migrationsStartTime";
   public static final String METRIC_PROP_END_TIME = "lastEndTime";
   public static final String METRIC_PROP_DATA_MIG = "totalDataMigrated";
   /**
    * Each stat key is the group, a pipe, then the name; this one evaluates to
    * "migrations|incrementalSuccessful".
    */
   public static final String STAT_KEY_MIG_INC_SUCCESSFUL = METRIC_GROUP_MIGRATIONS + "|" + METRIC_INC_SUCCESSFUL;
   public static final String STAT_KEY_MIG_INC_FAILED = METRIC_GROUP_MIGRATIONS + "|" + METRIC_INC_FAILED;
   public static final String STAT_KEY_MIG_RATE_DATA_MIG = METRIC_GROUP_MIGRATIONS + "|" + METRIC_RATE_DATA_MIG;
   public static final String STAT_KEY_MIG_AVG_TIME_TAKEN = METRIC_GROUP_MIGRATIONS + "|" + METRIC_AVG_TIME_TAKEN;
   /**
    * Takes its name part from a METRIC_PROP_* constant but is exposed as a stat key, giving
    * "migrations|totalDataMigrated".
    */
   public static final String STAT_KEY_MIG_DATA_MIG = METRIC_GROUP_MIGRATIONS + "|" + METRIC_PROP_DATA_MIG;
   /**
    * The property keys use the same "group|name" joining, for example "migrations|totalMigrations"
    * and "migrations|lastEndTime".
    */
   public static final String PROP_KEY_MIG_TOTAL_MIGS = METRIC_GROUP_MIGRATIONS + "|" + METRIC_PROP_TOTAL_MIGS;
   public static final String PROP_KEY_MIG_MIGS_START = METRIC_GROUP_MIGRATIONS + "|" + METRIC_PROP_MIGS_START;
   public static final String PROP_KEY_MIG_LAST_END_TIME = METRIC_GROUP_MIGRATIONS + "|" + METRIC_PROP_END_TIME;
   
	// Metric key
	public static final MetricKey METRICKEY_SUMMARY_POWERED_ON = new MetricKey(METRIC_GROUP_SUMMARY, "poweredOn");
	public static final MetricKey METRICKEY_SYS_POWERSTATE = new MetricKey(true, "sys", "powerState");
	public static final MetricKey METRICKEY_SUMMARY_OSTATUS = new MetricKey(METRIC_GROUP_SUMMARY, "overallStatus");
	public static final MetricKey METRICKEY_SUMMARY_CSTATUS = new MetricKey(METRIC_GROUP_SUMMARY, "configStatus");
	public static final MetricKey METRICKEY_SUMMARY_CONN_STATE = new MetricKey(METRIC_GROUP_SUMMARY, "connectionState");
	public static final MetricKey METRICKEY_SUMMARY_CAPACITY = new MetricKey(METRIC_GROUP_SUMMARY, "capacity");
	public static final MetricKey METRICKEY_SUMMARY_FREE_SPACE = new MetricKey(METRIC_GROUP_SUMMARY, "freeSpace");
	public static final MetricKey METRICKEY_SUMMARY_ACCESSIBLE = new MetricKey(METRIC_GROUP_SUMMARY, "accessible");
	/**
	 * The literal "summary" equals METRIC_GROUP_SUMMARY, so these keys share a group with the ones
	 * built from that constant.
	 */
	public static final MetricKey METRICKEY_SUMMARY_VMSTATUS = new MetricKey(true, "summary", "vmStatus");
	public static final MetricKey METRICKEY_SUMMARY_GUESTOS = new MetricKey(true, "summary", "guestOS");
	public static final MetricKey METRICKEY_SUMMARY_SOURCE = new MetricKey(true, "summary", "source");
	public static final MetricKey METRICKEY_SUMMARY_TARGET = new MetricKey(true, "summary", "target");
	public static final MetricKey METRICKEY_SUMMARY_IP = new MetricKey(true, "summary", "IP");
	public static final MetricKey METRICKEY_SUMMARY_QUIESCE = new MetricKey(true, "summary", "quiesceEnabled");
	public static final MetricKey METRICKEY_SUMMARY_ISBUSY = new MetricKey(true, "summary", "isBusy");
	public static final MetricKey METRICKEY_SUMMARY_RPO = new MetricKey(true, "summary", "rpo");
	public static final MetricKey METRICKEY_SUMMARY_NUMSNAPSHOTS = new MetricKey(true, "summary", "numSnaphots");
	public static final MetricKey METRICKEY_SUMMARY_NUMCPUS = new MetricKey(true, "summary", "numCpus");
	public static final MetricKey METRICKEY_SUMMARY_DATACENTER = new MetricKey(true, "summary", "datacenter");
	public static final MetricKey METRICKEY_SUMMARY_CLUSTER = new MetricKey(true, "summary", "cluster");
	public static final MetricKey METRICKEY_SUMMARY_STORAGE = new MetricKey(true, "summary", "storage");
	public static final MetricKey METRICKEY_SUMMARY_DETAILED_STATUS = new MetricKey(METRIC_GROUP_SUMMARY, "detailedStatus");
	public static final MetricKey METRICKEY_SUMMARY_NETWORK_COMPRESSION_ENABLED =
	      new MetricKey(true, "summary", "networkCompressionEnabled");
	public static final MetricKey METRICKEY_SUMMARY_RPOVIOLATION = new MetricKey(true, "summary", "rpoViolation");
	public static final MetricKey METRICKEY_SUMMARY_REPLSTATE = new MetricKey(METRIC_GROUP_SUMMARY, "replState");
	public static final MetricKey METRICKEY_SUMMARY_RECSTATE = new MetricKey(METRIC_GROUP_SUMMARY, "recoveryState");
	public static final MetricKey METRICKEY_SUMMARY_TRECSTATE = new MetricKey(METRIC_GROUP_SUMMARY, "testRecoveryState");
	public static final MetricKey METRICKEY_SUMMARY_SYNC_COMP = new MetricKey(true, "summary", "syncCompletion");
	public static final MetricKey METRICKEY_SUMMARY_SYNC_SIZE = new MetricKey(METRIC_GROUP_SUMMARY, "syncSize");
	public static final MetricKey METRICKEY_SUMMARY_SYNC_DURATION = new MetricKey(METRIC_GROUP_SUMMARY, "syncDuration");
	public static final MetricKey METRICKEY_SUMMARY_SYNC_RATE = new MetricKey(METRIC_GROUP_SUMMARY, "syncRate");
	public static final MetricKey METRICKEY_SUMMARY_MEMORY = new MetricKey(true, "summary", "memory");
	public static final MetricKey METRICKEY_SUMMARY_ISONGOING = new MetricKey(true, "summary", "isOngoing");
	public static final MetricKey METRICKEY_SUMMARY_REPL_ERROR = new MetricKey(true, "summary", "replErrorMsg");
	public static final MetricKey METRICKEY_SUMMARY_REC_ERROR = new MetricKey(true, "summary", "recoveryErrorMsg");
	public static final MetricKey METRICKEY_SUMMARY_TREC_ERROR = new
	  MetricKey(true, "summary", "testRecoveryErrorMsg");
	public static final MetricKey METRICKEY_SUMMARY_DISPLAY_ERROR = new MetricKey(true, "summary", "displayError");
	public static final MetricKey METRICKEY_REPLS_ENABLED = new MetricKey(true, "replications", "enabled");
	public static final MetricKey METRICKEY_REPLS_DISABLED = new MetricKey(true, "replications", "disabled");   
	public static final MetricKey METRICKEY_REPLS_INCOMING = new MetricKey("replications", "incoming");   
	public static final MetricKey METRICKEY_REPLS_OUTGOING = new MetricKey("replications", "outgoing"); 
	public static final MetricKey METRICKEY_REPLS_SYNC_SIZE =
	      new MetricKey("replications", "syncSize");
	public static final MetricKey METRICKEY_REPLS_RPO_VIOLATIONS =
	      new MetricKey("replications", "rpo_violations");
	/**
	 * The dot belongs to the name string, giving the name "rpo_violation.average" within the
	 * "replications" group.
	 */
	public static final MetricKey METRICKEY_REPLS_AVG_RPO_VIOLATION =
	      new MetricKey("replications", "rpo_violation.average");
   public static final MetricKey METRICKEY_REPLS_ERRORS =
         new MetricKey("replications", "errors");
   public static final MetricKey METRICKEY_REPLS_CPU_DEMAND =
         new MetricKey("replications", "cpu.demand.average");
   public static final MetricKey METRICKEY_REPLS_MEM_DEMAND =
         new MetricKey("replications", "mem.guest_demand");
   
   /**
    * Written out directly in "group|name" form rather than composed, like the migration keys
    * above.
    */
   public static final String STAT_KEY_MEM_GUEST_DEMAND = "mem|base.demand";
   public static final String STAT_KEY_CPU_DEMAND = "cpu|base.demand";
	
   // Tag Key
   public static final String TAG_VM_ENTITY_STATUS = "VCHSVMEntityStatus";
   public static final String TAG_POWERED_ON = "PoweredOn";
   public static final String TAG_POWERED_OFF = "PoweredOff";
   public static final String TAG_SUSPENDED = "Suspended";
   public static final String TAG_NOTEXISTING = "NotExisting";
   public static final String TAG_VCHS_CLOUD_TYPE = "VCHSCloudType";
   public static final String TAG_VCHS_VDC_VM = "VCHSVDC_VM"; 

	public static final String PUBLIC_CATALOG = "Public Catalog";
	public static final String ALLOCATIONVAPP = "AllocationVApp";
	
	// VCHS Api Version
	public static final String VCD_API_VERSION_5_6 = "5.6";
	public static final String VCD_API_VERSION_7_0 = "7.0";
	public static final String VCD_API_VERSION_9_0 = "9.0";
	/**
	 * Aliases the 5.6 version string. The accept header below is built from it, so changing this
	 * also changes the header.
	 */
	public static final String VCHS_API_VERSION = VCD_API_VERSION_5_6;
	/**
	 * Kept separate from the vCloud Director versions above and not used in the accept header.
	 */
	public static final String VCA_API_VERSION = "5.7";
	
	/**
	 * Evaluates to "application/xml;version=5.6".
	 */
	public static final String VCHS_ACCEPT_HEADER = "application/xml;version="+VCHS_API_VERSION;
	public static final String VCLOUD_HISTORIC_CONTENT_TYPE = "application/vnd.vmware.vcloud.metrics.historicUsageSpec+xml";
	// VCHS Common Headers
   public static final String VCHS_AUTHORIZATION_HEADER = "x-vchs-authorization";
	/**
	 * Held as a String, ready to be placed into query text without conversion.
	 */
	public static final String API_PAGE_SIZE = "128";
	
	//URLs
	public static final String VCHS_SESSIONS_LOGIN_URL = "/api/vchs/sessions";
	public static final String VCHS_SESSIONS_LOGOUT_URL = "/api/vchs/session";
	public static final String VCHS_SERVICES_URL = "/api/vchs/services";
	
	public static final String VCA_IAM_LOGIN_URL = "/api/iam/login";
	
	public static final String VCLOUD_LOGOUT_URL = "/api/session";
	public static final String VCLOUD_LOGIN_URL = "/api/sessions";
	
	public static final String VM_CURRENT_METRICS_SUFFIX = "/metrics/current";
	public static final String VM_HISTORIC_METRICS_SUFFIX = "/metrics/historic";
	/**
	 * Ends in "vm-", so a full path appends an id and then one of the suffixes; an id x with the
	 * current-metrics suffix gives "/api/vApp/vm-x/metrics/current".
	 */
	public static final String VM_URL_PREFIX = "/api/vApp/vm-";
	public static final String VM_TEMPLATE_URL_PREFIX = "/api/vAppTemplate/vm-";
	public static final String VM_ACTION_POWEROFF_SUFFIX = "/power/action/powerOff";
	public static final String VM_ACTION_POWERON_SUFFIX = "/power/action/powerOn";
	public static final String VM_ACTION_SUSPEND_SUFFIX = "/power/action/suspend";
	public static final String VM_ACTION_RESET_SUFFIX = "/power/action/reset";

	/**
	 * Protected, so it is visible only within this package and to subclasses. The integer codes
	 * pair by name with the strings in VM_STATE_STRING.
	 */
	protected static class VM_STATE {
		public static final int SUSPENDED = 3;
		public static final int POWERED_ON = 4;
		public static final int POWERED_OFF = 8;
	}

	protected static class VM_STATE_STRING {
		public static final String SUSPENDED = "SUSPENDED";
		public static final String POWERED_ON = "POWERED_ON";
		public static final String POWERED_OFF = "POWERED_OFF";
	}
	
	// Time 
	public static final int SECOND_IN_MS = 1000;
	public static final int MINUTE_IN_MS = 60 * SECOND_IN_MS;
	public static final int HOUR_IN_MS = 60 * MINUTE_IN_MS;
	/**
	 * Given in seconds, not milliseconds; HOUR_IN_MS is 3,600,000 while this is 3600.
	 */
	public static final int HOUR_IN_SECS = 3600;
	public static final int DAY_IN_MS = 24 * HOUR_IN_MS;
	/**
	 * Not final, starting at 60,000 ms. Any assignment changes the value for every user of this
	 * class in the JVM. The same applies to SOCKET_READ_TIMEOUT.
	 */
	public static int SOCKET_CONNECT_TIMEOUT = 60 * SECOND_IN_MS;
	public static int SOCKET_READ_TIMEOUT = 60 * SECOND_IN_MS;
   /**
    * Final and fixed at 240,000 ms, separate from the reassignable SOCKET_READ_TIMEOUT.
    */
   public static final int READ_TIMEOUT = 240 * SECOND_IN_MS;

	/**
	 * Half a minute, which is 30,000 ms. The next two values are 300,000 ms and 600,000 ms.
	 */
	public static final int COLLECTION_CYCLE_DEVIATION = MINUTE_IN_MS / 2;
	public static final int VCD_DATA_UPDATE_INTERVAL = 5*MINUTE_IN_MS;
	public static final int NSP_METRICS_UPDATE_BUFFER = 10*MINUTE_IN_MS;
	
	// VM Resource 
	public static final int VM_RESOURCETYPE_CPU = 3;
	public static final int VM_RESOURCETYPE_MEMORY = 4;
	public static final int VM_RESOURCETYPE_DISK = 17;
	public static final int VM_RESOURCETYPE_NET = 10;
	
	/**
	 * Each constant pairs a lowercase name with an integer code. OTHER carries code 0 and also
	 * serves as the fallback for codes that do not match.
	 */
	public enum ResourceType {
	   SCSI("scsi", 6),
	   IDE("ide", 5),
	   USB("usb", 23),
	   OTHER("other",0)
	   ;

      /**
       * Public and not final, so a write changes the single shared enum constant for all code.
       */
      public String rname;
      public int value;

      ResourceType(String rname, int value) {
         this.rname = rname;
         this.value = value;
      }

      /**
       * Scans the constants in declaration order and returns the first whose code matches. For
       * example, 5 gives IDE, while 0 or an unlisted code such as 99 gives OTHER, so the result is
       * never null. Each values() call returns a fresh array copy.
       */
      public static ResourceType fromValue(int value) {
         for (int i = 0; i < values().length; i++) {
            if (values()[i].value == value) {
               return values()[i];
            }
         }
         return OTHER;
      }
   }
	
	// API Update Limits
	public static final int VM_BATCH_MAXSIZE = 220;
	public static final int METRICS_API_BATCH_SIZE = 10;

   public static final String VM_VIRTUAL_HARDWARE_SECTION_NAME = "VirtualHardwareSection";
   public static final String VM_OPERATING_SYSTEM_SECTION_NAME = "OperatingSystemSection";
   
   /**
    * The literal prefix "urn:vcloud:vdc:" for VDC identifiers in URN form.
    */
   public static final String VDC_ID_PREFIX = "urn:vcloud:vdc:";
   
   /**
    * Four S letters pad the milliseconds to four digits when formatting, so 123 ms prints as
    * "0123". The pattern has no zone field, so the formatter's zone alone decides the instant.
    */
   public static final String vCHSDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSS";
   /**
    * Abbreviated month, unpadded day, four-digit year, 12-hour clock with an am/pm marker, then
    * the zone name.
    */
   public static final String migrationDateFormat = "MMM d, yyyy h:mm a, z";
	/**
	 * A single mutable instance shared through a static field. Its zone is set in the block below.
	 */
	public static final SimpleDateFormat startTimeFormatter = new SimpleDateFormat(vCHSDateFormat);
	static {
	   startTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	public static final String PROP_MAX_STATS_RETENTION_SERVER = "maxRetentionOnServer";
	
	// thread-safe date formatting
	public static final FastDateFormat vCHSDateFormatter = FastDateFormat.getInstance(vCHSDateFormat, TimeZone.getTimeZone("UTC"));
	
   // thread-safe date formatting for migration reporter
   public static final FastDateFormat migDateFormatter = FastDateFormat.getInstance(migrationDateFormat,
         TimeZone.getTimeZone("UTC"));
    
	public static final String WHITEBLACKLIST_HIEARCHY_SEPARATOR = "/";
	/**
	 * Matches one or more whitespace or comma characters together, so splitting "a, b  c" yields
	 * ["a", "b", "c"]. A leading separator yields an empty first element with String.split.
	 */
	public static final String COMMASEPARATEDLIST_SEPARATOR_REGEX = "[\\s,]+";
	
	public static final String METRIC_VALUE_UNLIMITED = "Unlimited";
	
	/**
	 * The frequency units use mixed case, "Mhz" and "Ghz", and comparisons against them depend on
	 * that exact text.
	 */
	public static final String CAPACITY_GB_STRING = "GB";
	public static final String CAPACITY_MB_STRING = "MB";
	public static final String CAPACITY_MHZ_STRING = "Mhz";
	public static final String CAPACITY_GHZ_STRING = "Ghz";
	
	public static final String CIM_PROG_UNIT_HERTZ = "hertz";
	public static final String CIM_PROG_UNIT_SYMBOL_HERTZ = "Hz"; 
	public static final String CIM_PROG_UNIT_BYTE = "byte";
	public static final String CIM_PROG_UNIT_SYMBOL_BYTE = "B"; 
	/**
	 * Anchored at both ends. Group 1 takes one of the lowercased unit words, then a literal '*';
	 * group 2 takes the shortest text before '^', and group 3 takes the rest, minus trailing
	 * spaces. For "byte * 2^20" the groups are "byte", "2" and "20". No case-insensitive flag is
	 * set, so "Hz" matches only after the input is lowercased.
	 */
	public static final Pattern CIM_UNIT_REGEX_PATTERN = Pattern.compile
	      ("^" + "\\s*(" + CIM_PROG_UNIT_HERTZ.toLowerCase() + "|" + CIM_PROG_UNIT_SYMBOL_HERTZ.toLowerCase() + "|" +
	         CIM_PROG_UNIT_BYTE.toLowerCase() + "|" + CIM_PROG_UNIT_SYMBOL_BYTE.toLowerCase() + ")" + "\\s*\\*\\s*(.*?)\\^(.*?)\\s*$");

	/**
	 * The vCloud Director header name. It is distinct from VCHS_AUTHORIZATION_HEADER above, which
	 * uses the "x-vchs-" prefix.
	 */
	public static final String VCD_AUTHORIZATION_HEADER = "x-vcloud-authorization";
	public static final String APPLICATION_XML_SERVICE_LIST = "application/xml;class=vnd.vmware.vchs.servicelist";
	public static final String APPLICATION_XML_VCD_SESSION = "application/xml;class=vnd.vmware.vchs.vcloudsession";
	
	public static final String COMPUTE_SERVICE_TYPE = "compute";
	/**
	 * Composed as "compute:dedicatedcloud". The next two evaluate to "compute:vcd cloud", which
	 * includes a space, and "compute:vpc".
	 */
	public static final String COMPUTE_DEDICATED_CLOUD = COMPUTE_SERVICE_TYPE+":dedicatedcloud";
	public static final String COMPUTE_VCD_CLOUD = COMPUTE_SERVICE_TYPE+":vcd cloud";
   public static final String COMPUTE_VPC_CLOUD = COMPUTE_SERVICE_TYPE+":vpc";

	public static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";
	public static final String HTTP_DELETE = "DELETE";
	public static final String HTTP_HEAD = "HEAD";
	
	public static final String ACTION_PARAM_COMPUTE_ID = "ComputeId";
	public static final String ACTION_PARAM_VDC_ID = "VDCId";
	public static final String ACTION_PARAM_VM_ID = "VMId";
	/**
	 * Unlike the three id parameters above, this name is not shared with a RESID_* constant.
	 */
	public static final String ACTION_PARAM_TASK_HREF = "taskHref";
	
	/**
	 * Each prefix ends in a colon, for example "VCD:", so text that follows it starts right after
	 * the colon.
	 */
	public static final String URL_PREFIX_VCD = "VCD:";
   public static final String URL_PREFIX_PRAXIS = "Praxis:";
   public static final String URL_PREFIX_VCIM = "VCIM:";
	
	/**
	 * A boxed Integer holding a bare 60, not built from the millisecond constants above.
	 */
	public static final Integer DEFAULT_METRICS_INTERVAL = 60;
}
