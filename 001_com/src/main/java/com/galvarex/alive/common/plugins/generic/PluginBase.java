/*
 * Abstract base for plugins described by jar manifest attributes: it keeps those attributes, an
 * auxiliary folder, the plugin info and an enabled flag, and leaves init, configure and clear to
 * subclasses. describe builds a PluginMetadata from a bundled metadata.json by running two parsers
 * over the same text and merging their results. Static helpers derive folder names from a plugin
 * file name and test whether an IPv4 string is private.
 */
package com.galvarex.alive.common.plugins.generic;

import com.galvarex.alive.common.adapter3.config.AlertTransmissionConfig;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.jar.Attributes;
import java.util.stream.Collectors;

public abstract class PluginBase {

    public static final String ENTRY_CLASS_PATH = "ENTRY_CLASS";
    /**
     * Same attribute name that PluginInfo reads its key from.
     */
    public static final String PLUGIN_KEY = "PLUGIN_KEY";
    public static final String CONFIGURABLE = "CONFIGURABLE";
    /**
     * Null until setPluginInfo is called; describe reads its key when it logs a parse failure, so
     * set it before calling describe.
     */
    protected PluginInfo pluginInfo = null;
    protected String auxFolder = null;
    private Attributes attributes = null;

    // Plugins are enabled by default.
    protected volatile boolean enabled = true;

    private static final Logger logger = LogManager.getLogger(PluginBase.class);

    public PluginBase(Attributes attributes, String auxFolder) {
        this.auxFolder = auxFolder;
        this.attributes = attributes;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public void setPluginInfo(PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public String getAuxFolder() {
        return auxFolder;
    }

    public void setAuxFolder(String auxFolder) {
        this.auxFolder = auxFolder;
    }

    /**
     * Drops the last four characters, such as a ".jar" extension, and prefixes the platform
     * separator: "alerts.jar" gives "/alerts" on Unix. A name shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String getAuxFolderName(String fileName) {
        return File.separator + fileName.substring(0, fileName.length() - 4);
    }

    public final boolean isEnabled() {
        return enabled;
    }

    protected final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Appends the lib subfolder, so "alerts.jar" becomes "/alerts/lib" on Unix.
     */
    public static String getLibFolderName(String fileName) {
        return getAuxFolderName(fileName) + File.separator + "lib";
    }

    public abstract boolean init();

    public abstract boolean configure(AlertTransmissionConfig config);

    /**
     * The default only writes a debug message.
     */
    public void onUpdate() {
        if (logger.isDebugEnabled()) {
            logger.debug("No data was found to record.");
        }
    }

    /**
     * synchronized, so concurrent calls on one plugin read and parse the resource one at a time.
     * The leading slash makes the lookup start at the classpath root. A missing resource or any
     * parse error yields null rather than an exception.
     */
    public synchronized PluginMetadata describe() {
        InputStream in = getClass().getResourceAsStream("/metadata.json");
        if (in == null) {
            logger.error("Unable to describe plugin : metadata.json not found");
            return null;
        }
        // try-with-resources closes the reader, and with it the resource stream, on both the
        // success and the error path.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))){
            String content = br.lines().collect(Collectors.joining(System.lineSeparator()));
            MetadataParser parser = new MetadataParser(content, "metadata");
            PluginMetadata metadata = parser.parse();

            // Get properties
            PropertiesParser propertiesParser = new PropertiesParser(content, "properties");
            // The second parser reads only the optional "properties" array. Its list replaces the
            // rule properties on the first result, and becomes null when that array is absent.
            PluginMetadata rule = propertiesParser.parse();
            metadata.setNotificationRuleProperties(rule.getNotificationRuleProperties());
            return metadata;
        } catch (SyntaxException | IOException e) {
            logger.error(String.format("Unable to describe plugin %s : %s", pluginInfo.pluginKey, e.getMessage()));
            return null;
        }
    }

    public abstract void clear();

    public static boolean isPrivateIP(String ipv4Address) {
        //RFC 1918
        // 10.0.0.0 - 10.255.255.255 (10/8 prefix)
        // 172.16.0.0 - 172.31.255.255 (172.16/12 prefix)
        // 192.168.0.0 - 192.168.255.255 (192.168/16 prefix)
        if (ipv4Address == null || ipv4Address.isEmpty()) {
            return false;
        }
        //Check for localhost
        if ("localhost".equalsIgnoreCase(ipv4Address.trim()))
        {
            return true;
        }

        //Check ip format xxx.xxx.xxx.xxx
        short[] ipOctets = null;
        try {
            String[] ip = ipv4Address.split("\\.");
            if (4 != ip.length) {
                return false;
            } else {
                // As shorts, values such as 300 parse and then fail the range check. Non-numeric
                // parts, or values beyond the short range, throw NumberFormatException and end in
                // the catch below.
                ipOctets = new short[] {Short.parseShort(ip[0]), Short.parseShort(ip[1]), Short.parseShort(ip[2]), Short.parseShort(ip[3])};
                for (short octet : ipOctets) {
                    if (octet < 0 || octet > 255) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        // 10.0.0.0 - 10.255.255.255 (10/8 prefix)
        if (ipOctets[0] == 10) {
            return true;
        }

        // 172.16.0.0 - 172.31.255.255 (172.16/12 prefix)
        if (ipOctets[0] == 172 && (ipOctets[1] >= 16 && ipOctets[1] <= 31)) {
            return true;
        }

        // 192.168.0.0 - 192.168.255.255 (192.168/16 prefix)
        if ((ipOctets[0] == 192) && (ipOctets[1] == 168)) {
            return true;
        }

        return false;
    }
}
