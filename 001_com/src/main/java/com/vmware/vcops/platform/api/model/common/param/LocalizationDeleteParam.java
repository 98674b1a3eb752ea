package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.common.l10n.LocaleUtils;

import java.io.Serializable;

public class LocalizationDeleteParam implements Serializable {

	private static final long serialVersionUID = 5738851584061291806L;

	private final LocaleUtils.LocalizationSourceKindEnum sourceKind;
	private final String sourceName;

	/**
	 * @param sourceKind             The enum for the kind of source this localization belongs to.
	 * @param sourceName             Name of the source.
	 */
	public LocalizationDeleteParam(LocaleUtils.LocalizationSourceKindEnum sourceKind, String sourceName) {
		// Both values are required and an empty name is rejected too, so the getters never return
		// null or an empty name.
		if (sourceKind == null || sourceName == null || sourceName.isEmpty()){
			throw new IllegalArgumentException("Invalid arguments.");
		}
		this.sourceKind = sourceKind;
		this.sourceName = sourceName;

	}

	public LocaleUtils.LocalizationSourceKindEnum getSourceKind() {
		return sourceKind;
	}

	public String getSourceName() {
		return sourceName;
	}

}
