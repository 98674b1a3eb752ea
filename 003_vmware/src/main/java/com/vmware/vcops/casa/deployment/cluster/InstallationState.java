package com.vmware.vcops.casa.deployment.cluster;

/**
 * All of the possible installation states.
 *
 */
public enum InstallationState {

    /**
     * This stage is no longer in use.
     */
    @Deprecated PASSWORDS,

    /**
     * This stage is no longer in use.
     */
    @Deprecated CERTIFICATES,

    /**
     * This stage is no longer in use. See
     * {@link com.vmware.vcops.casa.sysadmin.cluster.InitializationState}.
     */
    @Deprecated CLUSTER,

    /** The node is not initialized */
    NEW,


    /** The node is in the process of being configured. */
    CONFIGURING,

    /** The node has been configured. */
    CONFIGURED,

    /** The node is going through an expansion process */
    EXPANDING,

    /** The node is done with installation and initialization */
    DONE
}
