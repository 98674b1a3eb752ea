package com.galvarex.alive.common.communication.config;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.communication.AllAdapterLicenseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Class encapsulates the configuration information that a collector needs
 *
 */
public class CollectorConfig implements Serializable {
	
	/**
	 * The adapter list is final and created in both constructors, so getAdapterConfigs never
	 * returns null. Only the license info can be null, which happens when the no-argument
	 * constructor is used.
	 */
	private static final long serialVersionUID = 5785701216898327991L;
	private final Collection<AdapterConfig> adapterConfigs;
	private AllAdapterLicenseInfo allAdapterLicenseInfo;
	
	/**
	 * Constructs an empty collector configuration
	 *
	 */
	public CollectorConfig() {
		adapterConfigs = new ArrayList<AdapterConfig>();
	}
	
	/**
	 * Constructs a new Collector Configuration that contains the given license information
	 * @param allAdapterLicenseInfo
	 */
	public CollectorConfig(AllAdapterLicenseInfo allAdapterLicenseInfo) {
		adapterConfigs = new ArrayList<AdapterConfig>();
		this.allAdapterLicenseInfo = allAdapterLicenseInfo;
	}

	public AllAdapterLicenseInfo getAllAdapterLicenseInfo() {
		return allAdapterLicenseInfo;
	}	

	public void addAdapterConfig(AdapterConfig adConf) {
		adapterConfigs.add(adConf);
	}
	
	/**
	 * This returns the live list rather than a copy, so changes made by the caller are seen by
	 * this configuration.
	 */
	public Collection<AdapterConfig> getAdapterConfigs() {
		return adapterConfigs;
	}
	
	
}
