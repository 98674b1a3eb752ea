package com.vmware.vcops.casa.net.util;

import com.vmware.vcops.casa.exception.CasaException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for retrying (recovering from) failures.
 */
public class FailureRecoveryUtility {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private int numAttempts = 10;
    private long sleepMsBetweenRetries = 5000;

    /**
     * Constructs a FailureRecoveryUtility with default retry strategy.
     * The default strategy makes a maximum of 10 attempts and sleeps for 5 seconds between each attempt.
     */
    public FailureRecoveryUtility() {
    }

    /**
     * Constructs a FailureRecoveryUtility with specified retry strategy.
     *
     * @param numAttempts
     *      total number of attempts to be made (inclusive of first attempt); must be greater than 0
     * @param sleepMsBetweenRetries
     *      number of milliseconds to sleep before each retry attempt; ignored for first attempt
     */
    public FailureRecoveryUtility(int numAttempts, long sleepMsBetweenRetries) {
        this.numAttempts = numAttempts;
        this.sleepMsBetweenRetries = sleepMsBetweenRetries;
    }

    /**
     * Retry the specified block of code using this object's retry strategy.
     *
     * @param retriable
     *      implementation of retriable with code to be retried
     *
     * @return
     *      whatever is returned by {@code Retriable.execute()}
     *
     * @throws RuntimeException
     *      exception thrown by {@code Retriable.execute()} if all attempts were ultimately in failure
     */
    public Object retry(Retriable retriable) {
        return retry(retriable, null);
    }

    /**
     * Retry the specified block of code using this object's retry strategy and log appropriate failure messages.
     *
     * @param retriable
     *      implementation of retriable with code to be retried
     * @param failureLogMessage
     *      message to log with errors reported; e.g. "Failed to create snapshot"; may be null
     *
     * @return
     *      whatever is returned by {@code Retriable.execute()}
     *
     * @throws RuntimeException
     *      exception thrown by {@code Retriable.execute()} if all attempts were ultimately in failure
     */
    public Object retry(Retriable retriable, String failureLogMessage) {
        return retry(retriable, failureLogMessage, numAttempts, sleepMsBetweenRetries);
    }

    /**
     * Retry the specified block of code using specified retry strategy and log appropriate failure messages.
     *
     * @param retriable
     *      implementation of retriable with code to be retried
     * @param failureLogMessage
     *      message to log with errors reported; e.g. "Failed to create snapshot"; may be null
     * @param numAttempts
     *      total number of attempts to be made (inclusive of first attempt); must be greater than 0
     * @param sleepMsBetweenRetries
     *      number of milliseconds to sleep before each retry attempt; ignored for first attempt
     *
     * @return
     *      whatever is returned by {@code Retriable.execute()}
     *
     * @throws RuntimeException
     *      exception thrown by {@code Retriable.execute()} if all attempts were ultimately in failure
     */
    public Object retry(Retriable retriable, String failureLogMessage, int numAttempts, long sleepMsBetweenRetries) {

            Object result = null;
            boolean succeeded = false;
            int attemptNum = 1;
            RuntimeException rootCause = null;

            while((!succeeded) && (attemptNum <= numAttempts)) {
                if (attemptNum != 1) {
                    log.info("Starting attempt #{} of {} in {}ms.", attemptNum, numAttempts, sleepMsBetweenRetries);

                    // first sleep between retries
                    try {
                        Thread.sleep(sleepMsBetweenRetries);
                    } catch (InterruptedException ie) {
                        log.warn("Interrupted while sleeping between retries.");
                        Thread.currentThread().interrupt();
                        break;
                    }
                }

                // now retry actual operation
                try {
                    result = retriable.execute();
                    succeeded = true;
                } catch (CasaException e) {
                    throw e;
                } catch (RuntimeException e) {
                    rootCause = e;
                    String logMessage = (failureLogMessage == null) ? "" : failureLogMessage;
                    log.warn("{}: {}", logMessage, e.toString());
                    log.debug("Exception (" + logMessage + ")", e);
                }

                attemptNum++;
            }

            // based on success or failure, set result or throw appropriate exception.

            if (!succeeded) {
                if (rootCause != null) {
                    throw rootCause;
                } else {
                    throw new CasaException("Failed to succeed after " + (attemptNum-1) + " attempts.", rootCause);
                }
            }

            return result;
    }

    public int getNumAttempts() {
        return numAttempts;
    }

    public void setNumAttempts(int numAttempts) {
        this.numAttempts = numAttempts;
    }

    public long getSleepMsBetweenRetries() {
        return sleepMsBetweenRetries;
    }

    public void setSleepMsBetweenRetries(long sleepMsBetweenRetries) {
        this.sleepMsBetweenRetries = sleepMsBetweenRetries;
    }

    /**
     * Interface for code block to be retried by FailureRecoveryUtility.
     */
    public interface Retriable {

        /**
         * Execute actual operation.
         *
         * @return
         *      whatever is returned by the actual operation
         *
         * @throws RuntimeException
         *      in case of failure in actual operation
         */
        Object execute();
    }

}
