/*
 * Result of running planning scenarios: a failure reason, a list of per-cluster ResourcePlan
 * objects, and the set of VM profiles. Plans can be set as a whole list or appended one at a time
 * through addResourcePlan, which creates the list on first use.
 */
package com.vmware.vcops.platform.api.model.capacityplan;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.capacityplan.PlanningConstants.PlanningScenarioFailureReason;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PlanningScenarioResult extends PlatformResult {

    private static final long serialVersionUID = -4471187005348138943L;

    /**
     * Defaults to NONE, so a result that is never marked as failed reports no failure reason.
     */
    private PlanningScenarioFailureReason planningScenarioFailureReason = PlanningScenarioFailureReason.NONE;

    private List<ResourcePlan> clustersPlans;

    private Set<VMProfile> vmProfiles;

    public PlanningScenarioResult(PlatformTracer tracer) {
        super(tracer);
    }

    /**
     * Builds an error result by handing the message to the inherited addErrorMessage. This form
     * passes no tracer to PlatformResult.
     */
    public PlanningScenarioResult(String errorMessage) {
        addErrorMessage(errorMessage);
    }

    public PlanningScenarioFailureReason getPlanningScenarioFailureReason() {
        return planningScenarioFailureReason;
    }

    public void setPlanningScenarioFailureReason(PlanningScenarioFailureReason planningScenarioFailureReason) {
        this.planningScenarioFailureReason = planningScenarioFailureReason;
    }

    public List<ResourcePlan> getClustersPlans() {
        return clustersPlans;
    }

    public void setClustersPlans(List<ResourcePlan> plansPerClusters) {
        this.clustersPlans = plansPerClusters;
    }

    public Set<VMProfile> getVmProfiles() {
        return vmProfiles;
    }

    public void setVmProfiles(Set<VMProfile> vmProfiles) {
        this.vmProfiles = vmProfiles;
    }

    /**
     * Creates an ArrayList when the list is null, as on a fresh result or after
     * setClustersPlans(null). A list set earlier is appended to directly, so it must be modifiable
     * or add will throw.
     */
    public void addResourcePlan(ResourcePlan resourcePlan) {
        if (clustersPlans == null) {
            clustersPlans = new ArrayList<>();
        }
        clustersPlans.add(resourcePlan);
    }

}
