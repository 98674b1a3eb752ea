/*
 * Service contract for planning: run a scenario, fetch VM metric info, and fetch per-cluster CPU
 * core info, each returning its own result type.
 */
package com.vmware.vcops.platform.api.model.capacityplan;

/**
 *
 * Interface for Planning related Services
 *
 */
public interface ICapacityPlanService  {

   	PlanningScenarioResult runPlanningScenario(RunScenarioRequestParam param);

   	PlanningVMMetricInfoResult getPlanningVMMetricInfo();

    PlanningImaginaryVmCpuCoreInfoResult getPlanningImaginaryVmCpuCoreInfo(PlanningImaginaryVMCpuCoreInfoRequestParam request);
}
