package com.galvarex.alive.common.util;

/**
 * Request to register the platform with a vCenter.
 */
public class VcRegistrationRequest extends VcCommunicationRequest {
    private static final long serialVersionUID = 1L;
}
