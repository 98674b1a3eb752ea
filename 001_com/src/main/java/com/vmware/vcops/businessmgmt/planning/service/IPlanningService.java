/*
 * Contract of the planning service. It runs plans from either a DTO or a domain request, searches
 * server configurations, and groups them by cluster. It also lists public cloud providers and VMC
 * regions.
 */
package com.vmware.vcops.businessmgmt.planning.service;

import com.vmware.vcops.businessmgmt.planning.model.PlanningRequest;
import com.vmware.vcops.businessmgmt.planning.model.PlanningRequestDto;
import com.vmware.vcops.businessmgmt.planning.model.PlanningResponse;
import com.vmware.vcops.businessmgmt.planning.model.PlanningResponseDto;
import com.vmware.vcops.businessmgmt.planning.model.privatecloud.ClusterConfigMapDto;
import com.vmware.vcops.businessmgmt.planning.model.privatecloud.ServerConfigSearchParam;
import com.vmware.vcops.businessmgmt.planning.model.privatecloud.ServerConfigs;
import com.vmware.vcops.businessmgmt.planning.model.privatecloud.ServerConfigsInClusters;
import com.vmware.vcops.businessmgmt.planning.model.publiccloud.CloudProviderListDto;
import com.vmware.vcops.businessmgmt.planning.model.vmc.VmcRegionListDto;

import java.util.Set;
import java.util.UUID;

public interface IPlanningService {
  /**
   * DTO entry point; runPlanning takes the domain request type instead, and each returns its
   * matching response type.
   */
  PlanningResponseDto execute(PlanningRequestDto requestDto);

  PlanningResponse runPlanning(PlanningRequest request);

  /**
   * Returns the server configurations that match the given search parameters.
   */
  ServerConfigs getServers(ServerConfigSearchParam searchParam);

  /**
   * Get the count of ServerConfig type by grouping by Cluster UUID
   */
  @Deprecated
  ServerConfigsInClusters getServerConfigCountByCluster(Set<UUID> clusterUuids);

  /**
   * Takes no input and returns the list of public cloud providers.
   */
  CloudProviderListDto getCloudProviders();

  /**
   * Takes no input and returns the VMC regions list together with a planning status.
   */
  VmcRegionListDto getVmcRegions();

  /**
   * Get the list of ServerConfig grouped by Cluster UUID
   */
  ClusterConfigMapDto getClusterServerConfigs(Set<UUID> clusterUuids);
}
