/*
 * A platform result that carries a tag configuration state with localized messages, or an error.
 * Both fields are final. The tracer-only and error constructors set them to null, and only the
 * three-argument constructor fills them. Callers must therefore null-check both getters on results
 * built from an error or a bare tracer.
 */
package com.vmware.vcops.platform.api.model.placement;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.List;

/**
 * Represents result from the request to find cluster configuration state C.F. TagConfigurationState.
 */
public class TagConfigurationStateResult extends PlatformResult {

	private static final long serialVersionUID = 4006166411005771283L;
	/**
	 * Set exactly once in each constructor, and null unless the state constructor was used.
	 */
	private final DRSConfigurationStatus.TagConfigurationState configurationStatus;
	private final List<LocalizedMsg> messages;
	
	public TagConfigurationStateResult(PlatformTracer tracer) {
		super(tracer);
		configurationStatus = null;
		messages = null;
	}

	public TagConfigurationStateResult(LocalizedMsg error, PlatformTracer tracer){
		super(error, tracer);
		configurationStatus = null;
		messages = null;
	}
	
	public TagConfigurationStateResult(DRSConfigurationStatus.TagConfigurationState configurationStatus, List<LocalizedMsg> messages,
			PlatformTracer tracer) {
		super(tracer);
		this.configurationStatus = configurationStatus;
		this.messages = messages;
	}
	
	public DRSConfigurationStatus.TagConfigurationState getConfigurationStatus() {
		return configurationStatus;
	}
	
	public List<LocalizedMsg> getMessages() {
		return messages;
	}
}
