/*
 * Builds the path strings for pak upload, install, staging, validation, logs and status at cluster
 * and slice scope. Most constants are concatenated from a few bases, namely CLUSTER_PAK,
 * SLICE_PAK, the reserved segment and the {pakID} or {platform} tokens, so changing a base moves
 * every path built on it. Some paths instead repeat a base as literal text and do not follow a
 * change to it. Values without a leading slash are path fragments or names rather than full paths.
 */
package com.vmware.vcops.casa.web;

public class PakUrls
{
    /**
     * {pakID} and {platform} carry no pattern, while ENDING_WITH_PAK_ID and REMOVE_FILE add ".+"
     * so their values may contain dots.
     */
    public static final String PAK_ID_REPLACEMENT = "{pakID}";
    public static final String SUITE_PLATFORM_REPLACEMENT = "{platform}";
    public static final String ENDING_WITH_PAK_ID = "{pakID:.+}";
    public static final String REMOVE_FILE = "{removePakFile:.+}";

    public static final String SLICE_PAK = "/upgrade/slice/pak";
    /**
     * Resolves to /private/upgrade/slice/pak/core/{pakID:.+}/{removePakFile:.+}, with two
     * variables in a row.
     */
    public static final String SLICE_REMOVE_CORE_PAK = "/private/upgrade/slice/pak/core/" + ENDING_WITH_PAK_ID +
            "/" + REMOVE_FILE;
    public static final String CLUSTER_PAK = "/upgrade/cluster/pak";
    public static final String FINISH_STAGE = "/operation/finish_stage";
    public static final String CANCEL_STAGE = "/operation/cancel_stage";
    public static final String CLUSTER_CORE_PAK = "/private/upgrade/cluster/pak/core";
    
