/*
 * Declares the contract for reading, changing and persisting component settings files, along with
 * the LI agent configuration and the SSO properties. Each SettingsType value names one file, its
 * format, and whether that file also exists on a remote collector. The file paths are built from
 * the ALIVE_BASE system property. Settings move from a file into memory with loadFromFile, are
 * read with getSettings, are changed in memory with setSettings, and are persisted with store.
 */
package com.vmware.vcops.platform.common.controller;

import com.vmware.vcops.platform.api.configuration.IConfigurationService;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.result.SysLogResult;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Properties;

public interface SettingsModifier {
    /**
     * Each constant carries a numeric code equal to its declaration position (0 to 7), the
     * absolute path of its file, its format, and whether it is present on a remote collector.
     */
    enum SettingsType {
        LOG4J_ANALYTICS(0,
                aliveBaseUserConfSlash + "analytics" + File.separator + LOG4J_PROPERTIES_FILENAME,
                SettingsPropertyType.LOG4J, false),
        LOG4J_PERSISTENCE(1,
                aliveBaseUserConfSlash + "persistence" + File.separator + LOG4J_PROPERTIES_FILENAME,
                SettingsPropertyType.LOG4J, false),
        API_CONF(2,
                aliveBaseUserConfSlash + API_CONF_PROPERTIES_FILENAME,
                SettingsPropertyType.PROPERTY_FILE, true),
        LOG4J_COLLECTOR(3,
                aliveBaseUserConfSlash + "collector" + File.separator + LOG4J_PROPERTIES_FILENAME,
                SettingsPropertyType.LOG4J, true),
        LOG4J_API(4,
                tomcatEnterpriseWebInf + LOG4J_PROPERTIES_FILENAME,
                SettingsPropertyType.LOG4J, true),
        LOG4J_VCOPS_BRIDGE(5,
                aliveBaseUserConfSlash + "bridge" + File.separator + LOG4J_PROPERTIES_FILENAME,
                SettingsPropertyType.LOG4J, true),
        LOG4J_WEB(6,
                aliveBaseUserConfSlash + "web" + File.separator + LOG4J_PROPERTIES_FILENAME,
                SettingsPropertyType.LOG4J, true),
        LOG4J_VIEW_BRIDGE(7,
                aliveBaseUserConfSlash + "view-bridge" + File.separator + LOG4J_PROPERTIES_FILENAME,
                SettingsPropertyType.LOG4J, true);

        private final int type;
        private final String filename;
        private final SettingsPropertyType settingsProperty;
        /**
         * False only for the analytics and persistence log4j files; every other type is marked as
         * present on a remote collector.
         */
        private final boolean inRemoteCollector;

        /**
         * The path argument is stored in the field named filename, so getFileLocation returns the
         * full path, not a bare file name.
         */
        SettingsType(int type, String path, SettingsPropertyType settingsProperty, boolean inRemoteCollector) {
            this.type = type;
            this.filename = path;
            this.settingsProperty = settingsProperty;
            this.inRemoteCollector = inRemoteCollector;
        }

        public String getFileLocation() {
            return filename;
        }

        public int getType() {
            return type;
        }

        public SettingsPropertyType getSettingsProperty() {
            return settingsProperty;
        }

        public boolean isInRemoteCollector() {
            return inRemoteCollector;
        }
    }

    /**
     * Format tag carried by every SettingsType; API_CONF is the only type that uses PROPERTY_FILE.
     */
    enum SettingsPropertyType {
        LOG4J,
        PROPERTY_FILE
    }

    static final String LOG4J_PROPERTIES_FILENAME = "log4j2.properties";
    static final String API_CONF_PROPERTIES_FILENAME = "api-conf.properties";
    /**
     * Read once, when the interface's fields are initialized. If ALIVE_BASE is unset, getProperty
     * returns null and every derived path starts with the text null.
     */
    static final String aliveBase = System.getProperty("ALIVE_BASE");
    /**
     * Ends with a separator, so callers append a file name directly; for example, ALIVE_BASE of
     * /base on Linux gives /base/user/conf/.
     */
    static final String aliveBaseUserConfSlash = aliveBase + File.separator + "user" + File.separator + "conf" + File.separator;
    /**
     * LOG4J_API is the only type whose file lives here, under the suite-api web application's
     * WEB-INF directory instead of user/conf.
     */
    static final String tomcatEnterpriseWebInf = aliveBase + File.separator + "tomcat-enterprise" + File.separator + "webapps" +
            File.separator + "suite-api" + File.separator + "WEB-INF" + File.separator;
    
