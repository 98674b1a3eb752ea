/*
 * Lists agent bootstrap states, each name joining the agent's condition (not installed, running or
 * stopped) with the last operation and its outcome, and each constant carrying a numeric id. At
 * class initialization, a static map is filled from values() so that getById can turn a stored or
 * transmitted id back into its constant. Ids with no constant, such as 47 or -1, give null rather
 * than an exception.
 */
package com.vmware.vcops.platform.common.controller;

import java.util.HashMap;
import java.util.Map;

public enum BootstrapStatus {

    NOT_INSTALLED_AND_NO_OPERATION(0),
    NOT_INSTALLED_AND_AGENT_INSTALL_IN_PROGRESS(1),
    NOT_INSTALLED_AND_AGENT_INSTALL_FAILED(2),
    NOT_INSTALLED_AND_AGENT_UNINSTALL_IN_PROGRESS(3),
    NOT_INSTALLED_AND_AGENT_UNINSTALL_FAILED(4),
    NOT_INSTALLED_AND_AGENT_START_IN_PROGRESS(5),
    NOT_INSTALLED_AND_AGENT_START_FAILED(6),
    NOT_INSTALLED_AND_AGENT_STOP_IN_PROGRESS(7),
    NOT_INSTALLED_AND_AGENT_STOP_FAILED(8),
    NOT_INSTALLED_AND_AGENT_UNINSTALL_SUCCESS(9),
    AGENT_RUNNING_AND_AGENT_INSTALL_SUCCESS(10),
    AGENT_RUNNING_AND_AGENT_INSTALL_IN_PROGRESS(11),
    AGENT_RUNNING_AND_AGENT_INSTALL_FAILED(12),
    AGENT_RUNNING_AND_AGENT_UNINSTALL_IN_PROGRESS(13),
    AGENT_RUNNING_AND_AGENT_UNINSTALL_FAILED(14),
    AGENT_RUNNING_AND_AGENT_START_IN_PROGRESS(15),
    AGENT_RUNNING_AND_AGENT_START_FAILED(16),
    AGENT_RUNNING_AND_AGENT_START_SUCCESS(17),
    AGENT_RUNNING_AND_AGENT_STOP_IN_PROGRESS(18),
    AGENT_RUNNING_AND_AGENT_STOP_FAILED(19),
    AGENT_STOPPED_AND_AGENT_STOP_SUCCESS(20),
    AGENT_STOPPED_AND_AGENT_INSTALL_IN_PROGRESS(21),
    AGENT_STOPPED_AND_AGENT_INSTALL_FAILED(22),
    AGENT_STOPPED_AND_AGENT_UNINSTALL_IN_PROGRESS(23),
    AGENT_STOPPED_AND_AGENT_UNINSTALL_FAILED(24),
    AGENT_STOPPED_AND_AGENT_START_IN_PROGRESS(25),
    AGENT_STOPPED_AND_AGENT_START_FAILED(26),
    AGENT_STOPPED_AND_AGENT_STOP_IN_PROGRESS(27),
    AGENT_STOPPED_AND_AGENT_STOP_FAILED(28),
    NOT_INSTALLED_AND_AGENT_CONTENT_UPGRADE_SUCCESS(29),
    AGENT_RUNNING_AND_AGENT_CONTENT_UPGRADE_SUCCESS(30),
    AGENT_STOPPED_AND_AGENT_CONTENT_UPGRADE_SUCCESS(31),
    NOT_INSTALLED_AND_AGENT_CONTENT_UPGRADE_IN_PROGRESS(32),
    AGENT_RUNNING_AND_AGENT_CONTENT_UPGRADE_IN_PROGRESS(33),
    AGENT_STOPPED_AND_AGENT_CONTENT_UPGRADE_IN_PROGRESS(34),
    NOT_INSTALLED_AND_AGENT_CONTENT_UPGRADE_FAILED(35),
    AGENT_RUNNING_AND_AGENT_CONTENT_UPGRADE_FAILED(36),
    AGENT_STOPPED_AND_AGENT_CONTENT_UPGRADE_FAILED(37),
    NOT_INSTALLED_AND_AGENT_DOWNLOAD_IN_PROGRESS(38),
    NOT_INSTALLED_AND_AGENT_DOWNLOAD_SUCCESS(39),
    NOT_INSTALLED_AND_AGENT_DOWNLOAD_FAILED(40),
    AGENT_RUNNING_AND_AGENT_DOWNLOAD_IN_PROGRESS(41),
    AGENT_RUNNING_AND_AGENT_DOWNLOAD_SUCCESS(42),
    AGENT_RUNNING_AND_AGENT_DOWNLOAD_FAILED(43),
    AGENT_STOPPED_AND_AGENT_DOWNLOAD_IN_PROGRESS(44),
    AGENT_STOPPED_AND_AGENT_DOWNLOAD_SUCCESS(45),
    AGENT_STOPPED_AND_AGENT_DOWNLOAD_FAILED(46);

    /**
     * The ids here run 0 to 46 in declaration order, but getById relies only on the id values and
     * not on ordinal(). A new constant can therefore go anywhere as long as its id is unique.
     */
    private final int id;
    private BootstrapStatus(int id) {
        this.id = id;
    }
    
    /**
     * Enum constants are built before this static field and block run, so values() is already
     * complete when the loop reads it.
     */
    private static final Map<Integer, BootstrapStatus> values = new HashMap<Integer, BootstrapStatus>();

    static {
        for(BootstrapStatus bootstrapStatus: BootstrapStatus.values()) {
            // If two constants shared an id, the later one in declaration order would replace the
            // earlier one in the map.
            values.put(bootstrapStatus.getId(), bootstrapStatus);
        }
    }
    
    /**
     * For example, getById(17) returns AGENT_RUNNING_AND_AGENT_START_SUCCESS, while getById(47)
     * returns null.
     */
    public static BootstrapStatus getById(int id) {
        return values.get(id);
    }
    
    public int getId() {
        return id;
    }
    
}
