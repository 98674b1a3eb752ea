package com.vmware.vcops.alerts;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.common.l10n.Dictionary;
import com.vmware.vcops.common.l10n.LocalizedMsg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * This class is used for building time range when query alerts.
 * 
 * Alerts can be queried by the following kinds of time filters:
 *     1. all alerts in the last hour or the last four hours.
 *     2. all alerts from today starting 00:00 until now, or from yesterday.
 *     3. all alerts of a single earlier day of the current week.
 *     4. all alerts of the last week.
 *     5. all alerts older than the last week ("older" has no lower bound).
 * 
 * Weeks start on Sunday.
 */
public class TimeHelper {
    public static final long ONE_DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    public static final long ONE_HOUR_IN_MILLIS = 60 * 60 * 1000L;
    
    // Key numbers for time filter ids (IDs must start from 0).
    public static final int LAST_HOUR = 0;
    public static final int LAST_FOUR_HOURS = 1;
    public static final int TODAY = 2;
    public static final int YESTERDAY = 3;
    /**
     * Weekday ids count backwards so that LAST_WEEK minus the id equals Calendar.DAY_OF_WEEK:
     * Sunday 9-8=1, Thursday 9-4=5. Only Sunday to Thursday exist because, with weeks starting
     * Sunday, Friday and Saturday are never earlier than yesterday.
     */
    public static final int THURSDAY = 4;
    public static final int WEDNESDAY = 5;
    public static final int TUESDAY = 6;
    public static final int MONDAY = 7;
    public static final int SUNDAY = 8;
    public static final int LAST_WEEK = 9;
    public static final int OLDER = 10;

    private int currentDayNumber;
    private long todayStartTime;

    public static enum DataRangeEnum {
        // Constants for date ranges
        DATA_RANGE_LAST_HOUR(LAST_HOUR, "1 Hour", LocalizedMsg._tr("1 Hour")),
        DATA_RANGE_LAST_FOUR_HOURS(LAST_FOUR_HOURS, "4 Hours", LocalizedMsg._tr("4 Hours")),
        DATA_RANGE_TODAY(TODAY, "Today", LocalizedMsg._tr("Today")),
        DATA_RANGE_YESTERDAY(YESTERDAY, "Yesterday", LocalizedMsg._tr("Yesterday")),
        DATA_RANGE_THURSDAY(THURSDAY, "Thursday", LocalizedMsg._tr("Thursday")),
        DATA_RANGE_WEDNESDAY(WEDNESDAY, "Wednesday", LocalizedMsg._tr("Wednesday")),
        DATA_RANGE_TUESDAY(TUESDAY, "Tuesday", LocalizedMsg._tr("Tuesday")),
        DATA_RANGE_MONDAY(MONDAY, "Monday", LocalizedMsg._tr("Monday")),
        DATA_RANGE_SUNDAY(SUNDAY, "Sunday", LocalizedMsg._tr("Sunday")),
        DATA_RANGE_LAST_WEEK(LAST_WEEK, "Last Week", LocalizedMsg._tr("Last Week")),
        DATA_RANGE_OLDER(OLDER, "Older", LocalizedMsg._tr("Older"));

        private final int dataRangeId;
        // "name" is in English and is used for lookups by name.
        private final String name;
        // "localizedMsg" is translated into the requested locale on demand
        private final LocalizedMsg localizedMsg;

        private DataRangeEnum(int dataRangeId, String name, LocalizedMsg localizedMsg) {
            this.dataRangeId = dataRangeId;
            this.name = name;
            this.localizedMsg = localizedMsg;
        }

        // English
        public String getName() {
            return name;
        }

        // in the given locale
        public String getLocalizedName(Dictionary dictionary, Locale locale) {
            return localizedMsg.translate(dictionary, locale);
        }

        public int getDataRangeId() {
            return dataRangeId;
        }

        /**
         * Case-insensitive match on the English name; null, empty or unknown names return null.
         */
        public static DataRangeEnum getDataRangeByName(String dataRangeName) {
            if (dataRangeName == null || dataRangeName.isEmpty()) {
                return null;
            }

            for (DataRangeEnum dataRange : DataRangeEnum.values()) {
                if (dataRange.getName().equalsIgnoreCase(dataRangeName)) {
                    return dataRange;
                }
            }

            return null;
        }

        /**
         * An id with no constant returns null.
         */
        public static DataRangeEnum getDataRangeById(int dataRangeId) {
            for (DataRangeEnum dataRange : DataRangeEnum.values()) {
                if (dataRange.getDataRangeId() == dataRangeId) {
                    return dataRange;
                }
            }
            return null;
        }
    }

    /**
     * Changes the given calendar, leaving it at 00:00:00.000 of its own day.
     */
    public TimeHelper(Calendar calendar) {
        // currentDayNumber is between 1 and 7, inclusive. 1 means Sunday, 2 means Monday, etc. 
        currentDayNumber = calendar.get(Calendar.DAY_OF_WEEK);
        // AM_PM must be AM so that HOUR 0 means midnight rather than noon.
        calendar.set(Calendar.AM_PM, Calendar.AM);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Fixed for this instance's lifetime, while the hour ranges and getDateRanges read the
        // clock on every call.
        todayStartTime = calendar.getTimeInMillis();
    }

