package com.vmware.vcops.platform.api.model.whatif;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public interface IWhatIfService {
    public WhatIfProjectData saveWhatIfProject(WhatIfProjectData whatIfData);

    public void deleteWhatIfProject(String projectId);

    public void deleteWhatIfProjectByResourceId(String resourceId);

    public void deleteWhatIfProjectByIdCollection(Collection<String> projectIds);

    public List<WhatIfProjectData> fetchAllWhatIfProject();

    public WhatIfProjectData fetchWhatIfProjectById(String id);

    public List<WhatIfProjectData> fetchWhatIfProjectByIdCollection(Collection<String> idCollection);

    public List<WhatIfProjectData> fetchWhatIfProjectByStatus(WhatIfProjectStatus status);

    /**
     * Gets all of the impacting project data for the system with the specified
     * origin resource id and where the project status is RESERVED, ADDED,
     * COMMITED or COMMITTED_EMPTY
     * 
     * @param resourceId
     *        the resource uuid of the origin resource
     * @return the list of impacting projects
     */
    public List<WhatIfProjectData> getImpactingReserveNowCommittedProjects(UUID resourceId);

    /**
     * Gets the impacting reserve/committed project count for the system with
     * the specified resource id and where the project status is RESERVED, ADDED
     * or COMMITTED
     * 
     * @param resourceId
     *        the resource uuid of the system of interest
     * 
     * @return the number of projects which may affect the capacity for the
     *         system of interest
     */
    public int getImpactingReserveNowCommittedProjectCount(UUID resourceId);

    /**
     * Gets the impacting commited project count for the system with the
     * specified resource id an where the project status is COMMITTED only.
     * 
     * @param resourceId
     *        the resource uuid of the system of interest
     * 
     * @return the number of projects which will affect the capacity for the
     *         system of interest when they complete
     */
    public int getImpactingCommittedProjectCount(UUID resourceId);


    public abstract List<WhatIfProjectData> getImpactingProjects(UUID resourceId);
}
