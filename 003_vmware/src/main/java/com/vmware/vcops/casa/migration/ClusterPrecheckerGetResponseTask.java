/*
 * Answers GET /migrationPreCheckerResponse synchronously, returning the dataSizeToCopy property as
 * the response body.
 */
package com.vmware.vcops.casa.migration;

import io.netty.handler.codec.http.HttpMethod;

class ClusterPrecheckerGetResponseTask extends MigrationTask {
	private static final String UUID = "ClusterPrecheckerGetResponse";

	public ClusterPrecheckerGetResponseTask(final NodePreCheckerWorkflow workflow) throws Exception {
		super(workflow, UUID);
		addHttpMethod(HttpMethod.GET);
		addEndpoint("/migrationPreCheckerResponse");
		setSyncCallFlag(true);
	}

	@Override
	public Boolean run() {
		logger().info("ClusterPrecheckerGetResponseTask");

		String sizeToCopy = (String) getProperty("dataSizeToCopy");
		logger().info("dataSizeToCopy" + sizeToCopy);
		// While dataSizeToCopy is unset, run returns false and sets no response body.
		if (null == sizeToCopy) {
			return false;
		}
		setResponseBody(sizeToCopy);
		return true;
	}
}
