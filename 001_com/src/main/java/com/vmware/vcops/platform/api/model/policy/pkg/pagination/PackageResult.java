package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;

import java.util.List;

/**
 * This is the result of the search.
 */
public class PackageResult extends PaginationResult<PackageField, PackageItem, String> {
	
	/** svuid. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor.
	 * 
	 * @param packageItems The result.
	 * @param param The search parameters
	 */
	public PackageResult(List<PackageItem> packageItems, PackageSearchParam param) {
		// This is the success result: it holds the matched items together with the parameters used
		// to find them.
		super(packageItems, param);
	}

	/**
	 * Constructor.
	 * 
	 * @param errorMessage The error message.
	 * @param parentTracer The parent tracer.
	 */
	public PackageResult(String errorMessage, PlatformTracer parentTracer) {
		// The error constructors carry a message and tracer instead of items.
		super(errorMessage, parentTracer);
	}

	/**
	 * Constructor
	 * 
	 * @param localizedMessage The error message.
	 * @param parentTracer The parent tracer.
	 */
	public PackageResult(LocalizedMsg localizedMessage,
			PlatformTracer parentTracer) {
		super(localizedMessage, parentTracer);
	}

	/**
	 * Constructor
	 * 
	 * @param errorMessage The error message.
	 * @param localizedMessage The localized message.
	 * @param parentTracer The parent tracer.
	 */
	public PackageResult(String errorMessage,
			LocalizedMsg localizedMessage,
			PlatformTracer parentTracer) {
		super(errorMessage, localizedMessage, parentTracer);
	}
	
	/**
	 * Gets the result.
	 * 
	 * @return The complete set of matching package items.
	 */
	public List<PackageItem> getAllPackageItems () {
		// Returns the superclass elements as they stand; nothing is filtered or paged here.
		return this.getElements();
	}
}
