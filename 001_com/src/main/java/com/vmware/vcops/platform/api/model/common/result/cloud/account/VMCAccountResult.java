/*
 * Returns the SDDC details of an account as a PlatformResult, holding a set of SDDCDetails on
 * success or an error message with tracer. SDDCDetails is a plain holder with public fields whose
 * equality ignores case for most identifiers. SDDCState and SDDCAccessState parse incoming text
 * case-insensitively and fall back to UNKNOWN.
 */
package com.vmware.vcops.platform.api.model.common.result.cloud.account;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.Set;

/**
 * Represents the SDDC details for an VMC Account
 */

public class VMCAccountResult extends PlatformResult {
    private static final long serialVersionUID = 5403910132172665941L;
    /**
     * Left null by both error constructors, and getSDDCDetails returns it as is.
     */
    private Set<SDDCDetails> sddcDetails;

    public VMCAccountResult(Set<SDDCDetails> sddcDetails) {
        super();
        this.sddcDetails = sddcDetails;
    }

    public VMCAccountResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public VMCAccountResult(LocalizedMsg errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public Set<SDDCDetails> getSDDCDetails() {
        return sddcDetails;
    }

    public static class SDDCDetails implements Serializable {
        private static final long serialVersionUID = 2490283515020371951L;
        public String orgId;
        public String orgName;
        public String sddcName;
        public String sddcId;
        public String vcURL;
        public String vcInstanceUUID;
        public String nsxManagerURL;
        public VMCAccountResult.SDDCState sddcState;
        public VMCAccountResult.SDDCAccessState sddcAccessState;

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof VMCAccountResult.SDDCDetails) {
                VMCAccountResult.SDDCDetails sddcInfo = (VMCAccountResult.SDDCDetails) obj;
                // orgId, sddcId, vcURL, vcInstanceUUID and nsxManagerURL are compared ignoring
                // case, while sddcName must match exactly; orgName and both states are not
                // compared, so "ORG1" and "org1" with the other fields alike are equal.
                return sddcInfo.orgId.equalsIgnoreCase(this.orgId) && sddcInfo.sddcId.equalsIgnoreCase(this.sddcId)
                        && sddcInfo.sddcName.equals(this.sddcName) && sddcInfo.vcURL.equalsIgnoreCase(this.vcURL)
                        && sddcInfo.vcInstanceUUID.equalsIgnoreCase(this.vcInstanceUUID)
                        && sddcInfo.nsxManagerURL.equalsIgnoreCase(this.nsxManagerURL);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes only sddcName, which equals compares exactly, so equal details always hash
            // alike and can sit in the HashSet-style sets this result holds.
            return sddcName == null ? 0 : sddcName.hashCode();
        }
    }

    public static enum SDDCState {
        READY("READY"),
        FAILED("FAILED"),
        UNKNOWN("");

        private String state;

        SDDCState(String state) {
            this.state = state;
        }

        public String getState() {
            return this.state;
        }

        /**
         * Matches ignoring case, so "ready" gives READY; null matches no constant and falls
         * through to UNKNOWN, as does any unknown text, while "" matches UNKNOWN directly.
         */
        public static VMCAccountResult.SDDCState fromString(String state) {
            for (VMCAccountResult.SDDCState sddcState : values()) {
                if (sddcState.state.equalsIgnoreCase(state)) {
                    return sddcState;
                }
            }
            return UNKNOWN;
        }
    }

    public static enum SDDCAccessState {
        ENABLED("ENABLED"),
        DISABLED("DISABLED"),
        UNKNOWN("");

        private String accessState;

        SDDCAccessState(String accessState) {
            this.accessState = accessState;
        }

        public String getAccessState() {
            return this.accessState;
        }

        /**
         * Same lookup for access state: "enabled" gives ENABLED, and null or unknown text gives
         * UNKNOWN.
         */
        public static VMCAccountResult.SDDCAccessState fromString(String accessState) {
            for (VMCAccountResult.SDDCAccessState sddcAccessState : values()) {
                if (sddcAccessState.accessState.equalsIgnoreCase(accessState)) {
                    return sddcAccessState;
                }
            }
            return UNKNOWN;
        }
    }
}
