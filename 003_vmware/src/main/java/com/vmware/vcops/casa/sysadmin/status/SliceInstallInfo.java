/*
 * Holds a slice's install and first-boot outcomes. Each outcome starts as UNKNOWN, so a field
 * absent from the parsed JSON reads as UNKNOWN. valueOf builds an instance from JSON with the
 * shared object mapper and reports both null input and parse failures as InstantiationException.
 */
package com.vmware.vcops.casa.sysadmin.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;

/** Bean that holds slice install information. */
public class SliceInstallInfo {

	/**
	 * Inside this class, this nested Status hides the package-level Status enum, so the two must
	 * not be confused when editing.
	 */
	public static enum Status {
		SUCCEEDED, FAILED, UNKNOWN
	};

	@JsonProperty("install_status")
	private Status installStatus = Status.UNKNOWN;

	@JsonProperty("firstboot_status")
	private Status firstbootStatus = Status.UNKNOWN;

	/** Converts the given json to a SliceInstallInfo instance. */
	public static SliceInstallInfo valueOf(String json)
			throws InstantiationException {
		if (json == null) {
			throw new InstantiationException("json is null");
		}

		try {
			return CasaBeanFactory.getObjectMapper().readValue(json,
					SliceInstallInfo.class);
		} catch (IOException e) {
			// Only the IOException text is kept in the message; the original exception is not
			// attached as a cause.
			throw new InstantiationException("could not create: " + e.toString());
		}
	}

	public Status getInstallStatus() {
		return installStatus;
	}

	public SliceInstallInfo setInstallStatus(Status incoming) {

		this.installStatus = incoming;
		return this;
	}

	public Status getFirstbootStatus() {
		return firstbootStatus;
	}

	public SliceInstallInfo setFirstbootStatus(Status incoming) {

		firstbootStatus = incoming;
		return this;
	}
}
