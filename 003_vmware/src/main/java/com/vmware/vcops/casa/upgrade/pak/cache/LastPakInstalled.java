package com.vmware.vcops.casa.upgrade.pak.cache;

import com.vmware.vcops.casa.upgrade.pak.InstalledPak;

/**
 * Cache for storing information about last pak Installed. 
 */
public class LastPakInstalled {

    /**
     * Both accessors synchronize on this object, so readers see the latest set value; null until
     * first set.
     */
    private InstalledPak lastInstalledPak;

    /**
     * @return the lastInstalledPak
     */
    public synchronized InstalledPak getLastInstalledPak() {
        return lastInstalledPak;
    }

    /**
     * @param lastInstalledPak the lastInstalledPak to set
     */
    public synchronized void setLastInstalledPak(InstalledPak lastInstalledPak) {
        this.lastInstalledPak = lastInstalledPak;
    }

}
