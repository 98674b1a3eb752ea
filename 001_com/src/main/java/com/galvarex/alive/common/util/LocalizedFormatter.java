package com.galvarex.alive.common.util;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 *
 * This class is responsible of all localized formatting need.
 */

public class LocalizedFormatter implements Serializable {

    /**
     * Set locale, timeZone, dateTimePreference and clientTimeZoneRawOffset first, then call init.
     * The format, parse and isInCurrentDay methods dereference fields that only init creates.
     */
    private static final long serialVersionUID = -8807031335130728463L;

    private TimeZone timeZone;
    private TimeZone timeZoneDefault;
    /**
     * Milliseconds east of UTC. It is read only by the Host and Browser shifts, where it is
     * unboxed.
     */
    private Long clientTimeZoneRawOffset;
    private String dateTimePreference;
    private Locale locale;

    private DateFormat dateTimeInstanceShort;
    private DateFormat dateTimeInstanceMedium;
    private DateFormat dateTimeInstanceLong;
    private DateFormat dateTimeInstanceFull;
    private DateFormat dateInstanceShort;
    private DateFormat dateInstanceMedium;
    private DateFormat dateInstanceLong;
    private DateFormat dateInstanceFull;
    private DateFormat timeInstanceShort;
    private DateFormat timeInstanceMedium;
    private DateFormat timeInstanceLong;
    private DateFormat timeInstanceFull;
    private Map<String, SimpleDateFormat> usedPatternsMap = null;
    private DateFormat dayFormatter;

    /**
     * Size codes for getDateFormat only. They are not interchangeable with DateFormat.SHORT to
     * DateFormat.FULL, where SHORT is 3 and FULL is 0.
     */
    public static final int SHORT = 1;
    public static final int MEDIUM = 2;
    public static final int LONG = 3;
    public static final int FULL = 4;

    /**
     * Static, so it is not part of the serialized state.
     */
    private static final Logger logger = LogManager.getLogger(LocalizedFormatter.class.getName());

    /**
     * Initialize the formatters. Must be called before using the main functions.
     */

