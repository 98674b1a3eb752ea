package com.vmware.vcops.casa.appconfig;

/**
 * Wraps a single ApplicationUI value and carries no JSON annotations, so the field name
 * applicationUI is used as its property.
 */
public class WebRootRedirectRequest {
   ApplicationUI applicationUI;

   /**
    * Leaves applicationUI null until setApplicationUI is called.
    */
   public WebRootRedirectRequest() {
      // default Constructor
   }

   public WebRootRedirectRequest(ApplicationUI applicationUI)
   {
      this.applicationUI = applicationUI;
   }

   public ApplicationUI getApplicationUI() {
      return applicationUI;
   }

   public void setApplicationUI(ApplicationUI applicationUI) {
      this.applicationUI = applicationUI;
   }

   @Override
   public String toString() {
      return "WebRootRedirectRequest{" +
            "applicationUI=" + applicationUI +
            '}';
   }
}
