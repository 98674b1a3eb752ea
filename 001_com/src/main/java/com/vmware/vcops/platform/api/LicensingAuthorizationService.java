package com.vmware.vcops.platform.api;

import java.util.List;

/**
 * Service that handles user authorization based on licensing.
 */
public interface LicensingAuthorizationService {

   /**
    * @return list of all unlicensed privileges
    */
   List<String> getUnlicensedPrivileges();
}
