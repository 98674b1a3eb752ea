/*
 * Records how long named steps take on the current thread and renders them as a text bar chart. A
 * start time and a map from TimerID to Duration are kept in InheritableThreadLocals. A thread
 * started later begins with the parent's values, so it sees the same map object. captureTimePoint
 * opens a Duration stamped with the current time, and endTimePoint stamps its end. getVisualReport
 * draws each ended Duration against an overall span that runs from set() to now. AutoLogTimer
 * pairs capture and end for try-with-resources. Times come from System.nanoTime in milliseconds,
 * so they measure elapsed time only and are not wall-clock dates.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

/**
 * A class make it easy to record and report time when diagnosing where the
 * adapter instance is spending it's time when running.
 */
public class DiagnosticTimer {

    // Prevent instantiation since there is a global timer for a thread.
    private DiagnosticTimer() {
    }

    // The instance should be recorded once per thread.
    private static final InheritableThreadLocal<Long> THREAD_LOCAL_START_TIME = new InheritableThreadLocal<Long>();

    /**
     * Internal unique id for each time point captured.
     *
     */
    public static final class TimerID {
        /**
         * TimerID overrides neither equals nor hashCode, so each instance is a distinct map key
         * even when two time points share a name.
         */
        TimerID() {
        }
    };

    /**
     * Holds one Duration per captured time point for this thread; it stays null until set() or the
     * first capture creates it.
     */
    private static final InheritableThreadLocal<ConcurrentMap<TimerID, Duration>> THREAD_LOCAL_PARTIAL_DURATIONS = new InheritableThreadLocal<ConcurrentMap<TimerID, Duration>>();

    /**
     * Runs set() only when the start time or the map is missing, so an existing timer keeps its
     * earlier time points.
     */
    private static void initialize() {
        if (!initialized()) {
            set();
        }
    }

    private static Long getStartTime() {
        return THREAD_LOCAL_START_TIME.get();
    }

    private static ConcurrentMap<TimerID, Duration> getPartialDurations() {
        return THREAD_LOCAL_PARTIAL_DURATIONS.get();
    }

    /**
     * True only when both thread-locals hold values, unlike isSet, which checks only the start
     * time.
     */
    public static boolean initialized() {
        return (getStartTime() != null && getPartialDurations() != null);
    }

    /**
     * Sets the timer time for "now" (as a starting time for the visual report).
     */
    public static void set() {
        // Calling this again restarts the overall span and replaces the map, discarding every
        // earlier time point on this thread.
        THREAD_LOCAL_START_TIME.set(TimeUnit.NANOSECONDS.toMillis(System.nanoTime()));
        THREAD_LOCAL_PARTIAL_DURATIONS.set(new ConcurrentHashMap<DiagnosticTimer.TimerID, DiagnosticTimer.Duration>());
    }

    public static boolean isSet() {
        return getStartTime() != null;
    }

    /**
     * Resets the time to "unset" so that methods are forced to call set() before using again.
     */
    public static void unset() {
        // remove() clears the values for this thread only; a thread that inherited them keeps its
        // own copies of the references.
        THREAD_LOCAL_START_TIME.remove();
        THREAD_LOCAL_PARTIAL_DURATIONS.remove();
    }

    /**
     * Initializes first so the map exists, then stores a Duration whose start is now and whose end
     * stays null until endTimePoint.
     */
    public static TimerID captureTimePoint(final String timePointName) {
        initialize();
        final TimerID id = new TimerID();
        getPartialDurations().put(id, new Duration(timePointName));
        return id;
    }

    public static TimerID captureTimePointAndLog(final String timePointName, final Logger logger) {
        Logging.debug(logger, () -> "Time point '" + timePointName + "'.");
        return captureTimePoint(timePointName);
    }

    /**
     * Returns null when this thread has no map or the id is unknown. Ending the same id twice
     * overwrites the earlier end time.
     */
    public static Duration endTimePoint(final TimerID timePointName) {
        final ConcurrentMap<TimerID, Duration> partialDurations = getPartialDurations();
        if (partialDurations == null) {
            return null; // no timer map on this thread
        }
        final Duration partialDuration = partialDurations.get(timePointName);
        if (partialDuration == null) {
            return null; // the timePointName was not found
        }
        partialDuration.endTimeMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        return partialDuration;
    }

    public static void endTimePointAndLog(final TimerID timePointName, final Logger logger) {
        final Duration duration = endTimePoint(timePointName);
        if (duration == null) {
            Logging.warn(logger, () -> "Time point not found for id (name): " + timePointName + " (" + timePointName + ")");
        }
        else {
            // The duration is printed in seconds, padded to 8 characters with 3 decimals, for
            // example "   1.250".
            Logging.debug(logger, () ->  "Run time since '" + duration.getLabel() + "': " + String.format("%8.3f", duration.getSeconds()) + " seconds. ");
        }
    }

    /**
     * Inefficient.
     * @return A represenation of the time allotted for each step.
     */
    public static String getVisualReport() {
        // Needs a start time on this thread, because a null start cannot unbox to the long
        // constructor argument. The overall row ends now, so it spans every captured point.
        final Duration overallDuration = new Duration("Overall Duration", getStartTime(), TimeUnit.NANOSECONDS.toMillis(System.nanoTime()));
        final List<Duration> durations = sortDurationsByStartTime(getDurations(overallDuration));
        final StringBuilder visualReport = new StringBuilder();
        // Each row holds the seconds, a 100-step bar placed within the overall span, and the
        // label.
        for(final Duration duration: durations) {
            final String formattedTime = formatSeconds(duration.getSeconds());
            visualReport.append("\n")
                        .append(formattedTime)
                        .append("s ")
                        .append(duration.toVisualTimeString(overallDuration, 100))
                        .append(" ")
                        .append(duration.getLabel());
        }
        return visualReport.toString();
    }