    /**
     * RESERVED_PREFIX fills the segment that {pakID} fills elsewhere, e.g.
     * /upgrade/cluster/pak/reserved/current_or_latest beside /upgrade/cluster/pak/{pakID}/status.
     */
    public static final String RESERVED_PREFIX = "reserved";
    public static final String RESERVED_RELATIVE_PATH = "/" + RESERVED_PREFIX;
    public static final String CLUSTER_PAK_RESERVED = CLUSTER_PAK + RESERVED_RELATIVE_PATH;
    public static final String SLICE_PAK_RESERVED = SLICE_PAK + RESERVED_RELATIVE_PATH;
    /**
     * E.g. SILENT_INSTALL_RELATIVE_PATH resolves to
     * /upgrade/cluster/pak/reserved/operation/silent_install.
     */
    public static final String SILENT_INSTALL_RELATIVE_PATH = CLUSTER_PAK_RESERVED + "/operation/silent_install";
    public static final String UPLOAD_RELATIVE_PATH = CLUSTER_PAK_RESERVED + "/operation/upload";
    /**
     * Spells out the private slice base as literal text instead of reusing SLICE_PAK, giving
     * /private/upgrade/slice/pak/reserved/operation/upload.
     */
    public static final String PRIVATE_UPLOAD_RELATIVE_PATH = "/private/upgrade/slice/pak/" +
            RESERVED_PREFIX + "/operation/upload";
    public static final String INSTALLED_PAKS_RELATIVE_PATH = SLICE_PAK_RESERVED + "/installed";
    public static final String ALL_PAKS_RELATIVE_PATH = SLICE_PAK_RESERVED + "/all";
    public static final String CURRENT_OR_LATEST_INSTALLED_PAK = CLUSTER_PAK_RESERVED + "/current_or_latest";
    /**
     * Cluster and slice pairs differ only in their base: this one gives
     * /upgrade/cluster/pak/{pakID}/validation/status, and its slice twin gives
     * /upgrade/slice/pak/{pakID}/validation/status.
     */
    public static final String CLUSTER_PREUPGRADE_VALIDATION_STATUS = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT
            + "/validation/status";
    public static final String SLICE_PREUPGRADE_VALIDATION_STATUS = SLICE_PAK + "/" + PAK_ID_REPLACEMENT
            + "/validation/status";
    public static final String SLICE_PREUPGRADE_VALIDATION_LOG = SLICE_PAK + "/" + PAK_ID_REPLACEMENT
            + "/validation/log";
    public static final String CLUSTER_PREUPGRADE_VALIDATION_LOG = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT
            + "/validation/log";
    /**
     * The {status} variable also matches the literal status segment of the two
     * GET_PRE_UPGRADE_VALIDATION_CHECK paths, so /upgrade/cluster/pak/p1/pre_upgrade_check/status
     * fits both template shapes.
     */
    public static final String CLUSTER_PAK_ENABLE_DISABLE_PRE_UPGRADE_CHECK = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT +
            "/pre_upgrade_check/{status}";
    public static final String SLICE_PAK_ENABLE_DISABLE_PRE_UPGRADE_CHECK = SLICE_PAK + "/" + PAK_ID_REPLACEMENT +
            "/pre_upgrade_check/{status}";
    public static final String SLICE_PAK_GET_PRE_UPGRADE_VALIDATION_CHECK = SLICE_PAK + "/" + PAK_ID_REPLACEMENT +
            "/pre_upgrade_check/status";
    public static final String CLUSTER_PAK_GET_PRE_UPGRADE_VALIDATION_CHECK = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT +
            "/pre_upgrade_check/status";
    public static final String CLUSTER_CONFIG_PAKS = CLUSTER_PAK + "/config_paks";
    public static final String SLICE_CONFIG_PAKS = SLICE_PAK + "/config_paks";
    public static final String PAK_LISTING_RELATIVE_PATH = SLICE_PAK_RESERVED + "/list";
    /**
     * Another literal private base: /private/upgrade/slice/pak/reserved/platform_compatibility.
     */
    public static final String PLATFORM_COMPATIBILITY_RELATIVE_PATH = "/private/upgrade/slice/pak/" + RESERVED_PREFIX +
            "/platform_compatibility";
    public static final String CLUSTER_PAK_EULA = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT + "/eula";
    public static final String CLUSTER_PAK_RELEASE_INFO = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT + "/releaseinfo";
    public static final String CLUSTER_PAK_STATUS = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT + "/status";
    /**
     * Written as a literal rather than from CLUSTER_PAK, with reinstall where CLUSTER_PAK_STATUS
     * has {pakID}, so /upgrade/cluster/pak/reinstall/status also fits that template.
     */
    public static final String CLUSTER_REINSTALL_STATUS = "/upgrade/cluster/pak/reinstall/status";
    /**
     * Uses the private cluster base as literal text:
     * /private/upgrade/cluster/pak/{pakID}/non_rc_status.
     */
    public static final String NONRC_PAK_STATUS = "/private/upgrade/cluster/pak/" + PAK_ID_REPLACEMENT
            + "/non_rc_status";
    public static final String CLUSTER_PAK_INFORMATION = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT + "/information";
    public static final String CURRENT_ACTIVITY_RELATIVE_PATH = CLUSTER_PAK_RESERVED + "/current_activity";
    /**
     * Each specifier holds exactly one slash, so it fills both {logSpecifier1} and {logSpecifier2}
     * of SLICE_PAK_PAKID_LOG_LOGSPECIFIER1_LOGSPECIFIER2, e.g.
     * /upgrade/slice/pak/{pakID}/log/system_update/standard_error.
     */
    public static final String PREAPPLY_VALIDATE_STDOUT_SPECIFIER = "preapply_validate/standard_output";
    public static final String PREAPPLY_VALIDATE_STDERR_SPECIFIER = "preapply_validate/standard_error";
    public static final String APPLY_SYSTEM_UPDATE_STDOUT_SPECIFIER = "system_update/standard_output";
    public static final String APPLY_SYSTEM_UPDATE_STDERR_SPECIFIER = "system_update/standard_error";
    public static final String APPLY_ADAPTER_PRE_SCRIPT_STDOUT_SPECIFIER = "adapter_pre_script/standard_output";
    public static final String APPLY_ADAPTER_PRE_SCRIPT_STDERR_SPECIFIER = "adapter_pre_script/standard_error";
    public static final String APPLY_ADAPTER_POST_SCRIPT_STDOUT_SPECIFIER = "adapter_post_script/standard_output";
    public static final String APPLY_ADAPTER_POST_SCRIPT_STDERR_SPECIFIER = "adapter_post_script/standard_error";
    
    public static final String ALL_PAKS = "reserved_all";
    
    public static final String REL_PAK_CLUSTER_STATUS = "pak_cluster_status";

    /**
     * Enable, disable and uninstall have no {pakID} segment, so operation sits where {pakID} sits
     * in install and reinstall.
     */
    public static final String CLUSTER_PAK_OPERATION_ENABLE = CLUSTER_PAK + "/operation/enable";
    public static final String CLUSTER_PAK_OPERATION_DISABLE = CLUSTER_PAK + "/operation/disable";

