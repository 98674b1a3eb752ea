package com.vmware.vcops.casa.messaging;

import com.vmware.vcops.casa.deployment.RoleStatusService;
import com.vmware.vrops.cprc.common.CpRcDOReader;
import com.vmware.vrops.cprc.configuration.CpRcConfigurationDO;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

/**
 * Remote collector's message processor class which retrieves messages
 * from vROPs cluster at the polling interval on a one way Remote Collector instance
 */
public class RemoteCollectorMessageProcessor implements Runnable {

    private static final String SUITE_API_CONTEXT = "/suite-api/";

    private final Logger log = LoggerFactory.getLogger(getClass());

    private HttpMessagingService httpMessagingService;

    private RestTemplate restTemplate;

    private RestTemplate suiteApiRestTemplate;

    private RoleStatusService roleStatusService;

    private ExecutorService pollingExecutor;

    private ExecutorService messageExecutor;

    private CpRcConfigurationDO cprcConfiguration;

    private CpRcDOReader cprcConfigurationReader =
            new CpRcDOReader("/storage/db/vmware-vrops-cprc/configuration/cprc.configuration");

    private long pollingInterval;

    /**
     * Where this node answers the messages' requests (scheme, host and port), https://localhost on
     * the appliance
     */
    private String localUrl = "https://localhost";

