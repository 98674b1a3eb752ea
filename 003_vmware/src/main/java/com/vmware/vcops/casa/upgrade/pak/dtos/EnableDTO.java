/*
 * Holds the JSON body of an enable request: pak ID, version and a force-content-update flag.
 * Unknown JSON properties are ignored. Equality and hashing use all three fields, and toString
 * renders the object as JSON through StrFunction.
 */
package com.vmware.vcops.casa.upgrade.pak.dtos;

import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

/**
 * Extra properties in the request body are ignored instead of failing deserialisation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnableDTO {

	@JsonProperty(value = "pak_id")
	private String pak_id;
	@JsonProperty(value = "version")
	private String version;
	@JsonProperty(value = "force_content_update")
	private boolean force_content_update;

	public String getPak_id() {
		return pak_id;
	}

	public String getVersion() {
		return version;
	}

	public boolean getForce_content_update() {
		return force_content_update;
	}

	public void setPak_id(String pak_id) {
		this.pak_id = pak_id;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setForce_content_update(boolean force_content_update) {
		this.force_content_update = force_content_update;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass means a subclass instance never equals an EnableDTO.
		if (getClass() != obj.getClass())
			return false;
		EnableDTO other = (EnableDTO) obj;
		if (!Objects.equals(pak_id, other.pak_id))
			return false;
		if (!Objects.equals(version, other.version))
			return false;
		if (force_content_update != other.force_content_update)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// This hashes the same three fields that equals compares, so equal objects always produce
		// equal hashes.
		return Objects.hash(pak_id, version, force_content_update);
	}

	@Override
	public String toString() {
		return StrFunction.toJson(this);
	}
}
