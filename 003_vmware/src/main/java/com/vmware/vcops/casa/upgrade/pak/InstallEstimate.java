package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;

/**
 * Gives the estimated time of installation for the pak.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class InstallEstimate {
	
	@JsonProperty(value="pak_id")
	private String pakID;
	
	/**
	 * Stays 0 when absent from the JSON; unknown properties are ignored through the class
	 * annotation.
	 */
	@JsonProperty(value="install_estimate_sec")
	private int installEstimateSec;

	/**
	 * @return the pakID
	 */
	public String getPakID() {
		return pakID;
	}

	/**
	 * @param pakID the pakID to set
	 * @return self
	 */
	public InstallEstimate setPakID(String pakID) {
		this.pakID = pakID;
		return this;
	}

	/**
	 * @return the installEstimateSec
	 */
	public int getInstallEstimateSec() {
		return installEstimateSec;
	}

	/**
	 * @param installEstimateSec the installEstimateSec to set
	 * @return self
	 */
	public InstallEstimate setInstallEstimateSec(int installEstimateSec) {
		this.installEstimateSec = installEstimateSec;
		return this;
	}

    /**
     * Creates the install estimate from its JSON representation.
     * @param json JSON content
     * @return the install estimate
     * @throws CasaException if the JSON cannot be unmarshalled
     */
    public static InstallEstimate valueOf(String json) throws CasaException {
    	
        try {
            // Uses the shared ObjectMapper from CasaBeanFactory, so its settings apply here.
            InstallEstimate result = CasaBeanFactory.getObjectMapper().readValue(
                    json, 
                    InstallEstimate.class);
            return result;
        } catch (IOException e) {
            // The whole JSON input is copied into the exception message.
            throw new CasaException(e, "JSON error unmarshalling; class=" + InstallEstimate.class.getName() + ", json=" + json);
        }
    }

}
