/*
 * An XWork configuration provider whose only effect is in register: when the properties leave the
 * multipart save directory unset, it fills it in from the environment. The other lifecycle methods
 * do nothing, and needsReload always returns true.
 */
package com.vmware.vcops.ui.util;

import com.opensymphony.xwork2.config.Configuration;
import com.opensymphony.xwork2.config.ConfigurationException;
import com.opensymphony.xwork2.config.ConfigurationProvider;
import com.opensymphony.xwork2.inject.ContainerBuilder;
import com.opensymphony.xwork2.util.location.LocatableProperties;

import org.apache.log4j.Logger;

/**
 * Configuration provider that contains vc ops settings and property values.
 */
public class VcopsConfigurationProvider implements ConfigurationProvider {
    private static final Logger logger = Logger.getLogger(VcopsConfigurationProvider.class.getName());

    public void destroy() {
    }

    public void init(Configuration configuration) throws ConfigurationException {
    }

    public void loadPackages() throws ConfigurationException {
    }

    public boolean needsReload() {
        return true;
    }

    public void register(ContainerBuilder builder, LocatableProperties props) throws ConfigurationException {
        // if struts.multipart.saveDir is not configured, use VCOPS_TEMP from the system environment when it is set.
        String saveDir = props.getProperty("struts.multipart.saveDir");
        // An empty string counts as unset, the same as null.
        if(saveDir == null || saveDir.isEmpty()) {
            saveDir = System.getenv("VCOPS_TEMP");
            // If VCOPS_TEMP is also missing, the property is left unchanged and only an info line
            // is logged.
            if(saveDir == null) {
                logger.info("VCOPS_TEMP system va is not set.");
            } else {
                props.setProperty("struts.multipart.saveDir", saveDir);
            }
        }
    }
}
