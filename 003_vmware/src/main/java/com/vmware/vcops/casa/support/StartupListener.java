package com.vmware.vcops.casa.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * {@link StartupListener} executes Runnables after the root application context is refreshed.
 * {@link StartupListener} executes on its own thread. The thread will execute the following:
 * <br/>   1. Sleep {@code initialDelaySeconds}
 * <br/>   2. Execute each list of {@code orderedRunnables} in order, each list as one task
 * <br/>   3. Execute each of {@code unorderedRunnables} as its own task
 * <br/>   4. Wait for all {@code orderedRunnables} and {@code unorderedRunnables} to complete.
 * <br/>   5. Execute {@code nonWaitingRunnables} and don't wait for completion
 */
public class StartupListener implements ApplicationListener<ContextRefreshedEvent>, Runnable {
    /**
     * The amount of time to wait between checks for Future completion.
     */
    private static final int SLEEP_BETWEEN_FUTURE_CHECKS_SECONDS = 2;

    private final Logger log = LoggerFactory.getLogger(StartupListener.class);

    /**
     * The number of seconds to let the system sit before initializing classes.
     */
    private int initialDelaySeconds;

    /**
     * The {@link ExecutorService} used to execute {@link Runnable}s.
     */
    private ExecutorService threadPoolExecutorService;

    /**
     * Set of {@link Runnable}s to execute in order and wait for completion.
     */
    private Set<List<Runnable>> orderedRunnables;

    /**
     * Set of {@link Runnable}s to execute in their own thread, but wait for completion.
     */
    private Set<Runnable> unorderedRunnables;

    /**
     * The {@link Runnable}s that will be executed in separate Threads, and never waited for completion.
     */
    private Set<Runnable> nonWaitingRunnables;

    /**
     * Map of {@link Future}-name pairs used to wait for completion.
     */
    private final Map<Future<?>, String> futures = new HashMap<Future<?>, String>();

