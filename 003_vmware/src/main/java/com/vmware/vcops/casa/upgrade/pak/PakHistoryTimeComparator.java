/*
 * Orders history entries oldest first by update time; a null entry, like one with an unparsable
 * time, sorts as the epoch.
 */
package com.vmware.vcops.casa.upgrade.pak;

import java.util.Comparator;
import java.util.Date;

class PakHistoryTimeComparator implements Comparator<PakHistory> {

    @Override
    public int compare(PakHistory o1, PakHistory o2) {
        Date date1 = (o1 == null) ? new Date(0) : o1.getUpdateTime();
        Date date2 = (o2 == null) ? new Date(0) : o2.getUpdateTime();

        return date1.compareTo(date2);
    }
}
