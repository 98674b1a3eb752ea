/*
 * Maps each failure or status condition to the dotted string that code uses to look up its
 * localized message text. Each constant passes one literal to the constructor, sometimes built
 * from several adjacent literals joined with +. The constructor stores it in the single key field,
 * and toString returns it. Printing a constant or concatenating it into text therefore yields the
 * lookup key, not the constant's name. The enum performs no lookup itself and holds no other
 * state. The constants are grouped by feature area, and many groups share one key prefix.
 */
package com.vmware.vcops.casa.localization;

/**
 * Error Messages String Keys
 *
 * @note
 *       If Error Message String Keys are modified here, please undertstand
 * that
 *       they must be in sync with the STRING resource file for the keys to
 * work.
 * Please note that the string keys have to be normalized so that ID
 * generation will be possible.
 *
 */
public enum ErrorKey {
    /*
     *
     * The following message keys should be used to display any failure
     * notifications.
     * Please maintain same prefix all the keys are related.
     *
     *
     * 1. AppConfig High Availability Prefix failures!
     */
    APPCONFIG_FAILED_TO_ENABLE_HIGH_AVAILABILITY_CLUSTER_GOING_ONLINE(
            "appconfig" +
            ".failed_to_enable_high_availability.cluster_going_online"),
    /**
     * The + joins two compile-time constant literals, so the stored key is the single string
     * appconfig.failed_to_enable_high_availability.cluster_going_offline. Splitting a key across
     * lines has no run-time effect, but a dropped or doubled dot at the join would change the key
     * and break the lookup.
     */
    APPCONFIG_FAILED_TO_ENABLE_HIGH_AVAILABILITY_CLUSTER_GOING_OFFLINE(
            "appconfig" +
            ".failed_to_enable_high_availability.cluster_going_offline"),
    /**
     * The four AppConfig keys differ only in enable versus disable and in the last segment,
     * cluster_going_online versus cluster_going_offline. The first literal contributes only
     * appconfig, and the second supplies its own leading dot.
     */
    APPCONFIG_FAILED_TO_DISABLE_HIGH_AVAILABILITY_CLUSTER_GOING_ONLINE(
            "appconfig" +
            ".failed_to_disable_high_availability.cluster_going_online"),
    APPCONFIG_FAILED_TO_DISABLE_HIGH_AVAILABILITY_CLUSTER_GOING_OFFLINE(
            "appconfig" +
            ".failed_to_disable_high_availability.cluster_going_offline"),

    /*
     * 2.1 AppConf Initialization failure!
     */
    CLUSTER_INIT_FAILED_PAK_INSTALLING(
            "cluster.initialization.failed_pak_installing"),

    /*
     * 2.2 AppConf Expand Initialization failure!
     */
    CLUSTER_INIT_EXPAND_FAILED_NOT_ENOUGH_DISKSPACE(
            "cluster.initialization.failed_to_expand" +
            ".not_enough_diskspace"),

    /*
     * 2.3 AppConf Initialization.
     */
    CLUSTER_INIT_INITIAL_FAILED_NOT_ENOUGH_DISKSPACE(
            "cluster.initialization.failed_initial" +
            "_install.not_enough_diskspace"
                    ),

    /*
     * 3.1 Deployment Failures.
     */
    DEPLOYMENT_ROLE_FAILED_AUTHENTICATION("deployment.role." +
                                          "failed_authentication"),
    /**
     * In the deployment keys the trailing dot sits inside the first literal, so the second literal
     * starts directly with the last segment. For example, deployment.role. plus
     * failed_invalid_admin gives deployment.role.failed_invalid_admin.
     */
    DEPLOYMENT_ROLE_FAILED_INVALID_ADMIN("deployment.role." +
                                         "failed_invalid_admin"),
    DEPLOYMENT_ROLE_FAILED_CLUSTER_INITIALIZING("deployment.role." +
                                                "failed_cluster_initializing"),

    /*
     * 3.2 NTP Prefix
     */
    NTP_FAILED_TO_CONFIGURE("ntp.failed_to_configure"),
    /*
     *
     * 4.1 OnlineState Prefix failures!
     */
    ONLINE_STATE_SHUT_DOWN_NOT_ENOUGH_DISKSPACE(
            "online_state.shut_down.not_enough_diskspace"
                    ),
    /**
     * This joins to online_state.failed_putting_cluster_online.cluster_currently_going_offline.
     * Here the segments follow the constant name word for word, but elsewhere in the enum they do
     * not always, so read each key from its literal and do not derive it from the name.
     */
    ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_CLUSTER_CURRENTLY_GOING_OFFLINE(
            "online_state.failed_putting_cluster_online." +
            "cluster_currently_going_offline"),
    /**
     * The joined key is online_state.failed_taking_cluster_offline.failed, whose last segment,
     * failed, has no counterpart in the constant name. Any code that built keys from constant
     * names would miss this one.
     */
    ONLINE_STATE_FAILED_TAKING_CLUSTER_OFFLINE(
            "online_state.failed_taking_cluster_offline." +
            "failed"),
    ONLINE_STATE_FAILED_TAKING_CLUSTER_OFFLINE_CLUSTER_CURRENTLY_GOING_ONLINE(
            "online_state.failed_taking_cluster_offline." +
            "cluster_currently_going_online"),
    /**
     * The closing parenthesis on its own line is layout only; the key is
     * online_state.failed_putting_cluster_online.not_enough_diskspace.
     */
    ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_NOT_ENOUGH_DISKSPACE(
            "online_state.failed_putting_cluster_online." +
            "not_enough_diskspace"
                    ),
    ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_SLICES_UNREACHABLE(
            "online_state.failed_putting_cluster_online." +
            "slices_unreachable"
                    ),

    /*
     *
     * 4.2 OSUser Prefix
     */
    OS_USER_USERNAME_UNDEFINED("os.user.username_undefined"),
    /**
     * Underscores in constant names do not map to one fixed separator in keys. OS_USER_ becomes
     * os.user., with a dot, while ONLINE_STATE_ above becomes online_state., keeping the
     * underscore.
     */
    OS_USER_PASSWORD_UNDEFINED("os.user.password_undefined"),

    /*
     * 5.1 generic security additional constraint error. Have best effort to
     * not expose real security details.
     */
    SECURITY_AUTHENTICATION_INVALID("security.authentication_invalid"),

    /*
     * 5.2.1 PEM file errors on import of certificates:
     */
    SECURITY_ERROR_IMPORTING_CERTS("security.error_importing_certs"),

