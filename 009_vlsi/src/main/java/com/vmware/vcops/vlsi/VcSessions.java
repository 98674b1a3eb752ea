/*
 * Keeps a record of vCenter session keys in a serialized file so that sessions left open by an
 * earlier run can be ended later. configure builds the file path from the instance name, instance
 * id and URL hash, and turns cleanup on. createSession opens a client through VimClientFactory.
 * For the configured URL only, it first ends the sessions listed in the file (once per configure),
 * then records the new session key. terminateSession logs out and drops the key. The public
 * methods are synchronized around the shared key set, file name and two flags, and nothing is
 * tracked until configure succeeds.
 */
package com.vmware.vcops.vlsi;

import com.galvarex.alive.common.util.InstanceLoggerFactory;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.UserSession;
import com.vmware.vim.binding.vim.fault.InvalidLocale;
import com.vmware.vim.binding.vim.fault.InvalidLogin;
import com.vmware.vim.binding.vim.fault.NotFound;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

public class VcSessions {

	/*
	 * Save a file of VC sessions that can be terminated on restart
	 */

	public VcSessions(InstanceLoggerFactory instanceLoggerFactory, String instanceName, Integer instanceId, String workFolder) {
		this.instanceName = instanceName;
		this.instanceId = instanceId;
		// A null folder becomes empty. The file name is then just the prefix and key, so it
		// resolves against the process working directory.
		this.workFolder = (workFolder == null) ? "" : workFolder;
		// if no end in file separator then concatenate it
		if (!this.workFolder.isEmpty() && !this.workFolder.endsWith(File.separator)) {
			this.workFolder = this.workFolder.concat(File.separator);
		}

		this.logger = instanceLoggerFactory.getLogger(VcSessions.class);

		this.values = new HashSet<String>();
		// Both flags stay false until configure succeeds, so add and remove change only the
		// in-memory set and never write a file.
		cleanupEnabled = false;
		cleanupRan = false;
	}

	public VcSessions(InstanceLoggerFactory instanceLoggerFactory, String instanceName, Integer instanceId, String workFolder, PropertiesConfiguration properties) {
		this(instanceLoggerFactory, instanceName, instanceId, workFolder);

		// With no matching key, getList returns the null default and the factory defaults are left
		// in place. When a list is present, it is passed as a String array to the factory returned
		// by getInstance.
		this.enabledSslCipherSuites = properties.getList("SSL.EnabledCipherSuites", null);
		this.enabledSslProtocols = properties.getList("SSL.EnabledProtocols", null);
		if (null != this.enabledSslCipherSuites) {
			VimClientFactory.getInstance().overrideApprovedCipherSuites(this.enabledSslCipherSuites.toArray(new String[0]));
		}
		if (null != this.enabledSslProtocols) {
			VimClientFactory.getInstance().overrideApprovedProtocols(this.enabledSslProtocols.toArray(new String[0]));
		}
	}


	public synchronized void configure( String sdkUrl )
	{
		// The flags are reset first, so a configure that fails on a null URL or a null key leaves
		// cleanup off. A new configure also lets cleanup run once more against the new file.
		cleanupEnabled = false;
		cleanupRan = false;

		if (sdkUrl == null) {
			logger.error ("Null VC sdk url");
			return;
		}
		this.sdkUrl = sdkUrl;
		final String key = getInstanceKey( instanceName, instanceId, sdkUrl );

		if (key == null) {
			logger.error ("Invalid arguments instanceName = " +
					(instanceName != null ? instanceName : "null") +
					" instanceId " +
					(instanceId != null ? instanceId : "null") +
					" sdkUrl= " +
					(sdkUrl != null ? sdkUrl : "null")
					);
			return;
		}
		// Only whether ADAPTER_HOME is set matters; its value is never used. For example, work
		// folder "/data/" with key "vc71234" gives "/data/sivc71234".
		final String adapterHome = System.getProperty( "ADAPTER_HOME" );
		if (adapterHome == null) {
			// no ADAPTER_HOME set, use base path
			filename = FILENAME + key;
		}
		else {
			filename = workFolder + FILENAME + key;
		}

		cleanupEnabled = true;
	}

	// Create a session and record its id so that it can be terminated later

