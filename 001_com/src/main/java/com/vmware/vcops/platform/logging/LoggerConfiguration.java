/*
 * Reads and rewrites logging configuration held as key/value properties, one property set per
 * supported LDUEntity, through the injected SettingsModifier, which loads, writes and deletes
 * those sets. Most public methods follow one path: they map the entity to a SettingsType, load
 * that entity's properties, validate the input, and pass the keys to write or delete back to the
 * modifier. An unmapped entity or an unreadable property set ends the call with null, FALSE or 0
 * and an error log. Named loggers are stored as paired logger.<stem>.name and logger.<stem>.level
 * keys, where the stem is the logger name with its dots removed. Other methods manage the root
 * level, file rollover size and count, a syslog appender for audit logs, and the agent
 * configuration written under "LIAGENT".
 */
package com.vmware.vcops.platform.logging;

import com.vmware.vcops.common.util.IPHelper;
import com.vmware.vcops.platform.api.configuration.KeyValuesEntries;
import com.vmware.vcops.platform.api.configuration.KeyValuesEntry;
import com.vmware.vcops.platform.api.model.common.LDUEntity;
import com.vmware.vcops.platform.api.model.common.result.SysLogResult;
import com.vmware.vcops.platform.common.controller.SettingsModifier;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

public class LoggerConfiguration {
   private static final Logger logger = LogManager.getLogger(LoggerConfiguration.class);
   /**
    * Levels accepted when writing a level, compared case-sensitively, so "debug" is rejected. The
    * list includes TRACE_INT but not NONE, whereas reads are checked against LogLevel, which has
    * NONE and no TRACE_INT.
    */
   private static final List<String> levels = Arrays.asList("ALL", "DEBUG", "ERROR", "FATAL", "INFO", "OFF", "TRACE", "TRACE_INT", "WARN");
   /**
    * The methods below spell this key and the other property keys as string literals, so changing
    * a constant here alone does not change which key is read or written.
    */
   private static final String MAX_FILE_SIZE = "appender.fileAppender.policies.size.size";
   public static final String ROOT_LOGGER = "rootLogger.level";
   private static final String LOG_SIZE_UNITS = "MB";
   private static final String MAX_BACKUP_INDEX = "appender.fileAppender.strategy.max";
   public static final String CATEGORY_LOGGER = "logger.comintegrienalivecommonauditAuditLog";
   public static final String CATEGORY_LOGGER_NAME = "logger.comintegrienalivecommonauditAuditLog.name";
   public static final String SYSLOG_AUDIT = "SYSLOG_AUDIT";
   public static final String SYSLOG_AUDIT_APPENDER = "appender.SYSLOG_AUDIT";
   public static final String SYSLOG_AUDIT_APPENDER_TYPE = "appender.SYSLOG_AUDIT.type";
   public static final String SYSLOG_AUDIT_APPENDER_NAME = "appender.SYSLOG_AUDIT.name";
   public static final String SYSLOG_AUDIT_APPENDER_SYSLOGHOST = "appender.SYSLOG_AUDIT.host";
   public static final String SYSLOG_AUDIT_APPENDER_SYSLOGPORT = "appender.SYSLOG_AUDIT.port";
   public static final String SYSLOG_AUDIT_APPENDER_SYSLOGPROTOCOL = "appender.SYSLOG_AUDIT.protocol";
   public static final String SYSLOG_AUDIT_APPENDER_MESSAGEID = "appender.SYSLOG_AUDIT.messageId";
   public static final String SYSLOG_AUDIT_APPENDER_APP_NAME = "appender.SYSLOG_AUDIT.appName";
   public static final String SYSLOG_AUDIT_APPENDER_FACILITY = "appender.SYSLOG_AUDIT.facility";
   public static final String SYSLOG_AUDIT_APPENDER_FORMAT = "appender.SYSLOG_AUDIT.format";
   /**
    * When startForwardingServerLogs gets no protocol, a port equal to either of these two values
    * selects the cfapi protocol, and any other port selects syslog.
    */
   public static final Integer CFAPI_PORT_1 = 9000;
   public static final Integer CFAPI_PORT_2 = 9543;
   /**
    * The only collaborator and the only instance state; every load, write and delete of a property
    * set goes through it.
    */
   private final SettingsModifier sm;

   /**
    * Levels accepted on read by isLogLevelValid, compared case-insensitively. NONE is also what
    * getRootLogger returns when no root level is set.
    */
   private static enum LogLevel {
      ALL("ALL"),
      TRACE("TRACE"),
      DEBUG("DEBUG"),
      INFO("INFO"),
      WARN("WARN"),
      ERROR("ERROR"),
      FATAL("FATAL"),
      OFF("OFF"),
      NONE("NONE");

      private final String level;

