package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.common.l10n.LocaleUtils;

import java.io.Serializable;

/**
 * Carries a zipped properties directory to store as the localization for one source kind and name.
 */
public class LocalizationSetParam implements Serializable {

	private static final long serialVersionUID = -2686849811072368110L;

	private final LocaleUtils.LocalizationSourceKindEnum sourceKind;
	private final String sourceName;
	private final byte[] zipResourcePropertiesDir;
	private final boolean forceUpdate;

	/**
	 * @param sourceKind             The enum for the kind of source that this localization belongs to.
	 * @param sourceName             Name of the source.
	 * @param zipResourcePropertiesDir      Resource properties directory bundled in zip.
	 * @param forceUpdate            If true, localization for the {SourceKind-SourceName} will be overwritten
	 * 	                             when it already exists.
	 */
	public LocalizationSetParam(LocaleUtils.LocalizationSourceKindEnum sourceKind, String sourceName, byte[] zipResourcePropertiesDir, boolean forceUpdate) {
		// The zip bytes must be non-null but may be empty; their content is not checked here.
		if (sourceKind == null || sourceName == null || sourceName.isEmpty() || zipResourcePropertiesDir == null){
			throw new IllegalArgumentException("Invalid arguments.");
		}
		this.sourceKind = sourceKind;
		this.sourceName = sourceName;
		// The array is stored and later returned by reference, so changes made by the caller or by
		// a reader alter this object's data.
		this.zipResourcePropertiesDir = zipResourcePropertiesDir;
		this.forceUpdate = forceUpdate;
	}

	public LocaleUtils.LocalizationSourceKindEnum getSourceKind() {
		return sourceKind;
	}

	public String getSourceName() {
		return sourceName;
	}

	public byte[] getZipResourcePropertiesDir() {
		return zipResourcePropertiesDir;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

}
