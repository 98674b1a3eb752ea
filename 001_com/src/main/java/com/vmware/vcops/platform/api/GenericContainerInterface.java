package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.common.param.ApplicableSubBadgesParam;
import com.vmware.vcops.platform.api.model.common.result.ApplicableSubBadges;
import com.vmware.vcops.platform.api.model.common.result.CapacityConsumerProfileResult;
import com.vmware.vcops.platform.api.model.common.result.CapacityConsumersResult;
import com.vmware.vcops.platform.api.model.common.result.CapacityDefinitionResult;
import com.vmware.vcops.platform.api.model.common.result.CapacityDetailsGridResult;
import com.vmware.vcops.platform.api.model.common.result.CapacityMetricKeyInfo;
import com.vmware.vcops.platform.api.model.common.result.CapacityMetricKeyInfoResult;
import com.vmware.vcops.platform.api.model.common.result.KeyAttributesMetricsResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceContainerCapacityMetricKeyResult;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.api.model.common.result.TopOffendersGridResult;
import com.vmware.vcops.platform.api.model.common.result.UuidsResult;
import com.vmware.vcops.platform.api.model.profile.CapacityCustomProfileResult;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.common.analytics.model.result.BooleanResult;
import com.vmware.vcops.platform.metric.CapacityMetricKind;
import com.vmware.vcops.platform.metric.capacity.detail.CapacityGridItemType;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * An interface for getting detailed capacity metrics for a particular resouce kind
 * 
 * 
 */
public interface GenericContainerInterface {

    /**
     * @deprecated
     * @param adapterKind
     * @param rcKind
     */
    @Deprecated
    CapacityDefinitionResult getCapacityDefinition(String adapterKind, String rcKind);

    /**
     * 
     * @param rscKindKey
     */
    BooleanResult isHACapacityProvidedForAnyContainer(ResourceKindKey rscKindKey);

    /**
     * 
     * @param rscKindKey
     */
    BooleanResult isBufferSupportedForAnyContainer(ResourceKindKey rscKindKey);

    /**
     * 
     * @param rscKindKey
     * @param metricKind
     * @param gridItemType
     */
    CapacityDetailsGridResult getCapacityDetailsGrid(ResourceKindKey rscKindKey,
            CapacityMetricKind metricKind,
            Set<CapacityGridItemType> gridItemType);

    /**
     * 
     * @param rsc
     * @param metricKind
     */
    TopOffendersGridResult getTopOffendersGrid(Resources.Resource rsc,
            CapacityMetricKind metricKind);

    /**
     * Returns the consumer profiles for the given resource kind.
     * 
     * @param rscKindKey
     */
    CapacityConsumerProfileResult getConsumerProfiles(ResourceKindKey rscKindKey);

    /**
     * @param rscKindKey
     * @param customProfileReskindkey
     */
    CapacityCustomProfileResult getCapacityCustomProfiles(ResourceKindKey rscKindKey, ResourceKindKey customProfileReskindkey);

    /**
     * @param rscKindKey
     */
    KeyAttributesMetricsResult getKeyAttributeMetrics(ResourceKindKey rscKindKey);

    /**
     * @param rscKindKeys
     *            List of the n resources kind keys for the selected container ids.
     * @return the list of top consuming container ids for up to n key resource kinds.
     */
    CapacityConsumersResult getCapacityConsumers(List<ResourceKindKey> rscKindKeys);

    /**
     * @param rscKindKeys
     *            The capacity consumer resource kind keys.
     * @return The collection of applicable metrics sub-badges.
     */
    ApplicableSubBadges getApplicableSubBadgesForResourceKinds(Set<ResourceKindKey> rscKindKeys);

    /**
     * 
     * @return all capacity metric key info
     */
    CapacityMetricKeyInfoResult getAllCapacityMetricKeyInfo();

    /**
     * 
     * @param consumersRsrckindKey
     * @param infos container key's metric key infos
     */
    ResourceContainerCapacityMetricKeyResult getRscKindCapacityMetricKey(ResourceKindKey consumersRsrckindKey,
            Set<CapacityMetricKeyInfo> infos);

    /**
     * Returns a list of the metric key kinds that are applicable for a set of resource or kinds,
     * filtered by a parameterized policy.
     * 
     * @param param
     */
    ApplicableSubBadges getApplicableSubBadgesBasedOnPolicy(ApplicableSubBadgesParam param);
    
    /**
     * Takes the UUID of a single container and returns UUIDs in a UuidsResult.
     */
    UuidsResult getCapacityConsumerUuids(UUID container);

}
