package com.galvarex.alive.common.adapter3.openapi;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.ResourceRelationship;

import java.io.Serializable;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The collector's import service as adapters reach it over RMI: look-ups of resources and their
 * relationships. Also holds the results of a push.
 */
public interface OpenDataImporter3 extends Remote {

    /** The name the service is bound under in the RMI registry. */
    String BINDING_NAME = "OpenDataImporter3";

    /** Free and total buffer space in metrics; (-1, 0) when no limit is set. */
    class BufferSpace implements Serializable {
        private static final long serialVersionUID = 1L;
        private final int freeSpace;
        private final int totalSpace;

        public BufferSpace(int freeSpace, int totalSpace) {
            this.freeSpace = freeSpace;
            this.totalSpace = totalSpace;
        }

        public int getFreeSpace() {
            return freeSpace;
        }

        public int getTotalSpace() {
            return totalSpace;
        }
    }

    /** The outcome of a push: the resources that could not be taken, and the space left. */
    class PushResult implements Serializable {
        private static final long serialVersionUID = 1L;
        private final List<ResourceKey> failedResources = new ArrayList<ResourceKey>();
        private BufferSpace bufferSpace;

        public void addFailedResource(ResourceKey resourceKey) {
            failedResources.add(resourceKey);
        }

        public List<ResourceKey> getFailedResources() {
            return failedResources;
        }

        public BufferSpace getBufferSpace() {
            return bufferSpace;
        }

        public void setBufferSpace(BufferSpace bufferSpace) {
            this.bufferSpace = bufferSpace;
        }
    }

    /** Resources of this name, adapter kind and resource kind, by resource id. */
    Map<Integer, ResourceKey> lookupResource(String resourceName, String adapterKind, String resourceKind) throws RemoteException;

    /** Relationships of the resource, up to the given levels of parents and children. */
    Collection<ResourceRelationship> getRelationships(String resourceName, String adapterKind, String resourceKind, int up, int down)
            throws RemoteException;
}
