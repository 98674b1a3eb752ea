/*
 * Immutable serializable value that pairs an action UUID with a change kind (populate or execute)
 * and the JobContext it runs under. Equality and hashing use only changeEnum and actionId, so two
 * params that differ only in jobContext compare equal and hash alike. toString still prints all
 * three fields.
 */
package com.vmware.vcops.platform.common.controller;

import com.vmware.statsplatform.persistence.remediation.JobContext;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

public class ActionChangeParam implements Serializable
{
    /**
     * A fixed value stops Java serialization from deriving one from the class shape, so class
     * edits alone do not change the serialized identity.
     */
    private static final long serialVersionUID = 2608937320238052481L;

    public static enum ChangeEnum
    {
        ACTION_POPULATE,
        ACTION_EXECUTE
    }
    
    public final UUID actionId;
    public final ChangeEnum changeEnum;
    public final JobContext jobContext;
    
    public ActionChangeParam(ChangeEnum changeEnum, UUID actionId, JobContext jobContext)
    {
        this.changeEnum = changeEnum;
        this.actionId = actionId;
        this.jobContext = jobContext;
    }

    @Override
    public String toString()
    {       
        StringBuilder builder = new StringBuilder();

        builder.append("ActionChangeParam{")
        .append("actionId=[").append(actionId).append(']')
        .append(", changeEnum=[").append(changeEnum).append(']')
        .append(", jobContext=[").append(jobContext).append(']')
        .append('}');

        return builder.toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null)
        {
            return false;
        }
        
        if(obj == this)
        {
            return true;
        }
        
        if(obj instanceof ActionChangeParam)
        {
            ActionChangeParam oth = (ActionChangeParam)obj;
            // The kinds are compared first, and actionId is checked only when they match.
            boolean ret = changeEnum == oth.changeEnum;
            if(ret)
            {
                // actionId must be non-null here, since equals is called on it directly once the
                // kinds match.
                ret = actionId.equals(oth.actionId);
            }
            
            return ret;
        }
        else
        {
            return false;
        }
    }

    /**
     * Consistent with equals: uses changeEnum and actionId only.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(changeEnum, actionId);
    }
}
