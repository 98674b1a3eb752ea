package com.vmware.vcops.casa.sysadmin.buildinfo;

/**
 * <p>
 * The major platform types supported by an vRealize Operations Manager suite. These values are mapped to their OSGI
 * platform values (pak_manager.name()).
 * </p>
 * 
 */
public enum SuitePlatform {
   

   /** Virtual Appliance using Linux operating system. From OSGI viewpoint, same tar for VA or not VA. */
   VA_LINUX("Linux VA"),

   /** Non virtual appliance using Linux operating system. From OSGI viewpoint, same tar for VA or not VA. */
   NON_VA_LINUX("Linux Non-VA"),

   /** Non virtual appliance using Windows operating system */
   NON_VA_WINDOWS("Windows");

   /**
    * The values dealt with by PAK Manager.
    */
   private String pakManagerPlatformName;

   /**
    * Construct with name of the pak manager literal string.
    * 
    * @param pakManagerName
    *           Literal string for PAK Manager.
    */
   SuitePlatform(String pakManagerName) {
      this.pakManagerPlatformName = pakManagerName;
   }

   /**
    * @return Meant as display value or method input value.
    */
   public String getPakManagerPlatformName() {
      // computePlatform returns the constant, and this string is its form used by PAK Manager.
      return this.pakManagerPlatformName;
   }

   /**
    * Factory method that converts from the PakManager string name to the enum.
    * 
    * @param pakManager
    *           Literal string candidate used by PakManager; may be null.
    * @return The matching value for the parameter.
    * @throws IllegalArgumentException
    *            Thrown if there is no match. The match check is a string comparison against the enum name and against
    *            the pak manager platform name field value.
    */
   public static SuitePlatform valueOfPakManager(String pakManager) {
      // Accepts either the constant name or the PAK Manager name, case-sensitively: "VA_LINUX" and
      // "Linux VA" both give VA_LINUX. null or any other string throws.
      if (isVaLinux(pakManager)) {
         return VA_LINUX;
      } else if (isNonVaLinux(pakManager)) {
         return NON_VA_LINUX;
      } else if (isNonVaWindows(pakManager)) {
         return NON_VA_WINDOWS;
      } else {
         throw new IllegalArgumentException("mismatch on " + SuitePlatform.class.getSimpleName()
               + " enum candidate of " + pakManager);
      }
   }

   /**
    * Inspects the PAK manager string and determines if it is the windows OSGI platform.
    * 
    * @param pakManager
    *           Item to check, null allowed.
    * @return true if the windows OSGI platform name is matched.
    */
   protected static boolean isNonVaWindows(String pakManager) {
      // The constant is the receiver of equals, so a null argument simply gives false. toString()
      // is the constant name because the enum does not override it.
      return NON_VA_WINDOWS.toString().equals(pakManager) || NON_VA_WINDOWS.getPakManagerPlatformName().equals(pakManager);
   }

   /**
    * Inspects the PAK manager string and determines if it is the Linux no-VA OSGI platform.
    * 
    * @param pakManager
    *           Item to check, null allowed.
    * @return true if the Linux no-VA OSGI platform name is matched.
    */
   protected static boolean isNonVaLinux(String pakManager) {
      // Same rule as isNonVaWindows: the constant name or "Linux Non-VA" matches.
      return NON_VA_LINUX.toString().equals(pakManager) || NON_VA_LINUX.getPakManagerPlatformName().equals(pakManager);
   }

   /**
    * Inspects the PAK manager string and determines if it is the Linux VA OSGI platform.
    * 
    * @param pakManager
    *           Item to check, null allowed.
    * @return true if the Linux VA OSGI platform name is matched.
    */
   protected static boolean isVaLinux(String pakManager) {
      // Same rule as isNonVaWindows: the constant name or "Linux VA" matches.
      return VA_LINUX.toString().equals(pakManager) || VA_LINUX.getPakManagerPlatformName().equals(pakManager);
   }
}
