package com.vmware.vcops.platform.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.controller.SettingsModifier;
import com.vmware.vcops.platform.common.controller.SettingsModifier.SettingsType;

import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * Log levels, log size and audit-log forwarding written as log4j2 properties. The settings are
 * kept in memory per settings file; the repository has no SettingsModifier implementation (the
 * controller provides it).
 */
public class LoggerConfigurationTest {

    private final Map<SettingsType, Properties> files = new EnumMap<>(SettingsType.class);

    @SuppressWarnings("unchecked")
    private final SettingsModifier settings = (SettingsModifier) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {SettingsModifier.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getSettings": {
                        Properties copy = new Properties();
                        copy.putAll(files.computeIfAbsent((SettingsType) args[0], t -> new Properties()));
                        return copy;
                    }
                    case "setSettings":
                        files.computeIfAbsent((SettingsType) args[0], t -> new Properties()).putAll((Map<String, String>) args[1]);
                        return true;
                    case "deleteSettings": {
                        Properties file = files.computeIfAbsent((SettingsType) args[0], t -> new Properties());
                        int removed = 0;
                        for (String key : (Collection<String>) args[1]) {
                            removed += file.remove(key) != null ? 1 : 0;
                        }
                        return removed;
                    }
                    default:
                        throw new UnsupportedOperationException(method.getName());
                }
            });

    private final LoggerConfiguration config = new LoggerConfiguration(settings);
    private final LDUEntity analytics = new LDUEntity(new LDUID("ldu1"), LDUEntity.Entity.ANALYTICS, "1");

    @Test
    public void setsAndReadsLoggerLevels() throws Exception {
        assertTrue(config.setLoggerSettings(analytics, Collections.singletonMap("com.foo.Bar", "DEBUG")));
        assertEquals("com.foo.Bar", files.get(SettingsType.LOG4J_ANALYTICS).getProperty("logger.comfooBar.name"));
        assertEquals(Collections.singletonMap("com.foo.Bar", "DEBUG"), config.getLoggerSettings(analytics, null));
        assertFalse("lower-case level is rejected", config.setLoggerSettings(analytics, Collections.singletonMap("x", "debug")));

        assertEquals("NONE", config.getRootLogger(analytics));
        assertTrue(config.setRootLogger(analytics, "WARN"));
        assertEquals("WARN", config.getRootLogger(analytics));

        assertEquals(Integer.valueOf(2), config.deleteLoggerSettings(analytics, Collections.singleton("logger.com.foo.Bar")));
        assertTrue(config.getLoggerSettings(analytics, null).isEmpty());
    }

    @Test
    public void splitsDiskUsageIntoFileSizeAndCount() {
        assertTrue(config.setMaxDiskUsage(analytics, 5000));
        assertEquals("50MB", files.get(SettingsType.LOG4J_ANALYTICS).getProperty("appender.fileAppender.policies.size.size"));
        assertEquals(Integer.valueOf(5000), config.getMaxDiskUsage(analytics));
        assertTrue(config.setMaxDiskUsage(analytics, 55));
        assertEquals(Integer.valueOf(60), config.getMaxDiskUsage(analytics));
    }

    @Test
    public void forwardsAuditLogsToSyslogHost() {
        assertTrue(config.startForwardingAuditLogs(EnumSet.of(LDUEntity.Entity.ANALYTICS), "::1", 0));
        Properties written = files.get(SettingsType.LOG4J_ANALYTICS);
        assertEquals("[::1]", written.getProperty("appender.SYSLOG_AUDIT.host"));
        assertEquals("514", written.getProperty("appender.SYSLOG_AUDIT.port"));
        assertEquals("ANALYTICS", written.getProperty("appender.SYSLOG_AUDIT.appName"));
        assertFalse(config.startForwardingAuditLogs(EnumSet.of(LDUEntity.Entity.ANALYTICS), "", 514));
    }
}