    public void init() {
        // The formatters copy locale and timeZone here. Calling setLocale or setTimeZone
        // afterwards has no effect on them until init runs again.
        dateTimeInstanceShort = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
        dateTimeInstanceShort.setTimeZone(timeZone);
        dateTimeInstanceMedium = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
        dateTimeInstanceMedium.setTimeZone(timeZone);
        dateTimeInstanceLong = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, locale);
        dateTimeInstanceLong.setTimeZone(timeZone);
        dateTimeInstanceFull = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, locale);
        dateTimeInstanceFull.setTimeZone(timeZone);

        dateInstanceShort = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        dateInstanceShort.setTimeZone(timeZone);
        dateInstanceMedium = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        dateInstanceMedium.setTimeZone(timeZone);
        dateInstanceLong = DateFormat.getDateInstance(DateFormat.LONG, locale);
        dateInstanceLong.setTimeZone(timeZone);
        dateInstanceFull = DateFormat.getDateInstance(DateFormat.FULL, locale);
        dateInstanceFull.setTimeZone(timeZone);

        timeInstanceShort = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        timeInstanceShort.setTimeZone(timeZone);
        timeInstanceMedium = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        timeInstanceMedium.setTimeZone(timeZone);
        timeInstanceLong = DateFormat.getTimeInstance(DateFormat.LONG, locale);
        timeInstanceLong.setTimeZone(timeZone);
        timeInstanceFull = DateFormat.getTimeInstance(DateFormat.FULL, locale);
        timeInstanceFull.setTimeZone(timeZone);

        // Built without a locale because it serves only as a day key for isInCurrentDay and never
        // produces output.
        dayFormatter = new SimpleDateFormat("yyyy.MM.dd");
        dayFormatter.setTimeZone(timeZone);

        // Reusing the map on re-init discards formatters built with the previous locale and zone.
        if(usedPatternsMap == null) {
            usedPatternsMap = new HashMap<String, SimpleDateFormat>();
        } else {
            usedPatternsMap.clear();
        }

        // Captured once per init. The Host and Browser shifts keep using this zone even if the JVM
        // default changes later, unless setTimeZoneDefault replaces it.
        timeZoneDefault = TimeZone.getDefault();
    }

    /**
     * Format the given Date in a short format: time if it is today, otherwise date-time, or date only, depending on the given boolean.
     * @param d The given date
     * @param formatAsDateAndTime If true, it is formatted to date-time (time only for today), otherwise to date.
     * @return The formatted date.
     */

    public String formatShort(Date d, Boolean formatAsDateAndTime) {
        // A null date or a null flag gives null rather than an exception. The overloads below
        // follow the same rule for their own arguments.
        if(d != null && formatAsDateAndTime != null) {
            if(formatAsDateAndTime) {
                if(isInCurrentDay(d)) {
                    // The DateFormat fields are shared by every caller of this formatter. Each
                    // call formats with its own clone, so concurrent calls never work on the same
                    // internal calendar.
                    DateFormat timeInstanceShortClone = (DateFormat) timeInstanceShort.clone();
                    return timeInstanceShortClone.format(d);
                } else {
                    DateFormat dateTimeInstanceShortClone = (DateFormat) dateTimeInstanceShort.clone();
                    return dateTimeInstanceShortClone.format(d);
                }
            } else {
                DateFormat dateInstanceShortClone = (DateFormat) dateInstanceShort.clone();
                return dateInstanceShortClone.format(d);
            }
        }
        return null;
    }

    /**
     * Format the given Date in a medium format: time if it is today, otherwise date-time, or date only, depending on the given boolean.
     * @param d The given date
     * @param formatAsDateAndTime If true, it is formatted to date-time (time only for today), otherwise to date.
     * @return The formatted date.
     */

    public String formatMedium(Date d, Boolean formatAsDateAndTime) {
        if(d != null && formatAsDateAndTime != null) {
            if(formatAsDateAndTime) {
                if(isInCurrentDay(d)) {
                    DateFormat timeInstanceMediumClone = (DateFormat) timeInstanceMedium.clone();
                    return timeInstanceMediumClone.format(d);
                } else {
                    DateFormat dateTimeInstanceMediumClone = (DateFormat) dateTimeInstanceMedium.clone();
                    return dateTimeInstanceMediumClone.format(d);
                }
            } else {
                DateFormat dateInstanceMediumClone = (DateFormat) dateInstanceMedium.clone();
                return dateInstanceMediumClone.format(d);
            }
        }
        return null;
    }

    /**
     * Format the given Date in a long format: time if it is today, otherwise date-time, or date only, depending on the given booleans.
     * @param d The given date
     * @param formatAsDateAndTime If true, it is formatted to date-time (time only for today), otherwise to date.
     * @param ignoreInCurrentDate If true, the date will be shown even if it is in the current day
     * @return The formatted date.
     */

    public String formatLong(Date d, boolean formatAsDateAndTime, boolean ignoreInCurrentDate) {
        if(d != null) {
            if(formatAsDateAndTime) {
                // ignoreInCurrentDate forces full date-time output even for today. With
                // formatAsDateAndTime false it has no effect.
                if(ignoreInCurrentDate || !isInCurrentDay(d)) {
                    DateFormat dateTimeInstanceLongClone = (DateFormat) dateTimeInstanceLong.clone();
                    return dateTimeInstanceLongClone.format(d);
                } else {
                    DateFormat timeInstanceLongClone = (DateFormat) timeInstanceLong.clone();
                    return timeInstanceLongClone.format(d);
                }
            } else {
                DateFormat dateInstanceLongClone = (DateFormat) dateInstanceLong.clone();
                return dateInstanceLongClone.format(d);
            }
        }
        return null;
    }

    /**
     * Format the given Date in a long format: time if it is today, otherwise date-time, or date only, depending on the given boolean.
     * @param d The given date
     * @param formatAsDateAndTime If true, it is formatted to date-time (time only for today), otherwise to date.
     * @return The formatted date.
     */

    public String formatLong(Date d, boolean formatAsDateAndTime) {
        // Passes false, keeping the time-only rendering for dates on the current day.
        return formatLong(d, formatAsDateAndTime, false);
    }

    /**
     * Format the given Date in a full format: time if it is today, otherwise date-time, or date only, depending on the given boolean.
     * @param d The given date
     * @param formatAsDateAndTime If true, it is formatted to date-time (time only for today), otherwise to date.
     * @return The formatted date.
     */

    public String formatFull(Date d, Boolean formatAsDateAndTime) {
        if(d != null && formatAsDateAndTime != null) {
            if(formatAsDateAndTime) {
                if(isInCurrentDay(d)) {
                    DateFormat timeInstanceFullClone = (DateFormat) timeInstanceFull.clone();
                    return timeInstanceFullClone.format(d);
                } else {
                    DateFormat dateTimeInstanceFullClone = (DateFormat) dateTimeInstanceFull.clone();
                    return dateTimeInstanceFullClone.format(d);
                }
            } else {
                DateFormat dateInstanceFullClone = (DateFormat) dateInstanceFull.clone();
                return dateInstanceFullClone.format(d);
            }
        }
        return null;
    }

    /**
     * Format the given date in a short format, see {@link #formatShort(Date, Boolean)}.
     * @param millis The given date in millis
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatShort(Long millis, Boolean formatAsDateAndTime) {
        if(millis != null && formatAsDateAndTime != null) {
            return formatShort(new Date(millis), formatAsDateAndTime);
        }
        return null;
    }

    /**
     * Format the given date in a medium format, see {@link #formatMedium(Date, Boolean)}.
     * @param millis The given date in millis
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatMedium(Long millis, Boolean formatAsDateAndTime) {
        if(millis != null && formatAsDateAndTime != null) {
            return formatMedium(new Date(millis), formatAsDateAndTime);
        }
        return null;
    }

    /**
     * Format the given date in a long format, see {@link #formatLong(Date, boolean)}.
     * @param millis The given date in millis
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatLong(Long millis, Boolean formatAsDateAndTime) {
        if(millis != null && formatAsDateAndTime != null) {
            // The Boolean is unboxed only after the null check, since the target overload takes a
            // primitive.
            return formatLong(new Date(millis), formatAsDateAndTime.booleanValue());
        }
        return null;
    }

    /**
     * Format the given date in a full format, see {@link #formatFull(Date, Boolean)}.
     * @param millis The given date in millis
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatFull(Long millis, Boolean formatAsDateAndTime) {
        if(millis != null && formatAsDateAndTime != null) {
            return formatFull(new Date(millis), formatAsDateAndTime);
        }
        return null;
    }

    /**
     * Format the given date in a short format, see {@link #formatShort(Date, Boolean)}.
     * @param millis The given date in millis
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatShort(Double millis, Boolean formatAsDateAndTime) {
        if(millis != null && formatAsDateAndTime != null) {
            // longValue truncates toward zero, so 1500.9 becomes 1500 ms. NaN becomes 0, the
            // epoch, and values beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
            return formatShort(new Date(millis.longValue()), formatAsDateAndTime);
        }
        return null;
    }

    /**
     * Format the given date in a medium format, see {@link #formatMedium(Date, Boolean)}.
     * @param millis The given date in millis
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatMedium(Double millis, Boolean formatAsDateAndTime) {
        if(millis != null && formatAsDateAndTime != null) {
            return formatMedium(new Date(millis.longValue()), formatAsDateAndTime);
        }
        return null;
    }

    /**
     * Format the given date in a long format, see {@link #formatLong(Date, boolean)}.
     * @param millis The given date in millis
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatLong(Double millis, Boolean formatAsDateAndTime) {
        if(millis != null && formatAsDateAndTime != null) {
            return formatLong(new Date(millis.longValue()), formatAsDateAndTime.booleanValue());
        }
        return null;
    }

    /**
     * Format the given date in a full format, see {@link #formatFull(Date, Boolean)}.
     * @param millis The given date in millis
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatFull(Double millis, Boolean formatAsDateAndTime) {
        if(millis != null && formatAsDateAndTime != null) {
            return formatFull(new Date(millis.longValue()), formatAsDateAndTime);
        }
        return null;
    }

    /**
     * Format the given date in a short format, see {@link #formatShort(Date, Boolean)}.
     * @param c The given date
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatShort(Calendar c, Boolean formatAsDateAndTime) {
        if(c != null && formatAsDateAndTime != null) {
            // Only the instant is kept. The Calendar's own zone and locale are ignored in favour
            // of this formatter's.
            return formatShort(new Date(c.getTimeInMillis()), formatAsDateAndTime);
        }
        return null;
    }

    /**
     * Format the given date in a medium format, see {@link #formatMedium(Date, Boolean)}.
     * @param c The given date
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatMedium(Calendar c, Boolean formatAsDateAndTime) {
        if(c != null && formatAsDateAndTime != null) {
            return formatMedium(new Date(c.getTimeInMillis()), formatAsDateAndTime);
        }
        return null;
    }

    /**
     * Format the given date in a long format, see {@link #formatLong(Date, boolean)}.
     * @param c The given date
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatLong(Calendar c, Boolean formatAsDateAndTime) {
        if(c != null && formatAsDateAndTime != null) {
            return formatLong(new Date(c.getTimeInMillis()), formatAsDateAndTime.booleanValue());
        }
        return null;
    }

    /**
     * Format the given date in a full format, see {@link #formatFull(Date, Boolean)}.
     * @param c The given date
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatFull(Calendar c, Boolean formatAsDateAndTime) {
        if(c != null && formatAsDateAndTime != null) {
            return formatFull(new Date(c.getTimeInMillis()), formatAsDateAndTime);
        }
        return null;
    }

    /**
     * Format to the give date format according to the given pattern.
     * @param d The given date
     * @param pattern The format pattern to be used
     * @return The formatted date.
     */

    public String format(Date d, String pattern) {
        if(d != null && pattern != null) {
            return formatterOf(pattern).format(d);
        }
        return null;
    }

    /**
     * A copy of the cached formatter of the pattern, which the caller may use alone.
     * Formatters are cached per pattern string and built on first use with the locale and
     * timeZone current at that moment. init clears the cache so later locale or zone
     * changes apply. The map exists only after init, so calling this before init throws.
     */
    private SimpleDateFormat formatterOf(String pattern) {
        SimpleDateFormat sdf = null;
        synchronized(usedPatternsMap) {
            if(usedPatternsMap.containsKey(pattern)) {
                sdf = usedPatternsMap.get(pattern);
            } else {
                sdf = new SimpleDateFormat(pattern, locale);
                sdf.setTimeZone(timeZone);
                usedPatternsMap.put(pattern, sdf);
            }
            return (SimpleDateFormat) sdf.clone();
        }
    }

    /**
     * Format to the give date format according to the given pattern.
     * @param millis The given date in millis
     * @param pattern The format pattern to be used
     * @return The formatted date.
     */

    public String format(Long millis, String pattern) {
        if(millis != null && pattern != null) {
            return format(new Date(millis), pattern);
        }
        return null;
    }

    /**
     * Format to the give date format according to the given pattern.
     * @param millis The given date in millis
     * @param pattern The format pattern to be used
     * @return The formatted date.
     */

    public String format(Double millis, String pattern) {
        if(millis != null && pattern != null) {
            return format(new Date(millis.longValue()), pattern);
        }
        return null;
    }

    /**
     * Format to the give date format according to the given pattern.
     * @param c The given date
     * @param pattern The format pattern to be used
     * @return The formatted date.
     */

    public String format(Calendar c, String pattern) {
        if(c != null && pattern != null) {
            return format(new Date(c.getTimeInMillis()), pattern);
        }
        return null;
    }

    /**
     * Format the given Date as medium date-time or medium date depending on the given boolean.
     * @param d The given date
     * @param formatAsDateAndTime If true, it is formatted to date-time, otherwise to date.
     * @return The formatted date.
     */

    public String formatMedium_Full(Date d, Boolean formatAsDateAndTime) {
        // Unlike formatMedium, a date-time here is never shortened to time only for today.
        if(d != null && formatAsDateAndTime != null) {
            if(formatAsDateAndTime) {
                DateFormat dateTimeInstanceMediumClone = (DateFormat) dateTimeInstanceMedium.clone();
                return dateTimeInstanceMediumClone.format(d);
            } else {
                DateFormat dateInstanceMediumClone = (DateFormat) dateInstanceMedium.clone();
                return dateInstanceMediumClone.format(d);
            }
        }
        return null;
    }

    /**
     * Parse the given string according to the given format
     * @param s The given string to be parsed
     * @param pattern The format pattern to be used
     * @return The parsed date, null if it fails.
     */

    public Date parse(String s, String pattern) {
        // Shares the pattern cache with format(Date, String), so a pattern first used for
        // formatting is reused here, and the reverse.
        if(s != null && pattern != null) {
            SimpleDateFormat sdf = formatterOf(pattern);

            // Only the parse itself is guarded. An invalid pattern throws from the constructor
            // in formatterOf and reaches the caller. Unparsable text, including an empty string, is logged
            // and gives null. Text without a zone of its own is read as local time in timeZone.
            try {
                return sdf.parse(s);
            } catch(Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Adjusts the given UTC time to one that will be formatted according to the client's timezone.
     * With Host preference the time is shifted by the difference between the server's default
     * timezone offset and the client's raw offset; otherwise it is returned unchanged.
     * @param millis The given date
     * @return The adjusted date.
     */

    public Long getLocalizedMillis(Long millis) {
        // Shifts by the server zone's offset at the current instant minus the client's raw offset.
        // Example: server at +02:00 now (7,200,000 ms) and client raw offset -05:00 (-18,000,000
        // ms) give 25,200,000, so the result is seven hours earlier. The offset is read at call
        // time, not at the given instant, so every input moves by the same amount even across a
        // daylight-saving change.
        if(millis != null) {
            // dateTimePreference must be set before this call, and the match is case-sensitive;
            // any value other than "Host" returns the input unchanged. In the Host branch
            // clientTimeZoneRawOffset is unboxed, so it must not be null there.
            if(dateTimePreference.equals("Host")) {
                long rawOffsetDefault = timeZoneDefault.getOffset(System.currentTimeMillis());
                return millis.longValue() - (rawOffsetDefault - clientTimeZoneRawOffset);
            } else {
                return millis;
            }
        } else {
            return null;
        }
    }

    /**
     * Adjusts the given UTC time to one that will be formatted according to the client's timezone.
     * With Host preference a shifted copy of the calendar is returned; otherwise the given calendar itself.
     * @param sourceCalendar The given date
     * @return The adjusted date.
     */

    public Calendar getLocalizedCalendar(Calendar sourceCalendar) {
        if(sourceCalendar != null) {
            if(dateTimePreference.equals("Host")) {
                long rawOffsetDefault = timeZoneDefault.getOffset(System.currentTimeMillis());
                long diff = sourceCalendar.getTimeInMillis() - (rawOffsetDefault - clientTimeZoneRawOffset);
                // The shift is applied to a clone, so the caller's calendar keeps its time. The
                // other branch returns the very same object, so later changes by the caller affect
                // both.
                Calendar sourceCalendarCloned = (Calendar) sourceCalendar.clone();
                sourceCalendarCloned.setTimeInMillis(diff);
                return sourceCalendarCloned;
            } else {
                return sourceCalendar;
            }
        } else {
            return null;
        }
    }

    /**
     * Reverses the adjustment of {@link LocalizedFormatter#getLocalizedMillis(Long)}.
     * With Host preference the time is shifted back by the difference between the server's default
     * timezone offset and the client's raw offset; otherwise it is returned unchanged.
     * @param millis The given date
     * @return The adjusted date.
     */

    public Long getLocalizedMillisServerToClient(Long millis) {
        // Inverse of getLocalizedMillis: with the same settings and the same current offset,
        // feeding the result of getLocalizedMillis back in returns the original value. In the
        // example there, this adds the seven hours back.
        if(millis != null) {
            if(dateTimePreference.equals("Host")) {
                long rawOffsetDefault = timeZoneDefault.getOffset(System.currentTimeMillis());
                return millis.longValue() + (rawOffsetDefault - clientTimeZoneRawOffset);
            } else {
                return millis;
            }
        } else {
            return null;
        }
    }

    /**
     * Reverses the adjustment of {@link LocalizedFormatter#getLocalizedCalendar(Calendar)}.
     * With Host preference a shifted copy of the calendar is returned; otherwise the given calendar itself.
     * @param sourceCalendar The given date
     * @return The adjusted date.
     */

    public Calendar getLocalizedCalendarServerToClient(Calendar sourceCalendar) {
        if(sourceCalendar != null) {
            if(dateTimePreference.equals("Host")) {
                long rawOffsetDefault = timeZoneDefault.getOffset(System.currentTimeMillis());
                long diff = sourceCalendar.getTimeInMillis() + (rawOffsetDefault - clientTimeZoneRawOffset);
                Calendar sourceCalendarCloned = (Calendar) sourceCalendar.clone();
                sourceCalendarCloned.setTimeInMillis(diff);
                return sourceCalendarCloned;
            } else {
                return sourceCalendar;
            }
        } else {
            return null;
        }
    }

    /**
     * Adjusts the given date when the date time preference is Browser.
     * This adjustment will make the given UTC date to be recorded in the same timezone as that of the client's.
     * @param millis The given date
     * @return The adjusted date.
     */

    @Deprecated
    public Long getShiftedMillis(Long millis) {
        // Keyed on "Browser" rather than "Host". (C - D) added equals (D - C) subtracted, so with
        // the same offsets this moves the time in the same direction as getLocalizedMillis, not as
        // getLocalizedMillisServerToClient.
        if(millis != null) {
            if(dateTimePreference.equals("Browser")) {
                long rawOffsetDefault = timeZoneDefault.getOffset(System.currentTimeMillis());
                return millis.longValue() + (clientTimeZoneRawOffset - rawOffsetDefault);
            } else {
                return millis;
            }
        } else {
            return null;
        }
    }

    /**
     * Whether the given date falls on the current day in this formatter's timezone.
     */
    public boolean isInCurrentDay(Date date) {
        // SimpleDateFormat keeps mutable state, so the shared dayFormatter is locked while both
        // days are rendered. Comparing the "yyyy.MM.dd" strings tests the calendar day in
        // timeZone, not a 24-hour window. With timeZone at UTC+10, 00:30 and 23:30 UTC of one UTC
        // date fall on different local days.
        synchronized(dayFormatter) {
            return dayFormatter.format(date).equals(dayFormatter.format(new Date()));
        }
    }

    /**
     * Get the date or time formatter according to the given parameters
     * @param mode The formatting size. SHORT, MEDIUM, LONG or FULL
     * @param dateAndTime If true, the format is date-time, otherwise time.
     * @return The time or date-time formatter.
     */

    public DateFormat getDateFormat(int mode, boolean dateAndTime) {
        DateFormat df = null;
        // dateAndTime false selects a time formatter, not a date one. A mode outside 1 to 4 gives
        // medium date-time whatever dateAndTime is. The shared instance is returned, not a clone
        // as the format methods use.
        switch(mode) {
            case SHORT:
                df = (dateAndTime ? dateTimeInstanceShort : timeInstanceShort);
                break;
            case MEDIUM:
                df = (dateAndTime ? dateTimeInstanceMedium : timeInstanceMedium);
                break;
            case LONG:
                df = (dateAndTime ? dateTimeInstanceLong : timeInstanceLong);
                break;
            case FULL:
                df = (dateAndTime ? dateTimeInstanceFull : timeInstanceFull);
                break;
            default:
                df = dateTimeInstanceMedium;
                break;
        }
        return df;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public TimeZone getTimeZoneDefault() {
        return timeZoneDefault;
    }

    public void setTimeZoneDefault(TimeZone timeZoneDefault) {
        // Any value set before init is overwritten there, so this only sticks when called after
        // init.
        this.timeZoneDefault = timeZoneDefault;
    }

    /**
     * Get the NumberFormat instance, corresponding to the locale configured to this formatter.
     * @return The NumberFormat instance.
     */

    public NumberFormat getNumberFormat() {
        // Builds a new NumberFormat on each call, so callers may adjust it without affecting
        // others. It uses the locale as currently set, whether or not init has run.
        return NumberFormat.getInstance(locale);
    }

    public Long getClientTimeZoneRawOffset() {
        return clientTimeZoneRawOffset;
    }

    public void setClientTimeZoneRawOffset(Long clientTimeZoneRawOffset) {
        this.clientTimeZoneRawOffset = clientTimeZoneRawOffset;
    }

    public String getDateTimePreference() {
        return dateTimePreference;
    }

    public void setDateTimePreference(String dateTimePreference) {
        this.dateTimePreference = dateTimePreference;
    }

    public DateFormat getDateTimeInstanceShort() {
        return dateTimeInstanceShort;
    }

    public DateFormat getDateTimeInstanceMedium() {
        return dateTimeInstanceMedium;
    }

    public DateFormat getDateTimeInstanceLong() {
        return dateTimeInstanceLong;
    }

    public DateFormat getDateTimeInstanceFull() {
        return dateTimeInstanceFull;
    }

    public DateFormat getDateInstanceShort() {
        return dateInstanceShort;
    }

    public DateFormat getDateInstanceMedium() {
        return dateInstanceMedium;
    }

    public DateFormat getDateInstanceLong() {
        return dateInstanceLong;
    }

    public DateFormat getDateInstanceFull() {
        return dateInstanceFull;
    }

    public DateFormat getTimeInstanceShort() {
        return timeInstanceShort;
    }

    public DateFormat getTimeInstanceMedium() {
        return timeInstanceMedium;
    }

    public DateFormat getTimeInstanceLong() {
        return timeInstanceLong;
    }

    public DateFormat getTimeInstanceFull() {
        return timeInstanceFull;
    }

    /**
     * Gets the date-time pattern used for FULL date-time format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The date-time pattern
     */

    public String getDateTimePatternFull() {
        // Returns the four-character string "null", not a null reference, so a null check by the
        // caller never fires. The other pattern getters below behave the same way.
        if(dateTimeInstanceFull instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) dateTimeInstanceFull).toPattern();
        }
        return "null";
    }

    /**
     * Gets the date-time pattern used for LONG date-time format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The date-time pattern
     */

    public String getDateTimePatternLong() {
        if(dateTimeInstanceLong instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) dateTimeInstanceLong).toPattern();
        }
        return "null";
    }

    /**
     * Gets the date-time pattern used for MEDIUM date-time format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The date-time pattern
     */

    public String getDateTimePatternMedium() {
        if(dateTimeInstanceMedium instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) dateTimeInstanceMedium).toPattern();
        }
        return "null";
    }

    /**
     * Gets the date-time pattern used for SHORT date-time format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The date-time pattern
     */

    public String getDateTimePatternShort() {
        if(dateTimeInstanceShort instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) dateTimeInstanceShort).toPattern();
        }
        return "null";
    }

    /**
     * Gets the date pattern used for FULL date format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The date pattern
     */

    public String getDatePatternFull() {
        if(dateInstanceFull instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) dateInstanceFull).toPattern();
        }
        return "null";
    }

    /**
     * Gets the date pattern used for LONG date format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The date pattern
     */

    public String getDatePatternLong() {
        if(dateInstanceLong instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) dateInstanceLong).toPattern();
        }
        return "null";
    }

    /**
     * Gets the date pattern used for MEDIUM date format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The date pattern
     */

    public String getDatePatternMedium() {
        if(dateInstanceMedium instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) dateInstanceMedium).toPattern();
        }
        return "null";
    }

    /**
     * Gets the date pattern used for SHORT date format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The date pattern
     */

    public String getDatePatternShort() {
        if(dateInstanceShort instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) dateInstanceShort).toPattern();
        }
        return "null";
    }

    /**
     * Gets the time pattern used for FULL time format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The time pattern
     */

    public String getTimePatternFull() {
        if(timeInstanceFull instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) timeInstanceFull).toPattern();
        }
        return "null";
    }

    /**
     * Gets the time pattern used for LONG time format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The time pattern
     */

    public String getTimePatternLong() {
        if(timeInstanceLong instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) timeInstanceLong).toPattern();
        }
        return "null";
    }

    /**
     * Gets the time pattern used for MEDIUM time format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The time pattern
     */

    public String getTimePatternMedium() {
        if(timeInstanceMedium instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) timeInstanceMedium).toPattern();
        }
        return "null";
    }

    /**
     * Gets the time pattern used for SHORT time format.
     * Returns "null" if the formatter is not a {@link SimpleDateFormat}.
     * @return The time pattern
     */

    public String getTimePatternShort() {
        if(timeInstanceShort instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) timeInstanceShort).toPattern();
        }
        return "null";
    }
}
