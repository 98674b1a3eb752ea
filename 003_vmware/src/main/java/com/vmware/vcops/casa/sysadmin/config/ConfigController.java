/*
 * Serves the sysadmin endpoints for the memory configuration ("memconf"), the node hostname and
 * SSH toggling. Cluster-level memconf calls go through ConfigService, which fans them out to every
 * member's slice endpoints in this same controller. A cluster POST of XML is relayed as a PUT to
 * /sysadmin/slice/config/vcopsmemconf on each member, and a cluster GET collects each member's
 * /sysadmin/slice/config/vcopsmemconf/file. Slice endpoints read or write the local file, taking
 * raw bodies as text from the servlet request instead of Spring binding. Deprecated GETs log a
 * warning and forward to the file-based handlers.
 */
package com.vmware.vcops.casa.sysadmin.config;

import com.vmware.vcops.casa.audit.Auditable;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.support.HttpMapResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
public class ConfigController {
	private static final Logger log = LoggerFactory.getLogger(ConfigController.class);

	private ConfigService configService;
	private HostnameService hostnameService;
	private SshEnableDisableService sshEnableDisableService;
	
	@RequestMapping(value = "/sysadmin/cluster/config/vcopsmemconf", method = RequestMethod.POST, consumes = MediaType.APPLICATION_XML_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@Auditable(category = Auditable.Category.MEMCONF_CLUSTER, auditMessage = "User updating memconf on cluster")
	@ResponseBody
	public HttpMapResponse[] postMemconfCluster(HttpServletRequest request) {
		log.debug("POST cluster, memconf");

		// The body is read as plain text so the XML reaches each slice unparsed; the array holds
		// the fan-out's responses as ConfigService returns them.
		return configService.postMemconfToCluster(extractBodyFromRequest(request));
	}

	@RequestMapping(value = "/sysadmin/cluster/config/vcopsmemconf", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@Deprecated
	@ResponseBody public HttpMapResponse[] getMemconfCluster() {
		log.warn("This is a deprecated endpoint. The previous use was to retrieve the memory configuration from a database maintained by casa. This will now retrieve the configuration from the file system. Please use the endpoint at {}.", "/sysadmin/cluster/config/vcopsmemconf/file");
		// Forwards to the file-based handler, so old clients get the same file-system result as
		// the new path.
		return getMemconfClusterFile();
	}
	
	@RequestMapping(value = "/sysadmin/cluster/config/vcopsmemconf/file", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@ResponseBody public HttpMapResponse[] getMemconfClusterFile() {
		log.debug("GET cluster, memconf");

		return configService.findFileMemconfFromCluster();
	}
	
	@RequestMapping(value = "/sysadmin/slice/config/vcopsmemconf", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_XML_VALUE)
	@ResponseStatus(HttpStatus.OK)
	public @ResponseBody void putMemconfSlice(HttpServletRequest request) {
		log.debug("PUT slice, memconf");

		String memconf = extractBodyFromRequest(request);
		// Logs the entire received memconf at debug level.
		log.debug("received file=" + memconf);

		// Overwrites the local file. extractBodyFromRequest never returns null, so an empty
		// request body arrives as "" and is written as an empty file rather than being rejected.
		configService.putMemconfToSlice(memconf);
	}

	@RequestMapping(value = "/sysadmin/slice/config/vcopsmemconf", method = RequestMethod.GET, produces = MediaType.APPLICATION_XML_VALUE)
	@ResponseStatus(HttpStatus.OK)
	@Deprecated
	public void getMemconfFromCasaDB(HttpServletResponse servletResponse) {
		log.warn("This is a deprecated endpoint. The previous use was to retrieve the memory configuration from a database maintained by casa. This will now retrieve the configuration from the file system. Please use the endpoint at {}.", "/sysadmin/slice/config/vcopsmemconf/file");
		// Writes straight to the servlet response, like the handler it forwards to.
		getMemconfFromFileSystem(servletResponse);
	}
	
	
	@RequestMapping(value = "/sysadmin/slice/config/vcopsmemconf/file", method = RequestMethod.GET, produces = MediaType.APPLICATION_XML_VALUE)
	@ResponseStatus(HttpStatus.OK)
	public void getMemconfFromFileSystem(HttpServletResponse servletResponse) {
		// There is no @ResponseBody here, so Spring writes nothing; the handler sends the XML
		// itself.
		String doc = configService.findMemconfFromFileSystem();
		// The content type is set before getWriter and before any body is written, so the header
		// takes effect.
		servletResponse.setContentType(MediaType.APPLICATION_XML_VALUE);
		// Closing the writer through try-with-resources flushes the body; the IOException is
		// wrapped unchecked because the void handler declares none.
		try(PrintWriter pw = servletResponse.getWriter()) {
			pw.write(doc);
		} catch(IOException e) {
			throw new RuntimeException(e);
		}

	}
	
	
	/**
	 * Gets current slice hostname
	 */
	@RequestMapping(value = "/sysadmin/slice/config/hostname", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public HostnameVO getHostname() {
		// CasaLocalizableException is caught first so it passes through unwrapped; any other
		// exception becomes a CasaException carrying its toString().
		try {
			return hostnameService.execHostname();
		} catch (CasaLocalizableException cle) {
			throw cle;
		} catch (Exception e) {
			throw new CasaException(String.format("Error getting hostname: %s", e.toString()));
		}
	}

	/**
	 * Change the hostname for the current slice.
	 * @param newName
	 */
	@RequestMapping(value = "/sysadmin/slice/config/hostname/{newName:.+}", method = RequestMethod.PUT)
	@ResponseBody
	public HostnameVO setHostname(@PathVariable String newName) {
		// The {newName:.+} pattern keeps dots in the path value, so "node1.local" arrives whole
		// rather than cut at the last dot by suffix matching.
		try {
			hostnameService.setNodeHostname(newName);
			// The hostname is read back after it is set, so the response shows what execHostname
			// reports after the change, not just the requested name.
			return hostnameService.execHostname();
		} catch (CasaLocalizableException cle) {
			throw cle;
		} catch (Exception e) {
			throw new CasaException(String.format("Error setting hostname: %s", e.toString()));
		}
	}

	/**
	 * Extracts the full contents of the given request
	 * @param request
	 */
	private String extractBodyFromRequest(HttpServletRequest request) {
		// Each line read gets System.lineSeparator() appended, which normalizes line endings and
		// adds a trailing separator: "a\r\nb" on Linux becomes "a\nb\n". An empty body yields "".
		StringBuffer body = new StringBuffer();
		// The reader from getReader is closed by try-with-resources once the body is consumed.
		try(BufferedReader br = request.getReader()) {
			String line;
			while((line = br.readLine()) != null) {
				body.append(line).append(System.lineSeparator());
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return body.toString();
	}
	
	public ConfigService getConfigService() {
		return configService;
	}
	public ConfigController setConfigService(ConfigService configService) {
		this.configService = configService;
		return this;
	}

	public HostnameService getHostnameService() {
		return hostnameService;
	}

	public ConfigController setHostnameService(HostnameService hostnameService) {
		this.hostnameService = hostnameService;
		return this;
	}

	public SshEnableDisableService getSshEnableDisableService() {
		return sshEnableDisableService;
	}

	public ConfigController setSshEnableDisableService(SshEnableDisableService sshEnableDisableService) {
		this.sshEnableDisableService = sshEnableDisableService;
		return this;
	}

	/**
	 * Each SSH action has a {uuid} form and a bare form; both call the matching
	 * SshEnableDisableService overload and return its result as JSON.
	 */
	@RequestMapping(value = "/ssh/enable/{uuid}", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public SshEnableDisableVO sshEnable(@PathVariable String uuid) {
		return sshEnableDisableService.sshEnable(uuid);
	}

	
	@RequestMapping(value = "/ssh/disable/{uuid}", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public SshEnableDisableVO sshDisable(@PathVariable String uuid) {
		return sshEnableDisableService.sshDisable(uuid);
	}

	
	@RequestMapping(value = "/ssh/enable", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public SshEnableDisableVO sshEnable() {
		return sshEnableDisableService.sshEnable();
	}

	
	@RequestMapping(value = "/ssh/disable", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public SshEnableDisableVO sshDisable() {
		return sshEnableDisableService.sshDisable();
	}

	
	/**
	 * Status is a GET, while enable and disable are POSTs because they change state.
	 */
	@RequestMapping(value = "/ssh/status/{uuid}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public SshEnableDisableVO sshStatus(@PathVariable String uuid) {
		return sshEnableDisableService.sshStatus(uuid);
	}

	
	@RequestMapping(value = "/ssh/status", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public SshEnableDisableVO sshStatus() {
		return sshEnableDisableService.sshStatus();
	}
}
