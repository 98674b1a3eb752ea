/*
 * Bundles one file's name, modification time and raw bytes with its resource id, data source and
 * observations for saving. Nothing is validated. Every field is final, but the byte array is kept
 * by reference, so its contents can still change.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.galvarex.alive.common.dataobject.Observations;
import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;

public class SaveFileContentParam implements Serializable
{
    private static final long serialVersionUID = -9177781001767107370L;
    public final FsdbDataSource fsdbDataSource;
    public final int resourceId;
    public final String fileName;
    public final long modTime;
    public final byte[] content;
    public final Observations observations;
    
    public SaveFileContentParam(FsdbDataSource fsdbDataSource, int resourceId, String fileName, long modTime, byte[] content,
            Observations observations)
    {
        this.fsdbDataSource = fsdbDataSource;
        this.resourceId = resourceId;
        this.fileName = fileName;
        this.modTime = modTime;
        this.content = content;
        this.observations = observations;
    }
}
