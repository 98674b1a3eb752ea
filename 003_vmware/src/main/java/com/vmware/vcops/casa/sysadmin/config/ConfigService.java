/*
 * Reads and writes a memory configuration file at a configured path and fans memconf requests out
 * to every cluster member over HTTP. The two cluster methods take the member set from
 * CasaClusterManager and build an HttpMapFunction against this application's slice endpoints. They
 * use timeouts and a RestTemplate factory from HttpMapFunctionConfig and return the responses. The
 * slice methods read or overwrite the file directly. init needs memconfFilePath set first and
 * checks that the file exists and is not blank.
 */
package com.vmware.vcops.casa.sysadmin.config;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.HttpMapFunction;
import com.vmware.vcops.casa.support.HttpMapFunctionConfig;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMethod;

public class ConfigService {
	private final Logger log = LoggerFactory.getLogger(getClass());

	private CasaClusterManager casaClusterManager;
	private HttpMapFunctionConfig httpMapFunctionConfig;
	private String memconfFilePath;
	private WebappInfo webappInfo;
	
	
	public void init() throws IOException {
		// Existence is checked before reading, so a missing file fails with a message naming the
		// configured path.
		if (!new File(memconfFilePath).exists()) {
			throw new IllegalStateException("CaSA was configured to look for the memory configuration at "+memconfFilePath+
					", but no such file exists.");
		}
		String config = FileUtils.readFileToString(new File(memconfFilePath));
		// trim() makes a file holding only whitespace count as empty too.
		if (config.trim().isEmpty()) {
			throw new IllegalStateException("The memory configuration at "+memconfFilePath+" is empty.");
		}
	}


	/**
	 * Insert a memconf to the slices in the cluster 
	 * @param content
	 */
	HttpMapResponse[] postMemconfToCluster(String content) {
		//collection to array
		Set<String> targetSlices = casaClusterManager.getClusterMembers();
		// The array is sized to the member set; an empty set yields an empty array, which is
		// handed to HttpMapFunction as is.
		String[] slices = targetSlices.toArray(new String[targetSlices.size()]);
		//format the HttpMapFunction object
		HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.PUT, 
				"/sysadmin/slice/config/vcopsmemconf", MediaType.APPLICATION_XML, content, 
				webappInfo, this.httpMapFunctionConfig.getTimeoutForPutSec(),
				this.httpMapFunctionConfig.getRestTemplateFactory());

		// Sends content as XML by PUT to each member's slice memconf endpoint, using the PUT
		// timeout, and returns the collected responses.
		return f.execute();
	}

	/**
	 * From each of the slices in the cluster, retrieve the memory config file from the file system of each.
	 */
	HttpMapResponse[] findFileMemconfFromCluster() {
		//collection to array
		Set<String> targetSlices = casaClusterManager.getClusterMembers();
		String[] slices = targetSlices.toArray(new String[targetSlices.size()]);
		//format the HttpMapFunction object
		HttpMapFunction f = new HttpMapFunction(slices, RequestMethod.GET, 
				"/sysadmin/slice/config/vcopsmemconf/file", null, null, 
				webappInfo, this.httpMapFunctionConfig.getTimeoutForGetSec(),
				this.httpMapFunctionConfig.getRestTemplateFactory());
		
		// Issues a plain GET with no media type or body to each member's file endpoint, using the
		// separate GET timeout.
		return f.execute();
	}
	
	/**
	 * Write a new memconf to the file system. 
	 * @param memconf
	 */
	void putMemconfToSlice(String memconf) {
		// Null is rejected before the file is touched, so the existing memconf stays intact; an
		// empty string passes this check.
		if(memconf == null) {
			throw new IllegalArgumentException("memconf is null");
		}
		File f = new File(memconfFilePath);		
		try {
			// writeStringToFile replaces the whole file and uses the platform default charset,
			// because no charset is given.
			FileUtils.writeStringToFile(f, memconf);
		} catch(IOException e) {
			// Wrapping keeps the IOException as cause and names the path in the message.
			throw new CasaException("Error writing memory configuration to " + memconfFilePath + ".", e);
		}
		
	}
	
	
	/**
	 * Read the memory configuration from the filesystem. 
	 */
	String findMemconfFromFileSystem() {
		File f = new File(this.memconfFilePath);
		log.debug("reading from file {}", memconfFilePath);		
		try {
			// Loads the whole file into memory as one string in the platform default charset,
			// matching how it is written.
			return FileUtils.readFileToString(f);
		} catch(IOException e) {
			throw new CasaException("Error reading memory configuration from " + memconfFilePath + ".", e);
		}
	}
	
	
	
	public CasaClusterManager getCasaClusterManager() {
		return casaClusterManager;
	}
	@Required
	public ConfigService setCasaClusterManager(CasaClusterManager casaClusterManager) {
		this.casaClusterManager = casaClusterManager;
		return this;
	}
	public HttpMapFunctionConfig getHttpMapFunctionConfig() {
		return httpMapFunctionConfig;
	}
	@Required
	public ConfigService setHttpMapFunctionConfig(HttpMapFunctionConfig httpMapFunctionConfig) {
		this.httpMapFunctionConfig = httpMapFunctionConfig;
		return this;
	}
	public String getMemconfFilePath() {
		return memconfFilePath;
	}
	@Required
	public ConfigService setMemconfFilePath(String memconfFilePath) {
		this.memconfFilePath = memconfFilePath;
		return this;
	}
	public WebappInfo getWebappInfo() {
		return webappInfo;
	}
	@Required
	public ConfigService setWebappInfo(WebappInfo webappInfo) {
		this.webappInfo = webappInfo;
		return this;
	}
}
