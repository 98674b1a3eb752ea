package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PakHistory represents the response from the PakManager as an entry in an array of history entries
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PakHistory {
    private static final Logger queryLog = LoggerFactory.getLogger(PakHistory.class);

    /** the value of an action attribute which represents the end of an install */
    private static String installedAction = "cleanup"; //$NON-NLS-1$

    private String action;

    private String pak;

    /**
     * This is kept as the string sent by PakManager; only getUpdateTime converts it.
     */
    @JsonProperty("time_updated") //$NON-NLS-1$
    private String updateTime; // in ms

    /**
     * An empty default means an entry without exit_code never counts as a completed install.
     */
    @JsonProperty("exit_code") //$NON-NLS-1$
    private String exitCode = ""; //$NON-NLS-1$

    @JsonProperty("action_result") //$NON-NLS-1$
    private String actionResult;

    /**
     * create a Pak History object from JSON
     * @param json JSON
     * @return instance of PakHistory
     * @throws CasaLocalizableException when there is an error parsing the JSON
     */
    public static PakHistory valueOf(String json) throws CasaLocalizableException {
        // Jackson parse failures arrive as IOException and are rethrown with the whole JSON in the
        // message.
        try {
            // @formatter:off
            return CasaBeanFactory.getObjectMapper().readValue(json, PakHistory.class); // $NON-NLS-1$
            // @formatter:on
        } catch (IOException e) {
            throw new CasaException(e, "JSON error unmarshalling; class=" + PakHistory.class.getName() + ", json=" + json); //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
        }
    }

    /**
     * create an array of Pak Histories from JSON
     * @param json JSON
     * @return instance of array of PakHistory
     * @throws CasaLocalizableException when there is an error parsing the JSON
     */
    public static PakHistory[] valueOfArray(String json) throws CasaLocalizableException {
        try {
            // @formatter:off
            return CasaBeanFactory.getObjectMapper().readValue(json, PakHistory[].class); // $NON-NLS-1$
            // @formatter:on
        } catch (IOException e) {
            throw new CasaException(e, "JSON error unmarshalling; class=" + PakHistory.class.getName() + ", json=" + json); //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
        }
    }

    /**
     * return if this history entry represents the end of an install
     * @return true if it is terminal
     */
    boolean isInstallCompleteEntry() {
        // Both values must match exactly: action "cleanup" and exit code "0". A null action or
        // exit code gives false.
        return installedAction.equals(this.action) && "0".equals(exitCode); //$NON-NLS-1$
    }

    /**
     * @return the action
     */
    String getAction() {
        return this.action;
    }

    /**
     * @param action the action to set
     */
    public PakHistory setAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * @return the pak
     */
    String getPak() {
        return this.pak;
    }

    /**
     * @param pak the pak to set
     */
    public PakHistory setPak(String pak) {
        this.pak = pak;
        return this;
    }

    /**
     * @return the exitCode
     */
    String getExitCode() {
        return this.exitCode;
    }

    /**
     * @param exitCode the exitCode to set
     */
    public PakHistory setExitCode(String exitCode) {
        this.exitCode = exitCode;
        return this;
    }

    /**
     * @return the actionResult
     */
    String getActionResult() {
        return this.actionResult;
    }

    /**
     * @param actionResult the actionResult to set
     */
    public PakHistory setActionResult(String actionResult) {
        this.actionResult = actionResult;
        return this;
    }

    /**
     * @return the updateTime
     */
    Date getUpdateTime() {
        long unixTime = 0l;

        try {
            // The value is parsed as milliseconds since the epoch, as Date expects. A null or
            // non-numeric value is logged and falls back to 0, so such entries sort as oldest. The
            // string is parsed again on every call.
            unixTime = Long.parseLong(this.updateTime);
        } catch (RuntimeException e) {
            queryLog.warn("bad time from pakManager=" + updateTime + ", exc=" + e.getClass().getName() + " " + e.getMessage()); //$NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
        }
        return new Date(unixTime);
    }

    /**
     * @param updateTime the updateTime to set
     */
    public PakHistory setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
        return this;
    }
}
