/*
 * Keeps cloud proxy views in a map that Jackson writes under the "cloudProxiesViews" key. addView
 * puts into whichever map is current, so adding a second view with the same UUID replaces the
 * first.
 */
package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class CloudProxiesViewsDTO {

   /**
    * Key is a slice instance UUID.
    */
   @JsonProperty("cloudProxiesViews")
   private Map<String, CloudProxyViewDTO> cloudProxiesViews = new HashMap<>();


   public Map<String, CloudProxyViewDTO> getCloudProxiesViews() {
      return cloudProxiesViews;
   }

   public void setCloudProxiesViews(
            Map<String, CloudProxyViewDTO> cloudProxiesViews) {
      this.cloudProxiesViews = cloudProxiesViews;
   }

   public void addView(String uuid, CloudProxyViewDTO view) {
      cloudProxiesViews.put(uuid, view);
   }


}
