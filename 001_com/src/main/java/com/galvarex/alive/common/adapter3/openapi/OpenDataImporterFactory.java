package com.galvarex.alive.common.adapter3.openapi;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Finds the collector's import service in the RMI registry at a host and port.
 */
public final class OpenDataImporterFactory {

    private OpenDataImporterFactory() {
    }

    /** The service, or null when the registry or the binding cannot be reached. */
    public static OpenDataImporter3 getOpenDataImporter3(String host, int port) {
        try {
            Registry registry = LocateRegistry.getRegistry(host, port);
            return (OpenDataImporter3) registry.lookup(OpenDataImporter3.BINDING_NAME);
        } catch (Exception e) {
            return null;
        }
    }
}
