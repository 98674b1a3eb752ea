/*
 * Identifies a stored document by UUID, object type and version string. The fields are public and
 * mutable, and the no-argument constructor leaves all three null.
 */
package com.vmware.vcops.platform.api.model.his;

import com.vmware.vcops.platform.common.ObjectType;

import java.io.Serializable;
import java.util.UUID;

public class HisDocumentId implements Serializable {
    private static final long serialVersionUID = -1L;
    public UUID id;
    public ObjectType objectType;
    public String versionId;

    public HisDocumentId() {
    }

    public HisDocumentId(UUID id, ObjectType objectType, String versionId) {
        this.id = id;
        this.objectType = objectType;
        this.versionId = versionId;
    }

    @Override
    public String toString() {
        return "DocumentId [id=" + id + ", objectType=" + objectType
                + ", versionId=" + versionId + "]";
    }
}
