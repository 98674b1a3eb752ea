/*
 * Transition states that FIPSState.convert maps, with NONE giving null.
 */
package com.vmware.vcops.casa.security;

public enum FIPSTransitionState {
    NONE,
    ENABLING,
    FAILED
}
