/*
 * Holds one record of the license manifest, a name and a file name, parsed from a JSON array by
 * the shared object mapper.
 */
package com.vmware.vcops.casa.license;

import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;

class LicenseManifestEntry {
   private String name;

   private String filename;

   /**
    * Parses the whole manifest at once. A parse or I/O failure becomes a CasaException that
    * carries the class name and the raw JSON. The fields have no setters and are filled only by
    * this mapping.
    */
   static LicenseManifestEntry[] valueOfArray(String json) throws CasaException {
      try {
         return CasaBeanFactory.getObjectMapper().readValue(json, LicenseManifestEntry[].class);
      } catch (IOException e) {
         throw new CasaException(e, "JSON error unmarshalling; class=" + LicenseManifestEntry.class.getName() + ", json="
               + json);
      }
   }

   public String getName() {
      return name;
   }

   public String getFilename() {
      return filename;
   }

}
