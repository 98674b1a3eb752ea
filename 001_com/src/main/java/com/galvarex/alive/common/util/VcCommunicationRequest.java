package com.galvarex.alive.common.util;

import java.io.Serializable;

/**
 * Base of the requests a collector sends to a vCenter on behalf of the platform; carried by tasks.
 */
public class VcCommunicationRequest implements Serializable {
    private static final long serialVersionUID = 1L;
}
