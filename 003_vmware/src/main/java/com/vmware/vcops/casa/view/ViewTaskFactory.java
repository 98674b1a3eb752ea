/*
 * Hands out view tasks by fetching named beans from the Spring application context, so their
 * collaborators come from the context configuration. Spring calls setApplicationContext because
 * this class is ApplicationContextAware, and that must happen before any factory method is used.
 */
package com.vmware.vcops.casa.view;

import java.util.Collection;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ViewTaskFactory implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    public AnalyticsStatusTask newAnalyticsStatusTask(Collection<? extends SliceStatusVO> statusVOs) {

        AnalyticsStatusTask task =
                applicationContext.getBean("analyticsStatusTask",
                                                                 AnalyticsStatusTask.class);
        // The analytics task receives the views it will work on before it is returned.
        task.setVos(statusVOs);
        return task;
    }

    public SyncStatusTask newSyncStatusTask() {
        SyncStatusTask task = applicationContext.getBean("syncStatusTask",
                                                                      SyncStatusTask.class);
        return task;
    }

    public void setApplicationContext(ApplicationContext ctx) throws BeansException {
        applicationContext = ctx;
    }
}
