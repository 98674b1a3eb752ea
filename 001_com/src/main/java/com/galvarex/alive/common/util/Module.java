package com.galvarex.alive.common.util;

import java.io.File;

/**
 * The parts that write audit logs. ALL stands for every module together. Audit logs live under
 * ${ALIVE_BASE}/user/log, each module in its own folder.
 */
public enum Module {
    ALL(null),
    CASA("casa");

    private final String folderName;

    Module(String folderName) {
        this.folderName = folderName;
    }

    public String getDirectoryPath() {
        String logDir = System.getProperty("ALIVE_BASE") + File.separator + "user" + File.separator + "log";
        return folderName == null ? logDir : logDir + File.separator + folderName;
    }
}
