package com.vmware.vcops.platform.api.model.capacityplan;

import java.io.Serializable;

/**
 * Base model class for a capacity plan VM configuration with a quantity.
 */
public abstract class VMConfiguration implements Serializable {
    private static final long serialVersionUID = 6298941508013891815L;
    
    /**
     * Fixed at construction and never range-checked, so zero or negative counts are stored as
     * given.
     */
    public final int quantity;
    
    public VMConfiguration(int quantity) {
        this.quantity = quantity;
    }
    
}