      private LogLevel(String logLevel) {
         this.level = logLevel;
      }

      @Override
      public String toString() {
         return this.level;
      }
   }

   public LoggerConfiguration(SettingsModifier settingsModifier) {
      this.sm = settingsModifier;
   }

   /**
    * Returns a map from logger name to level, read from this entity's properties. A null keys
    * collection returns every named logger, and otherwise only names found in keys. Returns null
    * when the entity has no settings type or its properties cannot be loaded.
    */
   public Map<String, String> getLoggerSettings(LDUEntity entity, Collection<String> keys) {
      Map<String, String> result = this.loadStandardLogProperties(this.getSettingsType(entity), keys);
      return result;
   }

   private SettingsModifier.SettingsType getSettingsType(LDUEntity entity) {
      // Reads the entity's public entity field, so a null LDUEntity throws NullPointerException
      // here.
      return this.getSettingsType(entity.entity);
   }

   /**
    * Maps six entity kinds to their settings types. Any other kind yields null, which each caller
    * treats as an invalid entity. A null argument makes the switch throw NullPointerException.
    */
   private SettingsModifier.SettingsType getSettingsType(LDUEntity.Entity entity) {
      switch(entity) {
      case ANALYTICS:
         return SettingsModifier.SettingsType.LOG4J_ANALYTICS;
      case COLLECTOR:
         return SettingsModifier.SettingsType.LOG4J_COLLECTOR;
      case SUITEAPI:
         return SettingsModifier.SettingsType.LOG4J_API;
      case VCOPS_BRIDGE:
         return SettingsModifier.SettingsType.LOG4J_VCOPS_BRIDGE;
      case WEB:
         return SettingsModifier.SettingsType.LOG4J_WEB;
      case VIEW_BRIDGE:
         return SettingsModifier.SettingsType.LOG4J_VIEW_BRIDGE;
      default:
         return null;
      }
   }

   /**
    * Scans every property instead of looking up keys, because the stored key stem has no dots and
    * cannot be rebuilt from the logger name. For example, logger.comfooBar.name=com.foo.Bar
    * together with logger.comfooBar.level=DEBUG gives the entry com.foo.Bar -> DEBUG.
    */
   private Map<String, String> loadStandardLogProperties(SettingsModifier.SettingsType type, Collection<String> keys) {
      if(type == null) {
         logger.error("invalid type: " + type);
         return null;
      } else {
         Map<String, String> result = new HashMap<String, String>();
         Properties settings = this.sm.getSettings(type);
         if(settings == null) {
            logger.error("cannot load settings");
            return null;
         } else {
            // Keys are cast to String, so a property set holding a non-String key would throw
            // ClassCastException here.
            for(Map.Entry<Object, Object> setting : settings.entrySet()) {
               String key = (String)setting.getKey();
               if(key != null && !key.isEmpty() && key.startsWith("logger.") && key.endsWith(".name")) {
                  String name = (String)setting.getValue();
                  // Derives the matching level key from the name key, e.g. logger.comfooBar.name
                  // becomes logger.comfooBar.level.
                  String levelKey = key.replace(".name", ".level");
                  if(name != null && !name.isEmpty() && (keys == null || keys.contains(name))) {
                     String level = settings.getProperty(levelKey);
                     // A logger whose level key is missing or holds an unknown value is left out
                     // of the result instead of failing the whole read.
                     if(this.isLogLevelValid(level)) {
                        result.put(name, level);
                     }
                  }
               }
            }

            return result;
         }
      }
   }