    /**
     * @param rangeName
     * @return a pair consisting of start time and end time of the time range; null marks an open bound
     */
    public Pair<Long, Long> convertTimeRange(String rangeName) {
        Long endTime;
        Long startTime;

        long timeNow = System.currentTimeMillis();
        DataRangeEnum dataRange = DataRangeEnum.getDataRangeByName(rangeName);

        // An unknown, null or empty name leaves dataRange null, and switching on null throws
        // NullPointerException.
        switch (dataRange) {
            case DATA_RANGE_LAST_HOUR:
                endTime = null;
                startTime = timeNow - ONE_HOUR_IN_MILLIS;
                break;

            case DATA_RANGE_LAST_FOUR_HOURS:
                endTime = null;
                startTime = timeNow - 4 * ONE_HOUR_IN_MILLIS;
                break;

            case DATA_RANGE_TODAY:
                endTime = null;
                startTime = todayStartTime;
                break;

            case DATA_RANGE_YESTERDAY:
                endTime = todayStartTime;
                startTime = todayStartTime - ONE_DAY_IN_MILLIS;
                break;

            case DATA_RANGE_THURSDAY:
            case DATA_RANGE_WEDNESDAY:
            case DATA_RANGE_TUESDAY:
            case DATA_RANGE_MONDAY:
            case DATA_RANGE_SUNDAY:
                // Days back from today to the chosen weekday, counted as fixed 24-hour spans.
                // Today Wednesday (4), Monday (id 7): 4 - (9 - 7) = 2 days back.
                long ofsetInDays = currentDayNumber - (DataRangeEnum.DATA_RANGE_LAST_WEEK.getDataRangeId() - dataRange.getDataRangeId());
                startTime = todayStartTime - ofsetInDays * ONE_DAY_IN_MILLIS;
                endTime = startTime + ONE_DAY_IN_MILLIS;
                break;

            // OLDER's id minus this id is 1 for LAST_WEEK and 0 for OLDER. Today Wednesday (4):
            // last week ends 4+6-7 = 3 days back, which is this Sunday. Older ends 10 days back,
            // the same as getLastWeekStartTime.
            case DATA_RANGE_LAST_WEEK:
            case DATA_RANGE_OLDER:
            default:
                // Last week ends where the current week starts; older ends where the last week starts.
                endTime = todayStartTime - (currentDayNumber + 6 - 7 * (DataRangeEnum.DATA_RANGE_OLDER.getDataRangeId() - dataRange.getDataRangeId())) * ONE_DAY_IN_MILLIS;
                
                // OLDER has no lower bound, so its start stays null.
                if (dataRange == DataRangeEnum.DATA_RANGE_OLDER) {
                    startTime = null;
                } else {
                    startTime = endTime - 7 * ONE_DAY_IN_MILLIS;
                }
                
                break;
        }

        return new Pair<Long, Long>(startTime, endTime);
    }

    /**
     * Returns the time range of the alert given the start time of the alerts.
     * Mapping from a time stamp to resulted time range is a many-to-one relationship. 
     * 
     * @param startTime
     * @return
     */
    public List<DataRangeEnum> getDateRanges(long startTime) {
        List<DataRangeEnum> dataRangeList = new ArrayList<DataRangeEnum>();
        // A timestamp in the future returns an empty immutable list.
        long lapsedTime = System.currentTimeMillis() - startTime;

        if (lapsedTime < 0) {
            return Collections.emptyList();
        }

        // The hour entries come on top of the one day-based entry below, so the list holds one to
        // three ranges.
        if (lapsedTime <= ONE_HOUR_IN_MILLIS) {
            dataRangeList.add(DataRangeEnum.DATA_RANGE_LAST_HOUR);
        }

        if (lapsedTime <= 4 * ONE_HOUR_IN_MILLIS) {
            dataRangeList.add(DataRangeEnum.DATA_RANGE_LAST_FOUR_HOURS);
        }

        // At 10:00 today this is 14h/24h = 0, and yesterday at 10:00 it is 38h/24h = 1. A
        // timestamp exactly at todayStartTime gives 0.
        int numberOfDaysAgo = (int) ((todayStartTime + ONE_DAY_IN_MILLIS - 1 - startTime) / ONE_DAY_IN_MILLIS); // 0 for today, 1 for yesterday
        // True when the timestamp is before this week's Sunday. Today Wednesday (4): 4 to 10 days
        // ago is last week, and 11 or more is older.
        if (currentDayNumber <= numberOfDaysAgo) {
            if (numberOfDaysAgo - currentDayNumber < 7) {
                dataRangeList.add(DataRangeEnum.DATA_RANGE_LAST_WEEK);
            } else {
                dataRangeList.add(DataRangeEnum.DATA_RANGE_OLDER);
            }
        } else {
            switch (numberOfDaysAgo) {
                case 0:
                case 1:
                    // 0 and 1 map to ids 2 and 3, TODAY and YESTERDAY.
                    dataRangeList.add(DataRangeEnum.getDataRangeById(numberOfDaysAgo + 2));
                    break;
                default:
                    // Today Wednesday (4), 2 days ago: 9 - 4 + 2 = 7, which is MONDAY.
                    dataRangeList.add(DataRangeEnum.getDataRangeById(DataRangeEnum.DATA_RANGE_LAST_WEEK.getDataRangeId() - currentDayNumber + numberOfDaysAgo));
                    break;
            }
        }

        return dataRangeList;
    }

    /**
     * @return the time (in millis) corresponding to 00:00:00:000 of Sunday in last week.
     */
    public long getLastWeekStartTime() {
        // Today Wednesday (4): 10 days back. Today Sunday (1): 7 days back.
        return todayStartTime - (currentDayNumber + 6) * ONE_DAY_IN_MILLIS;
    }

    /**
     * @return current day of week in the form of day number in the week, starting with Sunday (1 for Sunday, 2 for Monday and so on).
     */
    public int getCurrentDayNumber() {
        return currentDayNumber;
    }
}
