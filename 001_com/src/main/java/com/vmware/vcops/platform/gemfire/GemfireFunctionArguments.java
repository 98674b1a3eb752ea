package com.vmware.vcops.platform.gemfire;

import com.vmware.vcops.platform.api.UserContext;

import java.io.Serializable;
import java.util.Set;

import org.apache.geode.cache.execute.FunctionContext;
import org.apache.geode.cache.execute.RegionFunctionContext;

/**
 * Encapsulates function arguments to be used to execute functions on a GemFire server.
 *
 * This is used to create arguments for region function (execution on all the buckets)
 * based on a set of keys; or can also be used for non-region function (execution on a single node).
 * For non-region function, the region arguments would be null.
 *
 * When used internally in {@link GemfireFunction#execute(FunctionContext, boolean)}, it validates that
 * the argument is a instance of GemfireFunctionArguments, and uses getArguments(FunctionContext)
 * to reconstruct the argument array for method invocation.
 */
public class GemfireFunctionArguments implements Serializable {

	private static final long serialVersionUID = 9008688891110710486L;

	/**
	 * args may be null. regionArguments is null when the instance was built for a non-region
	 * function.
	 */
	private final UserContext context;
	private final Object[] args;
	private RegionArgumentsInterface regionArguments;
	private boolean calledByClient;
	private String functionName; // used only for monitoring purpose

  /**
   * Builds arguments without region arguments, for execution that does not go through a region
   * filter.
   */
  public static GemfireFunctionArguments create(
		  final Object[] args,
		  final UserContext context) {
     return new GemfireFunctionArguments(null, args, context);
  }

  public static GemfireFunctionArguments create(
		  final RegionArgumentsInterface regionArguments,
		  final UserContext context) {
     return new GemfireFunctionArguments(regionArguments, null, context);
  }

  public static GemfireFunctionArguments create(
		  final RegionArgumentsInterface regionArguments,
		  final Object[] args,
		  final UserContext context) {
     return new GemfireFunctionArguments(regionArguments, args, context);
  }

  private GemfireFunctionArguments(final RegionArgumentsInterface regionArguments,
                                   final Object[] args,
                                   final UserContext context) {
     this.context = context;
     this.regionArguments = regionArguments;
     this.args = args;
  }

  /**
	 * Called for execution on nodes where the region data are available.
	 * By default, this returns {@link #getArguments}. If the context is a region function
	 * context, combine the region arguments retained for its filter and the arguments to form
	 * the argument array for the method to be invoked.
	 * @param funcContext the function context, may be null
	 * @return the argument array
	 */
  public Object[] getArguments(final FunctionContext funcContext) {
     // For a region function context, the value returned by retain is prepended to the stored
     // arguments. For example, args {a, b} become {retained, a, b}, and null args become
     // {retained}. In that case regionArguments must not be null. Otherwise the stored array is
     // returned unchanged and may be null.
     final Object[] arguments = getArguments();
     Object[] result;
     if (funcContext instanceof RegionFunctionContext) {
        final RegionArgumentsInterface regionArguments = this.getRegionArguments();
        final RegionFunctionContext regionFunctionContext = (RegionFunctionContext) funcContext;
        // At this point, we should have gotten the filter that is used by the context.
        final Set<?> filter = regionFunctionContext.getFilter();
        // retain receives the filter keys of this execution, and its result becomes the first
        // argument.
        final Object firstArg = regionArguments.retain(filter);
        final int length = arguments != null ? arguments.length : 0;
		final int size = length+1;
        result = new Object[size];
        result[0] = firstArg;
        for (int i=1;i<size;++i) {
           result[i] = arguments[i-1];
        }
     } else {
        result = arguments;
     }

     return result;
  }

  public void setFunctionName(final String functionName)
  {
	  this.functionName = functionName;
  }

  public String getFunctionName() {
	return functionName;
}
  
  /**
   * Returns the internal array, not a copy, so changes made by the caller are visible here.
   */
  public Object[] getArguments() {
     return this.args;
  }

  public UserContext getUserContext() {
     return this.context;
  }

  public RegionArgumentsInterface getRegionArguments() {
     return regionArguments;
  }

  public void setCalledByClient(final boolean calledByClient) {
     this.calledByClient = calledByClient;
  }

  public boolean isCalledByClient() {
     return this.calledByClient;
  }
}
