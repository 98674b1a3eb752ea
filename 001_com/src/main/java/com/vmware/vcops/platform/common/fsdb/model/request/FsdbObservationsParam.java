/*
 * Pairs a set of observations with the data source they belong to. Both fields are final and
 * neither value is checked for null.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.galvarex.alive.common.dataobject.Observations;
import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;

public class FsdbObservationsParam implements Serializable
{
    private static final long serialVersionUID = -2708936877037307736L;
    public final FsdbDataSource fsdbDataSource;
    public final Observations observations;
    
    public FsdbObservationsParam(FsdbDataSource fsdbDataSource, Observations observations)
    {
        this.fsdbDataSource = fsdbDataSource;
        this.observations = observations;
    }
}
