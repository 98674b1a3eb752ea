/*
 * Describes when something recurs as exactly one of four schedule shapes: once, every N days,
 * every N weeks on chosen weekdays, or monthly on chosen months by either day of month or week
 * number plus weekday. Each public constructor takes one shape, rejects null with
 * IllegalArgumentException, and sets the other three fields to null. A single non-null field
 * therefore identifies the kind, and getScheduleType and the isX methods read it back. The nested
 * schedule classes check their numbers when built and copy and sort their lists in ascending
 * order. The XStream aliases set the element names used when the schedule is written as XML.
 */
package com.vmware.vcops.platform.common.scheduletypeinfo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScheduleTypeInfo implements Serializable {

    private static final long serialVersionUID = 3490098534015816040L;

    @XStreamAlias("OnceSchedule")
    public final OnceSchedule onceSchedule;

    @XStreamAlias("DailySchedule")
    public final DailySchedule dailySchedule;

    @XStreamAlias("WeeklySchedule")
    public final WeeklySchedule weeklySchedule;

    @XStreamAlias("MonthlySchedule")
    public final MonthlySchedule monthlySchedule;

    /**
     * Result type of getScheduleType; the monthly shape is split into two values by the schedule's
     * OPTION, and UNKNOWN_SCHEDULE_TYPE covers an instance with all four fields null.
     */
    public static enum ScheduleTypeEnum {
        ONCE_SCHEDULED,
        DAILY_SCHEDULE,
        WEEKLY_SCHEDULE,
        MONTHLY_SCHEDULE_DAILY_RECUR,
        MONTHLY_SCHEDULE_WEEKLY_RECUR,
        UNKNOWN_SCHEDULE_TYPE
    }

    /**
     * Tells which of the two MonthlySchedule constructors built the schedule, and so which of its
     * list fields are filled and which are null.
     */
    public static enum OPTION {
        DAILY_RECUR,
        WEEKLY_RECUR,
    }

    /**
     * Checks the fields in a fixed order and returns the first non-null kind. The constructors set
     * only one field, so the order only matters for instances built some other way, such as by
     * deserialization.
     */
    public ScheduleTypeEnum getScheduleType() {
        if(onceSchedule != null) {
            return ScheduleTypeEnum.ONCE_SCHEDULED;
        } else if(dailySchedule != null) {
            return ScheduleTypeEnum.DAILY_SCHEDULE;
        } else if(weeklySchedule != null) {
            return ScheduleTypeEnum.WEEKLY_SCHEDULE;
        } else if(monthlySchedule != null) {
            // DAILY_RECUR marks the day-of-month form; any other option is reported as the
            // week-number form, and the assert below checks that only when assertions are enabled.
            if(monthlySchedule.option == OPTION.DAILY_RECUR) {
                return ScheduleTypeEnum.MONTHLY_SCHEDULE_DAILY_RECUR;
            } else {
                assert  monthlySchedule.option == OPTION.WEEKLY_RECUR;
                return ScheduleTypeEnum.MONTHLY_SCHEDULE_WEEKLY_RECUR;
            }
        } else {
            // Reached only when all four fields are null, which none of the public constructors
            // allows.
            return ScheduleTypeEnum.UNKNOWN_SCHEDULE_TYPE;
        }

    }

    /**
     * Wraps a one-off schedule; a null argument throws IllegalArgumentException, and the daily,
     * weekly and monthly fields stay null.
     */
    public ScheduleTypeInfo(OnceSchedule onceSchedule) {

        if(onceSchedule == null) {
            throw new IllegalArgumentException("Daily schedule is null");
        }

        this.onceSchedule = onceSchedule;
        this.dailySchedule = null;
        this.weeklySchedule = null;
        this.monthlySchedule = null;
    }

    public ScheduleTypeInfo(DailySchedule dailySchedule) {

        if(dailySchedule == null) {
            throw new IllegalArgumentException("Daily schedule is null");
        }
        this.onceSchedule = null;
        this.dailySchedule = dailySchedule;
        this.weeklySchedule = null;
        this.monthlySchedule = null;
    }

    public ScheduleTypeInfo(WeeklySchedule weeklySchedule) {

        if(weeklySchedule == null) {
            throw new IllegalArgumentException("Weekly schedule is null");
        }

        this.onceSchedule = null;
        this.dailySchedule = null;
        this.weeklySchedule = weeklySchedule;
        this.monthlySchedule = null;
    }

    /**
     * The monthly variant carries its own option, which getScheduleType reads to choose between
     * the two monthly kinds.
     */
    public ScheduleTypeInfo(MonthlySchedule monthlySchedule) {

        if(monthlySchedule == null) {
            throw new IllegalArgumentException("Monthly schedule is null");
        }

        this.onceSchedule = null;
        this.dailySchedule = null;
        this.weeklySchedule = null;
        this.monthlySchedule = monthlySchedule;
    }

    public boolean isOnceScheduled() {
        return this.onceSchedule != null;
    }

    public boolean isDailySchedule() {
        return this.dailySchedule != null;
    }

    public boolean isWeeklySchedule() {
        return this.weeklySchedule != null;
    }

    public boolean isMonthlySchedule() {
        return this.monthlySchedule != null;
    }

    /**
     * Has no data; its presence alone marks a one-off schedule.
     */
    public static class OnceSchedule implements Serializable {
        private static final long serialVersionUID = -7322819230594757031L;
    }

    public static class DailySchedule implements Serializable {
        private static final long serialVersionUID = 6039267154255401585L;

        /**
         * Interval in days, at least 1; for example, 3 means every third day.
         */
        @XStreamAlias("recurDayNumber")
        public final int recurDayNumber;

        /**
         * Not final and not set by the constructor; it starts false and only setEveryDay changes
         * it.
         */
        @XStreamAlias("IsEveryDay")
        public  boolean isEveryDay = false;

        public DailySchedule(int recurDayNumber) {
            if(recurDayNumber < 1) {
                throw new IllegalArgumentException(
                        "Number of days to recur, should be greater than 0");
            }

            this.recurDayNumber = recurDayNumber;
        }

        public void setEveryDay(boolean isEveryDay) {
                this.isEveryDay = isEveryDay;
        }
    }

    public static class WeeklySchedule implements Serializable {

        private static final long serialVersionUID = 4946078033266579045L;

        @XStreamAlias("recurWeekNumber")
        public final Integer recurWeekNumber;

        @XStreamAlias("weekDays")
        public final List<Integer> weekDays;

        /**
         * recurWeekNumber must be at least 1, and the weekday list must be non-empty with each
         * value in [1, 7]. The list is copied, so later edits to the caller's list do not reach
         * it. It is then sorted, so [5, 2, 5] is stored as [2, 5, 5], with duplicates kept.
         */
        public WeeklySchedule(int recurWeekNumber, List<Integer> weekDays) {
            if(recurWeekNumber < 1) {
                throw new IllegalArgumentException(
                        "Number of weeks to recur should be greater than 0");
            }

            if(weekDays == null || weekDays.isEmpty()) {
                throw new IllegalArgumentException("Week days is null or empty");
            }

            for(Integer weekDay:weekDays) {
                if(weekDay < 1 || weekDay > 7) {
                    throw new IllegalArgumentException("Wrong number of week day");
                }
            }

            this.recurWeekNumber = recurWeekNumber;
            this.weekDays = new ArrayList<Integer>(weekDays);
            Collections.sort(this.weekDays);
        }
    }

    /**
     * The two constructors fix the option; the lists the other option does not use stay null.
     * Readers must check option before touching monthDays or weekNumbers and weekDays.
     */
    public static class MonthlySchedule implements Serializable{
        private static final long serialVersionUID = 5885403766248451141L;
        @XStreamAlias("option")
        public final OPTION option;

        @XStreamAlias("monthsToSchedule")
        public final List<Integer> monthsToSchedule;

        @XStreamAlias("monthDays")
        public final List<Integer> monthDays;

        @XStreamAlias("weekNumbers")
        public final List<Integer> weekNumbers;

        @XStreamAlias("weekDays")
        public final List<Integer> weekDays;

        /**
         * Day-of-month form. Months must be non-empty and each in [1, 12]; days must be non-empty
         * and each in [1, 31]. For example, months [12, 1] and days [15, 1] are stored as [1, 12]
         * and [1, 15].
         */
        public MonthlySchedule(List<Integer> mothsToSchedule, List<Integer> monthDays) {

            if((mothsToSchedule == null) || mothsToSchedule.isEmpty()) {
                throw new IllegalArgumentException(
                    "Months to schedule should contain at least one month");
            }

            for(Integer month:mothsToSchedule) {
                if(month < 1 || month > 12) {
                    throw new IllegalArgumentException(
                        "Months to schedule should contain valid month numbers in the range of " +
                            "[1, 12]");
                }
            }

            if(monthDays == null || monthDays.isEmpty()) {
                throw new IllegalArgumentException("Month Days to schedule should contain at " +
                    "least one day");
            }

            for(Integer day:monthDays) {
                if(day < 1 || day > 31) {
                    throw new IllegalArgumentException(
                        "Month days to schedule should contain valid day numbers in the range " +
                            "of [1, 31]");
                }
            }

            // Set here so getScheduleType reports MONTHLY_SCHEDULE_DAILY_RECUR; the week-based
            // lists are nulled to match.
            option = OPTION.DAILY_RECUR;
            this.monthsToSchedule = new ArrayList<Integer>(mothsToSchedule);
            this.monthDays = new ArrayList<Integer>(monthDays);
            this.weekNumbers = null;
            this.weekDays = null;

            Collections.sort(this.monthsToSchedule);
            Collections.sort(this.monthDays);
        }


        /**
         * Week-number form. Week numbers in [1, 5] pick the week within the month, and weekdays in
         * [1, 7] pick the day, with 1 as Sunday according to the error text. For example,
         * weekNumbers [4, 2] with weekDays [2] is stored as [2, 4] and [2], meaning day 2 of the
         * second and fourth weeks.
         */
        public MonthlySchedule(List<Integer> mothsToSchedule, List<Integer> weekNumbers,
                               List<Integer> weekDays) {
            if((mothsToSchedule == null) || mothsToSchedule.isEmpty()) {
                throw new IllegalArgumentException("Months to schedule should contain at least" +
                    " one month");
            }

            for(Integer month:mothsToSchedule) {
                if(month < 1 || month > 12) {
                    throw new IllegalArgumentException("Months to schedule should contain valid " +
                        "month numbers in the range of [1, 12]");
                }
            }

            // The null and empty checks for both lists run before the range loops, so a missing
            // list fails before any value is checked.
            if(weekNumbers == null || weekNumbers.isEmpty()) {
                throw new IllegalArgumentException("Week numbers to schedule should contain at " +
                    "least one week");
            }

            if(weekDays == null || weekDays.isEmpty()) {
                throw new IllegalArgumentException("Month week days to schedule should contain at" +
                    " least one day");
            }

            for(Integer weekNumber:weekNumbers) {
                if(weekNumber < 1 || weekNumber > 5) {
                    throw new IllegalArgumentException("Week number should be in range [1:5]");
                }
            }

            for(Integer weekDay:weekDays) {
                if(weekDay < 1  || weekDay > 7) {
                    throw new IllegalArgumentException("Week day should be in range [1:7]. From " +
                        "Sunday to Saturday");
                }
            }

            // Lists are copied before sorting, so the caller's lists keep their order; monthDays
            // stays null for this option.
            option = OPTION.WEEKLY_RECUR;
            this.weekNumbers = new ArrayList<Integer>(weekNumbers);
            this.weekDays = new ArrayList<Integer>(weekDays);
            this.monthsToSchedule = new ArrayList<Integer>(mothsToSchedule);

            this.monthDays = null;

            Collections.sort(this.monthsToSchedule);
            Collections.sort(this.weekNumbers);
            Collections.sort(this.weekDays);
        }
    }
}
