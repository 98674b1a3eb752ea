/*
 * Defines the constants used by custom job previews: metric categories with display keys,
 * individual metrics each tied to one category, and rightsizing caps with a percentage. Metric and
 * RightsizingCap can each be looked up from a string key, but the two lookups differ in case
 * handling and in what they return when nothing matches.
 */
package com.vmware.vcops.platform.api.model.action.preview;

public class CustomJobConstants
{
   public enum MetricKey
   {
      /**
       * The Diskspace key contains a space, so it differs from the constant's name.
       */
      CPU("CPU"), Memory("Memory"), Diskspace("Disk Space"), Cost("Cost"), Duration("Duration");

      private String key;

      MetricKey( String key )
      {
         this.key = key;
      }

      public String getKey()
      {
         return key;
      }

   }

   public enum Metric
   {
      /**
       * Several metrics share one MetricKey; all three CPU values map to CPU, which lets them
       * share one unit lookup.
       */
      CPU_ALLOCATED("CPU Allocated", MetricKey.CPU),
      CPU_RECOMMENDED("CPU Recommended", MetricKey.CPU),
      CPU_RECLAIMABLE("CPU Reclaimable", MetricKey.CPU),

      MEMORY_ALLOCATED("Memory Allocated", MetricKey.Memory),
      MEMORY_RECOMMENDED("Memory Recommended", MetricKey.Memory),
      MEMORY_RECLAIMABLE("Memory Reclaimable", MetricKey.Memory),

      DISKSPACE_RECLAIMABLE("Diskspace Reclaimable", MetricKey.Diskspace),

      COST("Cost", MetricKey.Cost),
      Duration("Duration", MetricKey.Duration);

      private final String key;
      private final MetricKey metricKey;

      Metric( String key, MetricKey metricKey )
      {
         this.key = key;
         this.metricKey = metricKey;
      }

      public String getKey()
      {
         return key;
      }

      public MetricKey getMetricKey()
      {
         return metricKey;
      }

      /**
       * Matches keys exactly and with case, so "CPU Allocated" gives CPU_ALLOCATED while "cpu
       * allocated" or a null key gives null.
       */
      public static Metric fromKey( String key )
      {
         for( Metric resourceContainer : Metric.values() )
         {
            if( resourceContainer.key.equals( key ) )
            {
               return resourceContainer;
            }
         }
         return null;
      }

   }

   public enum RightsizingCap
   {
      CONSERVATIVE("conservative", 25),
      AGGRESSIVE("aggressive", 50),
      DEFAULT("default", 100);

      private String key;
      private int percent;

      RightsizingCap( String key, int percent )
      {
         this.key = key;
         this.percent = percent;
      }

      public String getKey()
      {
         return key;
      }

      public int getPercent()
      {
         return percent;
      }

      /**
       * Ignores case and falls back to DEFAULT (100 percent) for an unknown or null key, so
       * "Aggressive" gives 50 and "medium" gives 100.
       */
      public static RightsizingCap fromKey( String key )
      {
         for( RightsizingCap rightsizingCap : RightsizingCap.values() )
         {
            if( rightsizingCap.getKey().equalsIgnoreCase( key ) )
            {
               return rightsizingCap;
            }
         }

         return RightsizingCap.DEFAULT;
      }
   }
}
