/*
 * Extends an INI editor so it writes header comment lines, remembers the file it loaded from, and
 * syncs agent log-forwarding settings from a flat Properties map. storeLIAgentProperties drives
 * the flow. It removes the entity-named filelog sections, splits each "[section]key" property into
 * a section and a key, and writes them. It then rebuilds the common|global tags JSON from the
 * slice info and saves back to the path captured by load(File). After a successful save on a
 * master slice, any non-blank server host, port and protocol go to a configuration namespace,
 * while getIniSnapshot gives back the same "[section]key" flattening.
 */
package com.galvarex.alive.common.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nikhaldimann.inieditor.IniEditor;
import com.vmware.vcops.platform.api.configuration.ConfigNotFoundException;
import com.vmware.vcops.platform.api.configuration.IConfigurationService;
import com.vmware.vcops.platform.api.configuration.KeyValuesEntries;
import com.vmware.vcops.platform.api.configuration.KeyValuesEntry;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.result.LogEntityResult;
import com.vmware.vcops.platform.common.PlatformEnvironment;
import com.vmware.vcops.platform.common.controller.SettingsModifier;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

public class LIAgentExtendedIniEditor extends IniEditor {
	
	private static final Logger logger = LogManager.getLogger(LIAgentExtendedIniEditor.class);
	/**
	 * Set only by load(File); after loading from a stream it stays null, and the no-argument
	 * save() then writes nothing.
	 */
	String loadedIniFile;
	/**
	 * Header lines taken from the constructor; save(OutputStreamWriter) writes each as "; text"
	 * before the INI content.
	 */
	String[] headerComments;
	
	public LIAgentExtendedIniEditor(String ... piniFileComments) {
		super(true);
		headerComments = piniFileComments;
	}

	@Override
	public void save(OutputStreamWriter streamWriter) throws IOException {
		// A null or empty array writes no header lines.
		if ((null != headerComments) && (0 < headerComments.length)) {
			for (String comment : headerComments) {
				streamWriter.write("; " + comment + System.lineSeparator());
			}
		}
		super.save(streamWriter);
	}
	
	/**
	 * Load logInsight ini file and CAPTURE the absolute-path to the file.
	 */
	@Override
	public void load(File filename) throws IOException {
		// The absolute path is captured before parsing so that save() can later write back to the
		// same file.
		loadedIniFile = filename.getAbsolutePath();
		super.load(filename);
	}

	@Override
	public boolean addSection(String name) {
		// Null or empty names throw IllegalArgumentException; an existing name returns false
		// without reaching the base class.
		if ((null == name) || name.isEmpty())
			throw new IllegalArgumentException("Section name in INI file must be non-blank String.");

		if (hasSection(name)) {
			return false;
		}

		return super.addSection(name);
	}

	/**
	 * Save current content to an ini file on the file-system.
	 * 
	 * @throws IOException
	 */
	public void save() throws IOException {
		if (null != loadedIniFile) {
			File saveToFile = new File(loadedIniFile);
			super.save(saveToFile);
		}
	}