    /*
     * 5.2.2 PEM file errors on open of certificates:
     */
    SECURITY_ERROR_OPENING_PEMFILE("security.error_opening_pemfile"),

    /*
     * 5.2.3 Error parsing PEM file
     */
    SECURITY_ERROR_PARSING_PEMFILE("security.error_parsing_pemfile"),

    /**
     * 5.2.4 Failed communication with Casa
     */
    SECURITY_ERROR_QUERYING_SSL_CERTIFICATE_CHAIN("security.error_querying_ssl_certificate_chain"),

    /*
     * 5.3.1 Parsing PEM file sucessful but no certificates found
     */
    SECURITY_PARSEPEMFILE_NOCERTIFICATES(
            "security.parsepemfile.nocertificates"),

    /*
     * 5.3.2 Parsing PEM file sucessful but no private key was found
     */
    SECURITY_PARSEPEMFILE_NOKEY("security.parsepemfile.nokey"),

    /*
     * 5.3.3 Parsed PEM file sucessfuly but something went wrong
     */
    SECURITY_PARSEPEMFILE_PARSEERROR("security.parsepemfile.parseerror"),

    /**
     * 5.3.5 Parsing PEM file sucessful but date is invalid
     */
    SECURITY_PARSEPEMFILE_INVALID_DATE("security.parsepemfile.invalid_date"),

    /**
     * 5.4 PEM File upload failed
     */
    SECURITY_PEMUPLOAD_FAILED_INVALID("security.pemupload_failed.invalid"),

    /**
     * 5.4 PEM File upload failed, Cluster inconsistent state;
     */
    SECURITY_PEMUPLOAD_CLUSTER_INCONSISTENT_STATE(
            "security.pemupload_failed" +
            ".inconsistent_state"),

    /**
     * The six certificate verification keys share the prefix security.certificate.verification.
     * The split point varies: most split after certificate, and the fourth splits after security.
     * Each still joins into one unbroken dotted key.
     */
    SECURITY_CERTIFICATE_VERIFICATION_CLUSTER_INITIALIZING(
            "security.certificate" +
            ".verification.cluster_initializing"),
    SECURITY_CERTIFICATE_VERIFICATION_HA_IN_TRANSITION_STATE(
            "security.certificate" +
            ".verification.ha_in_transition_state"),
    /**
     * The key's last segment is cluster_installation_in_progress, with an extra cluster_ word that
     * the constant name lacks. The same pattern recurs in the later verification groups.
     */
    SECURITY_CERTIFICATE_VERIFICATION_INSTALLATION_IN_PROGRESS(
            "security.certificate" +
            ".verification.cluster_installation_in_progress"),
    SECURITY_CERTIFICATE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE(
            "security" +
            ".certificate.verification.cluster_online_inconsistent_state"),
    /**
     * REMOVING_NODE in the name becomes cluster_removing_node in the key, another added cluster_
     * word.
     */
    SECURITY_CERTIFICATE_VERIFICATION_REMOVING_NODE(
            "security.certificate" +
            ".verification.cluster_removing_node"),
    SECURITY_CERTIFICATE_VERIFICATION_PAK_INSTALLATION_ACTIVE(
            "security.certificate" +
            ".verification.pak_installation_active"),

