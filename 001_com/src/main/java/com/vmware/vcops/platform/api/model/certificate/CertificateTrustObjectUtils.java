/*
 * Static helpers that pull identifiers out of a list of trust objects, keeping list order and any
 * duplicates.
 */
package com.vmware.vcops.platform.api.model.certificate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class CertificateTrustObjectUtils {

    public static Collection<String> getTrustObjectIds(List<CertificateTrustObject> trustObjects, CertificateTrustObject.CertificateTrustObjectType type) {
        Collection<String> trustObjectIds = new ArrayList<String>();
        for (CertificateTrustObject obj : trustObjects) {
            // Compares enum identity, so a null type argument matches only objects whose own type
            // is null.
            if (obj.getType() == type) {
                trustObjectIds.add(obj.getCertificateTrustObjectId());
            }
        }
        return trustObjectIds;
    }

    public static Collection<UUID> getAIResourceUuids(List<CertificateTrustObject> trustObjects) {
        Collection<UUID> resourceUUIDs = new ArrayList<UUID>();
        for (CertificateTrustObject obj : trustObjects) {
            CertificateTrustObject.CertificateTrustObjectType type = obj.getType();
            // Switching on a null type throws NullPointerException, and every type other than
            // ADAPTER_INSTANCE is skipped. For that type, an id that is not a UUID makes
            // UUID.fromString throw IllegalArgumentException.
            switch (type) {
            case ADAPTER_INSTANCE:
                resourceUUIDs.add(UUID.fromString(obj.getCertificateTrustObjectId()));
                break;
            }
        }
        return resourceUUIDs;
    }

}
