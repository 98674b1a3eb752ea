/*
 * Loads localized display names for system attributes from the per-language property files in the
 * system_metrics folder under the ADAPTER_HOME system property, building one
 * MultiLanguageDescriptionsDescribe per file, and merges them into adapter describes. reload
 * rebuilds the shared sysAttrNames list. While it does so, it compares each file's modification
 * time with the load time stored in update_timestamps.properties and records the languages whose
 * file is new or changed. getUpdatedSysAttrNameLangs exposes that set, and resetNamesUpdatedFlag
 * then stamps those languages, so it is meant to run after reload. applySysAttrNames copies the
 * cached names into an adapter describe by language.
 */
package com.galvarex.alive.common;

import com.galvarex.alive.common.adapter3.describe.AdapterDescribe;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribeLoader;
import com.galvarex.alive.common.adapter3.describe.NameDescribe;
import com.galvarex.alive.common.util.CommonConstants;
import com.galvarex.alive.common.util.CommonUtils;
import com.galvarex.alive.common.util.GeneratedMetricConstants;
import com.galvarex.alive.common.util.IUnitExtractor;
import com.galvarex.alive.common.util.LoadDefaultUnits;
import com.galvarex.alive.common.util.LocalizedNamesDataProvider;
import com.vmware.vcops.alerts.badges.BadgeThresholdSettings;
import com.vmware.vcops.platform.api.model.profile.CustomProfile;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class SystemAttributeNamesCache {
    private static final Logger logger = LogManager.getLogger(SystemAttributeNamesCache.class.getName());

    private static final String SYS_RESOURCES_DIR_SUFFIX = File.separator + "system_metrics";
    /**
     * Created on the first getInstance call and then shared by every caller, including
     * applySysAttrNames.
     */
    private static SystemAttributeNamesCache instance;

    /**
     * Holds one entry per language file read by the last reload, in file order. It is filled only
     * by loadLocalizedNamesFromFile and read directly by applySysAttrNames.
     */
    public final List<MultiLanguageDescriptionsDescribe> sysAttrNames = new ArrayList<MultiLanguageDescriptionsDescribe>();
    /**
     * Case-insensitive, so language codes such as "EN" and "en" count as one entry.
     */
    private final Set<String> updatedSysAttrNameLangs = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each building an instance.
     */
    public static SystemAttributeNamesCache getInstance() {
        if (instance == null) {
            synchronized (SystemAttributeNamesCache.class) {
                if (instance == null) {
                    instance = new SystemAttributeNamesCache();
                }
            }
        }
        return instance;
    }

    /**
     * The null check comes before the clears, so a missing file list leaves the previous names in
     * place. If one file fails to load, its ConfigurationException propagates and sysAttrNames
     * keeps only the files read before it.
     */
    public void reload() throws ConfigurationException {
        File[] sysLocalizedNameFiles = getLocalizedNameFiles();
        if (sysLocalizedNameFiles == null) {
            logger.error("unable to load system attribute localized names");
            return;
        }

        sysAttrNames.clear();
        updatedSysAttrNameLangs.clear();
        String updateTimestampsFileName = getUpdateTimestampsFileName();

        PropertiesConfiguration propsUpdates = new PropertiesConfiguration();
        try {
            // If there is no timestamps file, propsUpdates stays empty, every lookup in
            // isUpdateNeeded finds no load time, and every language counts as updated.
            propsUpdates.load(updateTimestampsFileName);
        } catch (Exception e) {
            logger.info("File is not found: " + updateTimestampsFileName);
        }

        for (File sysLocalizedNameFile : sysLocalizedNameFiles) {
            boolean updateSysAttr = isUpdateNeeded(sysLocalizedNameFile, propsUpdates);
            loadLocalizedNamesFromFile(sysLocalizedNameFile, updateSysAttr);
        }
    }

    /**
     * Example: stored load time 1000 and file modified at 2000 gives true, while a stored load
     * time of 3000 gives false. A language with no stored time is always treated as updated.
     */
    private boolean isUpdateNeeded(File localizedNameFile, PropertiesConfiguration propsUpdates) {
        String languageCode = LocalizedNamesDataProvider.getLanguageCode(localizedNameFile.getName());
        // A null default makes an absent key come back as null instead of a number.
        Long fileLoadTime = propsUpdates.getLong(languageCode, null);
        Long fileModifiedTime = localizedNameFile.lastModified();
        return fileModifiedTime == null || fileLoadTime == null || fileLoadTime < fileModifiedTime;
    }

    private String getLocalizedNameFilesDir() {
        // Needs the ADAPTER_HOME system property; the assert only runs when assertions are
        // enabled.
        String adapterHome = System.getProperty("ADAPTER_HOME");
        assert adapterHome != null;
        return adapterHome + SYS_RESOURCES_DIR_SUFFIX;
    }

    private String getUpdateTimestampsFileName() {
        // The timestamps file sits beside the language files. Its keys are language codes and its
        // values are millisecond times written by resetNamesUpdatedFlag.
        return getLocalizedNameFilesDir() + File.separator + "update_timestamps.properties";
    }

    private File[] getLocalizedNameFiles() {
        // A null result here is what makes reload log an error and stop.
        File[] sysLocalizedNameFiles = LocalizedNamesDataProvider.getLocalizedNameFiles(getLocalizedNameFilesDir());
        return sysLocalizedNameFiles;
    }

    /**
     * Looks up a fixed sequence of name ids and name keys in one language file and adds each name
     * found, in that order. Absent entries are skipped, and for adapter attributes they are also
     * collected into a single error message.
     */
    private void loadLocalizedNamesFromFile(File localizedNameFile, boolean updateSysAttr) throws ConfigurationException {
        assert localizedNameFile != null;
        PropertiesConfiguration propsNames = new PropertiesConfiguration();
        // Sets the list delimiter to character 0 so commas inside translated text are not split
        // into several values. Both this and the encoding must be set before load, which parses
        // the file.
        propsNames.setListDelimiter((char) 0);
        // UTF-8 lets non-Latin translations be read as written.
        propsNames.setEncoding(StandardCharsets.UTF_8.name());
        propsNames.load(localizedNameFile);

        String languageCode = LocalizedNamesDataProvider.getLanguageCode(localizedNameFile.getName());
        assert languageCode != null;
        MultiLanguageDescriptionsDescribe systemAttrNamesDescribe = new MultiLanguageDescriptionsDescribe(languageCode);
        // Only languages recorded here are stamped by resetNamesUpdatedFlag: those whose file is
        // new or changed since its stored load time.
        if (updateSysAttr) {
            updatedSysAttrNameLangs.add(languageCode);
        }

        // Single fixed ids are looked up the same way as the enum ids that follow, and are skipped
        // at debug level when absent.
        addToCollection(systemAttrNamesDescribe, propsNames, -10);

        for (CommonConstants.SystemAttributeEnum sysAttr : CommonConstants.SystemAttributeEnum.values()) {
            int nameId = sysAttr.getNameId();
            addToCollection(systemAttrNamesDescribe, propsNames, nameId);
        }

        addToCollection(systemAttrNamesDescribe, propsNames, -1400);

        for (PlatformConstants.SystemPropertyEnum sysProp : PlatformConstants.SystemPropertyEnum.values()) {
            int nameId = sysProp.getNameId();
            addToCollection(systemAttrNamesDescribe, propsNames, nameId);
        }

        addToCollection(systemAttrNamesDescribe, propsNames, -101);

        // Created only on the first miss, so a file that has every adapter attribute name
        // allocates nothing and logs no error.
        Map<CommonConstants.AdapterAttributeEnum, Integer> missingNameDescribes = null;
        for (CommonConstants.AdapterAttributeEnum aiAttr : CommonConstants.AdapterAttributeEnum.values()) {
            int nameId = aiAttr.getNameId();
            NameDescribe name = MultiLanguageDescriptionsDescribeLoader.constructNameDescribe(propsNames, nameId);
            if (name == null) {
                if (missingNameDescribes == null) {
                    // Sized to the enum's length, which bounds how many entries can go missing.
                    missingNameDescribes = new HashMap<CommonConstants.AdapterAttributeEnum, Integer>(CommonConstants.AdapterAttributeEnum.values().length);
                }
                missingNameDescribes.put(aiAttr, nameId);
            } else {
                systemAttrNamesDescribe.addName(name);
            }
        }

        if (missingNameDescribes != null) {
            logger.error("NameDescribes for " + CommonUtils.getStringContentForMap(missingNameDescribes, "Attribute:", "nameId:") + " is null, localized names file: " + localizedNameFile.getAbsolutePath());
        }

        addToCollection(systemAttrNamesDescribe, propsNames, -1000);

        for (GeneratedMetricConstants.BadgeAttributeEnum badgeAttr : GeneratedMetricConstants.BadgeAttributeEnum.values()) {
            int nameId = badgeAttr.getNameId();
            addToCollection(systemAttrNamesDescribe, propsNames, nameId);
            // Attributes flagged as what-if applicable get a second lookup for their what-if name
            // id.
            if (badgeAttr.isWhatIfApplicable()) {
                addToCollection(systemAttrNamesDescribe, propsNames, badgeAttr.getWhatIfNameId());
            }
        }

        addToCollection(systemAttrNamesDescribe, propsNames, -1001);

        for (GeneratedMetricConstants.SummaryAttributeEnum summaryAttr : GeneratedMetricConstants.SummaryAttributeEnum.values()) {
            int nameId = summaryAttr.getNameId();
            addToCollection(systemAttrNamesDescribe, propsNames, nameId);
            if (summaryAttr.isWhatIfApplicable()) {
                addToCollection(systemAttrNamesDescribe, propsNames, summaryAttr.getWhatIfNameId());
            }
        }

        for (GeneratedMetricConstants.CapacityMetricAttributeEnum capAttr : GeneratedMetricConstants.CapacityMetricAttributeEnum.values()) {
            int nameId = capAttr.getNameId();
            addToCollection(systemAttrNamesDescribe, propsNames, nameId);
            if (capAttr.isWhatIfApplicable()) {
                addToCollection(systemAttrNamesDescribe, propsNames, capAttr.getWhatIfNameId());
            }
        }

        // iterate through local unit types
        Map<String, TreeSet<IUnitExtractor.UnitDefinitionContainer>> units = LoadDefaultUnits.getInstance().getUnitTypes();
        for (Map.Entry<String, TreeSet<IUnitExtractor.UnitDefinitionContainer>> unitType : units.entrySet()) {
            for (IUnitExtractor.UnitDefinitionContainer unitDefinition : unitType.getValue()) {
                addToCollection(systemAttrNamesDescribe, propsNames, unitDefinition.nameKey);
            }
        }

        addToCollection(systemAttrNamesDescribe, propsNames, -4000);

        for (GeneratedMetricConstants.OnlineCapacityAnalyticsMetricAttributeEnum attr : GeneratedMetricConstants.OnlineCapacityAnalyticsMetricAttributeEnum.values()) {
            addToCollection(systemAttrNamesDescribe, propsNames, attr.getNameId());
        }

        for (GeneratedMetricConstants.CapacityPropertyAttributeEnum attr : GeneratedMetricConstants.CapacityPropertyAttributeEnum.values()) {
            addToCollection(systemAttrNamesDescribe, propsNames, attr.getNameId());
        }

        addToCollection(systemAttrNamesDescribe, propsNames, -1200);
        addToCollection(systemAttrNamesDescribe, propsNames, -1201);

        addToCollection(systemAttrNamesDescribe, propsNames, PlatformConstants.CUSTOM_PROPERTY_GROUP_NAME_KEY);

        addToCollection(systemAttrNamesDescribe, propsNames, PlatformConstants.TOTAL_COUNT_POPULATION_METRIC_NAMEKEY);
        addToCollection(systemAttrNamesDescribe, propsNames, PlatformConstants.GROUP_POPULATION_AVG_METRIC_NAMEKEY);
        addToCollection(systemAttrNamesDescribe, propsNames, PlatformConstants.GROUP_POPULATION_METRIC_GROUP_NAMEKEY);
        addToCollection(systemAttrNamesDescribe, propsNames, PlatformConstants.GROUP_POPULATION_TOTAL_COUNT_METRIC_NAMEKEY);

        addToCollection(systemAttrNamesDescribe, propsNames, -1501);

        for (CommonConstants.CustomProfileType customProfileType : CommonConstants.CustomProfileType.values()) {
            addToCollection(systemAttrNamesDescribe, propsNames, customProfileType.getNameKey());
        }

        for (BadgeThresholdSettings.BadgeState badgeState : BadgeThresholdSettings.BadgeState.values()) {
            addToCollection(systemAttrNamesDescribe, propsNames, badgeState.getNameKey());
        }

        for (CustomProfile.ProfileType profileType : CustomProfile.ProfileType.values()) {
            addToCollection(systemAttrNamesDescribe, propsNames, profileType.getNameKey());
        }

        // Appended only after every lookup has run, so a file whose load threw adds nothing for
        // its language.
        sysAttrNames.add(systemAttrNamesDescribe);
    }

    /**
     * A null NameDescribe leads to a debug log and no entry. The isDebugEnabled check skips
     * building the message when debug logging is off.
     */
    private static void addToCollection(MultiLanguageDescriptionsDescribe localizedNames, PropertiesConfiguration propsNames, int nameId) {
        assert localizedNames != null;
        assert propsNames != null;

        NameDescribe name = MultiLanguageDescriptionsDescribeLoader.constructNameDescribe(propsNames, nameId);
        if (name == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("NameDescribe for system attributes with name id = " + nameId + " is null");
            }
            return;
        }
        localizedNames.addName(name);
    }

    public Set<String> getUpdatedSysAttrNameLangs() {
        // Returns the live set rather than a copy; the next reload clears and refills it.
        return updatedSysAttrNameLangs;
    }

    /**
     * Stores the current time as the load time of every language loaded by the last reload.
     */
    public void resetNamesUpdatedFlag() throws ConfigurationException {
        // Does nothing when no language was updated, so the timestamps file is then neither read
        // nor written.
        if (updatedSysAttrNameLangs.isEmpty()) {
            return;
        }

        // Stamps the time of this call, not the time of the reload. Example: a file modified at
        // 2000, reloaded at 2500 and reset at 3000 stores 3000, and the next reload finds 3000 <
        // 2000 false and treats it as unchanged.
        long currentTimestump = System.currentTimeMillis();
        String updateTimestampsFileName = getUpdateTimestampsFileName();

        PropertiesConfiguration propsUpdates = new PropertiesConfiguration();
        try {
            propsUpdates.load(updateTimestampsFileName);
        } catch (Exception e) {
            logger.info("File is not found: " + updateTimestampsFileName);
        }

        // The file list is read from disk again, so only languages that still have a file and are
        // in the updated set get a new stamp.
        File[] localizedNameFiles = getLocalizedNameFiles();
        for (File localizedNameFile : localizedNameFiles) {
            String languageCode = LocalizedNamesDataProvider.getLanguageCode(localizedNameFile.getName());
            assert languageCode != null;
            if (updatedSysAttrNameLangs.contains(languageCode)) {
                propsUpdates.setProperty(languageCode, currentTimestump);
            }
        }

        // Entries loaded from the existing file are saved back too, so stamps of languages that
        // were not updated are kept.
        propsUpdates.save(updateTimestampsFileName);
    }

    /**
     * For an empty names list, adds the cached describe objects themselves, which ArrayList.addAll
     * shares by reference rather than copying. Otherwise each adapter language takes the names of
     * the first cached describe with the same code, ignoring case. Example: adapter "en","fr" with
     * cache "EN","de" adds EN names to en, leaves fr unchanged and does not add de.
     */
    public static void applySysAttrNames(AdapterDescribe adapterDescribe) {
        assert adapterDescribe != null;
        SystemAttributeNamesCache sysAttrNamesCache = SystemAttributeNamesCache.getInstance();
        List<MultiLanguageDescriptionsDescribe> namesMap = adapterDescribe.getNamesMap();
        assert namesMap != null;

        if (namesMap.isEmpty()) {
            namesMap.addAll(sysAttrNamesCache.sysAttrNames);
        } else {
            for (MultiLanguageDescriptionsDescribe names : namesMap) {
                String lang = names.getLang();
                assert lang != null;
                for (MultiLanguageDescriptionsDescribe systemLanguageDescribe : sysAttrNamesCache.sysAttrNames) {
                    if (lang.equalsIgnoreCase(systemLanguageDescribe.getLang())) {
                        names.addNames(systemLanguageDescribe.getNames());
                        break;
                    }
                }
            }
        }
    }
}
