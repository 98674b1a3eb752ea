/*
 * Paged result of server configurations, built either from a list plus the search parameters that
 * produced it or from an error message and tracer. The nested ServerConfig entry holds hardware
 * attributes as public fields and orders itself by its key, which ServerConfigComparator uses as
 * its last tie-break.
 */
package com.vmware.vcops.businessmgmt.planning.model.privatecloud;

import com.vmware.vcops.businessmgmt.planning.model.common.PlanningStatus;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;
import com.vmware.vcops.platform.common.LDUID;

import java.util.List;

public class ServerConfigs extends PaginationResult<ServerConfigSearchParam.ServerConfigField, ServerConfigs.ServerConfig, String> {

    private PlanningStatus planningStatus;

    public ServerConfigs(List<ServerConfig> serverHardwareList, ServerConfigSearchParam serverConfigSearchParam) {
        // The total count is taken as the list size, so this form suits a list that already holds
        // every match; the next constructor takes a separate total for a single page. A null list
        // throws NullPointerException here.
        super(null, serverHardwareList.size(), serverConfigSearchParam);
        this.elements = serverHardwareList;
    }

    public ServerConfigs(List<ServerConfig> serverHardwareList, int totalCount, ServerConfigSearchParam serverConfigSearchParam) {
        super(null, totalCount, serverConfigSearchParam);
        this.elements = serverHardwareList;
    }

    /**
     * Error form: no elements are set here, and planningStatus stays null.
     */
    public ServerConfigs(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public List<ServerConfig> getServerHardwareList() {
        return this.getElements();
    }

    public PlanningStatus getPlanningStatus() {
        return planningStatus;
    }

    public void setPlanningStatus(PlanningStatus planningStatus) {
        this.planningStatus = planningStatus;
    }

    public static class ServerConfig extends PaginationEntry<ServerConfigs.ServerConfig, String> {

        public String configKey;
        public String make;
        public String model;
        public String cpuDescription;
        public Long cpuCoreCount;
        public Double cpuGHz;
        public Double memoryGB;
        public Double cost;
        public String launchYear;
        public Long socketCount;
        /**
         * Unlike the other numeric fields, the storage fields start at 0 rather than null, so they
         * unbox without a null check unless a caller sets them to null.
         */
        public Long ssdGb = 0l;
        public Long hddGb = 0l;
        public Long ssdCount = 0l;
        public Long hddCount = 0l;

        public ServerConfig(LDUID adapterKindKey, String configKey) {
            super(adapterKindKey, configKey);
            this.configKey = configKey;
        }

        @Override
        public boolean isPartial() {
            return false;
        }

        @Override
        public boolean isPartialVersionOf(PaginationEntry<ServerConfigs.ServerConfig, String> other) {
            return false;
        }

        @Override
        public int compareTo(ServerConfigs.ServerConfig o) {
            // An entry equals itself, and a null argument makes this entry compare greater, so
            // null sorts first.
            if (this == o) {
                return 0;
            }
            if (o == null) {
                return 1;
            }

            return ServerConfigComparator.compareValues(this.key, o.key);
        }
    }
}
