/*
 * Immutable description of one adapter instance: its id, name, kind and the id of the collector it
 * runs on. All four values are fixed in the constructor. Identity rests on the adapter instance id
 * alone.
 */
package com.vmware.vcops.platform.api.model.common.info;

import java.io.Serializable;
import java.util.UUID;

/**
 * An adapter instance and the collector that runs it. Equal by adapter instance id.
 */
public class AdapterInfo implements Serializable {

   private static final long serialVersionUID = 1L;

   private final UUID adapterInstanceId;

   private final String adapterInstanceName;

   private final String adapterKind;

   private final Integer collectorId;

   public AdapterInfo(UUID adapterInstanceId, String adapterInstanceName, String adapterKind, Integer collectorId) {
      this.adapterInstanceId = adapterInstanceId;
      this.adapterInstanceName = adapterInstanceName;
      this.adapterKind = adapterKind;
      this.collectorId = collectorId;
   }

   public UUID getAdapterInstanceId() {
      return adapterInstanceId;
   }

   public String getAdapterInstanceName() {
      return adapterInstanceName;
   }

   public String getAdapterKind() {
      return adapterKind;
   }

   public Integer getCollectorId() {
      return collectorId;
   }

   @Override
   public boolean equals(Object o) {
      // Only the adapter instance ids are compared. Name, kind and collector id never affect
      // equality.
      return o instanceof AdapterInfo && adapterInstanceId != null
            && adapterInstanceId.equals(((AdapterInfo) o).adapterInstanceId);
   }

   @Override
   public int hashCode() {
      // A null id hashes to 0, and the hash reads the same single field as equals.
      return adapterInstanceId == null ? 0 : adapterInstanceId.hashCode();
   }
}
