/*
 * Holds one consumer's demand figures for a single resContainer: a maximum demand and an array of
 * demand values, both null until their setters run. The container name is fixed by the
 * constructor, and toString leaves out the demands array.
 */
package com.vmware.vcops.platform.api.model.placement.planning;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ConsumerMetricInfo {
    private String resContainer;
    private Double maxDemand;
    private double[] demands;

    public ConsumerMetricInfo(String resContainer) {
        this.resContainer = resContainer;
    }

    public String getResContainer() {
        return resContainer;
    }

    public Double getMaxDemand() {
        return maxDemand;
    }

    public void setMaxDemand(Double maxDemand) {
        this.maxDemand = maxDemand;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to it shows through here.
     */
    public double[] getDemands() {
        return demands;
    }

    public void setDemands(double[] demands) {
        this.demands = demands;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("resContainer", resContainer)
                .append("maxDemand", maxDemand)
                .toString();
    }
}
