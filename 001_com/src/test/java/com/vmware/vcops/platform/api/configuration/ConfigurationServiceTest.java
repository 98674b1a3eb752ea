/*
 * Drives ConfigurationService over an InMemoryKvStore: default values are stored per namespace and
 * key, user overrides are layered on top, and reads return either a single key or a merged view of
 * the whole namespace. A log4j appender on the audit logger collects each rendered message so the
 * tests can check which operations were audited. Error paths are checked through the messages of
 * ConfigNotFoundException.
 */
package com.vmware.vcops.platform.api.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvarex.alive.common.audit.IAuditLog;
import com.vmware.vcops.kvstore.model.QueryRequest;
import com.vmware.vcops.kvstore.model.QueryResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfigurationServiceTest {

   private final List<String> audit = new ArrayList<>();
   /**
    * Keeps only the rendered message text, so no layout is needed.
    */
   private final AppenderSkeleton auditAppender = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
         audit.add(event.getRenderedMessage());
      }

      @Override
      public void close() {
      }

      @Override
      public boolean requiresLayout() {
         return false;
      }
   };

   private ConfigurationService service;

   @Before
   public void setUp() {
      // The appender is added for each test and removed in tearDown, so captured messages do not
      // pile up or reach later tests.
      Logger.getLogger(IAuditLog.AUDIT_LOGGER_NAME).addAppender(auditAppender);
      // Each test starts from an empty store.
      service = new ConfigurationService(new InMemoryKvStore());
   }

   @After
   public void tearDown() {
      Logger.getLogger(IAuditLog.AUDIT_LOGGER_NAME).removeAppender(auditAppender);
   }

   @Test
   public void userOverrideHidesDefaultUntilDeleted() throws Exception {
      service.setNamespaceValues("alerts", "mail", new String[] { "a@x", "b@x" });
      service.setNamespaceValues("alerts", "level", new String[] { "3" });
      assertTrue(service.checkIfConfigNamespaceExists("alerts"));
      // Before any override, no "alerts_user" namespace exists.
      assertFalse(service.checkIfConfigNamespaceExists("alerts_user"));

      service.overrideValues("alerts", "mail", new String[] { "me@x" });

      assertEquals(new HashSet<>(Arrays.asList("me@x")), service.getNamespaceKeyValues("alerts", "mail").getValues());
      Map<String, Object> all = new HashMap<>();
      for (KeyValuesEntry entry : service.getNamespaceKeysAndValues("alerts").getKeyValues()) {
         all.put(entry.getKey(), entry.getValues());
      }
      // The merged view holds one entry per key: the override for mail and the default for level.
      assertEquals(2, all.size());
      assertEquals(new HashSet<>(Arrays.asList("me@x")), all.get("mail"));
      assertEquals(new HashSet<>(Arrays.asList("3")), all.get("level"));

      service.deleteOverriddenKey("alerts", "mail");
      // Removing the override brings back both default values.
      assertEquals(new HashSet<>(Arrays.asList("a@x", "b@x")), service.getNamespaceKeyValues("alerts", "mail").getValues());

      // Four writes produce three audit messages here; the first is the SET naming mail and the
      // third the OVERRIDE naming alerts.
      assertEquals(3, audit.size());
      assertTrue(audit.get(0), audit.get(0).contains("GLOBAL_SETTINGS_SET") && audit.get(0).contains("mail"));
      assertTrue(audit.get(2), audit.get(2).contains("GLOBAL_SETTINGS_OVERRIDE") && audit.get(2).contains("alerts"));
   }

   @Test
   public void overrideHidesDefaultWhenTheStoreListsBlobKeys() throws Exception {
      // the store's key query may answer "BLOB-mail" for the key "mail"
      service = new ConfigurationService(new InMemoryKvStore() {
         @Override
         public QueryResult query(QueryRequest request) {
            // Every key from the base query comes back with the prefix, and the result's key list
            // is changed in place.
            QueryResult result = super.query(request);
            List<String> keys = new ArrayList<>(result.getKeys());
            result.getKeys().clear();
            for (String key : keys) {
               result.getKeys().add("BLOB-" + key);
            }
            return result;
         }
      });
      service.setNamespaceValues("alerts", "mail", new String[] { "a@x" });
      service.overrideValues("alerts", "mail", new String[] { "me@x" });

      Set<KeyValuesEntry> entries = service.getNamespaceKeysAndValues("alerts").getKeyValues();
      // A single entry carrying the override shows the prefixed default was matched with its
      // override instead of being listed beside it.
      assertEquals(1, entries.size());
      assertEquals(new HashSet<>(Arrays.asList("me@x")), entries.iterator().next().getValues());
   }

   @Test
   public void updateMergesAndDeleteRemovesOverrideToo() throws Exception {
      service.setNamespaceValues("ns", "k", new String[] { "a", "b" });
      service.updateValues("ns", "k", new String[] { "b", "c" });
      // An update adds to the stored set: {a, b} plus {b, c} gives {a, b, c}.
      assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), service.getNamespaceKeyValues("ns", "k").getValues());

      service.overrideValues("ns", "k", new String[] { "z" });
      // deleteKey removes the override as well, so nothing is left to read for k.
      service.deleteKey("ns", "k");
      try {
         service.getNamespaceKeyValues("ns", "k");
         fail("deleted key still found");
      } catch (ConfigNotFoundException expected) {
         // The message is "key." followed by the missing key.
         assertEquals("key.k", expected.getMessage());
      }
   }

   @Test
   public void missingNamespaceOrDefaultIsReported() throws Exception {
      try {
         service.getNamespaceKeysAndValues("nothing");
         fail();
      } catch (ConfigNotFoundException expected) {
         // For a namespace, the message is "namespace." followed by its name.
         assertEquals("namespace.nothing", expected.getMessage());
      }
      service.setNamespaceValues("ns", "k", new String[] { "a" });
      try {
         // An override needs an existing default for the key, and here only k has one.
         service.overrideValues("ns", "other", new String[] { "x" });
         fail("override without a default accepted");
      } catch (ConfigNotFoundException expected) {
         assertEquals("missing default value.other", expected.getMessage());
      }
      // overrideNamespaceValues skips keys without a default instead
      KeyValuesEntries entries = new KeyValuesEntries();
      entries.add(new KeyValuesEntry("other", "x"));
      service.overrideNamespaceValues("ns", entries);
      // The namespace still holds only k, so "other" was skipped without an error.
      assertEquals(1, service.getNamespaceKeysAndValues("ns").getKeyValues().size());
   }
}
