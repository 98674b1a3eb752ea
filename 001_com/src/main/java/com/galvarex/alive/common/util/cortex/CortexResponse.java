package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * Answer of the cortex service to a CortexRequest.
 */
public class CortexResponse implements Serializable {
    private static final long serialVersionUID = 1L;
}
