/*
 * Checks the date range parsing, file name and path checks, and HTML escaping in WebUtils,
 * together with DateRangeTransformer. Before each test, a LocalizedFormatter set to US and UTC is
 * placed in LocalizedFormatterVariable, so explicit dates and times parse the same on any machine.
 * After each test, the variable is cleared.
 */
package com.vmware.vcops.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.util.LocalizedFormatter;
import com.galvarex.alive.common.util.LocalizedFormatterVariable;
import com.galvarex.alive.common.util.Pair;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void utc() {
        LocalizedFormatter formatter = new LocalizedFormatter();
        formatter.setLocale(Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        LocalizedFormatterVariable.set(formatter);
    }

    @After
    public void clear() {
        LocalizedFormatterVariable.set(null);
    }

    @Test
    public void turnsNamedAndExplicitDateRangesIntoEpochTimes() throws Exception {
        long before = System.currentTimeMillis();
        Pair<Long, Long> lastHour = WebUtils.getDateRange("lastHour");
        // lastHour spans exactly 3,600,000 ms and ends no earlier than the time read just before
        // the call.
        assertEquals(3600000L, lastHour.getsecond() - lastHour.getfirst());
        assertTrue(lastHour.getsecond() >= before);

        Pair<Long, Long> withFuture = WebUtils.getDateRange("lastHour", true);
        // With the flag true, the span grows by 900,000 ms, that is 15 minutes added past the end.
        assertEquals(3600000L + 900000L, withFuture.getsecond() - withFuture.getfirst());

        Pair<Long, Long> explicit = WebUtils.getDateRange(
                "{\"dateFrom\":\"01/02/2026\",\"timeFrom\":\"1:30 PM\",\"dateTo\":null}");
        assertEquals(1769952600000L, explicit.getfirst().longValue()); // 1 February 2026, 13:30 UTC
        assertEquals(null, explicit.getsecond());

        DateRangeTransformer transformer = new DateRangeTransformer();
        transformer.transform("lastDay", null, null);
        // Both ends are cut to whole seconds before subtracting, so the check expects exactly
        // 86,400,000 ms, with the end at hour 0.
        assertEquals(24L * 3600000L, transformer.getTo().getTimeInMillis() / 1000 * 1000 - transformer.getFrom().getTimeInMillis() / 1000 * 1000);
        assertEquals(0, transformer.getTo().get(Calendar.HOUR_OF_DAY));
        // An explicit start of 5 with no end gives a from of 5 and a to of Long.MAX_VALUE.
        transformer.transform("lastDay", 5L, null);
        assertEquals(5L, transformer.getFrom().getTimeInMillis());
        assertEquals(Long.MAX_VALUE, transformer.getTo().getTimeInMillis());
    }

    @Test
    public void refusesFilesOutsideTheRootAndEscapesMarkup() throws Exception {
        assertTrue(WebUtils.isAllowedFileName("collector.log.3"));
        // The name is refused even with its slashes percent-encoded; a .sh name is refused as
        // well.
        assertFalse(WebUtils.isAllowedFileName("..%2F..%2Fetc%2Fpasswd.txt"));
        assertFalse(WebUtils.isAllowedFileName("run.sh"));

        File root = folder.newFolder("logs");
        assertTrue(WebUtils.isSecureRead(root, new File(root, "a/b.log")));
        // The sibling logs2 starts with the root's name but lies outside the root, so the read is
        // refused.
        assertFalse(WebUtils.isSecureRead(root, new File(root, "../logs2/b.log")));

        // All five characters are escaped, and the apostrophe becomes &#39;.
        assertEquals("&lt;b title=&quot;x&#39;&quot;&gt;&amp;", WebUtils.escapeHtml("<b title=\"x'\">&"));
    }
}
