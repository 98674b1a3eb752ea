/*
 * Builds the global settings stack once for the whole class and checks it through the static
 * GlobalSettingsHelper getters. Setup creates a standalone Geode cache, a ConfigurationService
 * over InMemoryKvStore, the GlobalSettingsService, and a GlobalSettingsCache whose observer
 * records each notified key. The service is registered in GlobalSettingsServiceInstance so that
 * the helper reads through it, and tearDown removes it again. Because all tests share this static
 * state and JUnit fixes no order, the update test clears the notification list first. The
 * rejection test compares against a value it reads itself.
 */
package com.vmware.vcops.platform.api.globalsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.vcops.platform.api.configuration.ConfigurationService;
import com.vmware.vcops.platform.api.configuration.InMemoryKvStore;
import com.vmware.vcops.platform.api.globalsettings.GlobalSettingsConstants.GlobalSettingConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.geode.cache.Cache;
import org.apache.geode.cache.CacheFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The global settings as a process wires them: service over the configuration namespace, cache
 * region with its listener, and the helper's typed getters reading through the service instance.
 */
public class GlobalSettingsServiceTest {

    private static Cache cache;
    private static ConfigurationService configurationService;
    private static GlobalSettingsService service;
    /**
     * Holds the second observer argument, the setting key, for each change the cache reports.
     */
    private static final List<Object> notified = new ArrayList<>();

    @BeforeClass
    public static void setUp() {
        Properties props = new Properties();
        // A multicast port of 0 and empty locators keep the Geode member standalone, so the test
        // joins no distributed system.
        props.setProperty("mcast-port", "0");
        props.setProperty("locators", "");
        props.setProperty("log-level", "error");
        cache = new CacheFactory(props).create();

        configurationService = new ConfigurationService(new InMemoryKvStore());
        service = new GlobalSettingsService(configurationService);
        GlobalSettingsCache settingsCache = new GlobalSettingsCache(configurationService, cache);
        // Runs before any test reads a value; the defaults test expects the GLOBAL_SETTINGS
        // namespace to already hold default values after this setup, with no update call.
        settingsCache.initCache();
        settingsCache.addObserver((observable, key) -> notified.add(key));
        service.setGlobalSettingsCache(settingsCache);
        // The helper's static getters resolve the service here; without this call, none of the
        // GlobalSettingsHelper checks would reach this setup.
        GlobalSettingsServiceInstance.setGlobalSettingService(service);
    }

    @AfterClass
    public static void tearDown() {
        // Clears the static registration so later test classes do not pick up a service whose
        // cache is about to close.
        GlobalSettingsServiceInstance.setGlobalSettingService(null);
        if (cache != null) {
            cache.close();
        }
    }

    @Test
    public void defaultsArePopulatedAndReadThroughTheHelper() throws Exception {
        // Compares the raw stored string with the declared default; the next assertion checks that
        // the helper parses that same string to an int.
        assertEquals(GlobalSettingConfig.DELETION_SCHEDULING_INTERVAL_IN_HOURS.getDefaultValue(),
                configurationService.getNamespaceKeyValues("GLOBAL_SETTINGS", "DELETION_SCHEDULING_INTERVAL_IN_HOURS")
                        .getValues().iterator().next());
        assertEquals(Integer.parseInt(GlobalSettingConfig.DELETION_SCHEDULING_INTERVAL_IN_HOURS.getDefaultValue()),
                GlobalSettingsHelper.getDeletionSchedulePeriodInHours());
        // With no update made, this passes only if the default of this flag reads as enabled.
        assertTrue(GlobalSettingsHelper.isPropagateStorageProfilePriceEnabled());
    }

    @Test
    public void updateStoresCachesNotifiesAndKeepsDaysAndMonthsInStep() throws Exception {
        notified.clear();
        // Updating the months setting to 4 also sets the days setting: the helper reports 120,
        // which is 4 × 30. The days value is stored as "120", and both keys are notified.
        service.updateGlobalSetting(GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_MONTHS, "4");

        assertEquals(120, GlobalSettingsHelper.getGeneratedReportsRetentionDays());
        assertEquals("4", service.getGlobalSettingData(GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_MONTHS));
        assertEquals("120", configurationService.getNamespaceKeyValues("GLOBAL_SETTINGS",
                "GENERATED_REPORTS_RETENTION_TIME_IN_DAYS").getValues().iterator().next());
        assertTrue(notified.toString(), notified.contains(GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_MONTHS));
        assertTrue(notified.toString(), notified.contains(GlobalSettingConfig.GENERATED_REPORTS_RETENTION_TIME_IN_DAYS));

        // The base URL goes in and comes back out through the helper unchanged.
        GlobalSettingsHelper.setBaseUrl("https://ops.example");
        assertEquals("https://ops.example", GlobalSettingsHelper.getBaseUrl());
    }

    @Test
    public void invalidValuesAreRejectedAndNotStored() throws Exception {
        // Taken before the bad updates, so the last check can show that none of them changed the
        // stored value.
        String before = service.getGlobalSettingData(GlobalSettingConfig.DELETION_SCHEDULING_INTERVAL_IN_HOURS);
        // Each value must throw GlobalSettingInvalidValueException: zero, the large 87600, a
        // fraction and a non-number.
        for (String bad : new String[] { "0", "87600", "1.5", "x" }) {
            try {
                service.updateGlobalSetting(GlobalSettingConfig.DELETION_SCHEDULING_INTERVAL_IN_HOURS, bad);
                fail(bad + " accepted");
            } catch (GlobalSettingInvalidValueException expected) {
            }
        }
        try {
            // Upper-case "TRUE" is rejected, so boolean settings accept only the exact spelling
            // the service expects.
            service.updateGlobalSetting(GlobalSettingConfig.PROPAGATE_STORAGE_PROFILE_PRICE, "TRUE");
            fail("boolean accepted in upper case");
        } catch (GlobalSettingInvalidValueException expected) {
        }
        assertEquals(before, service.getGlobalSettingData(GlobalSettingConfig.DELETION_SCHEDULING_INTERVAL_IN_HOURS));

        // the "forever" value passes although it lies below the minimum
        service.updateGlobalSetting(GlobalSettingConfig.DELETED_OBJECTS_RETENTION_IN_HOURS, "-1");
        // The helper turns -1 hours into -1 × 3 600 000 = -3 600 000 ms, so the forever value
        // comes out negative in milliseconds.
        assertEquals(-3600000L, GlobalSettingsHelper.getDeletedObjectPeriodInMillis());
    }
}
