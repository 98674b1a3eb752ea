package com.vmware.vrops.installupgrade.model.enums;

/**
 * The build type of a PAK, as the pak manager spells it in a manifest.
 */
public enum BuildType {
   RELEASE("release"),
   BETA("beta"),
   OFFICIAL("ob"),
   SANDBOX("sb");

   private final String pakManagerBuildType;

   BuildType(String pakManagerBuildType) {
      this.pakManagerBuildType = pakManagerBuildType;
   }

   public String getPakManagerBuildType() {
      return pakManagerBuildType;
   }

   /**
    * Converts the pak manager string, or the constant name, ignoring case.
    *
    * @return null for null
    * @throws IllegalArgumentException when nothing matches
    */
   public static BuildType valueOfPakManager(String pakManager) {
      if (pakManager == null) {
         return null;
      }
      for (BuildType b : values()) {
         if (b.pakManagerBuildType.equalsIgnoreCase(pakManager) || b.name().equalsIgnoreCase(pakManager)) {
            return b;
         }
      }
      throw new IllegalArgumentException("mismatch on " + BuildType.class.getSimpleName()
            + " enum candidate of " + pakManager);
   }
}