    // Time points that have not been ended are left out.
    private static List<Duration> getDurations(final Duration overallDuration) {
        final List<Duration> durations = new ArrayList<Duration>();
        durations.add(overallDuration);
        // Open time points have a null end and are skipped, because their length and bar cannot be
        // computed.
        for(final Duration partialDuration: getPartialDurations().values()) {
            if (partialDuration.getEndTimeMs() != null) {
                durations.add(partialDuration);
            }
        }
        return durations;
    }

    private static String formatSeconds(final double seconds) {
        return String.format("%8.3f", seconds);
    }

    private static List<Duration> sortDurationsByStartTime(final List<Duration> durations) {
        // Sorting uses Duration.compareTo, which orders by start time and puts the longer duration
        // first on ties, so the overall row comes first.
        Collections.sort(durations);
        return durations;
    }

    /**
     * An inner, static class for calculating durations
     */
    private static final class Duration implements Comparable<Duration> {

        Duration(final String name) {
            this(name, TimeUnit.NANOSECONDS.toMillis(System.nanoTime()), null);
        }

        Duration(final long startTimeMs, final Long endTimeMs) {
            this("Unnamed", startTimeMs, endTimeMs);
        }

        Duration(final String name, final long startTimeMs, final Long endTimeMs) {
            // A null name becomes "", so getLabel never returns null.
            this.name = name==null ? "" : name;
            this.startTimeMs = startTimeMs;
            this.endTimeMs = endTimeMs;
        }

        private String name;
        private long startTimeMs;
        private Long endTimeMs;

        public String getLabel() {
            return name;
        }

        public long getStartTimeMs() {
            return startTimeMs;
        }

        public Long getEndTimeMs() {
            return endTimeMs;
        }

        /**
         * An open duration gives NaN rather than a misleading number.
         */
        public double getSeconds() {
            if (endTimeMs == null) {
                return Double.NaN;
            }
            return (endTimeMs - startTimeMs) / 1000.0;
        }

        /**
         * A null value counts as "no limit", so the other value wins; the result is null only when
         * both are null.
         */
        private Long minNullable(final Long a, final Long b) {
            if (a == null) {
                return b;
            }
            if (b == null) {
                return a;
            }
            return Math.min(a, b);
        }

        /**
         * The duration is clipped to the context, then scaled. For a context of 0–10000 ms, a
         * duration of 2000–5000 ms and 100 increments, this gives 20 leading spaces, 30 dashes and
         * 50 trailing spaces inside the two bars. At least one dash is always drawn. When the
         * leading spaces and dashes exceed the width, the trailing count goes negative and adds
         * nothing.
         */
        public String toVisualTimeString(final Duration context, final int numberOfIncrements) {
            final Long effectiveStartTime = Math.max(startTimeMs, context.startTimeMs);
            final Long effectiveEndTime = minNullable(endTimeMs, context.endTimeMs);
            final Duration effectiveDuration = new Duration(effectiveStartTime, effectiveEndTime);

            final Duration leadingDuration = new Duration(context.startTimeMs, effectiveDuration.startTimeMs);

            final int numberOfLeadingSpaces = (int)(leadingDuration.getSeconds() / context.getSeconds() * numberOfIncrements);
            final int numberOfDashes = Math.max((int)(effectiveDuration.getSeconds() / context.getSeconds() * numberOfIncrements), 1);
            final int numberOfTrailingSpaces = numberOfIncrements - numberOfLeadingSpaces - numberOfDashes;

            final StringBuilder visualStringBuilder = new StringBuilder(256);
            visualStringBuilder.append("|");
            for (int i = 0; i < numberOfLeadingSpaces; i++) {
                visualStringBuilder.append(" ");
            }
            for (int i = 0; i < numberOfDashes; i++) {
                visualStringBuilder.append("-");
            }
            for (int i = 0; i < numberOfTrailingSpaces; i++) {
                visualStringBuilder.append(" ");
            }
            visualStringBuilder.append("|");
            return visualStringBuilder.toString();
        }

        @Override
        public int compareTo(Duration o) {
            // The primary order is ascending start time.
            final int comparison = Long.valueOf(startTimeMs).compareTo(o.startTimeMs);
            if (comparison != 0) {
                return comparison;
            }
            // at this point the starts are the same
            if (o.endTimeMs == null) {
                if (endTimeMs == null) {
                    return 0;
                }
                return 1; // o comes first
            }
            if (endTimeMs == null) {
                return -1; // this comes first
            }
            // On equal starts the comparison is reversed, so the later end, and therefore the
            // longer duration, sorts first.
            return o.endTimeMs.compareTo(endTimeMs); // longer or nullified durations first
        }
    }

    /**
     * The time point is captured and logged when the timer is constructed, and ended and logged
     * when close() runs.
     */
    public static final class AutoLogTimer implements AutoCloseable {
        private TimerID timerId;
        private Logger logger;

        public AutoLogTimer(final String timePointName, final Logger logger) {
            this.logger = logger;
            timerId = DiagnosticTimer.captureTimePointAndLog(timePointName, this.logger);
        }

        @Override
        public void close() {
            DiagnosticTimer.endTimePointAndLog(timerId, logger);
        }
    }
    
    /**
     * Use this in a try-with-resources statement so the step is ended and logged even when the
     * block throws.
     */
    public static AutoLogTimer logTime(final String timePointName, final Logger logger) {
        return new AutoLogTimer(timePointName, logger);
    }
    
}
