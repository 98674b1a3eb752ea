/*
 * Result holding a list of LaunchUrl entries, each a serializable bean of name, URL, display order
 * and the isLoginsight flag. The list starts empty and can be replaced wholesale through
 * setLaunchUrls. getLaunchUrls returns the live list, so callers can also add to it directly.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LaunchUrlsResult extends PlatformResult
{
   private static final long serialVersionUID = 3449763864632222985L;

   public static class LaunchUrl implements Serializable
   {
      private static final long serialVersionUID = -984492436543720791L;
      /**
       * These fields are package-private, so classes in this package can read and write them
       * without the getters and setters.
       */
      String name;
      URL url;
      /**
       * Defaults to 0 when the no-argument constructor is used and the setter is never called.
       */
      int displayOrder;
      boolean isLoginsight;

      public LaunchUrl()
      {
         
      }
      
      /**
       * Leaves isLoginsight at its default of false; set it separately with setLoginsight.
       */
      public LaunchUrl(String name, URL url, int displayOrder)
      {
         this.name = name;
         this.url = url;
         this.displayOrder = displayOrder;
      }
      
      public String getName()
      {
         return name;
      }
      public void setName(String name)
      {
         this.name = name;
      }
      public URL getUrl()
      {
         return url;
      }
      public void setUrl(URL url)
      {
         this.url = url;
      }
      public int getDisplayOrder()
      {
         return displayOrder;
      }
      public void setDisplayOrder(int displayOrder)
      {
         this.displayOrder = displayOrder;
      }

      public boolean isLoginsight()
      {
         return isLoginsight;
      }

      public void setLoginsight(boolean isLoginsight)
      {
         this.isLoginsight = isLoginsight;
      }
      
   }
   
   private List<LaunchUrl> launchUrls = new ArrayList<LaunchUrl>();
   
   public LaunchUrlsResult(String errorMessage, PlatformTracer tracer) {
     super(errorMessage, tracer);
   }
   
   public LaunchUrlsResult() {
   }
   
   public List<LaunchUrl> getLaunchUrls()
   {
      return launchUrls;
   }

   public void setLaunchUrls(List<LaunchUrl> launchUrls)
   {
      this.launchUrls = launchUrls;
   }

}
