/*
 * Groups what is saved for one resource: regular and real-time observations, property changes and
 * a second resource id, with no null checks on any of them.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.galvarex.alive.common.adapter3.PropertyChanges;
import com.galvarex.alive.common.dataobject.Observations;

import java.io.Serializable;

public class SaveObservationsParam implements Serializable
{
    private static final long serialVersionUID = 6829516008472053078L;
    public final int resourceId;
    public final int aiResourceId;
    public final Observations regularObservations;
    public final Observations realTimeObservations;
    public final PropertyChanges propertyChanges;
    /**
     * This is the only non-final field. The constructor sets it to true, so it reads true unless a
     * caller assigns false after construction.
     */
    public boolean confirmStoredProperties;

    public SaveObservationsParam(final int resourceId, final int aiResourceId, final Observations regularObservations,
            final Observations realTimeObservations, final PropertyChanges propertyChanges)
    {
        this.resourceId = resourceId;
        this.aiResourceId = aiResourceId;
        this.regularObservations = regularObservations;
        this.realTimeObservations = realTimeObservations;
        this.propertyChanges = propertyChanges;
        this.confirmStoredProperties = true;
    }   
}
