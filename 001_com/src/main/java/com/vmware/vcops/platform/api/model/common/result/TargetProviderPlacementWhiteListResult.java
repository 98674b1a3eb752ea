package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * TargetProviderPlacementWhiteListResult is a class to carry a provider white list
 * and the associated external id mapping.
 */
public class TargetProviderPlacementWhiteListResult extends PlatformResult {

    /**
     * Both maps are null until set and are returned by reference, without copies.
     */
    private Map<String, List<ProviderInfo>> providerWhiteList;

    private Map<UUID, IExternalIdInfo> externalIdMapping;

    public Map<String, List<ProviderInfo>> getProviderWhiteList() {
        return providerWhiteList;
    }

    /**
     * Key: An identifier of a white list.
     * Value: A list of providers including compute provider and storages.
     * @param providerWhiteList A mapping of a particular list to a list of providers
     */
    public void setProviderWhiteList(Map<String, List<ProviderInfo>> providerWhiteList) {
        this.providerWhiteList = providerWhiteList;
    }

    public void setExternalIdMapping(Map<UUID, IExternalIdInfo> externalIdMapping) {
        this.externalIdMapping = externalIdMapping;
    }

    /**
     *
     * @return A mapping from provider UUID to external Id
     */
    public Map<UUID, IExternalIdInfo> getExternalIdMapping() {
        return externalIdMapping;
    }

    /**
     * Map contents use their own toString; each ProviderInfo prints in short-prefix style, e.g.
     * ProviderInfo[computeResourceUUID=...,storageUUIDs=[...]].
     */
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("TargetProviderPlacementWhiteListResult={")
          .append(super.toString()).append("\n")
          .append("providerWhiteList=\n").append(providerWhiteList).append("\n")
          .append("externalIdMapping=\n").append(externalIdMapping)
          .append("}");
        return sb.toString();
    }

    /**
     * Marker type with no methods; any implementing type can serve as a mapping value.
     */
    public interface IExternalIdInfo {
    }

    /**
     * Class that represents a pair of a compute provider and its corresponding storages
     */
    public static class ProviderInfo {

        public ProviderInfo() {
        }

        /**
         * The set is stored as given, so later addStorageUUID calls write into the caller's set.
         */
        public ProviderInfo(UUID computeResourceUUID, Set<UUID> storageUUIDs) {
            this.computeResourceUUID = computeResourceUUID;
            this.storageUUIDs = storageUUIDs;
        }

        /**
         * Package-private, so code in this package can read and write them without the accessors.
         */
        UUID computeResourceUUID;
        Set<UUID> storageUUIDs;

        public UUID getComputeResourceUUID() {
            return computeResourceUUID;
        }

        public void setComputeResourceUUID(UUID computeResourceUUID) {
            this.computeResourceUUID = computeResourceUUID;
        }

        public Set<UUID> getStorageUUIDs() {
            return storageUUIDs;
        }

        public void setStorageUUIDs(Set<UUID> storageUUIDs) {
            this.storageUUIDs = storageUUIDs;
        }

        /**
         * Creates a HashSet on first use. Adding a UUID that is already present leaves the set
         * unchanged.
         */
        public void addStorageUUID(UUID storageUUID) {
            if (storageUUIDs == null) {
                storageUUIDs = new HashSet<UUID>();
            }
            storageUUIDs.add(storageUUID);
        }

        @Override
        public String toString(){
            return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("computeResourceUUID", computeResourceUUID)
            .append("storageUUIDs", storageUUIDs)
            .toString();
        }

    }
}
