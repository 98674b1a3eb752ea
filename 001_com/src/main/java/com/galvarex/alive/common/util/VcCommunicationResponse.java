package com.galvarex.alive.common.util;

import java.io.Serializable;

/**
 * Base of the answers to a VcCommunicationRequest; carried back by tasks.
 */
public class VcCommunicationResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
