package com.galvarex.alive.common.util;

/**
 * Request to remove the platform's registration from a vCenter.
 */
public class VcUnRegisterRequest extends VcCommunicationRequest {
    private static final long serialVersionUID = 1L;
}
