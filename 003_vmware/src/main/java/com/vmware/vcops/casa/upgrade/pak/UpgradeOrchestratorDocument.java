/*
 * Orchestrator state stored as JSON: which PAK is the CASA webapp, whether its content update is
 * forced, and a CasaPakStatus for each PAK ID. Each CasaPakStatus holds the expected state and the
 * message key to report on failure. valueOf parses with the CASA ObjectMapper and turns any read
 * failure into InstantiationException, while toString writes through StrFunction.toJson. equals
 * and hashCode both work on that JSON text, so two documents are equal exactly when they serialize
 * to the same string.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
class UpgradeOrchestratorDocument
{
    @JsonProperty("casa_webapp_pak_id")
    private String casaWebappPakId;

    @JsonProperty("casa_webapp_force_content_update")
    private boolean casaWebappForceContentUpdate;

    /**
     * One entry per PAK ID, so putting an existing ID replaces its entry. The map is
     * package-visible and returned live by getCasaPakStatusMap.
     */
    @JsonProperty("casa_pak_status")
    Map<String, CasaPakStatus> casaPakStatusMap =
            new HashMap<String, UpgradeOrchestratorDocument.CasaPakStatus>();

    static UpgradeOrchestratorDocument valueOf(String json)
            throws InstantiationException
    {
        try
        {
            return CasaBeanFactory.getObjectMapper().readValue(json,
                    UpgradeOrchestratorDocument.class);
        }
        catch (IOException e)
        {
            // Keeps only the IOException's text, because InstantiationException offers no
            // constructor that takes a cause.
            throw new InstantiationException("could not create: "
                    + e.toString());
        }
    }

    public String getCasaWebappPakId()
    {
        return casaWebappPakId;
    }

    UpgradeOrchestratorDocument setCasaWebappPakId(String casaWebappPakId)
    {
        this.casaWebappPakId = casaWebappPakId;
        return this;
    }

    public boolean isCasaWebappForceContentUpdate()
    {
        return casaWebappForceContentUpdate;
    }

    UpgradeOrchestratorDocument setCasaWebappForceContentUpdate(
            boolean forceContentUpdate)
    {
        this.casaWebappForceContentUpdate = forceContentUpdate;
        return this;
    }

    public Map<String, CasaPakStatus> getCasaPakStatusMap()
    {
        return casaPakStatusMap;
    }

    /**
     * Returns the status previously held for that ID, or null if there was none.
     */
    CasaPakStatus putCasaPakStatus(String pakID, CasaPakStatus status)
    {
        return casaPakStatusMap.put(pakID, status);
    }

    CasaPakStatus removeCasaPakStatus(String pakID)
    {
        // Returns the removed status, or null if the ID was absent.
        return casaPakStatusMap.remove(pakID);
    }

    @Override
    public boolean equals(Object other)
    {
        // Compares serialized text, so any object whose toString yields identical JSON counts as
        // equal, and every call serializes both sides.
        return other != null && toString().equals(other.toString());
    }

    @Override
    public int hashCode()
    {
        // Stays consistent with equals because both are derived from the same JSON string.
        return toString().hashCode();
    }

    @Override
    public String toString()
    {
        return StrFunction.toJson(this);
    }

    static class CasaPakStatus
    {
        /**
         * Defaults give a general failure message key and an UNKNOWN expected state until they are
         * set.
         */
        @JsonProperty("failed_message_key")
        private String failedMessageKey = "upgrade.pak.failed.general";

        @JsonProperty("expected_pak_state")
        private PakState expectedPakState = PakState.UNKNOWN;

        public String getFailedMessageKey()
        {
            return failedMessageKey;
        }

        CasaPakStatus setFailedMessageKey(String messageKey)
        {
            this.failedMessageKey = messageKey;
            return this;
        }

        public PakState getExpectedPakState()
        {
            return expectedPakState;
        }

        CasaPakStatus setExpectedPakState(PakState expectedPakState)
        {
            this.expectedPakState = expectedPakState;
            return this;
        }
    }
}
