/*
 * Loads the general-log configuration from a file. Set the path first, then call init, which reads
 * the whole file and parses it into a GeneralLogConfig. If the read fails, the previous config
 * stays in place and only a warning is logged.
 */
package com.vmware.vcops.casa.upgrade.pak;

import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the configuration file information.
 */
class GeneralLogConfigFile {

    private String configFilePath = "";
    /**
     * Starts empty, so getConfig returns non-null before init or after a failed read.
     */
    private GeneralLogConfig config = new GeneralLogConfig();
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Performs initialization.
     */
    public void init() {
        try (FileReader reader = new FileReader(configFilePath)) {
            String s = 
                    IOUtils.toString(reader);
            // A parse failure surfaces as an unchecked IllegalArgumentException rather than an
            // IOException, so it is not caught below and propagates out of init.
            config = GeneralLogConfig.valueOf(s);
        } catch (IOException e) {
            log.warn("Could not read configuration file: " + e.toString());
        }
    }
    
    /**
     * @return Returns the config.
     */
    GeneralLogConfig getConfig() {
        return config;
    }

    /**
     * @return the configFilePath
     */
    public String getConfigFilePath() {
        return configFilePath;
    }

    /**
     * @param configFilePath the configFilePath to set
     * @return self
     */
    public GeneralLogConfigFile setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
        return this;
    }
}
