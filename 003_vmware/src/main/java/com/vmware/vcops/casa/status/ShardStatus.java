/*
 * Holds shard status as one raw string passed on unparsed.
 */
package com.vmware.vcops.casa.status;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ShardStatus {
	@JsonProperty("raw_result")
	private String rawResult;

	public ShardStatus setRawResult(String rawResult) {
		this.rawResult = rawResult;
		return this;
	}

	public String getRawResult() {
		return rawResult;
	}

	@Override
	public String toString() {
		// Yields the raw string itself, null when unset.
		return rawResult;
	}
}
