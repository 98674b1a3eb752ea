/*
 * Groups the upgrade state enums used by the PAK and upgrade status beans. The holder class is
 * package-private, so only code in this package can name these enums.
 */
package com.vmware.vcops.casa.saas.cloudproxy.status;

class UpgradeStatusEnums {
    public static enum UpgradeStatus {
        NONE,
        RUNNING,
        SUCCESS,
        FAIL
    }

    public static enum UpgradeType {
        NONE,
        AUTOMATED,
        MANUAL
    }

    public static enum UpgradeDownloadStatus {
        NONE,
        CREATING_CONNECTION,
        FAILED_TO_CREATE_CONNECTION,
        RUNNING,
        SUCCESS,
        FAIL
    }

    public static enum UpgradeExtractStatus {
        NONE,
        RUNNING,
        SUCCESS,
        FAIL
    }

    public static enum UpgradeSystemRebootStatus {
        NONE,
        REBOOTING,
        COMPLETED
    }
}
