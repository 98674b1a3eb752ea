/*
 * Collects the result of a placement plan: a start time, provider entries, consumer entries and
 * one aggregated consumer entry. The lists start empty and grow only through the add methods or
 * through the live lists the getters return. The aggregated entry stays null until it is set.
 */
package com.vmware.vcops.platform.api.model.placement.planning;

import java.util.ArrayList;
import java.util.List;

public class PlacementPlanningOutput {
    /**
     * A primitive, so it is 0 until setStartTime is called.
     */
    private long startTime;
    private List<ProviderPlanningEntry> providerPlanningEntries = new ArrayList<ProviderPlanningEntry>();
    private List<ConsumerPlanningEntry> consumerPlanningEntries = new ArrayList<ConsumerPlanningEntry>();
    private ConsumerPlanningEntry aggregatedConsumerPlanningEntry;

    public PlacementPlanningOutput() {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public List<ProviderPlanningEntry> getProviderPlanningEntries() {
        return providerPlanningEntries;
    }

    public void addProviderPlanningEntry(ProviderPlanningEntry providerPlanningEntry) {
        providerPlanningEntries.add(providerPlanningEntry);
    }

    public List<ConsumerPlanningEntry> getConsumerPlanningEntries() {
        return consumerPlanningEntries;
    }

    public void addConsumerPlanningEntry(ConsumerPlanningEntry consumerPlanningEntry) {
        consumerPlanningEntries.add(consumerPlanningEntry);
    }

    public ConsumerPlanningEntry getAggregatedConsumerPlanningEntry() {
        return aggregatedConsumerPlanningEntry;
    }

    public void setAggregatedConsumerPlanningEntry(
            ConsumerPlanningEntry aggregatedConsumerPlanningEntry) {
        this.aggregatedConsumerPlanningEntry = aggregatedConsumerPlanningEntry;
    }

    @Override
    public String toString() {
        // Prints providers first and then consumers, each on its own line in insertion order, and
        // finally the aggregated entry, which appears as null if it was never set.
        StringBuilder buf = new StringBuilder("PlacementPlanningOutput: ");
        buf.append("startTime=").append(startTime);
        for (ProviderPlanningEntry providerPlanningEntry : providerPlanningEntries) {
            buf.append("\n").append(providerPlanningEntry);
        }
        for (ConsumerPlanningEntry consumerPlanningEntry : consumerPlanningEntries) {
            buf.append("\n").append(consumerPlanningEntry);
        }
        buf.append("\nAggregatedConsumer: ").append(aggregatedConsumerPlanningEntry);
        return buf.toString();
    }
}
