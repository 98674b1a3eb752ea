package com.vmware.vcops.adminui.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Gives code that is not a bean access to the beans of the admin UI's application context, which
 * Spring hands to this bean when it creates it.
 */
@Component
public class SpringBeanFactory implements ApplicationContextAware {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        setContext(applicationContext);
    }

    private static synchronized void setContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    /**
     * @return the bean, or null when its factory method gave none (e.g. the wizard data before the
     *         wizard's file exists)
     * @throws IllegalStateException if no application context has been set up yet
     */
    public static synchronized <T> T getBean(Class<T> beanClass) {
        if (context == null) {
            throw new IllegalStateException("The application context is not set up");
        }
        return context.getBeanProvider(beanClass).getIfAvailable();
    }
}
