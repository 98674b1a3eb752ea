/*
 * Search and paging parameters for server configuration listings: public filter fields plus the
 * set of sortable fields. Each call to getComparator builds a new ServerConfigComparator from the
 * current sort criteria.
 */
package com.vmware.vcops.businessmgmt.planning.model.privatecloud;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.param.PaginationParam;

import java.util.UUID;

public class ServerConfigSearchParam extends PaginationParam<ServerConfigSearchParam.ServerConfigField, ServerConfigs.ServerConfig, String> {

    public String configKey;
    public UUID clusterId;
    public String searchText;
    public Boolean filterByCluster;
    public Boolean filterHciServers;
    public enum ServerConfigField {
        MAKE, MODEL, CPU_DESCRIPTION, CPU_GHZ, MEMORY_GB, SOCKET_COUNT, CPU_CORE_COUNT, LAUNCH_YEAR, COST;
    }

    @Override
    public PaginationEntryComparator<ServerConfigField, ServerConfigs.ServerConfig, String> getComparator() {
        return new ServerConfigComparator(getSortCriterias());
    }

    @Override
    public ServerConfigField getDefaultSortByField() {
        // Returns MAKE, which matches the case marked as default sorting in
        // ServerConfigComparator.
        return ServerConfigField.MAKE;
    }

}
