/*
 * Result wrapping a single DataPointList with an optional localized warning, or errors through the
 * base class constructors. The error constructors leave both dataPointList and warningMessage
 * null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Collection;

public class DataPointListResult extends PlatformResult
{
    private static final long serialVersionUID = 6367293570014582075L;
    
    private DataPointList dataPointList;
    /**
     * Stays null unless the two-argument data constructor is used, so callers must check for null
     * before showing a warning.
     */
    private LocalizedMsg warningMessage = null;

    public DataPointListResult(DataPointList dataPointList)
    {
        this.dataPointList = dataPointList;
    }
    
    public DataPointListResult(DataPointList dataPointList, LocalizedMsg warningMessage)
    {
        this.dataPointList = dataPointList;
        this.warningMessage = warningMessage;
    }

    public DataPointListResult(String errorMessage, PlatformTracer parentTracer)
    {
        super(errorMessage, parentTracer);
    }

    /**
     * Builds a failed result from a collection of platform errors instead of one message.
     */
    public DataPointListResult(Collection<PlatformError> errors, PlatformTracer tracer)
    {
        super(errors, tracer);
    }
    /**
     * @return the dataPointList
     */
    public DataPointList getDataPointList()
    {
        return dataPointList;
    }
    
    public LocalizedMsg getWarningMessage()
    {
        return warningMessage;
    }
}