    public static final String PAKID_OPERATION_UNINSTALL = CLUSTER_PAK + "/operation/uninstall";
    public static final String PAKID_OPERATION_UNINSTALL_STATUS 
                = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT + "/uninstall/status";
    public static final String PAKID_OPERATION_INSTALL = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT + "/operation/install";
    public static final String PAKID_OPERATION_REINSTALL = 
                    CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT + "/operation/reinstall";
    
    /**
     * These three write reserved as literal text, so they equal CLUSTER_PAK_RESERVED plus /list,
     * /installed or /all but would not follow a change to RESERVED_PREFIX.
     */
    public static final String CLUSTER_PAK_RESERVED_LIST = CLUSTER_PAK + "/reserved/list";
    public static final String CLUSTER_PAK_RESERVED_INSTALLED = CLUSTER_PAK + "/reserved/installed";
    public static final String CLUSTER_PAK_RESERVED_ALL = CLUSTER_PAK + "/reserved/all";
    
    public static final String SLICE_PAK_PAKID_FILE_INFORMATION = SLICE_PAK + "/" + PAK_ID_REPLACEMENT
            + "/file_information";
    
    public static final String CLUSTER_PAK_PAKID_ICON = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT + "/icon";
    
	public static final String SLICE_PAK_PAKID_STATUS = SLICE_PAK + "/" + PAK_ID_REPLACEMENT + "/status";
    
	/**
	 * FINISH_STAGE and CANCEL_STAGE already start with a slash, so no separator is added:
	 * /upgrade/cluster/pak/{pakID}/operation/finish_stage.
	 */
	public static final String CLUSTER_PAK_PAKID_FINISH_STAGE = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT + FINISH_STAGE;
	public static final String CLUSTER_PAK_PAKID_CANCEL_STAGE = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT + CANCEL_STAGE;
	
	public static final String SLICE_PAK_PAKID_LOG_LOGSPECIFIER1_LOGSPECIFIER2 = 
																SLICE_PAK + "/" + PAK_ID_REPLACEMENT 
																+ "/log/{logSpecifier1}/{logSpecifier2}";
	
	/**
	 * Resolves to /upgrade/slice/pak/reserved/log/general; the variant below sits under the
	 * private base and adds a {state} segment.
	 */
	public static final String SLICE_GENERAL_LOG = SLICE_PAK_RESERVED + "/log/general";
    public static final String SLICE_GENERAL_LOG_TEST = "/private/upgrade/slice/pak/" + RESERVED_PREFIX 
    														+ "/log/general/{state}";
    public static final String SLICE_PAK_PAKID_OPERATION_CLOBBER = SLICE_PAK + "/" 
																			+ PAK_ID_REPLACEMENT + "/operation/clobber";
    public static final String CLUSTER_PAK_PAKID_OPERATIONCLOBBER = CLUSTER_PAK + "/" 
    																		+ PAK_ID_REPLACEMENT + "/operation/clobber";
    /**
     * Gives /upgrade/slice/pak/reserved/operation/match_with_master.
     */
    public static final String SLICE_PAK_OPERATION_MATCH_WITH_MASTER = SLICE_PAK_RESERVED 
    																			+ "/operation/match_with_master";
    /**
     * The post-upgrade check paths take no pak ID: /upgrade/slice/pak/operation/post_upgrade_check
     * and its cluster twin.
     */
    public static final String SLICE_PAK_OPERATION_POST_UPGRADE_CHECK = SLICE_PAK + "/operation" 
    																			+ "/post_upgrade_check";
    public static final String CLUSTER_PAK_OPERATION_POST_UPGRADE_CHECK = CLUSTER_PAK + "/operation" 
        																    + "/post_upgrade_check";
    
    /**
     * The private slice operations share /private/upgrade/slice/pak/{pakID}/operation/ and differ
     * only in the step name, from stage through cleanup.
     */
    public static final String PRIVATE_SLICE_PAK_PAKID_OPERATION_STAGE = "/private/upgrade/slice/pak/" + PAK_ID_REPLACEMENT
            + "/operation/stage";
    public static final String PRIVATE_SLICE_PAK_PAKID_OPERATION_PREAPPLY_VALIDATE = "/private/upgrade/slice/pak/"
            + PAK_ID_REPLACEMENT + "/operation/preapply_validate";
    public static final String PRIVATE_SLICE_PAK_PAKID_OPERATION_APPLY_SYSTEM_UPDATE = "/private/upgrade/slice/pak/"
            + PAK_ID_REPLACEMENT + "/operation/apply_system_update";
    public static final String PRIVATE_SLICE_PAK_PAKID_OPERATION_APPLY_ADAPTER_PRE_SCRIPT = "/private/upgrade/slice/pak/"
            + PAK_ID_REPLACEMENT + "/operation/apply_adapter_pre_script";
    public static final String PRIVATE_SLICE_PAK_PAKID_OPERATION_APPLY_ADAPTER = "/private/upgrade/slice/pak/"
            + PAK_ID_REPLACEMENT + "/operation/apply_adapter";
    public static final String PRIVATE_SLICE_PAK_PAKID_OPERATION_APPLY_ADAPTER_POST_SCRIPT = "/private/upgrade/slice/pak/"
            + PAK_ID_REPLACEMENT + "/operation/apply_adapter_post_script";
    public static final String PRIVATE_SLICE_PAK_PAKID_OPERATION_CLEANUP = "/private/upgrade/slice/pak/" + PAK_ID_REPLACEMENT
            + "/operation/cleanup";
    
