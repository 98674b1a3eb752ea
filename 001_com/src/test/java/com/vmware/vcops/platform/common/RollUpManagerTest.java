/*
 * Checks in-memory roll-up of a time series into fixed intervals. Points are grouped per interval
 * between a start and an end, each group is reduced by the roll-up type, and the result is stamped
 * with the interval's last millisecond. In these cases the last argument of doRollupInMemory
 * returns every interval when it is 0 and only the newest interval when it is 1.
 */
package com.vmware.vcops.platform.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.model.common.RollUpInfo;
import com.vmware.vcops.platform.api.model.common.RollUpInfo.TimeInterval;

import java.util.Calendar;

import org.junit.Test;

public class RollUpManagerTest {

    /**
     * Builds a Calendar in the default time zone at the given epoch milliseconds.
     */
    private static Calendar at(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test
    public void rollsPointsIntoMinutePartsWithDefaultForEmptyParts() {
        // Trace with one-minute parts from 0 to 179999. Minute 0 holds 10000 and 20000, so AVG of
        // 2 and 4 is 3. Minute 1 holds nothing, so it gets the default -1.0. Minute 2 holds 130000
        // and 150000, so AVG of 6 and 10 is 8.
        DataPointList points = new DataPointList(new long[] {10000, 20000, 130000, 150000},
                new double[] {2, 4, 6, 10});
        RollUpInfo avg = new RollUpInfo(new TimeInterval(1, TimeInterval.Unit.MINUTES), RollUpType.AVG, -1.0);

        // An end of 179999 is the last millisecond of the third minute, which gives exactly three
        // parts.
        DataPointList result = RollUpManager.doRollupInMemory(points, avg, at(0), at(179999), 0);

        assertArrayEquals(new long[] {59999, 119999, 179999}, result.getTimeStamps());
        assertArrayEquals(new double[] {3, -1, 8}, result.getValues(), 0.0);

        // MAX with no default and a limit of 1 keeps only the newest part: the maximum of 6 and 10
        // is 10, stamped 179999.
        DataPointList newestMax = RollUpManager.doRollupInMemory(points,
                new RollUpInfo(new TimeInterval(1, TimeInterval.Unit.MINUTES), RollUpType.MAX), at(0), at(179999), 1);
        assertArrayEquals(new long[] {179999}, newestMax.getTimeStamps());
        assertArrayEquals(new double[] {10}, newestMax.getValues(), 0.0);
    }

    @Test
    public void writesTheLastMonthWhenTheRangeEndsMidMonth() {
        Calendar start = Calendar.getInstance();
        // clear() zeroes every field, so start is local midnight on 1 January 2020.
        start.clear();
        start.set(2020, Calendar.JANUARY, 1);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.MONTH, Calendar.MARCH);
        end.set(Calendar.DAY_OF_MONTH, 15);
        Calendar jan10 = (Calendar) start.clone();
        jan10.set(Calendar.DAY_OF_MONTH, 10);
        Calendar mar10 = (Calendar) end.clone();
        mar10.set(Calendar.DAY_OF_MONTH, 10);
        DataPointList points = new DataPointList(new long[] {jan10.getTimeInMillis(), mar10.getTimeInMillis()},
                new double[] {1, 5});

        // Trace: January holds 1 (the 10th), February holds nothing, and March holds 5 (the 10th).
        // The expected values are {1, 5}, so an empty month gives no point when no default is set.
        // The expected second stamp is the range end, March 15, not the end of March.
        DataPointList result = RollUpManager.doRollupInMemory(points,
                new RollUpInfo(new TimeInterval(1, TimeInterval.Unit.MONTHS), RollUpType.SUM), start, end, 0);

        assertArrayEquals(new double[] {1, 5}, result.getValues(), 0.0);
        assertEquals(end.getTimeInMillis(), result.getTimeStamps()[1]);
    }
}
