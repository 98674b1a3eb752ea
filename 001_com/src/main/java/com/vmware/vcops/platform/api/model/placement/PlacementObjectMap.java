/*
 * Holds a UUID and a PlacementObject together as one serializable pair. The key is set through the
 * constructor or setter on its own, and nothing here checks that it equals the object's own uuid.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.UUID;

public class PlacementObjectMap implements Serializable {
    private static final long serialVersionUID = 1L;
    private UUID uuid;
    private PlacementObject placementObject;

    public PlacementObjectMap(UUID uuid, PlacementObject placementObject) {
        this.uuid = uuid;
        this.placementObject = placementObject;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public PlacementObject getPlacementObject() {
        return placementObject;
    }

    public void setPlacementObject(PlacementObject placementObject) {
        this.placementObject = placementObject;
    }
}
