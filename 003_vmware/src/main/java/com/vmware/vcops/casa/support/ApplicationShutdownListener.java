package com.vmware.vcops.casa.support;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

/**
 * Listen for Application Shutdown events so that Casa can shutdown gracefully.<p>
 * Currently, this class marks the context as closed on the {@link StartupListener}
 * which in turn forwards that information to other components of the system.
 */
public class ApplicationShutdownListener implements ApplicationListener<ContextClosedEvent> {
    /**
     * Uses the runtime class, so subclasses log under their own name.
     */
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * A listener that is notified when Casa is starting up.
     */
    private StartupListener startupListener;

    /* (non-Javadoc)
     * @see org.springframework.context.ApplicationListener#onApplicationEvent(org.springframework.context.ApplicationEvent)
     */
    @Override
    public void onApplicationEvent(ContextClosedEvent event)
    {
        // Runs once for each ContextClosedEvent delivered to this listener.
        log.info("Spring application context closed event raised. Cleaning up.");
        // Requires startupListener to have been injected before the context closes. The flag is
        // only ever set to true here; nothing in this class clears it.
        startupListener.setContextClosed(true);
    }

    /**
     * @return Retrieve the {@link StartupListener} instance that is receiving messages that the Spring Application Context is closing.
     */
    public StartupListener getStartupListener() {
        return startupListener;
    }

    /**
     * @param startupListener The {@link StartupListener} receiving Spring Application Context closing messages.
     */
    @Required
    public void setStartupListener(StartupListener startupListener) {
        this.startupListener = startupListener;
    }
}
