/*
 * Serializable holder for one symptom definition's migration values: adapter and resource kinds,
 * wait and cancel cycles, severity, a double threshold value, and integer codes for metric,
 * operator and threshold. It can be built in two ways. One constructor sets only isDT and leaves
 * every other field at its Java default. The other fills every field except isDT, which stays
 * false. Setters then adjust any field but isDT.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import java.io.Serializable;

public class SymptomDefinitionMigrationData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String            adapterKind;
    private String            resourceKind;
    private int               waitCycle;
    private int               cancelCycle;
    private int               severity;
    private int               metricId60;
    private int               operator;
    private int               thresholdId5x;
    /**
     * Package-private and not final, with no setter; outside the constructors, only code in this
     * package can change it.
     */
    boolean                   isDT;

    private double            value;

    /**
     * Strings stay null and every number stays zero until the setters are called.
     */
    public SymptomDefinitionMigrationData(boolean isDT) {
        this.isDT = isDT;
    }

    /**
     * isDT is not a parameter here, so objects built this way always report false from isDT().
     */
    public SymptomDefinitionMigrationData(String adapterKind, String resourceKind, int waitCycle, int cancelCycle,
            int severity, double value, int metricId60, int operator, int thresholdId5x) {
        this.adapterKind = adapterKind;
        this.resourceKind = resourceKind;
        this.waitCycle = waitCycle;
        this.cancelCycle = cancelCycle;
        this.severity = severity;
        this.value = value;
        this.metricId60 = metricId60;
        this.operator = operator;
        this.thresholdId5x = thresholdId5x;
    }

    public void setAdapterKind(String adapterKind) {
        this.adapterKind = adapterKind;
    }

    public void setResourceKind(String resourceKind) {
        this.resourceKind = resourceKind;
    }

    public void setWaitCycle(int waitCycle) {
        this.waitCycle = waitCycle;
    }

    public void setCancelCycle(int cancelCycle) {
        this.cancelCycle = cancelCycle;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setMetricId60(int metricId60) {
        this.metricId60 = metricId60;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setThresholdId5x(int thresholdId5x) {
        this.thresholdId5x = thresholdId5x;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public int getWaitCycle() {
        return waitCycle;
    }

    public int getCancelCycle() {
        return cancelCycle;
    }

    public int getSeverity() {
        return severity;
    }

    public double getValue() {
        return value;
    }

    public int getMetricId60() {
        return metricId60;
    }

    public int getOperator() {
        return operator;
    }

    public int getThresholdId5x() {
        return thresholdId5x;
    }

    public boolean isDT() {
        return isDT;
    }
}
