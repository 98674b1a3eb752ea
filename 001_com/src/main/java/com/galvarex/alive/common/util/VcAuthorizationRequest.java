package com.galvarex.alive.common.util;

/**
 * Request to check a vCenter user's permissions.
 */
public class VcAuthorizationRequest extends VcCommunicationRequest {
    private static final long serialVersionUID = 1L;
}