	/**
	 * INI stream-writer.
	 */
	public void save(OutputStream stream) throws IOException {
		super.save(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
	}

	/**
	 * INI stream-reader.
	 */
	public void load(InputStream stream) throws IOException {
		// Decodes as UTF-8; loadedIniFile is not set on this path.
		load(new InputStreamReader(stream, StandardCharsets.UTF_8));
	}

    /**
     * Flattens every section entry into a key "[section]key", e.g. section "server" with key
     * "port" becomes "[server]port", the same form parseLIAgentPropertyKey splits. It is
     * synchronized on this editor.
     */
    public final synchronized Properties getIniSnapshot() {

        java.util.Properties result = new Properties();

        for ( String section : sectionNames() ) {

            Map<String,String> sectionEntries =  getSectionMap(section);
            for( Map.Entry<String, String> entry  : sectionEntries.entrySet() ) {
                String key = String.format("[%s]%s", section, entry.getKey());
                String value = entry.getValue();
                result.setProperty(key, value);
            }
        }

        return result;
    }

	/**
	 * Each name is wrapped in brackets because extractEntityFromLIAgentIniSection expects the
	 * bracketed form. Any section that maps to an entity is removed, COLLECTOR adapter sections
	 * included.
	 */
	public void deleteAllFilelogEntitySections() throws IOException {
		for (String section : sectionNames()) {
			LDUEntity.Entity sectionEntity = extractEntityFromLIAgentIniSection("[" + section + "]");
			if (null != sectionEntity) {
				removeSection(section);
			}
		}
	}

	/**
	 * Expects the opening bracket in the input. The ADAPTERS check runs first, so
	 * "[filelog|ADAPTERS..." gives COLLECTOR before any entity prefix is tried. Entity names are
	 * matched by prefix in iteration order. A null, non-filelog or unmatched section gives null.
	 */
	public LDUEntity.Entity extractEntityFromLIAgentIniSection(String iniSection) {
		final String filelog = "[" + SettingsModifier.Sections.filelog.toString();
		final String filelogSectionPrefix = filelog + "|";

		// Sections that start with: "[filelog|ADAPTERS" belong to the Collector.
		//
		if ((null != iniSection) && iniSection.startsWith("[filelog|ADAPTERS")) {
			return LDUEntity.Entity.COLLECTOR;
		}

		// Sections of format: "[filelog|Entity-name]" map to the matching log-forwarding entity.
		if ((null != iniSection) && iniSection.startsWith(filelog)) {
			for (LDUEntity.Entity entity : LDUEntity.getLogForwardingEntities()) {
				String entityName = entity.toString();
				if (iniSection.startsWith(filelogSectionPrefix + entityName)) {
					return entity;
				}
			}
		}
		return null;
	}

	public String[] parseLIAgentPropertyKey(String propertyKey) {
		// Drops every "[" and splits on "]". "[server]port" gives {"server","port"}, while a key
		// with no "]" gives one part and "[a]b]c" gives three, and both return null. "[server]"
		// also returns null because split discards the trailing empty string.
		String[] keyParts =  propertyKey.replace("[", "").split("]");
		if (2 != keyParts.length)
			return null;
		return keyParts;
	}

	public void storeLIAgentProperties(final Properties props, LogEntityResult.LogEntityInfo sliceInfo, IConfigurationService configSvc) {
		// Basic validation of properties retrieved from the region.
		if (props == null) {
			logger.error("Li Agent properties from the region are null");
			return;
		}

		// Becomes true only after save() returns, and it gates the key-value store update below.
		boolean isLocalInUpdated = false;
		try {
			// Delete all old logInsight forwarding entity-named sections.
			deleteAllFilelogEntitySections();

			// Loop over properties from region & copy each entry into current ini file.
			for (String propKey : props.stringPropertyNames()) {
				String[] keyParts = parseLIAgentPropertyKey(propKey);
				if ( (null == keyParts) || (2 != keyParts.length) ) {
					logger.warn("In-Memory Loginsight configuration entry is invalid: '" + propKey + "'. Skipping...");
					continue;
				}
				String iniSection = keyParts[0];
				String iniKey = keyParts[1];
				String iniValue = props.getProperty(propKey);
				if (!hasSection(iniSection)) {
					addSection(iniSection);
				}
				set(iniSection, iniKey, iniValue);
			}

			// Patch the 'Common-Global' tags section's tags.
			// (Replace cluster-role with this-node's local cluster-role)
			//
			if (!hasSection("common|global")) {
				addSection("common|global");
			}
			// Only the cluster name is carried over from the incoming tags JSON; the rest is
			// rebuilt for this node. When sliceInfo is null the result is null, and the tags value
			// copied in the loop stays as written.
			String commonGlobalTags = updateComonGlobalTags(props.getProperty("[common|global]tags"), sliceInfo);
			if (null != commonGlobalTags) {
				set("common|global", "tags", commonGlobalTags);
			}
			else {
				logger.warn("Failed to update Common-Global tags.");
			}

			// Save this node's LogInsight ini file on the file-system.
			save();
			logger.info("Successfully saved LI agent's configuration.");

			isLocalInUpdated = true;
		} catch (IOException e) {
			// Logs the fixed Linux path constant, not loadedIniFile.
			logger.error("Exception while editing the INI file: " + SettingsModifier.LIAGENT_CONFIG_INI_PATH_LINUX, e);
		}

		// If current node is the cluster's master, then also update the LI configuration KV namespace.
		//
		if (isLocalInUpdated && (null != sliceInfo) && (LogEntityResult.LogEntityInfo.SliceRole.MASTER == sliceInfo.sliceRole)) {

			// With no service the local INI is already saved, so only the key-value update is
			// skipped.
			if (null == configSvc) {
				logger.warn("Missing condifuration service: cannot update 'LI_AGENT_CONFIGURATION' namespace.");
				return;
			}

			// Update KV-store with LI config (overriding any old values already in the KV-store).
			//
			KeyValuesEntries kvEntries = new KeyValuesEntries();
			// Each value is added only when non-blank, under the keys host, port and protocol, and
			// the values are kept untrimmed.
			String host = props.getProperty("[server]hostname");
			if ( (null != host) && !host.trim().isEmpty()) {
				kvEntries.add(new KeyValuesEntry("host", host));
			}
			String port = props.getProperty("[server]port");
			if ( (null != port) && !port.trim().isEmpty()) {
				kvEntries.add(new KeyValuesEntry("port", port));
			}
			String protocol = props.getProperty("[server]proto");
			if ( (null != protocol) && !protocol.trim().isEmpty()) {
				kvEntries.add(new KeyValuesEntry("protocol", protocol));
			}

			try {
				// When none of the three is present the namespace is left untouched. A
				// ConfigNotFoundException is only logged.
				if (!kvEntries.getKeyValues().isEmpty()) {
					configSvc.overrideNamespaceValues( "LI_AGENT_CONFIGURATION", kvEntries );
					logger.info("Successfullt saved LI agent's configuration to kv-store.");
				}
			}
			catch (ConfigNotFoundException e) {
				logger.warn("Failed to update 'LI_AGENT_CONFIGURATION' namespace.");
			}
		}
	}

	/**
	 * Blank input and any parse failure (every Throwable is caught) both pass a null cluster name,
	 * which falls back to the LDU id. For example, '{"vmw_vr_ops_clustername":"c1","x":"y"}' keeps
	 * c1, and x is not in the output.
	 */
	public String updateComonGlobalTags(String commonGlobalTagsJSON,	LogEntityResult.LogEntityInfo sliceInfo) {
		if ( (null == commonGlobalTagsJSON) || commonGlobalTagsJSON.trim().isEmpty() ) {
			logger.warn("Common-Global tags is blank: " + commonGlobalTagsJSON);
			return constructCommonGlobalTagsJSON(null, sliceInfo);
		}

		try {
			ObjectMapper mapper = new ObjectMapper();
			Map<String, String> commonGlobalTags = mapper.readValue(commonGlobalTagsJSON,
					new TypeReference<Map<String, String>>() {
			});
			String clusterName = commonGlobalTags.get("vmw_vr_ops_clustername");
			return constructCommonGlobalTagsJSON(clusterName, sliceInfo);
		} catch (Throwable e) {
			logger.warn("Common-Global tags is missing or corrupted.");
			return constructCommonGlobalTagsJSON(null, sliceInfo);
		}
	}

	/**
	 * Returns null only when sliceInfo is null. App and product are fixed, the role comes from
	 * sliceRole, the hostname comes from getCanonicalHostName on ipAddress (which can do a reverse
	 * DNS lookup), and the node name comes from PlatformEnvironment.getSliceName().
	 */
	public String constructCommonGlobalTagsJSON(String clusterName, LogEntityResult.LogEntityInfo sliceInfo) {
		if (null == sliceInfo) {
			logger.error("Can't construct Common Global Tags: 'Slice Info' is not available.");
			return null;
		}

		if ((null == clusterName) || clusterName.trim().isEmpty()) {
			logger.warn("Provided cluster-name was blank. Using default cluster-name: " + sliceInfo.lduEntity.lduId.lduId);
			clusterName = sliceInfo.lduEntity.lduId.lduId;
		}

		return "{\"vmw_vr_ops_appname\":\"vROps\", " +
				"\"vmw_vr_ops_clustername\":\"" + clusterName + "\", " +
				"\"vmw_vr_ops_clusterrole\":\"" + sliceInfo.sliceRole.toString() + "\", " +
				"\"vmw_product\":\"vROps\", " +
				"\"vmw_vr_ops_hostname\":\"" + sliceInfo.ipAddress.getCanonicalHostName() + "\", " +
				"\"vmw_vr_ops_nodename\":\"" + PlatformEnvironment.getSliceName() + "\"" +
				"}";
	}
}
