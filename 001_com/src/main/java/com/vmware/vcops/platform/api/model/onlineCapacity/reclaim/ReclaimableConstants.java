/*
 * Groups the enums that name reclamation concepts, each constant paired with a string key used to
 * match or label it. ReclamationResourceContainer combines a resource key (CPU, memory, storage)
 * with a dimension (allocated or reclaimable). ReclamationReason and ReclaimAction can also be
 * looked up from their key strings.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

public class ReclaimableConstants {

    /**
     * Keys name the resource: "cpu", "mem" and "diskspace".
     */
    public enum ReclaimableResourceContainerKey {
        CPU("cpu"),
        Memory("mem"),
        Storage("diskspace");

        String key;

        ReclaimableResourceContainerKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }
    }

    /**
     * Tells whether a container value is the allocated amount or the reclaimable part.
     */
    public enum ReclaimableResourceContainerDimension {
        Allocated("allocated"),
        Reclaimable("reclaimable");

        String key;

        ReclaimableResourceContainerDimension(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }
    }

    /**
     * Each reason carries a key string used by findByKey.
     */
    public enum ReclamationReason {
        POWERED_OFF("poweredOff_vms"),
        IDLE("idle_vms"),
        OVERSIZED("oversized_vms"),
        SNAPSHOT("vm_snapshots"),
        TEMPLATE("vm_templates"),
        ORPHANED_DISK("orphaned_disk"),
        UNDERSIZED("undersized_vms");

        String key;

        ReclamationReason(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }

        /**
         * Scans the values in declaration order for an exact, case-sensitive key match. It returns
         * null for an unknown or null key instead of throwing, so callers must check the result.
         */
        public static ReclamationReason findByKey(String key) {
            for (ReclamationReason reason : values()) {
                if (reason.getKey().equals(key)) {
                    return reason;
                }
            }
            return null;
        }
    }


    /**
     * Each container joins a label with one resource key and one dimension. Example:
     * MEMORY_RECLAIMABLE pairs Memory ("mem") with Reclaimable ("reclaimable").
     */
    public enum ReclamationResourceContainer {
        CPU_ALLOCATED("CPU Allocated", ReclaimableResourceContainerKey.CPU, ReclaimableResourceContainerDimension.Allocated),
        CPU_RECLAIMABLE("CPU Reclaimable", ReclaimableResourceContainerKey.CPU, ReclaimableResourceContainerDimension.Reclaimable),
        MEMORY_ALLOCATED("Memory Allocated", ReclaimableResourceContainerKey.Memory, ReclaimableResourceContainerDimension.Allocated),
        MEMORY_RECLAIMABLE("Memory Reclaimable", ReclaimableResourceContainerKey.Memory, ReclaimableResourceContainerDimension.Reclaimable),
        STORAGE_ALLOCATED("Allocated Reclaimable", ReclaimableResourceContainerKey.Storage, ReclaimableResourceContainerDimension.Allocated),
        STORAGE_RECLAIMABLE("Storage Reclaimable", ReclaimableResourceContainerKey.Storage, ReclaimableResourceContainerDimension.Reclaimable);

        private final String key;
        private final ReclaimableResourceContainerKey reclaimableResourceContainerKey;
        private final ReclaimableResourceContainerDimension reclaimableResourceContainerDimension;

        ReclamationResourceContainer(String key, ReclaimableResourceContainerKey reclaimableResourceContainerKey, ReclaimableResourceContainerDimension reclaimableResourceContainerDimension) {
            this.key = key;
            this.reclaimableResourceContainerKey = reclaimableResourceContainerKey;
            this.reclaimableResourceContainerDimension = reclaimableResourceContainerDimension;
        }

        /**
         * Returns the label text, not the resource key; use getReclaimableResourceContainerKey for
         * that.
         */
        public String getKey() {
            return this.key;
        }

        public ReclaimableResourceContainerKey getReclaimableResourceContainerKey() {
            return reclaimableResourceContainerKey;
        }

        public ReclaimableResourceContainerDimension getReclaimableResourceContainerDimension() {
            return reclaimableResourceContainerDimension;
        }
    }

    /**
     * Keys are display texts that can contain spaces, such as "Power Off".
     */
    public enum ReclaimAction {
        Resize("Resize"),
        PowerOff("Power Off"),
        DeleteSnapshot("Delete Snapshot"),
        Delete("Delete");

        String key;

        ReclaimAction(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }

        /**
         * Exact, case-sensitive match on the display text. "Power Off" gives PowerOff, while
         * "PowerOff" gives null, as does null.
         */
        public static ReclaimAction findByKey(String key) {
            for (ReclaimAction action : values()) {
                if (action.getKey().equals(key)) {
                    return action;
                }
            }
            return null;
        }
    }
}
