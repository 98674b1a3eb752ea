/*
 * Orders server configurations for paged listings by walking the sort criteria in list order. The
 * first criterion whose field values differ decides the result, and its sign is flipped for a
 * descending criterion. When no criterion decides, or the list is null, the entries' own compareTo
 * on their keys breaks the tie. String fields go through a case-insensitive helper that puts nulls
 * first, and numeric fields treat null as zero.
 */
package com.vmware.vcops.businessmgmt.planning.model.privatecloud;

import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.List;

/**
 * Compare two server configurations for listing in the UI
 */
public class ServerConfigComparator extends PaginationEntryComparator<ServerConfigSearchParam.ServerConfigField, ServerConfigs.ServerConfig, String> {

    public ServerConfigComparator(List<SortCriteria<ServerConfigSearchParam.ServerConfigField>> criterias) {
        super(criterias);
    }

    @Override
    public int compare(ServerConfigs.ServerConfig first, ServerConfigs.ServerConfig second) {
        // These checks run only when the JVM has assertions enabled.
        assert (first != null) : "First of comparable objects is null";
        assert (second != null) : "Second of comparable objects is null";

        // Stays 0 when criterias is null or empty, so the key comparison below decides.
        int cmp = 0;
        if (criterias != null) {
            for (SortCriteria<ServerConfigSearchParam.ServerConfigField> sortCriteria : criterias) {
                switch (sortCriteria.getSortBy()) {
                /**
                 * Default sorting
                 */
                case MAKE:
                    final String make1 = first.make;
                    final String make2 = second.make;
                    cmp = compare(make1, make2);
                    break;
                case MODEL:
                    final String model1 = first.model;
                    final String model2 = second.model;
                    cmp = compare(model1, model2);
                    break;
                case CPU_DESCRIPTION:
                    final String processor1 = first.cpuDescription;
                    final String processor2 = second.cpuDescription;
                    cmp = compare(processor1, processor2);
                    break;
                case LAUNCH_YEAR:
                    final String year1 = first.launchYear;
                    final String year2 = second.launchYear;
                    // Years are compared as strings, so four-digit years sort numerically, but for
                    // example "999" sorts after "2020".
                    cmp = compare(year1, year2);
                    break;
                case CPU_CORE_COUNT:
                    // A null core count is treated as 0, so it ties with a real zero and sorts
                    // before any positive count in ascending order.
                    final long processorCount1 = first.cpuCoreCount == null ? 0l : first.cpuCoreCount;
                    final long processorCount2 = second.cpuCoreCount == null ? 0l : second.cpuCoreCount;
                    cmp = Long.compare(processorCount1, processorCount2);
                    break;
                case COST:
                    final double cost1 = first.cost == null ? 0 : first.cost;
                    final double cost2 = second.cost == null ? 0 : second.cost;
                    // Double.compare is used instead of == or subtraction, so NaN sorts above
                    // every number and -0.0 sorts below 0.0.
                    cmp = Double.compare(cost1, cost2);
                    break;
                case SOCKET_COUNT:
                    final long socketCount1 = first.socketCount == null ? 0 : first.socketCount;
                    final long socketCount2 = second.socketCount == null ? 0 : second.socketCount;
                    cmp = Long.compare(socketCount1, socketCount2);
                    break;
                case MEMORY_GB:
                    final double memory1 = first.memoryGB == null ? 0 : first.memoryGB;
                    final double memory2 = second.memoryGB == null ? 0 : second.memoryGB;
                    cmp = Double.compare(memory1, memory2);
                    break;
                case CPU_GHZ:
                    final double speed1 = first.cpuGHz == null ? 0 : first.cpuGHz;
                    final double speed2 = second.cpuGHz == null ? 0 : second.cpuGHz;
                    cmp = Double.compare(speed1, speed2);
                    break;
                // Every ServerConfigField constant has a case above, so this branch only matters
                // if a constant is added without a case; such a criterion then leaves cmp at 0 and
                // the loop moves on.
                default:
                    cmp = 0;
                    break;
                }
                // Example: with criteria [MAKE ascending, COST descending], equal makes and costs
                // 10 and 20, COST gives -1, which is flipped to 1 so the cost-20 entry comes
                // first; the break stops later criteria from overriding it.
                if (cmp != 0) {
                    if (!sortCriteria.isAscending()) {
                        cmp = -1 * cmp;
                    }
                    break;
                }
            }
        }

        // fall back to the entries' own key order when the criteria don't decide
        if (cmp == 0) {
            cmp = first.compareTo(second);
        }

        return cmp;

    }

    /**
     * Case-insensitive comparison; two nulls are equal, a null first string sorts before, otherwise a null second string sorts after.
     */
    private int compare(String s1, String s2) {
        final int cmp;
        if (s1 == null) {
            cmp = (s2 == null) ? 0 : -1;
        }
        else if (s2 == null) {
            cmp = 1;
        }
        else {
            cmp = s1.compareToIgnoreCase(s2);
        }
        return cmp;
    }

}