    /*
     * 5.5 Security Error Keys
     */
    SECURITY_CERTIFICATE_VALIDATION_ERROR_GENERAL(
            "certificate.error.general"),
    /**
     * These numbered keys are the only ones in the enum with upper case and a hyphen, as in
     * certificate.error.ERROR-1. They sit under certificate.error, not the security prefix that
     * the constant names begin with.
     */
    SECURITY_CERTIFICATE_VALIDATION_ERROR_1("certificate.error.ERROR-1"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_2("certificate.error.ERROR-2"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_3("certificate.error.ERROR-3"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_4("certificate.error.ERROR-4"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_5("certificate.error.ERROR-5"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_6("certificate.error.ERROR-6"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_7("certificate.error.ERROR-7"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_8("certificate.error.ERROR-8"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_9("certificate.error.ERROR-9"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_10("certificate.error.ERROR-10"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_11("certificate.error.ERROR-11"),
    /**
     * Each ERROR_n constant carries the key ending in ERROR-n with the same n, from 1 through 26.
     * Nothing here maps a number to its constant, so code holding only a number has to pick the
     * constant itself.
     */
    SECURITY_CERTIFICATE_VALIDATION_ERROR_12("certificate.error.ERROR-12"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_13("certificate.error.ERROR-13"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_14("certificate.error.ERROR-14"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_15("certificate.error.ERROR-15"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_16("certificate.error.ERROR-16"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_17("certificate.error.ERROR-17"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_18("certificate.error.ERROR-18"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_19("certificate.error.ERROR-19"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_20("certificate.error.ERROR-20"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_21("certificate.error.ERROR-21"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_22("certificate.error.ERROR-22"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_23("certificate.error.ERROR-23"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_24("certificate.error.ERROR-24"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_25("certificate.error.ERROR-25"),
    SECURITY_CERTIFICATE_VALIDATION_ERROR_26("certificate.error.ERROR-26"),

    /*
     * 5.6 Security Errors associated fips
     */
    SECURITY_ENABLE_FIPS_FAILED("security.enable.fips.failed"),
    /**
     * The FIPS keys put a dot between every word, as in security.disable.fips.failed. Most other
     * security keys keep underscores inside their last segment, such as
     * security.error_importing_certs.
     */
    SECURITY_DISABLE_FIPS_FAILED("security.disable.fips.failed"),

    /*
     * 6. Security related error when executing change password.
     */
    SECURITY_PASSWORD_INVALID("security.password_invalid"),
    /**
     * Joining gives security.change.password.new_password_is_null_or_empty. Here change and
     * password become separate dotted segments, while the rest stays joined by underscores.
     */
    SECURITY_CHANGE_PASSWORD_NEW_PASSWORD_IS_NULL_OR_EMPTY(
            "security.change" +
            ".password.new_password_is_null_or_empty"),
    SECURITY_INITIAL_PASSWORD_ALREADY_SET(
            "security.initial_password_already_set"),
    SECURITY_PASSWORD_DOES_NOT_MEET_REQUIREMENTS(
            "security.password" +
            ".does_not_meet_requirements"),
    SECURITY_PASSWORD_HAS_NOT_SET("security.password_has_not_set"),
    SECURITY_OLD_PASSWORD_DOES_NOT_MATCH(
            "security.old_password_does_not_match"),
    SECURITY_NEW_PASSWORD_MATCHES_CURRENT(
            "security.new_password_matches_current"
                    ),
    /**
     * The key ends in new_password_matches_recent_ones, shorter than the constant name, which also
     * has ONE_OF.
     */
    SECURITY_NEW_PASSWORD_MATCHES_ONE_OF_RECENT_ONES(
            "security.new_password_matches_recent_ones"
                    ),

    /*
     * 7.1 SysAdmin NTP Prefix
     */
    SYSADMIN_NTP_FAILED_TO_VERIFY_NTP_SERVER(
            "sysadmin.ntp" +
            ".failed_to_verify_ntp_server"),
    /**
     * Two different NTP prefixes exist: sysadmin.ntp. for these keys and plain ntp. for
     * NTP_FAILED_TO_CONFIGURE above. Resource entries must follow whichever prefix each constant
     * uses.
     */
    SYSADMIN_NTP_TIME_OUTSIDE_OF_CERTIFICATE_DATE_RANGE(
            "sysadmin.ntp.time_outside_of_certificate_date_range"),

    /* 7.2 SysAdmin support bundle Prefix */
    SYSADMIN_SUPPORT_BUNDLE_ALREADY_EXISTS(
            "sysadmin.support_bundle" +
            ".already_exists"),
    SYSADMIN_SUPPORT_BUNDLE_OPERATION_IN_PROGRESS(
            "sysadmin.support_bundle." +
            "operation_in_progress"),
    /**
     * Three literals join here: sysadmin.apuat_report_generation, then ".", then
     * operation_in_progress. The result is sysadmin.apuat_report_generation.operation_in_progress,
     * which shares its last segment with the support bundle key above it.
     */
    SYSADMIN_APUAT_REPORT_GENERATION_IN_PROGRESS(
            "sysadmin.apuat_report_generation" +
            "." +
            "operation_in_progress"),
    SYSADMIN_SUPPORT_BUNDLE_DOES_NOT_EXIST(
            "sysadmin.support_bundle" +
            ".does_not_exist"),
    /**
     * The support bundle keys all take the prefix sysadmin.support_bundle and differ only in the
     * last segment, here missing_password.
     */
    SYSADMIN_SUPPORT_BUNDLE_MISSING_PASSWORD(
            "sysadmin.support_bundle" +
            ".missing_password"),
    SYSADMIN_SUPPORT_BUNDLE_MISSING_USER(
            "sysadmin.support_bundle" +
            ".missing_user"),
    SYSADMIN_SUPPORT_BUNDLE_MISSING_FTP_SERVER(
            "sysadmin.support_bundle" +
            ".missing_ftp_server"),

    /*
     * 8. Cluster verification errors
     */
    CLUSTER_VERIFICATION_CLUSTER_INITIALIZING(
            "cluster_verification" +
            ".cluster_initializing"),
    /**
     * The cluster verification keys use cluster_verification, joined by an underscore, as one
     * first segment rather than two dotted words.
     */
    CLUSTER_VERIFICATION_HA_IN_TRANSITION_STATE(
            "cluster_verification" +
            ".ha_in_transition_state"),
    CLUSTER_VERIFICATION_INSTALLATION_IN_PROGRESS(
            "cluster_verification" +
            ".cluster_installation_in_progress"),
    CLUSTER_VERIFICATION_CLUSTER_NOT_IN_ONLINE_OR_OFFLINE_STATE(
            "cluster_verification" +
            ".cluster_not_in_online_or_offline_state"),
    /**
     * The key ends in cluster_not_in_consistent_states, although the constant name says
     * SLICES_NOT_IN_CONSISTENT_STATES.
     */
    CLUSTER_VERIFICATION_SLICES_NOT_IN_CONSISTENT_STATES(
            "cluster_verification" +
            ".cluster_not_in_consistent_states"),
    CLUSTER_VERIFICATION_REMOVING_NODE(
            "cluster_verification" +
            ".cluster_removing_node"),
    CLUSTER_VERIFICATION_PAK_INSTALLATION_ACTIVE(
            "cluster_verification" +
            ".pak_installation_active"),
    /**
     * Together, the pak installation and pak uninstall keys give the cluster verification group
     * eight constants.
     */
    CLUSTER_VERIFICATION_PAK_UNINSTALL_ACTIVE(
            "cluster_verification" +
            ".pak_uninstall_active"),


    /*
     * 9. Fips verification errors
     */
    FIPS_VERIFICATION_CLUSTER_NOT_IN_OFFLINE_STATE(
            "fips.verification.cluster_not_in_offline_state"),
    FIPS_VERIFICATION_CLUSTER_FIPS_STATE(
            "fips.verification.cluster_fips_state"),
    /**
     * This key keeps the all_ word (fips.verification.all_slices_responsive). The HA and CA
     * verification keys further down drop it and end in slices_responsive.
     */
    FIPS_VERIFICATION_ALL_SLICES_RESPONSIVE(
            "fips.verification.all_slices_responsive"),
    FIPS_FAILED_TO_GET_STATE("fips.failed_to_get_state"),
    /**
     * The FIPS keys outside verification, fips.failed_to_get_state and
     * fips.states_different_on_nodes, have only two segments.
     */
    FIPS_STATES_DIFFERENT_ON_NODES("fips.states_different_on_nodes"),

    /*
     * 10. Operational states
     */
    PROCESSING_INITIALIZATION_STATE("processing.initialization_state"),
    PROCESSING_INSTALLATION_STATE("processing.installation_state"),
    PROCESSING_HA_STATE("processing.ha_state"),
    PROCESSING_CA_STATE("processing.ca_state"),
    PROCESSING_ONLINE_STATE("processing.online_state"),
    /**
     * Word order in the key is node_removing_state, reversed from the constant name's
     * REMOVING_NODE_STATE.
     */
    PROCESSING_REMOVING_NODE_STATE("processing.node_removing_state"),
    PROCESSING_PAK_INSTALL_STATE("processing.pak_install_state"),
    PROCESSING_PAK_UNINSTALL_STATE("processing.pak_uninstall_state"),
    /**
     * Joins to processing.unable_determine_rebalance_state, with the dot inside the second
     * literal.
     */
    PROCESSING_UNABLE_DETERMINE_REBALANCE_STATE("processing" +
                                                ".unable_determine_rebalance_state"),
    PROCESSING_REBALANCE_STATE("processing.rebalance_state"),
    PROCESSING_SHRINKING_STATE("processing.shrinking_state"),
    PROCESSING_FIPS_STATE("processing.fips_state"),
    PROCESSING_REGIONS_STATE("processing.regions_state"),

    /**
     * This constant sits under no numbered heading, and its key, cluster_online.state.failure,
     * uses a prefix no other constant shares.
     */
    CLUSTER_ONLINE_STATE_FAILURE("cluster_online.state.failure"),

    /*
     * 11. Post Installation Upgrades.
     */
    UPGRADE_CLUSTER_INITIALIZING("upgrade.cluster_initializing"),
    UPGRADE_PAK_ACTIVE_OR_QUEUED("upgrade.pak.active_or_queued"),
    /**
     * Joins to upgrade.pak.contains_adapter_cluster_not_online.
     */
    UPGRADE_PAK_CONTAINS_ADAPTER_CLUSTER_NOT_ONLINE(
            "upgrade.pak" +
            ".contains_adapter_cluster_not_online"),
    UPGRADE_PAK_PRE_APPLY_VALIDATE_FAILED(
            "upgrade.pak.pre_apply_validate_failed"),
    UPGRADE_PAK_STAGING_FAILURE("upgrade.pak.staging_failure"),
    UPGRADE_PAK_INVALID_MANIFEST("upgrade.pak.invalid_manifest"),
    UPGRADE_PAK_NODE_INCOMPATIBLE_WITH_ADMIN_PAKS(
            "upgrade.pak.node_incompatible_with_admin_paks"),
    UPGRADE_PAK_NO_PLATFORMS_SPECIFIED_IN_MANIFEST(
            "upgrade" +
            ".pak.no_platforms_specified_in_manifest"),
    UPGRADE_PAK_MISSING_SUITE_PLATFORMS(
            "upgrade.pak" +
            ".missing_suite_platforms"),
    /**
     * Joins to upgrade.pak.upload_version_older_or_same. The two BUILD_DATA constants below extend
     * the same idea, one of them with a trailing _file.
     */
    UPGRADE_PAK_UPLOAD_VERSION_OLDER_OR_SAME(
            "upgrade.pak" +
            ".upload_version_older_or_same"),
    UPGRADE_PAK_BUILD_DATA_UPLOAD_VERSION_OLDER_OR_SAME(
            "upgrade" +
            ".pak.build_data_upload_version_older_or_same"),

    /**
     * The key is upgrade.pak.build_data_upload_version_older_or_same_file, which differs from the
     * key just above only by the final _file.
     */
    UPGRADE_PAK_BUILD_DATA_UPLOAD_VERSION_OLDER_OR_SAME_FILE(
            "upgrade" +
            ".pak.build_data_upload_version_older_or_same_file"),
    /**
     * The key is upgrade.pak.post_check_invalid_results; it carries a pak segment that the
     * constant name does not.
     */
    UPGRADE_POST_CHECK_INVALID_RESULTS("upgrade.pak.post_check_invalid_results"),
    /**
     * The upgrade verification keys reuse the suffixes of the security certificate verification
     * keys under the prefix upgrade.verification. They add slices_not_in_consistent_states and
     * certificate_expired.
     */
    UPGRADE_VERIFICATION_CLUSTER_INITIALIZING(
            "upgrade" +
            ".verification.cluster_initializing"),
    UPGRADE_VERIFICATION_HA_IN_TRANSITION_STATE(
            "upgrade" +
            ".verification.ha_in_transition_state"),
    UPGRADE_VERIFICATION_INSTALLATION_IN_PROGRESS(
            "upgrade" +
            ".verification.cluster_installation_in_progress"),
    UPGRADE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE(
            "upgrade" +
            ".verification.cluster_online_inconsistent_state"),
    UPGRADE_VERIFICATION_SLICES_NOT_IN_CONSISTENT_STATES(
            "upgrade" +
            ".verification.slices_not_in_consistent_states"),
    /**
     * Joins to upgrade.verification.certificate_expired.
     */
    UPGRADE_VERIFICATION_CERTIFICATE_EXPIRED(
            "upgrade" +
            ".verification.certificate_expired"),
    UPGRADE_VERIFICATION_REMOVING_NODE(
            "upgrade" +
            ".verification.cluster_removing_node"),
    UPGRADE_VERIFICATION_PAK_INSTALLATION_ACTIVE(
            "upgrade" +
            ".verification.pak_installation_active"),
    UPGRADE_VERIFICATION_PAK_UNINSTALL_ACTIVE(
            "upgrade" +
            ".verification.pak_uninstall_active"),

    /*
     * 12.1 OS Reboot Failures.
     */
    OS_REBOOT_VERIFICATION_CLUSTER_INITIALIZING(
            "os_reboot" +
            ".verification.cluster_initializing"),

    /**
     * The OS reboot keys repeat the verification suffixes under the prefix os_reboot.verification.
     */
    OS_REBOOT_VERIFICATION_HA_IN_TRANSITION_STATE(
            "os_reboot" +
            ".verification.ha_in_transition_state"),

    OS_REBOOT_VERIFICATION_INSTALLATION_IN_PROGRESS(
            "os_reboot" +
            ".verification.cluster_installation_in_progress"),

    OS_REBOOT_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE(
            "os_reboot" +
            ".verification.cluster_online_inconsistent_state"),

    /**
     * This key is a single literal with no join: os_reboot.verification.cluster_removing_node.
     */
    OS_REBOOT_VERIFICATION_REMOVING_NODE(
            "os_reboot.verification.cluster_removing_node"),

    OS_REBOOT_VERIFICATION_PAK_INSTALLATION_ACTIVE(
            "os_reboot" +
            ".verification.pak_installation_active"),

    OS_REBOOT_VERIFICATION_PAK_UNINSTALL_ACTIVE(
            "os_reboot" +
            ".verification.pak_uninstall_active"),

    /*
     * 13 HA Enable Verification Failures.
     */
    HA_ENABLE_VERIFICATION_HA_NOT_DISABLED(
            "ha_enable.verification.ha_is_not_disabled"),
    /**
     * Constant names read HA_NOT_DISABLED and CA_NOT_DISABLED, while the keys read
     * ha_is_not_disabled and ca_is_not_disabled, with an added is.
     */
    HA_ENABLE_VERIFICATION_CA_NOT_DISABLED(
            "ha_enable.verification.ca_is_not_disabled"),
    HA_ENABLE_VERIFICATION_CLUSTER_INITIALIZING(
            "ha_enable.verification.cluster_initializing"),
    HA_ENABLE_VERIFICATION_INSTALLATION_IN_PROGRESS(
            "ha_enable.verification.cluster_installation_in_progress"),
    HA_ENABLE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE(
            "ha_enable" +
            ".verification.cluster_online_inconsistent_state"),
    HA_ENABLE_VERIFICATION_REMOVING_NODE(
            "ha_enable.verification.cluster_removing_node"),
    HA_ENABLE_VERIFICATION_PAK_INSTALLATION_ACTIVE(
            "ha_enable.verification.pak_installation_active"),
    HA_ENABLE_VERIFICATION_PAK_UNINSTALL_ACTIVE(
            "ha_enable.verification.pak_uninstall_active"),
    /**
     * ALL_SLICES_RESPONSIVE in the name maps to the last segment slices_responsive in the key, as
     * ha_enable.verification.slices_responsive.
     */
    HA_ENABLE_VERIFICATION_ALL_SLICES_RESPONSIVE(
            "ha_enable" +
            ".verification.slices_responsive"),
    /**
     * Joins to ha_enable.verification.data_slices_online.
     */
    HA_ENABLE_VERIFICATION_DATA_SLICES_ONLINE(
            "ha_enable" +
            ".verification.data_slices_online"),

    /*
     * 14 CA Enable Verification Failures.
     */
    CA_ENABLE_VERIFICATION_HA_NOT_DISABLED(
            "ca_enable.verification.ha_is_not_disabled"),
    /**
     * The CA enable group mirrors the HA enable group under the prefix ca_enable.verification,
     * with the same is_ wording in the first two keys.
     */
    CA_ENABLE_VERIFICATION_CA_NOT_DISABLED(
            "ca_enable.verification.ca_is_not_disabled"),
    CA_ENABLE_VERIFICATION_CLUSTER_INITIALIZING(
            "ca_enable.verification.cluster_initializing"),
    CA_ENABLE_VERIFICATION_INSTALLATION_IN_PROGRESS(
            "ca_enable.verification.cluster_installation_in_progress"),
    CA_ENABLE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE(
            "ca_enable" +
            ".verification.cluster_online_inconsistent_state"),
    CA_ENABLE_VERIFICATION_REMOVING_NODE(
            "ca_enable.verification.cluster_removing_node"),
    CA_ENABLE_VERIFICATION_PAK_INSTALLATION_ACTIVE(
            "ca_enable.verification.pak_installation_active"),
    CA_ENABLE_VERIFICATION_PAK_UNINSTALL_ACTIVE(
            "ca_enable" +
            ".verification.pak_uninstall_active"),
    /**
     * As in the HA group, the key drops all_ and ends in slices_responsive.
     */
    CA_ENABLE_VERIFICATION_ALL_SLICES_RESPONSIVE(
            "ca_enable" +
            ".verification.slices_responsive"),
    CA_ENABLE_VERIFICATION_DATA_SLICES_ONLINE(
            "ca_enable.verification" +
            ".data_slices_online"),
    /**
     * A single unsplit literal gives ca_enable.verification.invalid_pairs_specified. This entry
     * exists only in the CA enable group, not in the HA one.
     */
    CA_ENABLE_VERIFICATION_INVALID_PAIRS_SPECIIFIED("ca_enable.verification.invalid_pairs_specified"),

    /*
     * 15 CA Disable Verification Failures.
     */
    CA_DISABLE_VERIFICATION_CA_NOT_ENABLED(
            "ca_disable" +
            ".verification.ca_is_not_enabled"),
    /**
     * The CA disable keys use the prefix ca_disable.verification. The first key,
     * ca_is_not_enabled, checks the opposite condition from the enable group.
     */
    CA_DISABLE_VERIFICATION_CLUSTER_INITIALIZING(
            "ca_disable" +
            ".verification.cluster_initializing"),
    CA_DISABLE_VERIFICATION_INSTALLATION_IN_PROGRESS(
            "ca_disable" +
            ".verification.cluster_installation_in_progress"),
    CA_DISABLE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE(
            "ca_disable" +
            ".verification.cluster_online_inconsistent_state"),
    CA_DISABLE_VERIFICATION_REMOVING_NODE(
            "ca_disable.verification" +
            ".cluster_removing_node"),
    CA_DISABLE_VERIFICATION_PAK_INSTALLATION_ACTIVE(
            "ca_disable" +
            ".verification.pak_installation_active"),
    CA_DISABLE_VERIFICATION_PAK_UNINSTALL_ACTIVE(
            "ca_disable" +
            ".verification.pak_uninstall_active"),
    /**
     * Joins to ca_disable.verification.slices_responsive.
     */
    CA_DISABLE_VERIFICATION_ALL_SLICES_RESPONSIVE(
            "ca_disable" +
            ".verification.slices_responsive"),
    CA_DISABLE_VERIFICATION_DATA_SLICES_ONLINE(
            "ca_disable.verification" +
            ".data_slices_online"),

    /*
     * 16 CA Cut Out Verification Failures.
     */
    CA_CUT_OUT_VERIFICATION_CA_NOT_ENABLED(
            "ca_cut_out" +
            ".verification.ca_is_not_enabled"),
    /**
     * The CA cut out keys repeat the common verification suffixes under the prefix
     * ca_cut_out.verification.
     */
    CA_CUT_OUT_VERIFICATION_CLUSTER_INITIALIZING(
            "ca_cut_out" +
            ".verification.cluster_initializing"),
    CA_CUT_OUT_VERIFICATION_INSTALLATION_IN_PROGRESS(
            "ca_cut_out" +
            ".verification.cluster_installation_in_progress"),
    CA_CUT_OUT_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE(
            "ca_cut_out" +
            ".verification.cluster_online_inconsistent_state"),
    CA_CUT_OUT_VERIFICATION_REMOVING_NODE(
            "ca_cut_out.verification" +
            ".cluster_removing_node"),
    CA_CUT_OUT_VERIFICATION_PAK_INSTALLATION_ACTIVE(
            "ca_cut_out" +
            ".verification.pak_installation_active"),
    CA_CUT_OUT_VERIFICATION_PAK_UNINSTALL_ACTIVE(
            "ca_cut_out" +
            ".verification.pak_uninstall_active"),
    CA_CUT_OUT_VERIFICATION_ALL_SLICES_RESPONSIVE(
            "ca_cut_out" +
            ".verification.slices_responsive"),
    /**
     * Joins to ca_cut_out.verification.master_responsive, a check that only this group has.
     */
    CA_CUT_OUT_VERIFICATION_MASTER_RESPONSIVE(
            "ca_cut_out" +
            ".verification.master_responsive"),
    CA_CUT_OUT_VERIFICATION_REGION_NAME_SPECIFIED(
            "ca_cut_out" +
            ".verification.region_name_specified"),
    /**
     * Joins to ca_cut_out.verification.invalid_region_name_specified, the invalid counterpart of
     * the key above.
     */
    CA_CUT_OUT_VERIFICATION_INVALID_REGION_NAME_SPECIFIED(
            "ca_cut_out" +
            ".verification.invalid_region_name_specified"),

    /*
     * 17 CA Set Region Name Verification Exceptions.
     */
    CA_SET_REGION_NAME_VERIFICATION_CA_NOT_ENABLED(
            "ca_set_region_name" +
            ".verification.ca_is_not_enabled"),
    /**
     * The region name keys use the prefix ca_set_region_name.verification.
     */
    CA_SET_REGION_NAME_VERIFICATION_CLUSTER_INITIALIZING(
            "ca_set_region_name" +
            ".verification.cluster_initializing"),
    CA_SET_REGION_NAME_VERIFICATION_INSTALLATION_IN_PROGRESS(
            "ca_set_region_name" +
            ".verification.cluster_installation_in_progress"),
    CA_SET_REGION_NAME_VERIFICATION_REMOVING_NODE(
            "ca_set_region_name" +
            ".verification.cluster_removing_node"),
    CA_SET_REGION_NAME_VERIFICATION_PAK_INSTALLATION_ACTIVE(
            "ca_set_region_name" +
            ".verification.pak_installation_active"),
    CA_SET_REGION_NAME_VERIFICATION_PAK_UNINSTALL_ACTIVE(
            "ca_set_region_name" +
            ".verification.pak_uninstall_active"),
    /**
     * The key ends in admin_slices_responsive; the name's ALL_ is dropped here too.
     */
    CA_SET_REGION_NAME_VERIFICATION_ALL_ADMIN_SLICES_RESPONSIVE(
            "ca_set_region_name" +
            ".verification.admin_slices_responsive"),
    /**
     * Joins to ca_set_region_name.verification.not_null_argument.
     */
    CA_SET_REGION_NAME_VERIFICATION_NOT_NULL_ARGUMENT(
            "ca_set_region_name" +
            ".verification.not_null_argument"),
    /*
     * 18 HA Disable Verification Failures.
     */
    HA_DISABLE_VERIFICATION_HA_NOT_ENABLED(
            "ha_disable" +
            ".verification.ha_is_not_enabled"),
    /**
     * The HA disable group repeats the CA disable suffixes under the prefix
     * ha_disable.verification.
     */
    HA_DISABLE_VERIFICATION_CLUSTER_INITIALIZING(
            "ha_disable" +
            ".verification.cluster_initializing"),
    HA_DISABLE_VERIFICATION_INSTALLATION_IN_PROGRESS(
            "ha_disable" +
            ".verification.cluster_installation_in_progress"),
    HA_DISABLE_VERIFICATION_CLUSTER_ONLINE_INCONSISTENT_STATE(
            "ha_disable" +
            ".verification.cluster_online_inconsistent_state"),
    HA_DISABLE_VERIFICATION_REMOVING_NODE(
            "ha_disable.verification" +
            ".cluster_removing_node"),
    HA_DISABLE_VERIFICATION_PAK_INSTALLATION_ACTIVE(
            "ha_disable" +
            ".verification.pak_installation_active"),
    HA_DISABLE_VERIFICATION_PAK_UNINSTALL_ACTIVE(
            "ha_disable" +
            ".verification.pak_uninstall_active"),
    HA_DISABLE_VERIFICATION_ALL_SLICES_RESPONSIVE(
            "ha_disable" +
            ".verification.slices_responsive"),
    /**
     * Joins to ha_disable.verification.data_slices_online.
     */
    HA_DISABLE_VERIFICATION_DATA_SLICES_ONLINE(
            "ha_disable" +
            ".verification.data_slices_online"),
    /*
     * 19.1 SMTP and EMAIL settings verification errors
     */
    SMTP_VERIFICATION_AUTHENTICATION_FAILED(
            "smtp.verification" +
            ".authentication_failed"),
    /**
     * The key's last segment is spelled messaging_exception_occurred, with a double r, unlike the
     * constant name. Search resource entries by the key text.
     */
    SMTP_VERIFICATION_MESSAGING_EXCEPTION_OCCURED(
            "smtp.verification" +
            ".messaging_exception_occurred"),
    SMTP_VERIFICATION_UNKNOWN_EXCEPTION("smtp.verification.unknown_exception"
                                        ),
    /**
     * Key is smtp.configuration_is_empty_or_invalid; it has two segments, with no verification
     * part.
     */
    SMTP_CONFIGURATION_IS_EMPTY_OR_INVALID(
            "smtp.configuration_is_empty_or_invalid"),
    /**
     * The email verification key sits in the SMTP group but uses its own prefix:
     * email.verification.failed.
     */
    EMAIL_VERIFICATION_FAILED("email.verification.failed"),

    /*
     * 19.2 URL verification error
     */
    URL_VERIFICATION_FAILED("url.verification.failed"),

    /*
     * 19.3 SMTP and EMAIL Configuration errors
     */
    SMTP_SETTINGS_NULL_OR_EMPTY("smtp.settings_null_or_empty"),
    /**
     * The email settings key keeps the same suffix shape as the SMTP one above,
     * settings_null_or_empty, under the email prefix.
     */
    EMAIL_SETTINGS_NULL_OR_EMPTY("email.settings_null_or_empty"),

    /*
     * 20.1 Password Recovery: Internal Server Error
     */
    PASSWD_RESET_EMAIL_SENDING_FAILED("passwd.reset.email.sending.failed"),
    PASSWD_RESET_FAILED("passwd.reset.failed"),
    PASSWD_ALREADY_USED("passwd.already_used"),
    /**
     * RECOVERY_EMAIL_SENT sits in the password recovery group, and its key, recovery.email.sent,
     * separates every word with a dot.
     */
    RECOVERY_EMAIL_SENT("recovery.email.sent"),

    /*
     * 21.1 AppConfigurator Error Keys
     */
    FRESH_NODE_VALIDATOR("fresh.node.validation.failed"),
    /**
     * Most keys in this group separate every word with a dot and end in validation.failed. This
     * one ends in validation.unknown instead.
     */
    FIRSTBOOT_VALIDATOR_UNKNOWN("firstboot.validation.unknown"),
    FIRSTBOOT_VALIDATOR("firstboot.validation.failed"),
    ADDRESS_REACHABLE_VALIDATOR("address.reachable.validation.failed"),
    CASA_REACHABLE_VALIDATOR("casa.reachable.validation.failed"),
    /**
     * Joins to cluster.definition.validation.already.configured.
     */
    CLUSTER_ALREADY_CONFIGURED(
            "cluster.definition.validation.already" +
            ".configured"),
    /**
     * Joins to cluster.definition.validation.run.on.master.
     */
    CLUSTER_DEFINITION_ON_MASTER(
            "cluster.definition.validation" +
            ".run.on.master"),
    CLUSTER_DEFINITION_NULL("cluster.definition.null"),
    MASTER_DEFINITION_NULL("master.definition.null"),
    FIRSTBOOT_CHAIN_VALIDATOR("firstboot.chain.validation.failed"),
    MASTER_CREDENTIALS_VALIDATOR("master.credentials.validation.failed"),
    NTP_CHAIN_VALIDATOR("ntp.chain.validation.failed"),
    PASSWORD_VALIDATOR("password.validation.failed"),
    /**
     * The key is thumbprint.chain.validation.failed. Follow the constant name exactly as written
     * when referring to this entry in code.
     */
    THUMBPRINT_CHAIN_VLIDATOR("thumbprint.chain.validation.failed"),
    /**
     * The key is method.argument.not.valid, which does not end in validation.failed as most keys
     * in this group do.
     */
    METHOD_ARGUMENT_VALIDATOR("method.argument.not.valid"),

    /*
     * 22. Import Pak Error Codes
     */
    UPGRADE_PAK_FILE_COPY_FAILED("upgrade.pak.file_copy_failed"),
    /**
     * The import keys share the upgrade.pak prefix with the post-installation upgrade group.
     */
    UPGRADE_PAK_HISTORY_PRESENT("upgrade.pak.history_present"),

    /*
     * 23. PakManager Error Codes
     */
    PAK_MANAGER_BAD_RESULTS_FILE("pak_manager.bad_results_file"),
    PAK_MANAGER_MISSING_RESULTS_FILE("pak_manager.missing_results_file"),
    /**
     * The key reads missing_results_file_key, in a different word order from the constant name
     * RESULTS_FILE_MISSING_KEY.
     */
    PAK_MANAGER_RESULTS_FILE_MISSING_KEY("pak_manager.missing_results_file_key"),
    PAK_MANAGER_BAD_HISTORY_FILE("pak_manager.bad_history_file"),
    PAK_MANAGER_LEGACY_STAGE_FAILED("pak_manager.legacy_stage_failed"),
    PAK_MANAGER_PREREQUISITE_NOT_RUN("pak_manager.prerequisite_not_run"),
    PAK_MANAGER_ACTION_FAILED("pak_manager.action_failed"),
    PAK_MANAGER_ACTION_RUNNING("pak_manager.action_running"),
    PAK_MANAGER_UNEXPECTED_ACTION_RUNNING("pak_manager.unexpected_action_running"),
    PAK_MANAGER_DIRECTORY_TREE_REMOVAL_FAILED("pak_manager.directory_tree_removal_failed"),
    PAK_MANAGER_INVALID_ACTION("pak_manager.invalid_action"),
    /**
     * The key reads pak_manager.script_failed, without the ACTION word from the name.
     */
    PAK_MANAGER_ACTION_SCRIPT_FAILED("pak_manager.script_failed"),
    PAK_MANAGER_FILE_COPY_FAILED("pak_manager.file_copy_failed"),
    PAK_MANAGER_ADAPTER_INSTALL_FAILED("pak_manager.adapter_install_failed"),
    /**
     * From here the keys add a pakfile segment under pak_manager, as in
     * pak_manager.pakfile.no_pakfile. The environment keys further down add an environment segment
     * instead.
     */
    PAK_MANAGER_NO_PAKFILE("pak_manager.pakfile.no_pakfile"),
    PAK_MANAGER_PAKFILE_INVALID("pak_manager.pakfile.pakfile_invalid"),
    PAK_MANAGER_PAKFILE_NOT_EXIST("pak_manager.pakfile.pak_not_exist"),
    PAK_MANAGER_NO_MANIFEST("pak_manager.pakfile.no_manifest"),
    PAK_MANAGER_INVALID_MANIFEST("pak_manager.pakfile.invalid_manifest"),
    PAK_MANAGER_INVALID_VERSION("pak_manager.pakfile.invalid_version"),
    PAK_MANAGER_LEGACY_FORMAT("pak_manager.pakfile.legacy_format"),
    PAK_MANAGER_PAKFILE_MISSING_FILE("pak_manager.pakfile.missing_file"),
    PAK_MANAGER_MISSING_ADAPTER_FILE("pak_manager.pakfile.missing_adapter_file"),
    PAK_MANAGER_BAD_ADAPTER_FILE("pak_manager.pakfile.bad_adapter_file"),
    PAK_MANAGER_INVALID_BUILDINFO("pak_manager.environment.invalid_buildinfo"),
    PAK_MANAGER_PLATFORM_NOT_SUPPORTED("pak_manager.environment.platform_not_supported"),
    /**
     * The key spells the last segment insufficient_disk_space with two words, while other groups
     * write diskspace as one word.
     */
    PAK_MANAGER_INSUFFICIENT_DISKSPACE("pak_manager.environment.insufficient_disk_space"),
    PAK_MANAGER_NO_PAK_REPOSITORY("pak_manager.environment.no_pak_repository"),
    PAK_MANAGER_REPOSITORY_CREATE_FAILED("pak_manager.environment.repository_create_failed"),
    PAK_MANAGER_LOG_CREATE_FAILED("pak_manager.environment.log_create_failed"),
    /**
     * The signature keys return to the pakfile segment after the environment keys, so group order
     * does not follow the segment.
     */
    PAK_MANAGER_INVALID_SIGNATURE("pak_manager.pakfile.invalid_signature"),
    PAK_MANAGER_NO_SIGNATURE("pak_manager.pakfile.no_signature"),

    /*
     * 24. Verification errors.
     */
    VERIFICATION_DOES_NOT_EXIST("verification.does_not_exist"),

    /*
     * 25. Validate remove data node errors
     */
    VALIDATE_REMOVABLE_OFFLINE_CLUSTER_STATE("validate_removable.offline_cluster_state"),
    /**
     * The remove-node keys all share the prefix validate_removable. with an underscore-joined last
     * segment.
     */
    VALIDATE_REMOVABLE_DATA_NODE_IP_ADDRESS("validate_removable.data_node_ip_address"),
    VALIDATE_REMOVABLE_NODES_ONLINE_STATE("validate_removable.nodes_online_state"),
    VALIDATE_REMOVABLE_SLICE_ID("validate_removable.slice_id"),
    VALIDATE_REMOVABLE_CLUSTER_HAS_ADMIN_NODE("validate_removable.cluster_has_admin_node"),
    VALIDATE_REMOVABLE_NEW_REPLICA_NODE("validate_removable.new_replica_node"),

    /*
     * 26. Vcenter registration
     */
    OTP_EXPIRED("otp.expired"),
    /**
     * The OTP keys have two segments each, such as otp.mismatch.
     */
    OTP_MISMATCH("otp.mismatch"),
    OTP_EMPTY("otp.empty"),
    SERVICE_ENTRY_PARAMS_NULL_OR_EMPTY("service_entry_params.null_or_empty"),
    /**
     * The key password.hash.failed separates every word with a dot, unlike
     * security.password_invalid.
     */
    PASSWORD_HASH_FAILED("password.hash.failed"),

    /*
     * 27. Cassandra errors
     */
    CASSANDRA_NODE_DOWN("cassandra.node.down"),

    /*
     * 28. Resource not found
     */
    RESOURCE_NOT_FOUND("resource.not.found"),
    /*
     * 29. Data migration related Keys
     */
    DATAMIGRATION_VALIDATION_FAIL_CANDIDATE_NODE_IS_NOT_DATA_NODE("datamigration.validation_fail.candidate_node_is_not_data_node"),
    /**
     * The data migration keys use the prefix datamigration.validation_fail. The start,
     * bring-offline and cancel keys below switch the second segment.
     */
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_HAS_INACCESSIBLE_NODES("datamigration.validation_fail.cluster_has_inaccessible_nodes"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_HAS_OFFLINE_DATA_NODES("datamigration.validation_fail.cluster_has_offline_data_nodes"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_HA_ENABLING("datamigration.validation_fail.cluster_state_is_ha_enabling"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_HA_DISABLING("datamigration.validation_fail.cluster_state_is_ha_disabling"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_HA_ENABLE_FAIL("datamigration.validation_fail.cluster_state_is_ha_enable_fail"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_HA_DISABLE_FAIL("datamigration.validation_fail.cluster_state_is_ha_disable_fail"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_INITIALIZATION("datamigration.validation_fail.cluster_state_is_initialization"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_INITIALIZATION_FAIL("datamigration.validation_fail.cluster_state_is_initialization_fail"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_GOING_ONLINE("datamigration.validation_fail.cluster_state_is_going_online"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_GOING_OFFLINE("datamigration.validation_fail.cluster_state_is_going_offline"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_GOING_ONLINE_FAIL("datamigration.validation_fail.cluster_state_is_going_online_fail"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_STATE_IS_GOING_OFFLINE_FAIL("datamigration.validation_fail.cluster_state_is_going_offline_fail"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_HAS_NODES_IN_REMOVING_STATE("datamigration.validation_fail.cluster_has_nodes_in_removing_state"),
    DATAMIGRATION_VALIDATION_FAIL_CLUSTER_HAS_NODES_IN_ADDING_STATE("datamigration.validation_fail.cluster_has_nodes_in_adding_state"),
    DATAMIGRATION_VALIDATION_FAIL_SOFTWARE_INSTALLATION("datamigration.validation_fail.software_installation"),
    DATAMIGRATION_VALIDATION_FAIL_SOFTWARE_UNINSTALLATION("datamigration.validation_fail.software_uninstallation"),
    DATAMIGRATION_VALIDATION_FAIL_NO_ENOUGH_SPACE("datamigration.validation_fail.no_enough_space"),
    /**
     * The key's last segment ends in suitable_state, spelled differently from the constant name.
     */
    DATAMIGRATION_VALIDATION_FAIL_REBALANCE_NOT_IN_SUITEABLE_STATE("datamigration.validation_fail.rebalance_not_in_suitable_state"),
    /**
     * The second segment changes to start_fail for the two suite API keys.
     */
    DATAMIGRATION_START_FAIL_NO_RESPONSE_FROM_SUITE_API("datamigration.start_fail.no_response_from_suite_api"),
    DATAMIGRATION_START_FAIL_FAILURE_RESPONSE_FROM_SUITE_API("datamigration.start_fail.failure_response_from_suite_api"),
    DATAMIGRATION_BRING_OFFLINE_FAIL_NULL_INFO_ABOUT_MIGRATED_NODES("datamigration.bring_offline_fail.null_info_about_migrated_nodes"),
    /**
     * Key is datamigration.cancel.not_allowed, three dotted segments.
     */
    DATAMIGRATION_CANCEL_NOT_ALLOWED("datamigration.cancel.not_allowed"),

    /*
     * 30. SSH Keys
     */
    SSH_ENABLE_FAIL("ssh_enable.fail"),
    /**
     * SSH keys put the action into the first segment, as in ssh_disable.fail, so each SSH action
     * has its own prefix.
     */
    SSH_DISABLE_FAIL("ssh_disable.fail"),
    SSH_STATUS_FAIL("ssh_status.fail"),

    /**
     * Host is unreachable
     */
    HOST_IS_UNREACHABLE("host_is_unreachable"),

    /*
     * 24. Install and upgrade
     */
    INSTALL_UPGRADE_PAK_REGISTER_FAILURE("install.upgrade.pak.register.failure"),
    /**
     * The semicolon after this constant ends the constant list. A new constant must go before it,
     * or this semicolon must become a comma. Inserting a constant in the middle also shifts the
     * ordinal() and compareTo order of every constant after it.
     */
    GENERAL_FAILURE("general.failure");

    /**
     * Holds the resource key for one constant. It is set once in the constructor and never
     * reassigned in this enum. Each constant is a single shared instance, so every caller sees the
     * same value.
     */
    private String key;

    /**
     * Enum constructors are implicitly private and run once per constant when the enum class is
     * initialized. Every constant here passes a non-null literal, so key is never null.
     */
    ErrorKey(String resourceBundleKey) {
        key = resourceBundleKey;
    }

    /**
     * Overriding toString means String.valueOf, concatenation and %s formatting print the key,
     * while name() still returns the constant name. ErrorKey.valueOf accepts only constant names:
     * passing a key such as ntp.failed_to_configure throws IllegalArgumentException.
     */
    @Override
    public String toString() {
        // Returns the stored key as is, with no formatting or locale handling.
        return key;
    }
}
