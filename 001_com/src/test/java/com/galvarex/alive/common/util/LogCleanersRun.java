package com.galvarex.alive.common.util;

/**
 * Runs one cleaning pass of each log cleaner thread, in a JVM started by LogCleanersTest with
 * -Xloggc, ALIVE_BASE and the gemfire properties file set; the first daily wait is cut short.
 */
public class LogCleanersRun {

    public static void main(String[] args) {
        new OldGcLogCleaner(1, 2) {
            private int waits;

            @Override
            protected boolean waitForStopEvent(long timeout) {
                return waits++ > 0;
            }
        }.run();
        new OldGemfireLogCleanerThread() {
            private int waits;

            @Override
            protected boolean waitForStopEvent(long timeout) {
                return waits++ > 0;
            }
        }.run();
    }
}
