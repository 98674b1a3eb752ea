/*
 * FIPS states, plus convert, which maps a transition state to one of them: ENABLING and FAILED
 * keep their names, while NONE and null give null.
 */
package com.vmware.vcops.casa.security;

public enum FIPSState {
    ENABLED,
    ENABLING,
    DISABLED,
    DISABLING,
    FAILED;

    public static FIPSState convert(FIPSTransitionState fipsTransitionState) {
        if (null == fipsTransitionState) {
            return null;
        }
        switch (fipsTransitionState) {
        case ENABLING: return ENABLING;
        case FAILED: return FAILED;
        case NONE: return null;
        default:
            return null;
        }
    }
}
