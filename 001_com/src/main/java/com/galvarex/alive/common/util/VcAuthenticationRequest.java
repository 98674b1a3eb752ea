package com.galvarex.alive.common.util;

/**
 * Request to authenticate a vCenter user.
 */
public class VcAuthenticationRequest extends VcCommunicationRequest {
    private static final long serialVersionUID = 1L;
}