    /**
     * Slice id of the Remote Collector
     */
    private String sliceId;

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        log.info("Cloud proxy message processor started");
        try {
            // The loop below never exits normally, so this method returns only by an exception or
            // when the appliance is not a one-way remote collector.
            if (false != roleStatusService.isOneWayRemoteCollector()) {

                // Wait till connection to vROps cluster will be established
                waitForClusterConnection();

                // When connection will be ready (created) then start polling
                // remote messages from vROps cluster
                while (true) {
                    // The sleep does not wait for the previous poll to finish. Polls can overlap
                    // if the polling executor has more than one thread.
                    Thread.sleep(pollingInterval);

                    pollingExecutor.submit(new Runnable() {

                        @Override
                        public void run() {
                            processWaitingMessages();
                        }
                    });
                }
            }

            // Reached only when the role check is false, because the polling loop has no break.
            log.info("Appliance is not one-way remote collector instance. Disabling further processing.");

        } catch (Exception e) {
            // An interrupt during either sleep ends up here and stops the processor for good.
            // Nothing restarts polling.
            log.warn("Exception while retrieving Remote Collector messages: {}", e.toString());
            log.info("Cloud proxy message processor stopped");
        }
    }

    /**
     * When specific one-way slice instance is connected to vROPs cluster,
     * then the fqdn is read from CPRC configuration and the slice id
     * from the role status service
     *
     * @throws InterruptedException
     */
    protected void waitForClusterConnection() throws InterruptedException {
        // Sleeps before the first check, so connecting always takes at least one polling interval.
        // A negative interval makes Thread.sleep throw, and zero rereads the file without pause.
        boolean isCreated = false;
        while (false == isCreated) {
            Thread.sleep(pollingInterval);

            // The file is reread on every pass so that a configuration written later is picked up.
            // A null result counts as not connected.
            this.cprcConfiguration =
                    this.cprcConfigurationReader.read(CpRcConfigurationDO.class);

            isCreated =
                    (null != this.cprcConfiguration) && this.cprcConfiguration.isCreated()
                            && (null != this.cprcConfiguration.getUUID());

            log.info("Checking cloud proxy connection to vROps cluster");

            // Connection is established once the configuration is marked
            // as created and has a UUID
            if (false == isCreated) {
                log.info("Cloud proxy instance is not connected yet to vROps cluster: sleep {} and retry.",
                        pollingInterval);
                continue;
            }

            String gatewayFQDN = this.cprcConfiguration.getGatewayfqdn();

            // The slice id is taken only once the connection is established, and it is not
            // refreshed afterwards.
            this.sliceId = roleStatusService.retrieveSliceInstanceId();

            log.info("Cloud proxy instance: {} is connected to vROps cluster by FQDN: {}", this.sliceId,
                    gatewayFQDN);
        }
    }

    /**
     * Retrieves waiting messages and creates a task for each of them
     */
    protected void processWaitingMessages() {

        log.debug("Getting messages for slice id {}", sliceId);

        long start = System.nanoTime();
        CasaMessageQueue additions = httpMessagingService.popMessagesForRecipient(sliceId);

        log.debug("{} messages retrieved in {} ms", additions.size(),
                TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start));

        // A message whose task cannot be built is skipped and is not retried here.
        for (CasaMessage message : additions) {
            HttpMessageTask task = createTaskForMessage(message);

            if (task != null) {
                // 1. Submit task for such message
                messageExecutor.submit(task);

                // 2. Submit a thread to monitor progress of this task
                messageExecutor.submit(new HttpMessageTaskMonitor(task));
            }
        }
    }

    private HttpMessageTask createTaskForMessage(CasaMessage message) {
        HttpMessageTask task = null;

        String url = message.getBody().getUrl();
        // Returns null when the URL cannot be parsed. The caller skips such messages.
        try {
            String path = new URI(url).getPath();
            log.debug("URL path to process: {}", path);
            if (path.startsWith(SUITE_API_CONTEXT)) {
                task = new HttpMessageTask(message, suiteApiRestTemplate, httpMessagingService).setLocalUrl(localUrl);
            } else {
                task = new HttpMessageTask(message, restTemplate, httpMessagingService).setLocalUrl(localUrl);
            }
        } catch (URISyntaxException e) {
            log.error(e.getMessage(), e);
        }

        return task;
    }

    /*
     * A task that watches one of the HttpMessageTasks to give it some attention
     * if it wedges.
     */
    private static final class HttpMessageTaskMonitor implements Runnable {

        private static final long TIME_BETWEEN_CHECKS = TimeUnit.MINUTES.toMillis(1);

        private static final long TIME_TILL_INFO = TimeUnit.SECONDS.toMillis(1);

        private static final long TIME_TILL_WARN = TimeUnit.MINUTES.toMillis(15);

        private static final long TIME_TILL_ERROR = TimeUnit.HOURS.toMillis(2);

        private final Logger log = LoggerFactory.getLogger(getClass());

        private HttpMessageTask monitoredTask;

        public HttpMessageTaskMonitor(HttpMessageTask task) {
            this.monitoredTask = task;
        }

        @Override
        public void run() {
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();

            /*
             * While the task has not completed
             */
            while (!monitoredTask.isDone()) {
                /*
                 * Print a message that depends on how long the task has been
                 * running.
                 */
                long elapsedTime = stopWatch.getTime();

                // The first check happens at about 0 ms, so only that first check logs at debug.
                // Checks come a minute apart, so every later check logs at info or higher.
                if (elapsedTime < TIME_TILL_INFO) {
                    log.debug("Monitoring processing of message id {}.",
                            monitoredTask.getMessage().getMessageId());

                } else if (elapsedTime < TIME_TILL_WARN) {
                    log.info("The task for message '{}' has been running for approximately {} minutes and has not yet completed.",
                            monitoredTask.getMessage().getMessageId(), getElapsedMinutes(elapsedTime));

                } else if (elapsedTime < TIME_TILL_ERROR) {
                    log.warn("The task for message '{}' has been running for approximately {} minutes and has not yet completed.",
                            monitoredTask.getMessage().getMessageId(), getElapsedMinutes(elapsedTime));

                } else {
                    log.error("The task for message '{}' has been running for approximately {} minutes and has not yet completed.",
                            monitoredTask.getMessage().getMessageId(), getElapsedMinutes(elapsedTime));
                }

                /*
                 * Sleep long enough to give the subject task a decent shot of
                 * finishing before we log again.
                 */
                try {
                    // The monitor may notice completion up to a minute late, and it keeps its
                    // executor thread busy until then.
                    Thread.sleep(TIME_BETWEEN_CHECKS);
                } catch (InterruptedException e) {
                    // Monitoring stops on interrupt, and the interrupt flag is kept for the executor.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        private long getElapsedMinutes(long elapsedTime) {
            // Truncates the time. For example, 90 000 ms is reported as 1 minute.
            return TimeUnit.MILLISECONDS.toMinutes(elapsedTime);
        }
    }

    public HttpMessagingService getHttpMessagingService() {
        return httpMessagingService;
    }

    @Required
    public void setHttpMessagingService(HttpMessagingService httpMessagingService) {
        this.httpMessagingService = httpMessagingService;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Required
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public RoleStatusService getRoleStatusService() {
        return roleStatusService;
    }

    @Required
    public void setRoleStatusService(RoleStatusService roleStatusService) {
        this.roleStatusService = roleStatusService;
    }

    @Required
    public void setSuiteApiRestTemplate(RestTemplate suiteApiRestTemplate) {
        this.suiteApiRestTemplate = suiteApiRestTemplate;
    }

    public RestTemplate getSuiteApiRestTemplate() {
        return suiteApiRestTemplate;
    }

    public ExecutorService getPollingExecutor() {
        return pollingExecutor;
    }

    @Required
    public void setPollingExecutor(ExecutorService pollingExecutor) {
        this.pollingExecutor = pollingExecutor;
    }

    public ExecutorService getMessageExecutor() {
        return messageExecutor;
    }

    @Required
    public void setMessageExecutor(ExecutorService messageExecutor) {
        this.messageExecutor = messageExecutor;
    }

    public long getPollingInterval() {
        return pollingInterval;
    }

    public void setPollingInterval(long pollingInterval) {
        this.pollingInterval = pollingInterval;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

}