    /**
     * Path of gemfire.properties in the user conf directory; no SettingsType refers to it.
     */
    static final String gemfireLogSettings = aliveBaseUserConfSlash + File.separator + "gemfire.properties";

    public static final String SSO_PROPERTIES_KEY = "SSO_PROPERTIES";

    static final String LIAGENT_KEY = "LIAGENT";
    static final String LI_AGENT_CONFIGURATION_NAMESPACE = "LI_AGENT_CONFIGURATION";
    static final String LI_AGENT_CONFIGURATION_USER_NAMESPACE = "LI_AGENT_CONFIGURATION_USER";
    static final String LIAGENT_CONFIG_PROPERTIES_PATH = aliveBaseUserConfSlash + "liagent_configuration.ini";
    /**
     * Absolute Linux path starting at the root separator, so unlike the paths above it does not
     * depend on ALIVE_BASE.
     */
    static final String LIAGENT_CONFIG_INI_PATH_LINUX = File.separator + "var" + File.separator + "lib" + File.separator + "loginsight-agent" + File.separator
            + "liagent.ini";

    /**
     * Agent keys are written as a bracketed ini section followed by the key name; the sections
     * used here are server and, for tags, common|global.
     */
    public static final String LIAGENT_HOSTNAME = "[server]hostname";
    public static final String LIAGENT_PORT = "[server]port";
    public static final String LIAGENT_PROTO = "[server]proto";
    public static final String LIAGENT_SSL = "[server]ssl";
    public static final String LIAGENT_SSL_CA_PATH = "[server]ssl_ca_path";
    public static final String LIAGENT_TAGS = "[common|global]tags";

    static final String LIAGENT_SERVICE_NAME_WINDOWS = "VMware vRealize Log Insight Agent";
    static final String APP_NAME = "vROps";

    /**
     * The constant names are lower case, so name() gives the same text as the bracketed sections
     * in the agent keys, e.g. server in [server]hostname.
     */
    enum Sections {
        server,
        storage,
        logging,
        filelog,
        winlog
    }

    /**
     * loads setting data from persistent file
     */
    void loadFromFile(SettingsType settingsType);

    /**
     * gets settings
     * @return a properties object
     */
    Properties getSettings(SettingsType settingsType);

    /**
     * sets new settings without updating properties in setting file
     * @param props  map of new settings
     * @param settingsType SettingsType enum
     * @return true if succeeded and false otherwise
     */
    boolean setSettings(SettingsType settingsType, Map<String, String> props);

    /**
     * store settings in persistent page store
     * @param mainZkClient zk client to main cluster
     */
    void store(String mainZkClient);

    /**
     * gets setting from template file
     * @return a properties object
     */
    Properties getTemplateLiSettings();

    /**
     * sets template settings
     * @param templateSettings setting properties of template
     */
    void setTemplateSettings(Properties templateSettings);

    /**
     * Takes the keys to delete for one settings type and, unlike the other setters, declares a
     * checked Exception that callers must handle.
     */
    int deleteSettings(SettingsType settingsType, Collection<String> deleteList) throws Exception;

    /**
     * Overload of setSettings that addresses its target by a logger base string and takes a
     * Properties instead of a SettingsType and a Map.
     */
    boolean setSettings(String loggerBase, Properties props);
    
    // For liagent settings
    Properties getLiAgentSettings();

    void storeLiAgentProps(IConfigurationService configService);

    String constructCommonGlobalTagsJSON(String tags);
    
    void loadSsoProperties();
    
    void storeSsoProps();
    
    void initLiAgentConfiguration(IConfigurationService configService);

    SysLogResult getLiAgentSyslogSettings(EnumSet<LDUEntity.Entity> dataSources);

    Properties getLiPropertiesFromReferenceFile() throws IOException;

    LDUEntity.Entity extractEntityFromLiAgentIniSection(String section);

    String[] parseLiAgentPropertyKey(String key);
}
