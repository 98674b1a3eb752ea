/*
 * Runs LiAgentConfigurationObserver behind a real ObserverService with a proxy SettingsModifier.
 * The proxy answers from fixed syslog settings and a two-section template, and it keeps whatever
 * setSettings writes. The first notification must produce host, port, protocol, cluster tags and
 * only the forwarded entity's file-log section. The second notification, whose port is not a
 * number, must leave the stored settings as they were.
 */
package com.vmware.vcops.platform.common.liagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.result.SysLogResult;
import com.vmware.vcops.platform.common.controller.SettingsModifier;
import com.vmware.vcops.platform.logging.LoggerConfiguration;
import com.vmware.vcops.platform.services.observer.ObserverService;

import java.lang.reflect.Proxy;
import java.util.Properties;

import org.junit.Test;

/**
 * A log-agent change published through ObserverService reaches the observer, which points the
 * agent's server settings at the new host and keeps the forwarded entities. The agent settings
 * are kept in memory; the repository has no SettingsModifier implementation.
 */
public class LiAgentConfigurationObserverTest {

    /**
     * Last Properties passed to setSettings; null until the observer first writes.
     */
    private Properties stored;

    /**
     * Any method not named in the switch throws UnsupportedOperationException, so the test fails
     * if the observer calls anything else on the settings.
     */
    private SettingsModifier settings() {
        SysLogResult current = new SysLogResult();
        current.setClusterName("cluster1");
        // ANALYTICS is forwarded and WEB is not, which is why only the ANALYTICS directory
        // survives in the stored settings.
        current.setEntitiesForwardingState(LDUEntity.Entity.ANALYTICS, true);
        current.setEntitiesForwardingState(LDUEntity.Entity.WEB, false);
        Properties template = new Properties();
        template.setProperty("[filelog|ANALYTICS]directory", "/logs/analytics");
        template.setProperty("[filelog|WEB]directory", "/logs/web");
        return (SettingsModifier) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SettingsModifier.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLiAgentSyslogSettings":
                            return current;
                        case "constructCommonGlobalTagsJSON":
                            return "{\"cluster\":\"" + args[0] + "\"}";
                        case "getTemplateLiSettings":
                            return template;
                        case "getLiAgentSettings":
                            // Hands out a clone, so the observer's edits reach stored only through
                            // setSettings.
                            return stored == null ? null : (Properties) stored.clone();
                        case "extractEntityFromLiAgentIniSection":
                            // The regex keeps the word between the last bar and the closing
                            // bracket, e.g. [filelog|ANALYTICS]directory gives ANALYTICS.
                            return LDUEntity.Entity.valueOf(((String) args[0]).replaceAll(".*\\|(\\w+)\\].*", "$1"));
                        case "setSettings":
                            // Only the Properties in the second argument is kept; the first
                            // argument is ignored.
                            stored = (Properties) args[1];
                            return true;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Test
    public void publishedAgentAddressReachesAgentSettings() {
        ObserverService observers = new ObserverService();
        observers.addObserver("LI_AGENT_CONFIGURATION", new LiAgentConfigurationObserver(new LoggerConfiguration(settings())));

        observers.notifyObservers("LI_AGENT_CONFIGURATION", new Pair<>(new Pair<>("localhost", "9543"), ""));

        assertEquals("localhost", stored.getProperty("[server]hostname"));
        assertEquals("9543", stored.getProperty("[server]port"));
        // cfapi is not in the payload; the observer sets the protocol itself.
        assertEquals("cfapi", stored.getProperty("[server]proto"));
        assertEquals("{\"cluster\":\"cluster1\"}", stored.getProperty("[common|global]tags"));
        assertEquals("/logs/analytics", stored.getProperty("[filelog|ANALYTICS]directory"));
        assertNull(stored.getProperty("[filelog|WEB]directory"));

        observers.notifyObservers("LI_AGENT_CONFIGURATION", new Pair<>(new Pair<>("otherhost", "not-a-port"), "syslog"));
        assertEquals("a bad port changes nothing", "localhost", stored.getProperty("[server]hostname"));
    }
}
