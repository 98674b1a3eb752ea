/*
 * Resolves a localized NameDescribe for an integer key from the shared system attribute names
 * cache, trying languages in the fallback order given by CommonUtils. The group-name getters pass
 * fixed keys to getLocalizedNameByKey. That method gets the per-language lists from
 * getLocalizedSystemAttrName, which reloads the singleton cache once when it is null or empty.
 * Null means no usable name was found.
 */
package com.galvarex.alive.common.util;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.SystemAttributeNamesCache;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.NameDescribe;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.configuration.ConfigurationException;

/**
 * Useful class to load localized names for specific entities
 * 
 */
public class LocalizedNamesUtils {

    private static final Logger logger = LogManager.getLogger(LocalizedNamesUtils.class);

    /**
     * Get the SM group's name
     * 
     * @return the superMetric group name
     */
    public static NameDescribe getSMLocalizedGroupName() {
        return getLocalizedNameByKey(-1200);
    }

    /**
     * Get the custom property adapter group's name
     *
     * @return the custom property group's name
     */
    public static NameDescribe getCustomPropertyGroupName() {
        return getLocalizedNameByKey(PlatformConstants.CUSTOM_PROPERTY_GROUP_NAME_KEY);
    }

    /**
     * Get the superMetrics preview group's name
     * 
     * @return the superMetrics preview group's name
     */
    public static NameDescribe getSuperMetricPreviewLocalizedGroupName() {
        return getLocalizedNameByKey(-1201);
    }

    /**
     * The first name whose key matches and whose short description is non-null wins. For example,
     * with fallback languages {"fr", "en"}, a French entry for the key with a null short
     * description is skipped and the English entry is returned.
     */
    public static NameDescribe getLocalizedNameByKey(int key) {
        List<MultiLanguageDescriptionsDescribe> localizedNames = getLocalizedSystemAttrName();

        if (localizedNames == null) {
            logger.error("Failed to get system attributes localized names.");
            return null;
        }

        /*
         * Loop and get the name by specified lang and key.
         */
        String[] langs = CommonUtils.getFallbackLocaleLanguages();
        
        // Case-insensitive ordering lets "EN" and "en" find the same entry; if two entries share a
        // language, the later one replaces the earlier.
        Map<String, MultiLanguageDescriptionsDescribe> langToNames = new TreeMap<String, MultiLanguageDescriptionsDescribe>(String.CASE_INSENSITIVE_ORDER);
        for (MultiLanguageDescriptionsDescribe mldd : localizedNames) {
            langToNames.put(mldd.getLang(), mldd);
        }
        
        for (String lang : langs) {
            MultiLanguageDescriptionsDescribe multiLanguageDescriptionsDescribe = langToNames.get(lang);
            if (multiLanguageDescriptionsDescribe == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("localized names not found for lang = " + lang);
                }
                continue;
            }
            
            List<NameDescribe> names = multiLanguageDescriptionsDescribe.getNames();
            if (names == null) {
                continue;
            }
            for (NameDescribe name : names) {
                assert (name.getKey() != null);
                // The comparison unboxes name.getKey(), so a null key throws NullPointerException
                // here when assertions are disabled.
                if (key == name.getKey()) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("found localized name for lang = " + lang + ", id = " + key + ", name = " + name.getShortDescription()
                                + ", long name = " + name.getLongDescription());
                    }
                    // The break below ends the scan of this language's list once the key has
                    // matched, so lookup moves on to the next fallback language.
                    if (name.getShortDescription() != null) {
                        return name;
                    }
                    /*
                     * Else, fall back to the next language.
                     */
                    break;
                }
            }
        }
        // Reached when no fallback language yields a usable name, including when the cache list is
        // empty.
        return null;
    }

    /**
     * Reloads at most once per call. If reload throws ConfigurationException, the error is logged
     * and the original null or empty list is returned, which the caller treats as a failure or as
     * no match.
     */
    private static List<MultiLanguageDescriptionsDescribe> getLocalizedSystemAttrName() {
        List<MultiLanguageDescriptionsDescribe> localizedNames = SystemAttributeNamesCache.getInstance().sysAttrNames;
        if (localizedNames == null || localizedNames.isEmpty()) {
            try {
                // try reloading one more time
                SystemAttributeNamesCache.getInstance().reload();
                localizedNames = SystemAttributeNamesCache.getInstance().sysAttrNames;
            } catch (ConfigurationException e) {
                logger.error("Failed to reload system attributes name cache", e);
            }
        }
        return localizedNames;
    }
}
