package com.galvarex.alive.common.util.cortex;

import java.io.Serializable;

/**
 * Request passed through a collector to the cortex service.
 */
public class CortexRequest implements Serializable {
    private static final long serialVersionUID = 1L;
}
