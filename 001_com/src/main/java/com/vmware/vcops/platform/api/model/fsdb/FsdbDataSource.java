package com.vmware.vcops.platform.api.model.fsdb;

/**
 * Different sources of data according to collection frequency parameter
 */
public enum FsdbDataSource {
    /**
     * Each constant carries a human-readable label for its collection frequency.
     */
    fds_RealTime("Near Real Time"),
    fds_Regular("Regular"),
    fds_Hourly("Hourly");
    /**
     * Display label. It is separate from the constant identifier that Enum.name() returns.
     */
    final String name;

    FsdbDataSource(String name) {
        this.name = name;
    }
}