    public static final String PRIVATE_CLUSTER_PAK_RESERVED_CASA_WEBAPP = "/private/upgrade/cluster/pak/" + RESERVED_PREFIX
            + "/casa_webapp";
    
    /**
     * The rc_install and rc_stage paths use the reserved segment in place of a pak ID.
     */
    public static final String PRIVATE_SLICE_PAK_RC_INSTALL = "/private/upgrade/slice/pak/" + RESERVED_PREFIX
            + "/operation/rc_install";
    public static final String PRIVATE_SLICE_PAK_RC_STAGE = "/private/upgrade/slice/pak/" + RESERVED_PREFIX
            + "/operation/rc_stage";
    
    public static final String PRIVATE_SLICE_PAK_PAKID_STATUS = "/private/upgrade/slice/pak/" +
                                PAK_ID_REPLACEMENT + "/status";

    /**
     * Two variables in a row: /private/upgrade/slice/pak/{pakID}/{platform}/file; the upload path
     * below shares that prefix.
     */
    public static final String PRIVATE_SLICE_PAK_PAKID_FILE = "/private/upgrade/slice/pak/" + PAK_ID_REPLACEMENT + 
                                "/" + SUITE_PLATFORM_REPLACEMENT + "/file";
    public static final String PRIVATE_SLICE_PAK_PAKID_OPERATION_UPLOAD = "/private/upgrade/slice/pak/" + PAK_ID_REPLACEMENT +
            "/" + SUITE_PLATFORM_REPLACEMENT + "/operation/upload";
	
	public static final String UPGRADE_SUMMARY_FOR_SLICE = SLICE_PAK + "/" + PAK_ID_REPLACEMENT
			+ "/upgrade_summary";
	
	public static final String UPGRADE_SUMMARY_FOR_CLUSTER = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT
			+ "/upgrade_summary";
	
	/**
	 * The latest forms take no pak ID, e.g. /upgrade/slice/pak/upgrade_summary/latest.
	 */
	public static final String UPGRADE_SUMMARY_FOR_SLICE_LATEST_PAK = SLICE_PAK + "/upgrade_summary/latest";
	public static final String UPGRADE_SUMMARY_FOR_CLUSTER_LATEST_PAK = CLUSTER_PAK + "/upgrade_summary/latest";
	
	/**
	 * Extends the UPGRADE_SUMMARY_FOR_SLICE path with /text.
	 */
	public static final String UPGRADE_SUMMARY_TEXT_FOR_SLICE = SLICE_PAK + "/" + PAK_ID_REPLACEMENT +
	        "/upgrade_summary/text";
	
	/**
	 * Both cluster information paths hang off /upgrade/cluster/pak/{pakID}/.
	 */
	public static final String CLUSTER_INFORMATION_BEFORE_PAK_INSTALL = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT
            + "/cluster_information_before_install";
	
	public static final String CLUSTER_INFORMATION_AFTER_OFFLINE_OPERATION = CLUSTER_PAK + "/" + PAK_ID_REPLACEMENT
            + "/cluster_information_after_bring_offline";
	
	/**
	 * Gives /upgrade/cluster/pak/last_installed_pak_status, again without a pak ID.
	 */
	public static final String SOFTWATE_UPDATE_STATUS_DATA_FOR_ADMIN_UI = CLUSTER_PAK + "/last_installed_pak_status";
    
	/**
	 * The distribute and cleanup paths are literals under /upgrade/cluster, outside both pak
	 * bases.
	 */
	public static final String DISTRIBUTE_UPGRADE_FILE = "/upgrade/cluster/distribute/upgrade/file";
	public static final String CLEANUP_UPGRADE_FILE = "/upgrade/cluster/cleanup/upgrade/file";
	
	private PakUrls() {}

}
