/*
 * Holds one cluster action plus a failure flag and the time the failure was first seen; the
 * setters return this for chaining and the getters are package-private.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vrops.installupgrade.model.enums.PakClusterAction;

import java.util.Date;

public class PakOrchestratorStatus
{
    private PakClusterAction clusterAction = PakClusterAction.NO_ACTION;

    private boolean clusterActionFailed = false;

    private Date clusterActionFailedTime = null;

    PakClusterAction getClusterAction()
    {
        return clusterAction;
    }

    public PakOrchestratorStatus setClusterAction(PakClusterAction clusterAction)
    {
        this.clusterAction = clusterAction;
        return this;
    }

    boolean isClusterActionFailed()
    {
        return clusterActionFailed;
    }

    /**
     * Passing true stamps the current time only when none is held, so repeated failures keep the
     * first time; false clears it. Changing the action never resets either value.
     */
    public PakOrchestratorStatus setClusterActionFailed(boolean clusterActionFailed)
    {
        this.clusterActionFailed = clusterActionFailed;
        if (clusterActionFailed)
        {
            if (clusterActionFailedTime == null)
            {
                clusterActionFailedTime = new Date();
            }
        }
        else
        {
            clusterActionFailedTime = null;
        }
        return this;
    }

    Date getClusterActionFailedTime()
    {
        return clusterActionFailedTime;
    }

}
