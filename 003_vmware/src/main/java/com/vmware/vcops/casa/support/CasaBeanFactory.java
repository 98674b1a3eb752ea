package com.vmware.vcops.casa.support;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Gives static access to beans of the Spring Application Context.
 */
public class CasaBeanFactory implements ApplicationContextAware {

	private static Logger log = LoggerFactory.getLogger( CasaBeanFactory.class );

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext( ApplicationContext applicationContext ) throws BeansException {
        // Static, so every caller in the JVM shares the context most recently set here.
        CasaBeanFactory.applicationContext = applicationContext;
    }

    /**
	 * Provides an {@link ObjectMapper}, e.g. for Test classes that just want to serialize to JSON.
     * @return The "serializationObjectMapper" bean of the Spring Application Context or a new instance of ObjectMapper if the Spring Application Context has not yet been loaded.
     */
    public static ObjectMapper getObjectMapper()
    {
        final ObjectMapper objectMapper;
        // Until Spring has created this bean, each call returns a new ObjectMapper with default
        // settings rather than the shared bean.
        if(applicationContext != null) {
            // getBean throws if no bean of that name and type exists.
            objectMapper = applicationContext.getBean("serializationObjectMapper", ObjectMapper.class);
        } else {
            final String message = "Returning new ObjectMapper() since CasaBeanFactory has not yet been loaded in a Spring container.";
            log.debug(message);
            objectMapper = new ObjectMapper();
        }

        return objectMapper;
    }
}
