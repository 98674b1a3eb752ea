package com.galvarex.alive.common.util;

/**
 * Request to drop the connection to a vCenter.
 */
public class VcRemoveConnectionRequest extends VcCommunicationRequest {
    private static final long serialVersionUID = 1L;
}
