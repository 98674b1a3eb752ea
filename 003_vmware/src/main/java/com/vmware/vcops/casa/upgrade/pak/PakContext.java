/*
 * Keeps two in-memory boolean flags per PAK ID: whether content update is forced and whether
 * copying the PAK file failed. Reads go through isSet, which answers false when the ID has no
 * entry. Writes go through set, which creates the entry on first use, and small local interfaces
 * pass each field's accessor in. init drops an ID's entry so both flags return to false.
 */
package com.vmware.vcops.casa.upgrade.pak;

import java.util.HashMap;
import java.util.Map;

public class PakContext {
   private static class Content {
      private boolean forceContentUpdate = false;
      private boolean pakFileCopyFailed = false;

      boolean getForceContentUpdate() {
         return forceContentUpdate;
      }

      void setForceContentUpdate(boolean forceContentUpdate) {
         this.forceContentUpdate = forceContentUpdate;
      }

      boolean getPakFileCopyFailed() {
         return pakFileCopyFailed;
      }

      void setPakFileCopyFailed(boolean copyFailed) {
         this.pakFileCopyFailed = copyFailed;
      }
   }

   /**
    * Keyed by PAK ID; a missing key means both flags are false.
    */
   private final Map<String, Content> pakMap;

   public PakContext() {
      pakMap = new HashMap<String, PakContext.Content>();
   }

   /**
    * For example, after setForceContentUpdate("p", true), calling init("p") makes
    * isForceContentUpdate("p") return false again.
    */
   public void init(String pakID) {
      pakMap.remove(pakID);
   }

   public boolean isForceContentUpdate(String pakID) {
      Predicate<Content> getter = new Predicate<PakContext.Content>() {
         @Override
         public boolean test(Content content) {
            return content.getForceContentUpdate();
         }
      };
      return isSet(pakID, getter);
   }

   public void setForceContentUpdate(String pakID, boolean forceContentUpdate) {
      BiConsumer<Content, Boolean> setter = new BiConsumer<Content, Boolean>() {
         @Override
         public void accept(Content content, Boolean newValue) {
            content.setForceContentUpdate(newValue);
         }
      };
      set(pakID, forceContentUpdate, setter);
   }

   public boolean isPakFileCopyFailed(String pakID) {
      Predicate<Content> getter = new Predicate<PakContext.Content>() {
         @Override
         public boolean test(Content content) {
            return content.getPakFileCopyFailed();
         }
      };
      return isSet(pakID, getter);
   }

   public void setPakFileCopyFailed(String pakID, boolean copyFailed) {
      BiConsumer<Content, Boolean> setter = new BiConsumer<Content, Boolean>() {
         @Override
         public void accept(Content content, Boolean newValue) {
            content.setPakFileCopyFailed(newValue);
         }
      };
      set(pakID, copyFailed, setter);
   }

   /**
    * Counts the PAK IDs that have an entry, including entries whose two flags are both false.
    */
   int size() {
      return pakMap.size();
   }

   private boolean isSet(String pakID, Predicate<Content> predicate) {
      boolean result = false;

      Content content = pakMap.get(pakID);
      if(content != null) {
         result = predicate.test(content);
      }

      return result;
   }

   /**
    * Fetches or creates the entry, applies the setter, then puts it back; the put is what stores a
    * newly created entry. Setting one flag on a new entry leaves the other flag false.
    */
   private void set(String pakID, Boolean newValue, BiConsumer<Content, Boolean> consumer) {
      Content c = pakMap.get(pakID);
      if(c == null) {
         c = new Content();
      }
      consumer.accept(c, newValue);
      pakMap.put(pakID, c);
   }

   private interface Predicate<T> {
      public boolean test(T t);
   }

   private interface BiConsumer<T, U> {
      public void accept(T t, U u);
   }

}
