package com.vmware.vrops.installupgrade.model.support;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.vrops.installupgrade.model.support.exception.InstallUpgradeException;

import java.io.IOException;

/**
 * The JSON mapper shared by the install/upgrade documents. Unknown properties are ignored, so a
 * newer peer's document still reads.
 */
public final class InstallUpgradeBeanFactory {

   private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
         .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

   private InstallUpgradeBeanFactory() {
   }

   public static ObjectMapper getObjectMapper() {
      return OBJECT_MAPPER;
   }

   /**
    * Reads a document of the given class, wrapping parse errors.
    */
   public static <T> T readValue(String json, Class<T> type) {
      try {
         return OBJECT_MAPPER.readValue(json, type);
      } catch (IOException e) {
         throw new InstallUpgradeException(e, "JSON error unmarshalling; class=" + type.getName()
               + ", json=" + json + ", exception: " + e.getMessage());
      }
   }
}
