package com.vmware.vcops.casa.upgrade.pak;

import java.util.Comparator;
import java.util.Date;

/**
 * Compares by time.
 * 
 */
class InstalledPakTimeComparator implements Comparator<InstalledPak> {

    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(InstalledPak o1, InstalledPak o2) {
        // A null pak, or one without an installed time, sorts as the epoch, so before any pak with
        // a later installed time.
        Date date1 = o1 == null || o1.getInstalledTime() == null ? new Date(0L) : o1.getInstalledTime();
        Date date2 = o2 == null || o2.getInstalledTime() == null ? new Date(0L) : o2.getInstalledTime();
        return date1.compareTo(date2); 
    }

}
