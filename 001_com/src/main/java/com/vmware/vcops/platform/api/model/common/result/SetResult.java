package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Set;

/**
 * A result class for API methods that return as a list/set.
 * The result of an merge operation is added to the list
 */
public class SetResult<T> extends PlatformResult {

  	private static final long serialVersionUID = -1149635507240438270L;
  	/**
  	 * Null for both error constructors. The success constructor may also pass null.
  	 */
  	private Set<T> set;

  	/**
  	 * Constructor.
  	 * @param errormsg error message
  	 * @param tracer Platform tracer
  	 */
  	public SetResult (String errormsg, PlatformTracer tracer) {
    	super(errormsg, tracer);
    	this.set = null;
  	}

  	/**
  	 * Constructor.
  	 * This constructor is for a localized error message
  	 * @param errormsg error message
  	 * @param tracer Platform tracer
  	 */
  	public SetResult (LocalizedMsg errormsg, PlatformTracer tracer) {
    	super(errormsg, tracer);
    	this.set = null;
  	}

  	/**
  	 * Constructor.  
  	 * @param set Set of values to set 
  	 */
  	public SetResult (Set<T> set)
  	{
    	this.set = set;
  	}

  	/**
  	 * @return Set of values for the result 
  	 */
  	public Set<T> getSet () 
  	{
    	return set;
  	}

  	/**
  	 * Merge the result with the another result <code>PlatformResult</code>
  	 * It should be called only for SetResult object
  	 * @param obj new result to merge
  	 */
  	@Override
  	public void merge(PlatformResult obj) {
		if (obj instanceof SetResult) 
		{
			@SuppressWarnings("unchecked")
			SetResult<T> setResult = (SetResult<T>)obj;
			if (setResult.set != null) 
			{
				if (this.set == null) 
				{
					// This result takes over the other result's set instead of copying it.
					this.set = setResult.set;
				} 
				else 
				{
					// Needs a mutable set. Elements already present, by the set's own equality,
					// are not added twice.
					this.set.addAll(setResult.set);
				}
			}
			super.merge(obj);
		}
  	}
}
