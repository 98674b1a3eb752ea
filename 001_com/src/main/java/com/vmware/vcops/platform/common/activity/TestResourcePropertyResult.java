/*
 * Carries a test result that maps each resource UUID to a collection of timestamped name and value
 * properties, or an error message and a tracer when the call fails. The nested
 * TestResourceProperty defines value equality over name, time and value, and only the value may be
 * null.
 */
package com.vmware.vcops.platform.common.activity;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class TestResourcePropertyResult extends PlatformResult
{
   private static final long serialVersionUID = -3154687085822707706L;
   private Map<UUID, Collection<TestResourceProperty>> resourceProperties;

   public TestResourcePropertyResult(Map<UUID, Collection<TestResourceProperty>> resourceProperties)
   {
      // Stores the map as given, without copying it; the error constructor leaves it null.
      this.resourceProperties = resourceProperties;
   }

   public TestResourcePropertyResult(String errorMessage, PlatformTracer tracer)
   {
      // resourceProperties stays null on this path, so callers should check for an error before
      // reading the map.
      super(errorMessage, tracer);
   }

   public Map<UUID, Collection<TestResourceProperty>> getResourceProperties()
   {
      return resourceProperties;
   }

   public static class TestResourceProperty implements Serializable
   {
      private static final long serialVersionUID = -7297210052848831513L;

      private String propertyName;
      private String propertyValue;
      private Date propertyTime;

      public TestResourceProperty (String propertyName, String propertyValue, Date propertyTime)
      {
         this.propertyName = propertyName;
         this.propertyValue = propertyValue;
         this.propertyTime = propertyTime;
      }

      public String getPropertyName ()
      {
         return propertyName;
      }

      public String getPropertyValue ()
      {
         return propertyValue;
      }

      public Date getPropertyTime ()
      {
         return propertyTime;
      }

      @Override
      public boolean equals (Object o)
      {
         if(this == o)
            return true;
         if(o == null || getClass() != o.getClass())
            return false;

         TestResourceProperty that = (TestResourceProperty) o;

         // propertyName and propertyTime must be non-null, because equals, hashCode and toString
         // call methods on them directly; only propertyValue may be null, and two null values
         // count as equal.
         if(!propertyName.equals(that.propertyName))
            return false;
         if(!propertyTime.equals(that.propertyTime))
            return false;
         if(propertyValue == null && that.propertyValue == null) //both of them are null
            return true;
         if(propertyValue == null || that.propertyValue == null) //one of them is null
            return false;
         return propertyValue.equals(that.propertyValue);
      }

      @Override
      public int hashCode ()
      {
         int result = propertyName.hashCode();
         // The name hash is multiplied by 31 here and again when a value is present: with name
         // hash n and time hash t, a null value gives 961n + t, while a value with hash v gives
         // 29791n + 31v + t.
         result = 31 * result;
         if(propertyValue != null)
            result = 31 * result + propertyValue.hashCode();
         result = 31 * result + propertyTime.hashCode();
         return result;
      }

      @Override
      public String toString ()
      {
         // Prints the time twice, first as a Date and then as epoch milliseconds through getTime.
         return "HisResourcePropertyResult{" +
                "propertyName='" + propertyName + '\'' +
                ", propertyValue='" + propertyValue + '\'' +
                ", propertyTime=" + propertyTime +
                ", propertyTime=" + propertyTime.getTime() +
                '}';
      }
   }

}
