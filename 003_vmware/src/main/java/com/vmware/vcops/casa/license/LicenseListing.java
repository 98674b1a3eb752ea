/*
 * Collects the name and link pairs that LicenseService builds from the license manifest and that
 * the controller returns as JSON.
 */
package com.vmware.vcops.casa.license;

import com.vmware.vcops.casa.support.Link;

import java.util.ArrayList;
import java.util.Collection;

class LicenseListing {
   static class Entry {
      private String name;

      private Link link;

      public String getName() {
         return name;
      }

      Entry setName(String name) {
         this.name = name;
         return this;
      }

      public Link getLink() {
         return link;
      }

      Entry setLink(Link link) {
         this.link = link;
         return this;
      }

   }

   /**
    * getEntries hands out this list itself, not a copy, so callers see later additions and can
    * change it.
    */
   private final Collection<Entry> list = new ArrayList<Entry>();

   public Collection<Entry> getEntries() {
      return list;
   }

   /**
    * Entries are built only here, since their setters are package-private.
    */
   void addEntry(String name, Link link) {
      list.add(new Entry().setName(name).setLink(link));
   }
}
