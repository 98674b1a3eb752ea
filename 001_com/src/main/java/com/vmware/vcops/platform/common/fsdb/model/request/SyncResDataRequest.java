/*
 * Pairs a resource id with the observations to sync for it.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.galvarex.alive.common.dataobject.Observations;

import java.io.Serializable;

public class SyncResDataRequest implements Serializable
{

    private static final long serialVersionUID = 7634953011661967913L;
    public final int resId;
    public final Observations observation;

    public SyncResDataRequest(int resId, Observations observation)
    {
        this.resId = resId;
        this.observation = observation;
        // The fields are assigned before this check, but a null observation still aborts
        // construction with IllegalArgumentException. The id is not checked.
        if (observation == null)
        {
            throw new IllegalArgumentException("Observations canot be null");
        }
    }

}