	public synchronized VimClient createSession(String sdkUrl, String username, String password, boolean isCertEnabled,boolean useSSO, String vcenterThumbprint)
		throws InvalidLogin, InvalidLocale,URISyntaxException
	{
		if (logger.isDebugEnabled()) {
			logger.debug("Creating session with values {url=" + sdkUrl +
					", username=" + username +
					", isCertEnabled=" + isCertEnabled +
					", useSSO=" + useSSO +
					", vCenter thumbprint=" + vcenterThumbprint + "}");
		}

		if (null != this.enabledSslCipherSuites) {
			logger.warn("Environmental override of enabled SSL Cipher Suites: " + this.enabledSslCipherSuites);
		}

		if (null != this.enabledSslProtocols) {
			logger.warn("Environmental override of enabled SSL Protocols: " + this.enabledSslProtocols);
		}

		VimClient vimClient =  null;
                
        // The SSO path passes no username or password to the factory.
        if(useSSO) {
            vimClient =  VimClientFactory.getInstance().createVimClient(sdkUrl,isCertEnabled,vcenterThumbprint);
        }
        else {
            vimClient =  VimClientFactory.getInstance().createVimClient(sdkUrl, username, password,isCertEnabled,vcenterThumbprint);
        }

        if (vimClient == null)  {
            return null;
        }
		// Only sessions to the URL passed to configure are cleaned up and recorded. A client for
		// any other URL is returned untracked.
		if (cleanupEnabled && this.sdkUrl.equals( sdkUrl)) {
			final SessionManager sm = vimClient.getSessionManager();

			if (sm == null) {
				logger.error ("Invalid ServiceInstance, SessionManager is null");
				return null;
			}
			// terminate sessions left over from a previous run
			cleanupOldSessions (sm);
			UserSession userSession = null;
			// If reading the current session fails, the error is swallowed and the client is still
			// returned, just without its key recorded.
			try {
				userSession = vimClient.getSessionManager().getCurrentSession();
				if (userSession != null) {
				    final String sessionId = userSession.getKey();
				    add(sessionId);
				}			
			}
			catch (Exception e) {
				// No need to track exception
			}
		}

		return vimClient;
	}


	// Terminate the connection

	public synchronized void terminateSession(VimClient vimClient)
	{
	   if(logger.isInfoEnabled()) {
               logger.info("Terminating the VC connection.");
           }
	   if (vimClient == null) {
		   return;
	   }
	   // The key is read before logout, and its removal from the record does not depend on logout
	   // succeeding.
	   String sessionId = null;

	   try {
           if (logger.isInfoEnabled()) {
               logger.info("Attempting to get the session");
	   }
	   // there is no way to verify whether the session is available, so it is fetched inside the try block
		   UserSession userSession = vimClient.getSessionManager().getCurrentSession();
		   if (userSession != null) {
			   sessionId = userSession.getKey();
		   }
	   }
	   catch (Exception e) {
		   logger.error("Cannot Obtain the session:",e);
	   }

	   try {
		   vimClient.getSessionManager().logout();
	   }
	   catch (Exception e) {
		   logger.error("Unable to logout from VC", e);
	   }

	   if (sessionId != null) {
		   remove(sessionId);
	   }

	}

	/**
	 * The name is stripped of characters that are illegal in file names on the current OS, then
	 * the id and the URL hash are appended. For example, on Linux "a/b", 7 and hash -12345 give
	 * "ab7-12345". The result is null when the name is null or stripped to nothing and the id is
	 * null.
	 */
	private String getInstanceKey(String instanceName, Integer instanceId, String sdkUrl) {
		StringBuilder sb = new StringBuilder();
		if (instanceName != null) {
			String invalidCharsRegex;
			
			if(SystemUtils.IS_OS_WINDOWS) {
				invalidCharsRegex = "[\\\\/:*?\"<>|]+";
			} else if (SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_MAC_OSX) {
				invalidCharsRegex = "[/:]+";
			} else {
				invalidCharsRegex = "[/]+";
			}
			sb.append(instanceName.replaceAll(invalidCharsRegex, ""));
		}
		if (instanceId != null) {
			sb.append(instanceId);
		}
		if (sb.length() == 0) {
			return null;
		}
		if (sdkUrl != null) {
			sb.append(sdkUrl.hashCode());
		}

		return sb.toString();
	}

