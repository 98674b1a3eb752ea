/*
 * Holds the two directories the pak manager reports about its environment, read from JSON by
 * valueOf through the shared ObjectMapper; unknown keys are ignored and any read failure is
 * wrapped in a CasaException that names this class and carries the JSON.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;

/**
 * The information about pak manager environment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PakManEnv {

    @JsonProperty("pak_log_root_dir")
    private String pakLogRootDir;
    /**
     * Bound from the JSON key pak_root_dir, the same key PakManDetail uses for its own root
     * directory, though here it is exposed as the repository directory.
     */
    @JsonProperty("pak_root_dir")
    private String pakRepoDir;

    /**
     * @return local log directory
     */
    public String getPakLogRootDir() {
        return pakLogRootDir;
    }

    /**
     * @param pakLogRootDir
     *            the local log directory
     */
    public PakManEnv setPakLogRootDir(String pakLogRootDir) {
        this.pakLogRootDir = pakLogRootDir;
        return this;
    }

    /**
     * @return local pak file repository
     */
    public String getPakRepoDir() {
        return pakRepoDir;
    }

    /**
     * @param pakRepoDir
     *            the local pak file repository
     */
    public PakManEnv setPakRepoDir(String pakRepoDir) {
        this.pakRepoDir = pakRepoDir;
        return this;
    }

    /**
     * Reads PakManEnv from JSON.
     */
    static PakManEnv valueOf(String json) throws CasaLocalizableException {
        try {
            final ObjectMapper mapper = CasaBeanFactory.getObjectMapper();
            PakManEnv pakEnv = mapper.readValue(json, PakManEnv.class);
            return pakEnv;
        } catch (IOException e) {
            // IOException covers both malformed JSON and values that cannot be bound, so every
            // read failure surfaces as the same CasaException.
            throw new CasaException(e, "JSON error unmarshalling; class=" + PakManEnv.class.getName() + ", json=" + json);
        }
    }
}
