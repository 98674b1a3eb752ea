package com.vmware.vcops.platform.common.cis;

import com.vmware.vcops.federation.LDUService;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Implementation of the {@link LDUService} using a properties
 * file to hold the appropriate information.
 */
public class MockLDUService implements LDUService {
	private static final Logger logger = LogManager.getLogger(MockLDUService.class);
	private PropertiesConfiguration props;
	private String propFile;
	private volatile Map<LDUID, List<URI>> hostMap = null;

	public MockLDUService(String file) {
		connect(file);
	}

	public MockLDUService(PropertiesConfiguration props) {
		connect(props);
	}

	/**
	 * Parsed lazily on first call and cached. If "hosts" yields null, that call returns null but
	 * leaves an empty map cached, which later calls return.
	 */
	@Override
	public Map<LDUID, List<URI>> getPeerLDUConnectionInfo() {
		if (hostMap == null) {
			synchronized (this) {
				if (hostMap == null) {
					Map<LDUID, List<URI>> map = new HashMap<LDUID, List<URI>>();

					// Join the string array back into a single comma delimited string
					String hostString = stringArrayToString(props.getStringArray("hosts"), ",");

					// Ensure we have something to work with
					if (hostString == null) {
						hostMap = map;
						return null;
					}

					// Break the data into the LDUID,Value pairs...semi-colon delimited
					String[] hosts = hostString.split(";");

					// Run through each host
					for (String host : hosts) {

						// Break the data based on the comma. These should be LDUID,tomcat1,tomcat2,...
						int index = host.indexOf(",");

						// An entry without an LDUID before the first comma is an error
						if (index > 0) {

							// The LDUID is the part before the first comma
							LDUID lid = new LDUID(host.substring(0, index));

							// A malformed URI makes URI.create throw, so only that LDU is dropped.
							// Entries parsed before it stay in the map.
							try {
								// Tomcat URIs must follow the LDUID
								if (index + 1 < host.length()) {
									String tomcatsURIs = host.substring(index + 1);
									String[] tomcatURI = tomcatsURIs.split(",");

									if (tomcatURI.length > 0) {
										List<URI> tomcats = new ArrayList<URI>(tomcatURI.length);
										for (String uri : tomcatURI) {
											tomcats.add(URI.create(uri));
										}

										map.put(lid, tomcats);

										// Log the parsed tomcats
										if (logger.isInfoEnabled())
											logger.info("LDU=" + lid + ", tomcats=" + Arrays.toString(tomcats.toArray()));
									} else {
										// Log the issue
										logger.error("Tomcats URI are not specified");
									}
								} else {
									// Log the issue
									logger.error("Tomcats URI are not specified");
								}
							} catch (Exception e) {
								// Something bad happened parsing the data...
								logger.error("Failed to parse tomcats: " + e.getMessage(), e);
							}
						} else {
							// Log the issue
							logger.error("Error parsing host: " + host);
						}
					}
					hostMap = map;
				}
			}
		}
		return hostMap;
	}

	/**
	 * Builds a new LDUID from MY_LDUID on every call, so changes made through setThisLDUid show up
	 * at once.
	 */
	@Override
	public LDUID getThisLDUId() {
		return new LDUID(props.getString("MY_LDUID"));
	}

	/**
	 * Sets the simulated LDU ID in the properties and saves them.
	 *
	 * @param id the new LDU ID
	 */
	void setThisLDUid(String id) {
		// Writes to propFile. After connect(PropertiesConfiguration) that is a temp file, so the
		// source properties file is not touched.
		props.setProperty("MY_LDUID", id);
		save();
	}

	/**
	 * Saves the changes to the props back to file
	 */
	void save() {
		// Save failures are only logged; the in-memory value stays changed.
		try {
			props.save(propFile);
		} catch (Exception e) {
			logger.error("Save failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Converts a string array to a single string value with the delimiter separating each array element. This is useful because
	 * the Property file gets hosts value as multiple values (String,String,String) instead of the line itself (String,String;String,String;).
	 *
	 * @param stringArray the arrayed strings
	 * @param delimiter   the delimiter to insert
	 * @return the single string or null if the input is null
	 */
	private String stringArrayToString(String[] stringArray, String delimiter) {
		// Example: ["a","b"] with "," gives "a,b". An empty array gives "".
		if (stringArray == null)
			return null;

		StringBuilder result = new StringBuilder();
		for (int i = 0; i < stringArray.length; i++) {
			result.append(stringArray[i]);
			if (i < stringArray.length - 1) {
				result.append(delimiter);
			}
		}

		return result.toString();
	}

	/**
	 * Returns null when ids is null or "resources" yields null. Only requested ids appear in the
	 * result, and LDUs with no match are absent.
	 */
	@Override
	public Map<LDUID, List<UUID>> getLDUForResources(List<UUID> ids) {
		Map<LDUID, List<UUID>> map = new HashMap<LDUID, List<UUID>>();

		// If the ids are null, we can't find anything, so just return with nothing.
		if (ids == null)
			return null;

		// Join the string array back into a single comma delimited string
		String resourceString = stringArrayToString(props.getStringArray("resources"), ",");

		// Ensure we have something to parse
		if (resourceString == null)
			return null;

		// Pull the data on semi-colon boundaries, format is LDUID,ResourceID;LDUID,ResourceID...
		String[] resources = resourceString.split(";");

		// Run through each resource / ldu combination to create the map
		for (String rTol : resources) {
			// Split by comma. Format is LDUID,ResourceID
			String[] rsplit = rTol.split(",");

			// Check the length of the array to ensure it's valid
			if (rsplit.length != 2)
				System.out.println("received bad resource to LDU mapping, skipping.");
			else {
				// Create the resourceID object for checking to determine if we need to add.
				UUID rid = UUID.fromString(rsplit[1]);

				// Check to see if we need to retrieve and add this mapping
				if (ids.contains(rid)) {
					LDUID lid = new LDUID(rsplit[0]);
					List<UUID> r = map.get(lid);
					if (r == null)
						r = new ArrayList<UUID>();
					r.add(rid);
					map.put(lid, r);
				}
			}
		}

		return map;
	}

	/**
	 * Connects this class to a file.
	 *
	 * @param file the file location to load and save the property file.
	 */
	private void connect(String file) {
		props = new PropertiesConfiguration();
		this.propFile = file;

		// On load failure the error is logged and props stays empty, so later lookups find no
		// values.
		try {
			props.load(this.propFile);
		} catch (Exception e) {
			logger.error("Could not load property file '" + this.propFile + "': " + e.getMessage(), e);
		}
	}

	/**
	 * Uses the given properties and a new temporary file for saving them.
	 *
	 * @param props the properties to use.
	 */
	public void connect(PropertiesConfiguration props) {
		// hostMap is not reset, so a map already cached from earlier props keeps being returned.
		this.props = props;

		try {
			// If temp file creation fails, propFile keeps its previous value and saves go there.
			this.propFile = File.createTempFile("cis", "properties").getAbsolutePath();
		} catch (Exception e) {
			logger.error("Could not create property file.", e);
			e.printStackTrace();
		}
	}

  @Override
  public boolean isLDUFederationEnabled() {
    if (props != null) {
      if (props.getBoolean("enableLDUFederation", false) == true) {
        return true;
      }
    }

    return false;
  }
}
