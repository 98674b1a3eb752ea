/*
 * Checks the alarm and plug-in localization helpers under a fixed US default locale, which is set
 * once before the class and put back after it, so the expected English texts do not depend on the
 * machine running the tests. The alarm check takes its expected numbers from the violation's own
 * inserts, so it does not depend on how those numbers are formatted.
 */
package com.vmware.vcops.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.common.violation.NumericViolation;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Localization helpers: alarm texts are built from the "alarm" bundle and the violation's
 * inserts, plug-in descriptions come from a UTF-8 bundle, and a missing key falls back to the key.
 */
public class LocalizationHelpersTest {

    /**
     * Default locale from before the class; without it, later tests in the same JVM would keep
     * seeing US.
     */
    private static Locale saved;

    @BeforeClass
    public static void english() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterClass
    public static void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void alarmShortMessageIsFilledWithTheViolationsValueAndThreshold() {
        NumericViolation violation = new NumericViolation(95.5, 1, 90, 7, MetricKey.parseMetricKey("cpu|usage"));
        // The violation's message info holds its inserts joined by "&#&"; after the split, insert
        // 0 fills the value slot and insert 1 fills the threshold slot of the bundle text.
        String[] inserts = violation.getMessageInfo().split("&#&");
        // class 3 = Resource, subclass 1 = Above
        assertEquals("Value " + inserts[0] + " is above the threshold " + inserts[1],
            AlarmLocalizationUtil.formatShortAlarmMessage(3, 1, violation, "original"));
        // With no violation there are no inserts, and the caller's original text comes back
        // unchanged.
        assertEquals("original", AlarmLocalizationUtil.formatShortAlarmMessage(3, 1, null, "original"));
        // The reason message is looked up by class and subclass alone, with no violation needed.
        assertEquals("The metric value is below its threshold", AlarmLocalizationUtil.getAlarmReasonMessage(5, 2));
    }

    @Test
    public void pluginDescriptionsAreReadAsUtf8AndMissingOnesAreNull() {
        // The umlaut only compares equal if the bundle file is decoded as UTF-8.
        assertEquals("Empfänger", NotificationPluginLocalizationUtil.getShortDescription("com.example.MailPlugin", 1));
        // An absent description gives null, not the key.
        assertNull(NotificationPluginLocalizationUtil.getShortDescription("com.example.MailPlugin", 2));
        // renderTemplate returns the key itself both for a missing key in an existing bundle and
        // for a bundle that does not exist.
        assertEquals("no.such.key", MessageBundleHelper.renderTemplate("alarm", "no.such.key"));
        assertEquals("no.such.key", MessageBundleHelper.renderTemplate("noSuchBundle", "no.such.key"));
    }
}
