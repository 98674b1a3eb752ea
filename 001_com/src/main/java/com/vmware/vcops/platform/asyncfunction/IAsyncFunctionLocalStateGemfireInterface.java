/*
 * Lets a caller fetch, by request UUID, a serializable result held on the local member, wrapped in
 * GenericResult.
 */
package com.vmware.vcops.platform.asyncfunction;

import com.vmware.vcops.platform.api.model.common.result.GenericResult;

import java.io.Serializable;
import java.util.UUID;

public interface IAsyncFunctionLocalStateGemfireInterface
{
    <T extends Serializable> GenericResult<T> getLocalExecutionResult(UUID requestId);
}