	private void cleanupOldSessions(SessionManager sm) {
		if (cleanupRan == true || cleanupEnabled == false) {
			return;
		}
		if (sm == null) {
			logger.error ("Invalid SessionManager");
			return;
		}
		try {
			// read returns null for a missing file, which is the normal state on a first run.
			HashSet<String> oldValues = read (filename);
			if (oldValues == null || oldValues.isEmpty()) {
				return;
			}
			// delete the old sessions
			final String[] temp = new String[1];
			for (String v : oldValues) {
				try {
					temp[0] = v;
					sm.terminate(temp);
				} catch (NotFound e) {
					// session is already gone, no log
				}
				catch (Exception e) {
					logger.warn ("Unable to terminate old session");
				}
			}
		}
		catch (Exception e) {
			// we can continue if the cleanup fails
		}
		finally {
			// always delete the state file
			write (filename, new HashSet<String>());
			cleanupRan = true;
		}
	}

	private void add(String value) {
		if (value == null || value.isEmpty()) {
			return;
		}
		// only write when the set changed
		if (!values.add(value)) {
			return;
		}
		// file write sync
		if (cleanupEnabled) {
			write(filename,values);
		}
	}

	private void remove(String value) {
		if (value == null || value.isEmpty()) {
			return;
		}
		// only write when the set changed
		if (!values.remove(value)) {
			return;
		}
		// file write sync
		if (cleanupEnabled) {
			write(filename,values);
		}
	}

	/**
	 * At run time the cast checks only that the object is a HashSet, not what its elements are.
	 * Any other object type throws inside read's try block and is logged there.
	 */
	@SuppressWarnings("unchecked")
	private HashSet<String> castToHashSet (Object o) {
		return (HashSet<String>)o;
	}

	private HashSet<String> read(String fn) {

		if (fn == null || fn.isEmpty() ) {
			return null;
		}

		// we do null check on the file existence later as exceptions are only expected in certain failure cases
		FileInputStream fis = null;
		try {
			// A missing file is expected, so it is not logged. Other open errors are logged at
			// info level. Both leave fis null, and the method returns null.
			fis = new FileInputStream(fn);
		}
		catch (FileNotFoundException e) {
			// lets not spam the logs
		}
		catch (Exception e) {
			logger.info("File error " + fn, e);
		}
		if (fis == null) {
			return null;
		}

		HashSet<String> data = null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(fis);
			// read the set
			final Object o = in.readObject();
			if (o != null) {
				data = castToHashSet(o);
			}
		}
		catch (Exception e) {
			logger.error("Failed to read file " + fn, e );
		}
		finally {
			// Closing the ObjectInputStream also closes fis. If the wrapper was never built, fis
			// is closed directly.
			try {
				if (in != null) {
					in.close();
				} else {
					fis.close();
				}
			}
			catch (Exception e) {
			    logger.error("Failed to close file " + fn, e);
			}
		}
		return data;
	}

	private void write(String fn, HashSet<String> data) {

		if (fn == null || fn.isEmpty() || data == null ) {
			return;
		}

		FileOutputStream fos = null;
		try {
			// FileOutputStream truncates an existing file, so a failed serialization can leave it
			// empty or partial.
			fos = new FileOutputStream(fn);
		}
		catch (Exception e) {
			logger.error("Unable to create file " + fn, e);
		}
		if (fos == null) {
			return;
		}

		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(fos);
			out.writeObject(data);
		}
		catch (Exception e) {
			logger.error("Failed to write file " + fn, e );
		}
		finally {
			try {
				if (out != null) {
					out.close();
				} else {
					fos.close();
				}
			}
			catch (Exception e) {
				logger.error("Failed to close file " + fn, e);
			}
		}
	}

	private final String instanceName;

	private final Integer instanceId;

	private String sdkUrl;

	private final HashSet<String> values;

	/**
	 * The name stays empty until configure succeeds; read and write ignore an empty name.
	 */
	private String filename = "";

	private final Logger logger;

	private boolean cleanupEnabled;

	private boolean cleanupRan;

	/**
	 * Fixed prefix placed before the instance key in the file name.
	 */
	private final static String FILENAME = "si";

	private String workFolder;
	
	/**
	 * Stays null unless the properties constructor found the SSL keys; createSession logs a
	 * warning when set.
	 */
	private List<Object> enabledSslCipherSuites = null;
	private List<Object> enabledSslProtocols = null;
}
