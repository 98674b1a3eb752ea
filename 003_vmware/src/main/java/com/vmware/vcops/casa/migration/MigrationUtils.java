/*
 * Shared string constants for the migration code. Strings that start with "/" are REST endpoint
 * paths; the others are property names or JSON keys that tasks and workflows use to pass data
 * between them. The values are matched as exact, case-sensitive strings, so code should refer to
 * these constants rather than retype the strings.
 */
package com.vmware.vcops.casa.migration;

public class MigrationUtils {

	/**
	 * Endpoint paths for node-level operations; the cluster-level paths follow.
	 */
	public final static String NODE_CONFIGURE = "/migrationNodeConfig";
	public final static String NODE_MIGRATE = "/migrationNodeMigrate";
	public final static String NODE_MIGRATION_STATUS = "/migrationNodeStatus";

	public final static String CLUSTER_INIT = "/migrationClusterInit";
	public final static String CLUSTER_INIT_RESPONSE = "/migrationClusterInitResponse";
	public final static String CLUSTER_PRECHECKER = "/migrationClusterPrechecker";
	public final static String CLUSTER_CONFIGURE = "/migrationClusterConfigure";
	/**
	 * The path the status reporting workflow registers for POST requests.
	 */
	public final static String MIGRATION_STATUS = "/migrationStatus";
	/**
	 * Has the same value as CLUSTER_INIT_RESPONSE, so both constants name one path, and anything
	 * keyed by that path string cannot tell them apart.
	 */
	public final static String CLUSTER_CONFIGURE_RESPONSE = "/migrationClusterInitResponse";
	public final static String CLUSTER_MIGRATE = "/migrationClusterMigrate";
	public final static String CLUSTER_MIGRATION_STATUS = "/migrationClusterStatus";

	public final static String NODE_PRECHECKER = "/migrationNodePrechecker";
	public final static String CLUSTER_PRECHECKER_RESPONSE = "/migrationPreCheckerResponse";

	/**
	 * The same key strings that MigrationProperties binds to masterIP, cluster and isMasterNode.
	 */
	public final static String MIGRATION_PROPERTY__ADMINCONNECTION = "migrationadminconnection";
	public final static String MIGRATION_PROPERTY__DATACONNECTIONS = "migrationdataconnections";
	public final static String MIGRATION_PROPERTY__ADMINROLEENABLED = "migrationadminroleenabled";
	public final static String MIGRATION_PROPERTY_SECTION__MIGRATIONADMINROLE = "migrationAdminRole";
	public static final String DB_PATH = "/data/db";
	
	public final static String MIGRATION_DATA_SIZE_TO_COPY = "dataSizeToCopy";
	/**
	 * Check results are stored under migrationCheckStatus as either FAIL or PASS, with any detail
	 * under migrationCheckErrorMessage.
	 */
	public final static String MIGRATION_CHECK_STATUS_KEY = "migrationCheckStatus";
	public final static String MIGRATION_CHECK_STATUS_FAIL = "FAIL";
	public final static String MIGRATION_CHECK_STATUS_PASS = "PASS";
	public final static String MIGRATION_CHECK_ERROR_MESSAGE = "migrationCheckErrorMessage";
	public final static String MIGRATION_SOURCE_NODE_IP_KEY = "sourceNodeIp";
	public final static String MIGRATION_SOURCE_NODE_PSWD_KEY = "sourceNodePswd";
	/**
	 * The property where the RSYNC, SCP and SSHFS tasks put their failure text before returning
	 * false.
	 */
	public final static String MIGRATION_TASK_ERROR_MESSAGE_KEY = "errorMessage";
	public final static String DESTINATION_CLUSTER_ADMIN_PSWD = "destinationClusterAdminPswd";
	/**
	 * Keys inside the JSON argument: the tasks take the sourceClusterCredentials object from it,
	 * and then sourceClusterAdminPswd from that object.
	 */
	public final static String SOURCE_CLUSTER_CREDENTIALS = "sourceClusterCredentials";
	public final static String SOURCE_CLUSTER_ADDRESS = "sourceClusterAddress";
	public final static String SOURCE_CLUSTER_ADMIN_PSWD = "sourceClusterAdminPswd";
	public final static String SOURCE_CLUSTER_ROOT_PSWD = "sourceClusterRootPswd";

	/**
	 * Read directly as a task property, not from the JSON argument, and used as the remote host in
	 * the copy and mount tasks.
	 */
	public final static String SOURCE_NODE_ADDRESS = "sourceNodeAddress";
	public final static String LOCAL_NODE_ADDRESS = "localNodeAddress";

	public final static String SOURCE_STORAGE_ENV = "sourceStorageEnv";
	
	public final static String SOURCE_ALIVE_BASE_ENV = "sourceAliveBaseEnv";
	public final static String SOURCE_PYTHON_BIN_ENV = "sourcePythonBinEnv";
	public final static String SOURCE_VCOPS_BASE = "sourceVcopsBase";
	
	public final static String DESTINATION_STORAGE_ENV = "destinationStorageEnv";
	/**
	 * Its value starts with an uppercase D, unlike the other destination keys, which matters
	 * because lookups compare strings exactly.
	 */
	public final static String DESTINATION_ALIVE_BASE_ENV = "DestinationAliveBaseEnv";
	public final static String DESTINATION_PYTHON_BIN_ENV = "destinationPythonBinEnv";
	public final static String DESTINATION_VCOPS_BASE = "destinationVcopsBase";
	
	public final static String MIGRATION_ADDRESSES_MAP = "migrationAddressesMap";
	public final static String RC_NODES = "migrationRCNodes";
	
	/**
	 * The property that holds the JSON text the migration tasks parse with org.json.
	 */
	public final static String MIGRATION_INIT_TASK_JSON_ARGUMENT = "migrationInitTaskJsonArgument";
	public final static String DESTINATION_MASTER_THUMBPRINT = "DestinationMasterThumbprint";
	public final static String CONFIGURATION_STATUS_GETTER_URI = "ConfigurationStatusGetter";
	public final static String SOURCE_CLUSTER_INFO = "SourceClusterInfo";
	/**
	 * REST paths for the ping, node-create, service-control and node role, join and configure
	 * calls.
	 */
	public final static String MIGRATION_URL__PING = "/migrationPing";
	public final static String MIGRATION_URL__NODE_CREATE = "/migrationNodeCreate";
	public final static String MIGRATION_URL__SERVICE_START = "/migrationServiceStart";
	public final static String MIGRATION_URL__SERVICE_STOP = "/migrationServiceStop";
	public final static String MIGRATION_URL__SERVICE_STATUS = "/migrationServiceStatus";
	public final static String MIGRATION_URL_STATUS = "/casaMigrationStatus";
	public final static String MIGRATION_URL_START = "/casaMigrationStart";
	public final static String MIGRATION_URL__NODE_ROLE = "/migrationNodeRole";
	public final static String MIGRATION_URL__NODE_JOIN = "/migrationNodeJoin";
	public final static String MIGRATION_URL__GET_DATA_TODO = "/migrationNodeDataTodo";
	public final static String MIGRATION_URL__NODE_CONFIGURE = "/migrationNodeConfigure";
    
}