    /**
     * True if context has been closed. As this is checked, code will not run if
     * this is true.
     */
    private volatile boolean isContextClosed;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        if (event.getApplicationContext().getParent() == null) {
            log.info("Scheduling the StartupListener");
            new Thread(this).start();

        } else {
            log.info("Not the root application context, so not scheduling the StartupListener");
        }
    }

    /**
     * Main worker method that does the following:
     * <br/>   1. Sleep {@code initialDelaySeconds}
     * <br/>   2. Execute {@code orderedRunnables}
     * <br/>   3. Execute {@code unorderedRunnables}
     * <br/>   4. Wait for all {@code orderedRunnables} and {@code unorderedRunnables} to complete.
     * <br/>   5. Execute {@code nonWaitingRunnables}
     */
    @Override
    public void run() {
        log.info("Beginning StartupListener. Execution will begin in {} seconds.",
                 initialDelaySeconds);

        // Sleep for the allotted time before continuing execution
        letTheBeansSettle();

        // If execution has been stopped, exit
        if (isContextClosed) {
            log.info("Application Context has been closed - not executing startup runnables.");
            return;
        }

        log.info("StartupListener beginning execution.");

        // Run the startup listeners on another thread so we don't wait here
        new Thread(new Runnable() {
            @Override
            public void run() {
                log.info("Starting waiting/non-waiting runnables.");
                // Run all the runnables we wait for completion for
                submitWaitingRunnables();

                // Wait for completion
                waitForCompletion();

                // Run the runnables that we won't wait on
                submitNonWaitingRunnables();

                log.info("Waiting/non-waiting runnables are completed.");
            }
        }).start();

        log.info("Successfully completed StartupListener execution.");
    }

    /**
     * Sleep the thread until it's the best time to initialize things.
     */
    private void letTheBeansSettle() {
        try {
            log.info("StartupListener sleeping for {} seconds before continuing execution.",
                     initialDelaySeconds);
            Thread.sleep(TimeUnit.SECONDS.toMillis(initialDelaySeconds));
        } catch (InterruptedException e) {
            log.warn("The StartupListener was interrupted while waiting for application startup."
                     + " Will attempt to continue execution.");
        }
    }

    /**
     * Submits all runnables whose completion we wait for: the ordered and unordered runnables.
     */
    private void submitWaitingRunnables() {
        submitOrderedRunnables();

        submitUnorderedRunnables();
    }

    private void submitNonWaitingRunnables() {
        for (Runnable runnable : nonWaitingRunnables) {
            threadPoolExecutorService.submit(runnable);
        }
    }

    /**
     * Executes all runnables whose execution we wait for. These are the ordered running
     * lists.
     */
    private void submitOrderedRunnables() {
        for (List<Runnable> runnables : orderedRunnables) {
            OrderedRunner orderedRunner = new OrderedRunner(runnables);
            futures.put(threadPoolExecutorService.submit(orderedRunner),
                        orderedRunner.toString());
        }
    }

    /**
     * Executes all runnables whose execution we wait for, but in their own thread
     * and without any linked order.
     */
    private void submitUnorderedRunnables() {
        for (Runnable runnable : unorderedRunnables) {
            futures.put(threadPoolExecutorService.submit(runnable),
                        runnable.getClass().getCanonicalName());
        }
    }

    private void waitForCompletion() {
        while (!futures.isEmpty()) {
            try {
                Thread.sleep(TimeUnit.SECONDS.toMillis(SLEEP_BETWEEN_FUTURE_CHECKS_SECONDS));
            } catch (InterruptedException e) {
                log.warn("StartupListener was interrupted while waiting "
                         + "for all runnables to complete. StartupListener will continue operating.");
            }

            Iterator<Map.Entry<Future<?>, String>> iterator = futures.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Future<?>, String> futureEntry = iterator.next();
                if (futureEntry.getKey().isDone()) {
                    try {
                        //Call get() to handle any execution exceptions, but we don't need the value
                        futureEntry.getKey().get();
                        log.info("StartupListener has completed execution of {}.", futureEntry.getValue());
                        iterator.remove();
                    } catch (InterruptedException e) {
                        log.error("StartupListener was unexpectedly interrupted while monitoring {}'s execution."
                                  + " StartupListener will attempt to resume normal operation.", futureEntry.getValue());
                    } catch (ExecutionException e) {
                        log.error("StartupListener's execution of {} encountered an exception during execution. "
                                  + "Execution of other startup tasks will continue.", futureEntry.getValue());
                        log.info("", e.getCause());
                        iterator.remove();
                    }
                } else {
                    log.debug("StartupListener has not yet completed execution of {}.", futureEntry.getValue());
                }
            }
        }
    }


    public int getInitialDelaySeconds() {
        return initialDelaySeconds;
    }

    public StartupListener setInitialDelaySeconds(int initialDelaySeconds) {
        this.initialDelaySeconds = initialDelaySeconds;
        return this;
    }

    public ExecutorService getThreadPoolExecutorService() {
        return threadPoolExecutorService;
    }

    @Required
    public StartupListener setThreadPoolExecutorService(ExecutorService threadPoolExecutorService) {
        this.threadPoolExecutorService = threadPoolExecutorService;
        return this;
    }

    public Set<List<Runnable>> getOrderedRunnables() {
        return orderedRunnables;
    }

    public StartupListener setOrderedRunnables(Set<List<Runnable>> orderedRunnables) {
        this.orderedRunnables = orderedRunnables;
        return this;
    }

    public Set<Runnable> getUnorderedRunnables() {
        return unorderedRunnables;
    }

    public StartupListener setUnorderedRunnables(Set<Runnable> unorderedRunnables) {
        this.unorderedRunnables = unorderedRunnables;
        return this;
    }

    public Set<Runnable> getNonWaitingRunnables() {
        return nonWaitingRunnables;
    }

    public StartupListener setNonWaitingRunnables(Set<Runnable> nonWaitingRunnables) {
        this.nonWaitingRunnables = nonWaitingRunnables;
        return this;
    }

    public boolean isContextClosed() {
        return isContextClosed;
    }

    public StartupListener setContextClosed(boolean contextClosed) {
        isContextClosed = contextClosed;
        return this;
    }

    /**
     * Class that will run ordered {@link Runnable}s within the same Thread
     */
    private class OrderedRunner implements Runnable {
        /**
         * Cache of ordered {@link Runnable#getClass()#getCanonicalName}. This is to avoid unneeded reflection
         */
        private final String stringRepresentation;
        /**
         * Copy of the {@link Runnable}s executed
         */
        private final List<Runnable> runnables = new ArrayList<Runnable>();

        public OrderedRunner(List<Runnable> runnables) {
            stringRepresentation = generateStringRepresentation(runnables);
            this.runnables.addAll(runnables);
        }

        private String generateStringRepresentation(List<Runnable> runnables) {
            StringBuilder sb = new StringBuilder("OrderedRunner: ");
            if (runnables.isEmpty()) {
                sb.append("[EMPTY]");
                return sb.toString();
            }

            sb.append(runnables.get(0).getClass().getCanonicalName());
            for (int i = 1; i < runnables.size(); i++) {
                sb.append(" --> ");
                sb.append(runnables.get(i).getClass().getCanonicalName());
            }

            return sb.toString();
        }

        @Override
        public void run() {
            for (Runnable runnable : runnables) {
                runnable.run();
                log.info("StartupListener's OrderedRunner has completed execution of {}.",
                         runnable.getClass().getCanonicalName());
            }
        }

        @Override
        public String toString() {
            return stringRepresentation;
        }
    }
}
