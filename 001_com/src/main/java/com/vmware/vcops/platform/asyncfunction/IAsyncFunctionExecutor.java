/*
 * Contract for running a function asynchronously: execute submits the work described by a submit
 * parameter and returns a submit result, and getExecutionResult fetches the typed, serializable
 * outcome named by an execution parameter.
 */
package com.vmware.vcops.platform.asyncfunction;

import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionExecutionParam;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionExecutionResult;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionSubmitParam;
import com.vmware.vcops.platform.api.model.asyncfunction.AsyncFunctionSubmitResult;

import java.io.Serializable;

public interface IAsyncFunctionExecutor
{
    <T extends Serializable> AsyncFunctionSubmitResult execute(final AsyncFunctionSubmitParam<T> param);

    <T extends Serializable> AsyncFunctionExecutionResult<T> getExecutionResult(final AsyncFunctionExecutionParam param);
}
