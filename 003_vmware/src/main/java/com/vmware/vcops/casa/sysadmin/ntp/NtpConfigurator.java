/*
 * Passes NTP configuration writes and reads through to the injected NtpDao, which must be set
 * before any call. configureAsync starts a new thread for each call and discards the boolean
 * result.
 */
package com.vmware.vcops.casa.sysadmin.ntp;

import org.springframework.beans.factory.annotation.Required;

public class NtpConfigurator {
   private NtpDao ntpDao;
   
   boolean configure(final NtpConfigDocument configuration) {
      return ntpDao.configure(configuration);
   }
   
   public void configureAsync(final NtpConfigDocument configuration) {
      new Thread(new Runnable(){
         public void run() {
            configure(configuration);
         }
      }).start();
   }
   
   NtpConfigDocument retrieveConfiguration() {
      return ntpDao.retrieveConfiguration();
   }

   public NtpDao getNtpDao() {
      return ntpDao;
   }

   @Required
   public NtpConfigurator setNtpDao(final NtpDao ntpDao) {
      this.ntpDao = ntpDao;
      return this;
   }
}
