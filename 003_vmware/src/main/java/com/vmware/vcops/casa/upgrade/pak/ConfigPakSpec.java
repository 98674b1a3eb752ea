/*
 * Holds the options for a config pak installation, currently one skip_cleaning_up_old_paks flag,
 * and converts them to and from JSON with the shared CasaBeanFactory object mapper.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.File;
import java.io.IOException;

/**
 * This class contains all the specifications regarding the config pak installation.
 */
public class ConfigPakSpec {

    /**
     * Boxed so a JSON document without this key leaves it null, which callers can tell apart from
     * an explicit false.
     */
    @JsonProperty("skip_cleaning_up_old_paks")
    private Boolean skipCleaningUpOldPaks = null;

    public Boolean isSkipCleaningUpOldPaks() {
        return skipCleaningUpOldPaks;
    }

    public void setSkipCleaningUpOldPaks(Boolean skipCleaningUpOldPaks) {
        this.skipCleaningUpOldPaks = skipCleaningUpOldPaks;
    }

    /**
     * This method parses the ConfigPakSpec provided as a JSON string
     *
     * @throws InstantiationException
     */

    public static ConfigPakSpec valueOf(String json) throws InstantiationException {
        try {
            // A parse failure becomes an InstantiationException holding only the message text of
            // the IOException.
            return CasaBeanFactory.getObjectMapper().readValue(json, ConfigPakSpec.class);
        } catch (IOException e) {
            throw new InstantiationException("could not create: " + e.toString());
        }
    }

    public static void writeToFile(File f, ConfigPakSpec configPakSpec) throws IOException {
        // Replaces any existing content of f.
        CasaBeanFactory.getObjectMapper().writeValue(f, configPakSpec);
    }

    public static String getStringValue(ConfigPakSpec configPakSpec) throws IOException {
        return  CasaBeanFactory.getObjectMapper().writeValueAsString(configPakSpec);
    }


}