   /**
    * Case-insensitive check against the LogLevel names, so "debug" and "None" both pass. A null
    * level is never valid.
    */
   private boolean isLogLevelValid(String logLevel) {
      if(logLevel == null) {
         return false;
      } else {
         for(LogLevel l : LogLevel.values()) {
            if(l.toString().equalsIgnoreCase(logLevel)) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Writes name/level pairs for the given loggers and returns the modifier's result. Every level
    * is checked before anything else, so a single bad or null value returns FALSE and writes
    * nothing. A null settings map throws NullPointerException in that loop.
    */
   public Boolean setLoggerSettings(LDUEntity entity, Map<String, String> settings) {
      SettingsModifier.SettingsType type = this.getSettingsType(entity);

      for(String level : settings.values()) {
         if(!levels.contains(level)) {
            logger.error(level + " is not a valid level.");
            return Boolean.FALSE;
         }
      }

      if(type == null) {
         logger.error("invalid entity: " + entity);
         return Boolean.FALSE;
      } else {
         // The loaded properties are not merged into the write. The load only confirms that the
         // file is readable before new keys are sent.
         Properties loadedSettings = this.sm.getSettings(type);
         if(loadedSettings == null) {
            logger.error("cannot load settings");
            return Boolean.FALSE;
         } else {
            Map<String, String> target = new HashMap<String, String>();

            for(Map.Entry<String, String> setting : settings.entrySet()) {
               String name;
               String testKey = setting.getKey();
               String targetLevel = setting.getValue();
               // Any blank key or level aborts the whole call. Pairs already built in target are
               // discarded, because target is written only after the loop finishes.
               if(testKey != null && !testKey.isEmpty() && targetLevel != null && !targetLevel.isEmpty()) {
                  String keyLogger = "logger.";
                  if(testKey.startsWith(keyLogger)) {
                     // Accepts the name with or without the logger. prefix, so
                     // "logger.com.foo.Bar" and "com.foo.Bar" both give the name com.foo.Bar.
                     testKey = testKey.substring(keyLogger.length());
                  }

                  // property keys use the logger name without its dots
                  name = testKey;
                  testKey = testKey.replace(".", "");
                  // Worked example: name com.foo.Bar gives stem comfooBar, so the written keys are
                  // logger.comfooBar.name=com.foo.Bar and logger.comfooBar.level=DEBUG, the pair
                  // that loadStandardLogProperties reads back.
                  String targetKeyName = keyLogger + testKey + ".name";
                  String targetKeyLevel = keyLogger + testKey + ".level";
                  target.put(targetKeyName, name);
                  target.put(targetKeyLevel, targetLevel);
               } else {
                  logger.error("settings must not be null or empty");
                  return Boolean.FALSE;
               }
            }

            return this.sm.setSettings(type, target);
         }
      }
   }

   /**
    * Deletes both keys of each named logger, deriving stems the same way as setLoggerSettings, and
    * returns the modifier's Integer result. A null or empty keys collection or an unmapped entity
    * returns 0 without touching the settings. Exceptions from the modifier propagate to the
    * caller.
    */
   public Integer deleteLoggerSettings(LDUEntity entity, Collection<String> keys) throws Exception {
      if(keys != null && !keys.isEmpty()) {
         SettingsModifier.SettingsType type = this.getSettingsType(entity);
         if(type == null) {
            logger.error("invalid entity: " + entity);
            return Integer.valueOf(0);
         } else {
            Collection<String> targetSettings = new ArrayList<String>();

            for(String key : keys) {
               // Blank keys are skipped silently. If every key is blank, an empty collection is
               // still passed to deleteSettings.
               if(key != null && !key.isEmpty()) {
                  String keyLogger = "logger.";
                  if(key.startsWith(keyLogger)) {
                     key = key.substring(keyLogger.length());
                  }

                  key = key.replace(".", "");
                  String targetKeyName = keyLogger + key + ".name";
                  String targetKeyLevel = keyLogger + key + ".level";
                  targetSettings.add(targetKeyName);
                  targetSettings.add(targetKeyLevel);
               }
            }

            return this.sm.deleteSettings(type, targetSettings);
         }
      } else {
         logger.error("cannot delete empty or null keys");
         return Integer.valueOf(0);
      }
   }

   /**
    * Returns the stored root level, NONE when the key is absent, or null when the entity is
    * unmapped, the properties are unreadable, or the stored value is not in levels.
    */
   public String getRootLogger(LDUEntity entity) {
      SettingsModifier.SettingsType type = this.getSettingsType(entity);
      if(type == null) {
         logger.error("invalid entity: " + entity);
         return null;
      } else {
         Properties loadedSettings = this.sm.getSettings(type);
         if(loadedSettings == null) {
            logger.error("cannot load settings");
            return null;
         } else {
            String fileValue = (String)loadedSettings.get("rootLogger.level");
            if(fileValue == null) {
               return LoggerConfiguration.LogLevel.NONE.toString();
            } else if(!levels.contains(fileValue)) {
               logger.error("rootLogger is set to an invalid level: " + fileValue);
               return null;
            } else {
               return fileValue;
            }
         }
      }
   }

   /**
    * Writes only rootLogger.level. Because NONE is absent from levels, this method cannot store
    * the NONE value that getRootLogger can return.
    */
   public Boolean setRootLogger(LDUEntity entity, String level) {
      SettingsModifier.SettingsType type = this.getSettingsType(entity);
      if(type == null) {
         logger.error("invalid entity: " + entity);
         return Boolean.FALSE;
      } else if(level != null && !level.isEmpty()) {
         if(!levels.contains(level)) {
            logger.error(level + " is not a valid level.");
            return Boolean.FALSE;
         } else {
            // The loaded properties are only checked for null before the single-key write.
            Properties loadedSettings = this.sm.getSettings(type);
            if(loadedSettings == null) {
               logger.error("cannot load settings");
               return Boolean.FALSE;
            } else {
               HashMap<String, String> target = new HashMap<String, String>();
               target.put("rootLogger.level", level);
               return this.sm.setSettings(type, target);
            }
         }
      } else {
         logger.error("rootLogger cannot be set to empty or null");
         return Boolean.FALSE;
      }
   }

   /**
    * Returns the total log disk budget in MB, computed as the per-file size times the maximum
    * number of rolled files. Example: size "50MB" and max "20" give 1000. Returns 0 when the size
    * key is absent, and null for an unmapped entity, unreadable properties or unparsable values.
    */
   public Integer getMaxDiskUsage(LDUEntity entity) {
      SettingsModifier.SettingsType type = this.getSettingsType(entity);
      if(type == null) {
         logger.error("invalid entity: " + entity);
         return null;
      } else {
         Properties loadedSettings = this.sm.getSettings(type);
         if(loadedSettings == null) {
            logger.error("cannot load settings");
            return null;
         } else {
            String rawFileSize = (String)loadedSettings.get("appender.fileAppender.policies.size.size");
            if(rawFileSize == null) {
               return Integer.valueOf(0);
            } else {
               Integer mbSize;
               try {
                  // Keeps the text before "MB" and strips all whitespace, so "50 MB" and "50MB"
                  // both parse to 50. A value in another unit such as "2GB" fails to parse and the
                  // method returns null.
                  mbSize = Integer.valueOf(Integer.parseInt(rawFileSize.split("MB")[0].replaceAll("\\s+", "")));
               } catch (NumberFormatException e) {
                  logger.error("cannot parse: appender.fileAppender.policies.size.size: " + rawFileSize + " as \'Size MB\'", e);
                  return null;
               }

               String rawMaxBackupIndex = (String)loadedSettings.get("appender.fileAppender.strategy.max");

               Integer numFiles;
               try {
                  // Integer.parseInt(null) throws NumberFormatException, so a missing max key also
                  // ends in the null return below.
                  numFiles = Integer.valueOf(Integer.parseInt(rawMaxBackupIndex));
               } catch (NumberFormatException e) {
                  logger.error("cannot parse: appender.fileAppender.strategy.max: " + rawMaxBackupIndex, e);
                  return null;
               }

               logger.debug("appender.fileAppender.policies.size.size" + "=" + mbSize + ", " + "appender.fileAppender.strategy.max" + "=" + numFiles);
               return Integer.valueOf(mbSize.intValue() * numFiles.intValue());
            }
         }
      }
   }

   /**
    * Splits a requested total in MB into a per-file size and a file count, each capped at 1000,
    * and writes both keys. Sizes up to 100 use 10 MB files. Larger sizes use size/100 MB, with a
    * floor of 10 and a cap of 1000. A null size or a size below 1 returns FALSE.
    */
   public Boolean setMaxDiskUsage(LDUEntity entity, Integer size) {
      SettingsModifier.SettingsType type = this.getSettingsType(entity);
      if(type == null) {
         logger.error("invalid entity: " + entity);
         return Boolean.FALSE;
      } else if(size != null && size.intValue() >= 1) {
         Integer mb = Integer.valueOf(1);
         Integer numFiles = Integer.valueOf(1);
         // A request of 10 or less still produces 10 MB files. For example, 5 gives mb=10 and
         // numFiles=(5+9)/10=1, so the stored budget can exceed the request.
         if(size.intValue() <= 10) {
            logger.warn("cannot set size < 10, using 10MB instead.");
            mb = Integer.valueOf(10);
         } else if(size.intValue() <= 100) {
            mb = Integer.valueOf(10);
         } else {
            // Examples: 250 gives 2, raised to 10, then 25 files. 5000 gives 50 MB and 100 files.
            // 150000 gives 1500, capped to 1000, then 150 files.
            mb = Integer.valueOf(size.intValue() / 100);
            if(mb.intValue() < 10) {
               mb = Integer.valueOf(10);
            } else if(mb.intValue() > 1000) {
               logger.warn("capping file size to 1000 MB");
               mb = Integer.valueOf(1000);
            }
         }

         // Ceiling division, so the stored total never falls below the request until the file cap
         // applies. For example, 2000000 MB gives 2000 files, capped to 1000, which stores only
         // 1000000 MB.
         numFiles = Integer.valueOf((size.intValue() + mb.intValue() - 1) / mb.intValue());
         if(numFiles.intValue() > 1000) {
            logger.warn("capping number of files to 1000");
            numFiles = Integer.valueOf(1000);
         }

         HashMap<String, String> target = new HashMap<String, String>();
         target.put("appender.fileAppender.policies.size.size", mb.toString() + "MB");
         target.put("appender.fileAppender.strategy.max", numFiles.toString());
         return this.sm.setSettings(type, target);
      } else {
         logger.error("size cannot be null or less than 1");
         return Boolean.FALSE;
      }
   }

   /**
    * Reads audit forwarding state from each entity's own properties, or otherwise delegates the
    * syslog and agent forwarding query to the modifier.
    */
   public SysLogResult getSysLogSettings(EnumSet<LDUEntity.Entity> entities, boolean auditLog) {
      if(auditLog) {
         logger.debug("Getting audit-log forwarding settings...");
         return this.getAuditLogSettings(entities);
      } else {
         logger.debug("Getting syslog/liagent forwarding settings...");
         return this.sm.getLiAgentSyslogSettings(entities);
      }
   }

   /**
    * Adds a UDP syslog appender named SYSLOG_AUDIT to each entity's properties and attaches it to
    * the audit logger. Returns TRUE when at least one entity's write succeeded. A null set returns
    * FALSE, and an empty set returns FALSE without writing anything.
    */
   public Boolean startForwardingAuditLogs(EnumSet<LDUEntity.Entity> entities, String host, Integer port) {
      if(null == entities) {
         logger.error("No entities were specified while forwarding audit logs.");
         return Boolean.FALSE;
      } else {
         logger.info("Start forwarding logs for entities...");
         boolean result = false;

         // Each early continue still runs the finally block, so a skipped entity is logged as a
         // failed forward.
         for(LDUEntity.Entity entity : entities) {
            boolean forwarded = false;

            try {
               SettingsModifier.SettingsType type = this.getSettingsType(entity);
               if(type == null) {
                  logger.error("Invalid entity type: " + entity);
                  continue;
               }

               // A blank host fails every entity in turn rather than returning at once.
               if(host == null || host.isEmpty()) {
                  logger.warn("Audit log forwarding host cannot be blank.");
                  continue;
               }

               if(port == null || port.intValue() < 1 || port.intValue() > 65535) {
                  logger.warn("Audit log forwarding port was invalid: " + port + ". Setting port to: 514");
                  // Replacing the parameter means later entities in the same loop also see the
                  // default 514 and do not re-log the warning.
                  port = Integer.valueOf(514);
               }

               Properties settings = this.sm.getSettings(type);
               if(settings == null) {
                  logger.warn("Audit log settings not found for: " + type.getFileLocation());
                  continue;
               }

               if(IPHelper.isIPAddress(host)) {
                  // Only IP addresses are normalized through IPHelper. Host names are written as
                  // given. Because host is reassigned, later iterations get the already normalized
                  // value.
                  host = IPHelper.cleanIPAddressWithIPv6Brackets(host);
               }

               // This appenderRef key ties the SYSLOG_AUDIT appender to the audit logger whose
               // name key getAuditLogSettings checks. stopForwardingAuditLogs removes the same
               // key.
               settings.setProperty("logger.comintegrienalivecommonauditAuditLog.appenderRef.SYSLOG_AUDIT.ref", "SYSLOG_AUDIT");
               settings.setProperty("appender.SYSLOG_AUDIT.type", "Syslog");
               settings.setProperty("appender.SYSLOG_AUDIT.name", "SYSLOG_AUDIT");
               settings.setProperty("appender.SYSLOG_AUDIT.host", host);
               settings.setProperty("appender.SYSLOG_AUDIT.port", String.valueOf(port));
               settings.setProperty("appender.SYSLOG_AUDIT.protocol", "UDP");
               settings.setProperty("appender.SYSLOG_AUDIT.messageId", "Audit");
               // The entity's enum name is the syslog app name, so each entity's forwarded
               // messages can be told apart.
               settings.setProperty("appender.SYSLOG_AUDIT.appName", entity.name());
               settings.setProperty("appender.SYSLOG_AUDIT.facility", "LOCAL1");
               settings.setProperty("appender.SYSLOG_AUDIT.format", "RFC5424");
               // Sends the complete property set, not only the appender keys, so setSettings
               // receives everything the file already held plus the new values.
               forwarded = this.sm.setSettings(type, this.convertToMap(settings));
               result |= forwarded;
            } finally {
               if(forwarded) {
                  logger.info("Audit Log forwarding succeeded for entity: " + entity);
               } else {
                  logger.warn("Audit Log forwarding failed for entity: " + entity);
               }

            }
         }

         return Boolean.valueOf(result);
      }
   }

   /**
    * Removes the SYSLOG_AUDIT appender keys from each entity's properties in two steps: it writes
    * the current set back, and only if that write succeeds does it delete the ten keys listed
    * below. Returns true when at least one entity completed both steps. A null set returns false.
    */
   public boolean stopForwardingAuditLogs(EnumSet<LDUEntity.Entity> entities) {
      if(null == entities) {
         logger.error("No entities were specified while stopping audit log forwarding.");
         return false;
      } else {
         boolean result = false;

         for(LDUEntity.Entity entity : entities) {
            boolean stoppedForwarding = false;

            try {
               SettingsModifier.SettingsType type = this.getSettingsType(entity);
               if(type == null) {
                  logger.warn("Unsupported audit log entity: " + entity);
                  continue;
               }

               Properties settings = this.sm.getSettings(type);
               if(settings == null) {
                  logger.info("Audit log settings not found: " + type.getFileLocation());
                  continue;
               }

               // This list must match the keys set in startForwardingAuditLogs. A key left out
               // here would remain in the file after forwarding stops.
               Collection<String> deleteSettings = new ArrayList<String>();
               deleteSettings.add("logger.comintegrienalivecommonauditAuditLog.appenderRef.SYSLOG_AUDIT.ref");
               deleteSettings.add("appender.SYSLOG_AUDIT.type");
               deleteSettings.add("appender.SYSLOG_AUDIT.name");
               deleteSettings.add("appender.SYSLOG_AUDIT.host");
               deleteSettings.add("appender.SYSLOG_AUDIT.port");
               deleteSettings.add("appender.SYSLOG_AUDIT.protocol");
               deleteSettings.add("appender.SYSLOG_AUDIT.messageId");
               deleteSettings.add("appender.SYSLOG_AUDIT.appName");
               deleteSettings.add("appender.SYSLOG_AUDIT.facility");
               deleteSettings.add("appender.SYSLOG_AUDIT.format");
               stoppedForwarding = this.sm.setSettings(type, this.convertToMap(settings));
               if(stoppedForwarding) {
                  try {
                     this.sm.deleteSettings(type, deleteSettings);
                  } catch (Exception e) {
                     // A failed delete marks this entity as not stopped. The continue skips the
                     // result update, and the finally block still logs the outcome.
                     stoppedForwarding = false;
                     logger.warn("Failed to delete audit log settings: " + type.getFileLocation());
                     continue;
                  }
               }

               result |= stoppedForwarding;
            } finally {
               if(stoppedForwarding) {
                  logger.info("Audit Log forwarding succeded for entity: " + entity);
               } else {
                  logger.warn("Audit Log forwarding failed for entity: " + entity);
               }

            }
         }

         return result;
      }
   }

   /**
    * Points the agent configuration at a log server and limits its filelog sections to the given
    * entities, then writes everything under LIAGENT. The checks run in order: non-null entities,
    * non-blank host, port 1 to 65535, then a non-blank clusterName. The first failure returns
    * FALSE.
    */
   public Boolean startForwardingServerLogs(EnumSet<LDUEntity.Entity> entities, String host, Integer port, SysLogResult.SyslogProtocol protocol, String clusterName, Boolean sslEnabled, String sslCertPath) {
      if(null == entities) {
         logger.error("Server log forwarding entities cannot be null.");
         return Boolean.FALSE;
      } else if(host != null && !host.isEmpty()) {
         if(port != null && port.intValue() >= 1 && port.intValue() <= 65535) {
            if(null == protocol) {
               // Examples: port 9543 with no protocol selects cfapi, while port 514 selects
               // syslog.
               if(!CFAPI_PORT_1.equals(port) && !CFAPI_PORT_2.equals(port)) {
                  protocol = SysLogResult.SyslogProtocol.syslog;
               } else {
                  protocol = SysLogResult.SyslogProtocol.cfapi;
               }

               logger.warn("Server log forwarding protocol was not secified. Setting to: " + protocol.toString());
            }

            if(clusterName != null && !clusterName.trim().isEmpty()) {
               // A null tag string from the modifier is treated as incomplete cluster data and
               // stops the call before any agent settings are loaded.
               String commonGobalTags = this.sm.constructCommonGlobalTagsJSON(clusterName);
               if(null == commonGobalTags) {
                  logger.error("Server log forwarding common-global tags is incomplete.");
                  return Boolean.FALSE;
               } else {
                  try {
                     // The template is loaded from the reference file only on first use. It
                     // supplies the filelog sections that are copied back in below.
                     if(this.sm.getTemplateLiSettings() == null) {
                        this.sm.setTemplateSettings(this.sm.getLiPropertiesFromReferenceFile());
                     }
                  } catch (Exception e) {
                     logger.error("Exception while loading properties file from: " + SettingsModifier.LIAGENT_CONFIG_PROPERTIES_PATH, e);
                     return Boolean.FALSE;
                  }

                  Properties configurationSettings = this.sm.getLiAgentSettings();
                  if(configurationSettings == null) {
                     // Starts from an empty configuration when none exists yet, so the server keys
                     // can still be written.
                     configurationSettings = new Properties();
                  }

                  configurationSettings.setProperty("[server]hostname", host);
                  configurationSettings.setProperty("[server]port", String.valueOf(port));
                  configurationSettings.setProperty("[server]proto", protocol.toString());
                  configurationSettings.setProperty("[common|global]tags", commonGobalTags);
                  // Only Boolean.TRUE gives "yes". A null or false sslEnabled gives "no", and a
                  // null cert path is stored as an empty string.
                  configurationSettings.setProperty("[server]ssl", Boolean.TRUE.equals(sslEnabled)?"yes":"no");
                  configurationSettings.setProperty("[server]ssl_ca_path", null != sslCertPath?sslCertPath:"");
                  String filelog = SettingsModifier.Sections.filelog.toString() + "|";

                  // stringPropertyNames returns a set that is not backed by the Properties object,
                  // so removing keys while looping over it is allowed. Every filelog section is
                  // cleared first, so sections for entities no longer requested disappear.
                  for(String propertyKey : configurationSettings.stringPropertyNames()) {
                     if(propertyKey.contains(filelog)) {
                        configurationSettings.remove(propertyKey);
                     }
                  }

                  // An empty entity set leaves the configuration with no filelog sections at all.
                  if(!entities.isEmpty()) {
                     for(String propertyKey : this.sm.getTemplateLiSettings().stringPropertyNames()) {
                        if(propertyKey.contains(filelog)) {
                           LDUEntity.Entity sectionEntity = this.sm.extractEntityFromLiAgentIniSection(propertyKey);
                           if(null != sectionEntity && entities.contains(sectionEntity)) {
                              // Only template sections whose key resolves to a requested entity
                              // are copied, with the template's values replacing anything removed
                              // above.
                              configurationSettings.setProperty(propertyKey, this.sm.getTemplateLiSettings().getProperty(propertyKey));
                           }
                        }
                     }
                  }

                  return this.sm.setSettings("LIAGENT", configurationSettings);
               }
            } else {
               logger.error("Server log forwarding cluster-name cannot be blank: " + clusterName);
               return Boolean.FALSE;
            }
         } else {
            logger.error("Server log forwarding port is invalid: " + port);
            return Boolean.FALSE;
         }
      } else {
         logger.error("Server log forwarding host cannot be blank: " + host);
         return Boolean.FALSE;
      }
   }

   /**
    * Removes the agent's filelog sections for the given entities and writes the rest back under
    * LIAGENT. A null set, a template load failure, or a missing agent configuration returns false.
    * An empty set writes the configuration back unchanged.
    */
   public boolean stopForwardingServerLogs(EnumSet<LDUEntity.Entity> entities) {
      if(null == entities) {
         logger.error("Server log forwarding entities cannot be null.");
         return false;
      } else {
         try {
            if(this.sm.getTemplateLiSettings() == null) {
               this.sm.setTemplateSettings(this.sm.getLiPropertiesFromReferenceFile());
            }
         } catch (Exception e) {
            logger.error("Exception while loading properties file from: " + SettingsModifier.LIAGENT_CONFIG_PROPERTIES_PATH, e);
            return false;
         }

         Properties configurationSettings = this.sm.getLiAgentSettings();
         if(configurationSettings == null) {
            logger.error("Liagent configuration settings not found.");
            return false;
         } else {
            // Unlike startForwardingServerLogs, this match has no "|" suffix, so any key
            // containing the section name is tested against the entity set.
            String filelog = SettingsModifier.Sections.filelog.toString();
            if(!entities.isEmpty()) {
               // Removing while iterating is allowed because stringPropertyNames returns a
               // snapshot set rather than a live view.
               for(String propertyKey : configurationSettings.stringPropertyNames()) {
                  if(propertyKey.contains(filelog)) {
                     LDUEntity.Entity entity = this.sm.extractEntityFromLiAgentIniSection(propertyKey);
                     if(null != entity && entities.contains(entity)) {
                        configurationSettings.remove(propertyKey);
                     }
                  }
               }
            }

            return this.sm.setSettings("LIAGENT", configurationSettings);
         }
      }
   }

   /**
    * Overwrites the agent's server host, port or protocol with the first value of each matching
    * entry, then writes the whole configuration back. Entries with no values are skipped. Unknown
    * keys are logged and ignored. A missing configuration returns FALSE.
    */
   public Boolean updateLAAgentEntries(String namespace, KeyValuesEntries entries) {
      Properties configurationSettings = this.sm.getLiAgentSettings();
      if(configurationSettings == null) {
         logger.error("No LIAgent configuration to update");
         return Boolean.FALSE;
      } else {
         String HOST = "HOST";
         String PORT = "PORT";
         String PROTOCOL = "PROTOCOL";

         for(KeyValuesEntry entry : entries.getKeyValues()) {
            // Only the first value of a multi-value entry is used. Any further values are ignored.
            Optional<String> firstElement = entry.getValues().stream().findFirst();
            String propertyName = null;
            if(firstElement.isPresent()) {
               // Key matching is case-sensitive, so "host" falls through to the invalid-key
               // warning.
               switch(entry.getKey()) {
               case "HOST":
                  propertyName = "[server]hostname";
                  break;
               case "PORT":
                  propertyName = "[server]port";
                  break;
               case "PROTOCOL":
                  propertyName = "[server]proto";
                  break;
               default:
                  logger.warn("LIAgent configuration key is invalid");
               }

               if(propertyName != null) {
                  configurationSettings.setProperty(propertyName, firstElement.get());
               }
            }
         }

         return this.sm.setSettings("LIAGENT", configurationSettings);
      }
   }

   /**
    * Builds a per-entity forwarding state. Unmapped entities, unreadable properties and a missing
    * audit logger name each record false plus an error message and go on to the next entity.
    * Forwarding counts as enabled only when the SYSLOG_AUDIT appender name is present.
    */
   private SysLogResult getAuditLogSettings(EnumSet<LDUEntity.Entity> entities) {
      SysLogResult result = new SysLogResult();
      if(entities != null && !entities.isEmpty()) {
         for(LDUEntity.Entity entity : entities) {
            SettingsModifier.SettingsType type = this.getSettingsType(entity);
            if(type == null) {
               String errorMsg = "Unsupported audit log forwarding entity: " + entity;
               // Problems with one entity are gathered in the same result instead of ending the
               // call, so the caller sees every entity's state.
               result.setEntitiesForwardingState(entity, Boolean.valueOf(false));
               result.addErrorMessage(errorMsg);
               logger.warn(errorMsg);
               continue;
            }

            Properties settings = this.sm.getSettings(type);
            if(settings == null) {
               String errorMsg = "Couldn\'t load audit log forwarding settings for entity " + entity;
               result.setEntitiesForwardingState(entity, Boolean.valueOf(false));
               result.addErrorMessage(errorMsg);
               logger.warn(errorMsg);
               continue;
            }

            String loggerValue = (String)settings.get("logger.comintegrienalivecommonauditAuditLog.name");
            if(loggerValue == null || loggerValue.isEmpty()) {
               String errorMsg = "Logger [logger.comintegrienalivecommonauditAuditLog] is not set for entity " + entity;
               result.setEntitiesForwardingState(entity, Boolean.valueOf(false));
               result.addErrorMessage(errorMsg);
               logger.warn(errorMsg);
               continue;
            }

            Boolean forwardEnabled = Boolean.valueOf(false);
            String syslogAppender = (String)settings.get("appender.SYSLOG_AUDIT.name");
            if(syslogAppender != null && !syslogAppender.isEmpty()) {
               forwardEnabled = Boolean.valueOf(true);
            }

            result.setEntitiesForwardingState(entity, forwardEnabled);
            if(forwardEnabled.booleanValue()) {
               String host = (String)settings.get("appender.SYSLOG_AUDIT.host");
               String port = (String)settings.get("appender.SYSLOG_AUDIT.port");
               String protocol = (String)settings.get("appender.SYSLOG_AUDIT.protocol");
               if(host == null || port == null || protocol == null || host.isEmpty() || port.isEmpty() || protocol.isEmpty()) {
                  // An enabled entity with incomplete host, port or protocol discards every state
                  // gathered so far and returns a result holding only this error.
                  return this.sysLogResultError("Invalid IP port information. File is corrupted");
               }

               // Host and port are stored on the shared result, so with several enabled entities
               // the last one in EnumSet order decides them. A non-numeric port throws
               // NumberFormatException out of this method.
               host = IPHelper.cleanIPAddressWithoutIPv6Brackets(host);
               result.setHost(host);
               result.setPort(Integer.parseInt(port));
            }
         }

         return result;
      } else {
         String errorMsg = "No audit log entities are specified.";
         logger.error(errorMsg);
         return this.sysLogResultError(errorMsg);
      }
   }

   /**
    * Returns a new result that holds only the error message, with no entity states, host or port.
    */
   private SysLogResult sysLogResultError(String error) {
      SysLogResult result = new SysLogResult();
      logger.error(error);
      result.addErrorMessage(error);
      return result;
   }

   /**
    * Copies only entries whose key and value are both Strings. Any defaults behind the Properties
    * object are included as well, as stringPropertyNames returns them.
    */
   private Map<String, String> convertToMap(Properties props) {
      Map<String, String> map = new HashMap<String, String>();

      for(String name : props.stringPropertyNames()) {
         map.put(name, props.getProperty(name));
      }

      return map;
   }
}
